/*
 * Plain record of public fields whose constructor stamps date with the current time, so date
 * starts non-null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class OperationRequest {
    public String path;
    public String user;
    public boolean enabled;
    public Calendar date;
    public int mode;

    public OperationRequest() {
        date = Calendar.getInstance();
    }
}

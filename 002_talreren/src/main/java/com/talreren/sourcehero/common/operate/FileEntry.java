/*
 * Plain record of public fields; the constructor sets modifiedDate to the current time, so it
 * starts non-null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class FileEntry {
    public int type;
    public String name;
    public String path;
    public Calendar modifiedDate;

    public FileEntry() {
        modifiedDate = Calendar.getInstance();
    }
}

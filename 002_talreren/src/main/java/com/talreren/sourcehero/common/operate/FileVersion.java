/*
 * Plain record of public fields with no constructor; Strings and date start null, numbers zero,
 * isDeleted false.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class FileVersion {
    public long size;
    public String name;
    public String path;
    public boolean isDeleted;
    public Calendar date;
    public long time;
    public long count;
}

/*
 * Plain record of public fields whose constructor fills every field, so none start null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class ProjectOptions {
    public String path;
    public long time;
    public boolean enabled;
    public boolean silent;
    public Calendar startDate;
    public Calendar endDate;
    public long size;
    public int count;
    public String name;
    public long interval;
    public int mode;
    public String user;

    public ProjectOptions() {
        path = "";
        time = 0L;
        enabled = false;
        silent = false;
        // Two separate getInstance calls, so startDate and endDate are distinct objects holding
        // the current time, possibly a millisecond apart.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        size = 0L;
        count = 0;
        name = "";
        interval = 0L;
        mode = 0;
        user = "";
    }
}

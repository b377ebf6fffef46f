/*
 * Plain record of public fields; status uses FileStatuses from the common package, and only
 * password is preallocated.
 */
package com.talreren.sourcehero.common.operate;

import com.talreren.sourcehero.common.FileStatuses;

import java.util.Calendar;

public class SyncState {
    public String name;
    public long size;
    public long time;
    public long count;
    public boolean locked;
    public boolean readOnly;
    public Calendar date;
    public String owner;
    public FileStatuses status;
    public long startTime;
    public long endTime;
    /**
     * Sixteen zero chars on construction, so password is non-null.
     */
    public char[] password = new char[16];
}

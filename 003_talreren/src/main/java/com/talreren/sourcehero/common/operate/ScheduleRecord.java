package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class ScheduleRecord
{
    public int errorCode;
    public String checkedOutBy;
    public boolean useId;
    /**
     * checkInTime and localModified stay null until assigned; no default Calendar is created.
     */
    public Calendar checkInTime;
    public long fileSize;
    public long itemId;
    public int itemState;
    public Calendar localModified;
    public String message;
    public String serverPath;
    public long version;
}

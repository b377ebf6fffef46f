/*
 * Plain data holder with public fields and no methods, all left at Java defaults, so every
 * Calendar and String field is null and numbers are zero until a caller assigns them.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class ScheduleRecord
{
    public String name;
    public String key;
    public String label;
    public Calendar start;
    public Calendar end;
    public long size;
    public long timestamp;
    public long length;
    public int type;
    public boolean flag;
    public int count;
    public int errorCode;
    public String checkedOutBy;
    public boolean useId;
    public Calendar checkInTime;
    public long fileSize;
    public long itemId;
    public int itemState;
    public Calendar localModified;
    public String message;
    public String serverPath;
    public long version;
}

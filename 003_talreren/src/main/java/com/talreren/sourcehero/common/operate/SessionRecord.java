/*
 * Public-field record with no behaviour; initVector is allocated as 16 zero bytes at construction,
 * while Calendar and String fields start null and numeric ones at zero.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class SessionRecord
{
    public long id;
    public String title;
    public Calendar startDate;
    public Calendar endDate;
    public long duration;
    public long startTime;
    public long endTime;
    public String label;
    public int height;
    public int width;
    public long size;
    public int depth;
    public boolean enabled;
    public boolean active;
    public String host;
    public String url;
    public byte[] initVector = new byte[16];
    public int count;
    public String user;
    public long sequence;
}

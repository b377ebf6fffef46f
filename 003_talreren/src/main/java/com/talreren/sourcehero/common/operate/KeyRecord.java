/*
 * Public-field record without behaviour; keyBytes is preallocated to 16 zero bytes, and its other
 * references start null.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class KeyRecord
{
    public byte[] keyBytes = new byte[16];
    public String name;
    public Calendar date;
    public boolean flag, visible;
    public long size, offset;
    public int index, priority;
    public String value;
}

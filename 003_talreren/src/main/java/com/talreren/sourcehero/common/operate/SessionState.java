/*
 * Public-field record where every field gets an explicit starting value: empty strings, zeros,
 * false flags, and start and end each set to the construction time.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class SessionState
{
    public String title = "";
    public String label = "";
    public long size = 0;
    public boolean readOnly = false;
    public boolean hidden = false;
    public Calendar start = Calendar.getInstance();
    public Calendar end = Calendar.getInstance();
    public long duration = 0;
    public int index = 0;
    public int count = 0;
    public long position = 0;
    public String tag = "";
}

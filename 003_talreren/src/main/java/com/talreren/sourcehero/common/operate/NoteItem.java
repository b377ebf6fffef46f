/*
 * Public-field record; date is set to the current time when the object is constructed.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class NoteItem
{
    public String title;
    public String text;
    public int priority;
    public boolean pinned;
    public Calendar date = Calendar.getInstance();
}

/*
 * Public-field record whose createdAt captures the construction time.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class ProfileRecord
{
    public int id;
    public String name;
    public String path;
    public Calendar createdAt = Calendar.getInstance();
}

/*
 * Behaviour-free record of public fields, all at Java defaults initially.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class QueueItem
{
    public String name;
    public Calendar date;
    public long count, size;
    public boolean flag, done;
}

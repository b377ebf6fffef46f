/*
 * Behaviour-free record of four public fields with default values.
 */
package com.talreren.sourcehero.common.operate;

public class TimedItem
{
    public String name;
    public long duration, size;
    public boolean flag;
}

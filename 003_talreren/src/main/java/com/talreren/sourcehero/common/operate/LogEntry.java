/*
 * Behaviour-free record of five public fields left at Java defaults.
 */
package com.talreren.sourcehero.common.operate;

public class LogEntry
{
    public String name;
    public String note;
    public long size;
    public boolean enabled;
    public int priority;
}

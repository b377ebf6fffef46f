/*
 * Plain data carrier of five public fields with no methods.
 */
package com.talreren.sourcehero.common.operate;

public class ShortcutEntry
{
    public String name;
    public String note;
    public long size;
    public boolean enabled;
    public int priority;
}

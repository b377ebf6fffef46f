/*
 * Plain record of public fields; NamedItemList orders these by name.
 */
package com.talreren.sourcehero.common.operate;

public class NamedItem
{
    public String name;
    public long size;
    public boolean enabled;
    public String path;
    public long timestamp;
    public int rank;
}

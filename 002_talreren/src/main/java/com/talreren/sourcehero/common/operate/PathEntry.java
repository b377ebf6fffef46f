/*
 * Plain record of public fields; name and label start null, numbers zero.
 */
package com.talreren.sourcehero.common.operate;

public class PathEntry {
    public String name;
    public long size;
    public boolean enabled;
    public int count;
    public String label;
}

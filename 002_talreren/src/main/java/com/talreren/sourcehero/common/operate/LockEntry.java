/*
 * Plain record of public fields; name starts null, size and time zero.
 */
package com.talreren.sourcehero.common.operate;

public class LockEntry {
    public String name;
    public long size;
    public boolean enabled;
    public long time;
}

/*
 * Plain record of public fields; path and label start null, numbers zero, enabled false.
 */
package com.talreren.sourcehero.common.operate;

public class EntryRequest {
    public String path;
    public long size;
    public boolean enabled;
    public long time;
    public int count;
    public String label;
}

/*
 * Plain record of public fields; url and label start null, numbers zero.
 */
package com.talreren.sourcehero.common.operate;

public class LinkEntry {
    public String url;
    public long size;
    public boolean enabled;
    public int count;
    public String label;
}

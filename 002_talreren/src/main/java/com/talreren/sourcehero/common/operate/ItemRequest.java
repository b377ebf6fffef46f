/*
 * Plain record of public fields; name and value start null, numbers zero.
 */
package com.talreren.sourcehero.common.operate;

public class ItemRequest {
    public String name;
    public long size;
    public boolean enabled;
    public long time;
    public int count;
    public String value;
}

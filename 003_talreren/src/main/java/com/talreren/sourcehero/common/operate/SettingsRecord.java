package com.talreren.sourcehero.common.operate;

public class SettingsRecord
{
    /**
     * Strings default to empty, not null, so they can be read without a null check.
     */
    public String name = "";
    public String label = "";
    public long size = 0;
    public boolean enabled = false;
    public boolean hidden = false;
    public int level = 0;
}

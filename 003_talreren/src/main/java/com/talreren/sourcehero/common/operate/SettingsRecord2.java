package com.talreren.sourcehero.common.operate;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class SettingsRecord2
{
    public boolean forceNewVersion;
    public int errorCode;
    public String localPath;
    public String checkedOutBy;
    public long itemId;
    public int itemState;
    public String message;
    public String serverPath;
    public boolean useId;
    public long version;
}

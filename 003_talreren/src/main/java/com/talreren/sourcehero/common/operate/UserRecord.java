package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class UserRecord
{
    public String displayName;
    public int loginCount;
    public boolean locked;
    public String userName;
    public Calendar expiryDate;
    public String token;
    public byte[] passwordHash = new byte[16];
    public long lastLoginTime;
    public boolean remembered;
    public long sessionId;
}

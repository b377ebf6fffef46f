/*
 * Mutable record of public fields with no methods; password starts as a 16-element array of zero
 * chars, and the other reference fields start null.
 */
package com.talreren.sourcehero.common.operate;

import com.talreren.sourcehero.common.TokenInfo;

import java.util.Calendar;

public class AuthRecord
{
    public String userName;
    public char[] password = new char[16];
    public Calendar lastModified;
    public long failures;
    public long created;
    public long lastLogin;
    public String email;
    public long maxAge;
    public long expires;
    public boolean admin;
    public boolean locked;
    public TokenInfo token;
}

/*
 * Plain record of public fields; the constructor sets user and password to empty strings and the
 * rest to zero or false.
 */
package com.talreren.sourcehero.common.operate;

public class UserOptions {
    public String user;
    public long time;
    public boolean enabled;
    public boolean silent;
    public int retries;
    public String password;

    public UserOptions() {
        user = "";
        time = 0L;
        enabled = false;
        silent = false;
        retries = 0;
        password = "";
    }
}

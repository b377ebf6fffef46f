/*
 * Plain data holder with no behaviour: the public fields are open to any class and the unmarked
 * ones only to this package. Every field except keyBytes starts at its Java default of null, zero
 * or false; keyBytes gets its own 16-byte array per instance.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.SVCAFileInfoArray;
import com.talreren.sourcehero.common.StringArray;

public class ConnectionInfo {
    public String label;
    public int port;
    public int count;
    public String serverAddress;
    public int retryCount;
    public boolean enabled;
    public String password;
    public String token;
    public int reserved;
    public byte keyBytes[] = new byte[16];
    public SVCAFileInfoArray fileInfoArray;
    public boolean active;
    public String sessionId;
    boolean paused;
    boolean closed;
    String certPath;
    int flags;
    int timeout;
    String errorMessage;
    StringArray stringList;
    int level;
    String description;
}

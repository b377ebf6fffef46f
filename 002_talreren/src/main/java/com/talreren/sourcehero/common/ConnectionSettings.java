/*
 * Holds connection settings: host, SSL flag, password and auto-connect flag. A new instance starts
 * with empty strings, SSL off and auto-connect on.
 */
package com.talreren.sourcehero.common;

public class ConnectionSettings {
    public String host;
    public boolean useSsl;
    public String password;
    public boolean autoConnect;
    
    public ConnectionSettings(){
        host = "";
        useSsl = false;
        password = "";
        autoConnect = true;
    }
}

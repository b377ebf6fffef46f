/*
 * Pairs a MAC address string with an IP address string; both start empty.
 */
package com.talreren.sourcehero.common;

public class NetworkAddress {
    public String macAddress;
    public String ipAddress;
    
    public NetworkAddress(){
        macAddress = "";
        ipAddress = "";
    }
}

/*
 * Public-field record of a path, received byte count, active flag, progress and state text. A new
 * instance starts with an empty path, zero counts, active set to true and state "Completed".
 */
package com.talreren.sourcehero.common;

public class DownloadStatus {
    public String path;
    public long bytesReceived;
    public boolean active;
    public int progress;
    public String state;
    
    public DownloadStatus(){
        path = "";
        bytesReceived = 0;
        active = true;
        progress = 0;
        state = "Completed";
    }
}

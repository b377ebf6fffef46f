/*
 * Public-field record of a path, sent byte count, active flag, progress and state text. A new
 * instance starts active with zero counts and state "Completed".
 */
package com.talreren.sourcehero.common;

public class UploadStatus {
    public String path;
    public long bytesSent;
    public boolean active;
    public int progress;
    public String state;
    
    public UploadStatus(){
        path = "";
        bytesSent = 0;
        active = true;
        progress = 0;
        state = "Completed";
    }
}

/*
 * Proxy settings that start enabled, with zero retry count and zero buffer size.
 */
package com.talreren.sourcehero.lowlevel;

class ProxyOptions {
    public boolean enabled;
    public int retryCount;
    public int bufferSize;

    public ProxyOptions( ) {
        this.retryCount = 0;
        this.bufferSize = 0;
        this.enabled = true;
    }

    /**
     * Always returns 12, whatever the fields hold.
     */
    public int getHeaderLength( ) {
        return 12;
    }
}

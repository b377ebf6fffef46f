/*
 * Fills a caller's buffer with exactly a configured number of bytes from a connection's input
 * stream. The outcome is reported as a boolean in a shared result object instead of as an
 * exception. configure sets the target before each run, and a set abort flag makes a run fail
 * before it reads anything.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.DataInputStream;
import java.io.IOException;

class ReadTask implements Runnable {
    private int length = 0;
    private byte[] buffer = null;
    private BaseDataObject abortFlag;
    private BaseDataObject resultFlag;
    private SocketConnection connection;
    
    public void run() {
        if (!connection.isConnected() || connection.dataIn == null) {
            resultFlag.setBooleanValue(false);
            return;
        }
        if (abortFlag.getBooleanValue()) {
            resultFlag.setBooleanValue(false);
            return;
        }
        // A zero-length read succeeds without touching the stream.
        if (length == 0) {
            resultFlag.setBooleanValue(true);
            return;
        }
        try {
            int this_length = length;
            while ((this_length > 0)) {
                // The offset is the number of bytes already read. For length 10, if the first read
                // returns 4, the next read starts at offset 4 for the remaining 6. End of stream
                // before length bytes arrive fails the task.
                int this_read = connection.dataIn.read(buffer, length - this_length, this_length);
                if(this_read == -1) {
                    resultFlag.setBooleanValue(false);
                    return;
                }
                this_length -= this_read;
            }
            resultFlag.setBooleanValue(true);
            return;
        } catch (IOException e) {
            resultFlag.setBooleanValue(false);
            return;
        } catch (NullPointerException e) {
            resultFlag.setBooleanValue(false);
            return;
        }
    }
    
    /** Creates a new instance of ReadTask */
    public ReadTask(SocketConnection conn, BaseDataObject flag, BaseDataObject result) {
        this.connection = conn;
        this.abortFlag = flag;
        this.resultFlag = result;
    }
    
    /**
     * targetBuffer must hold at least size bytes.
     */
    public void configure(byte[] targetBuffer, int size) {
        this.buffer = targetBuffer;
        this.length = size;
    }
}

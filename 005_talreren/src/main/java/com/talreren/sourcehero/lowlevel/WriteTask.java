/*
 * Writes a configured number of bytes from a buffer to a connection's output stream and flushes
 * them. Success or failure is reported as a boolean in a shared result object. configure sets the
 * bytes before each run, and a set abort flag makes the run fail without writing.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.DataOutputStream;
import java.io.IOException;

class WriteTask implements Runnable {
    private int length = 0;
    private byte[] buffer = null;
    private BaseDataObject abortFlag;
    private BaseDataObject resultFlag;
    private SocketConnection connection;
    
    public void run() {
        if (!connection.isConnected() || connection.dataOut == null) {
            resultFlag.setBooleanValue(false);
            return;
        }
        // The abort flag is checked only before writing starts.
        if (abortFlag.getBooleanValue()) {
            resultFlag.setBooleanValue(false);
            return;
        }
        if (length == 0) {
            resultFlag.setBooleanValue(true);
            return;
        }
        try {
            // Sends bytes 0 to length−1 of the buffer in one call. The flush pushes them out of
            // any buffering in dataOut before success is reported.
            connection.dataOut.write(buffer, 0, length);
            connection.dataOut.flush();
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

    /** Creates a new instance of WriteTask */
    public WriteTask(SocketConnection conn, BaseDataObject flag, BaseDataObject result) {
        this.connection = conn;
        this.abortFlag = flag;
        this.resultFlag = result;
    }

    /**
     * size must not exceed the buffer's length. A size of zero makes run succeed without writing.
     */
    public void configure(byte[] sendingBuffer, int size) {
        this.buffer = sendingBuffer;
        this.length = size;
    }
}

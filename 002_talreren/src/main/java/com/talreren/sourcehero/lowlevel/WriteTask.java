/*
 * Runnable that writes the first length bytes of the buffer to the connector's buffered output,
 * flushes, and stores success as a boolean in the result holder; setData must be called first. It
 * stores false when the socket is down, no stream is open, the abort holder is true or the write
 * throws.
 */
package com.talreren.sourcehero.lowlevel;

import java.io.IOException;

import com.talreren.sourcehero.common.PrimitiveHolder;

class WriteTask implements Runnable
{
	private PrimitiveHolder result;
	private SocketConnector connection;
	private PrimitiveHolder abortCheck;
	private int length = 0;
	private byte[] buffer = null;
	
	public WriteTask(SocketConnector connection, PrimitiveHolder abortCheck, PrimitiveHolder result)
	{
		this.connection = connection;
		this.abortCheck = abortCheck;
		this.result = result;
	}
	
	public void setData(byte[] buffer, int length) {
		this.buffer = buffer;
		this.length = length;
	}
	
	
	public void run() {
		if ( !connection.isSocketConnected() || connection.bufferedOut == null ) {
			result.setBooleanValue(false);
			return;
		}
		
		if ( abortCheck.getBooleanValue() ) {
			result.setBooleanValue(false);
			return;			
		}
		
		// A zero length succeeds without touching the stream, even when buffer is still null.
		if ( length == 0 ) {
			result.setBooleanValue(true);
			return;
		}

		try {
			connection.bufferedOut.write(buffer, 0, length);
			connection.bufferedOut.flush();
			result.setBooleanValue(true);
		} catch (IOException e) {
			result.setBooleanValue(false);
		} catch (NullPointerException e) {
			result.setBooleanValue(false);
		}		
	}

}

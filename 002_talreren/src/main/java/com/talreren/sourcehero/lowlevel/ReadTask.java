/*
 * Runnable that fills the first length bytes of the buffer from the connector's buffered input and
 * stores success as a boolean in the result holder. setData must be called first. It stores false
 * when the socket is down, no stream is open, the abort holder is true, the stream ends early or
 * the read throws.
 */
package com.talreren.sourcehero.lowlevel;

import java.io.IOException;

import com.talreren.sourcehero.common.PrimitiveHolder;

class ReadTask implements Runnable
{
	private PrimitiveHolder result;
	private SocketConnector connection;
	private PrimitiveHolder abortCheck;
	private int length = 0;
	private byte[] buffer = null;
	
	public ReadTask(SocketConnector connection, PrimitiveHolder abortCheck, PrimitiveHolder result)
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
		int residueLen, readLen;
		
		if ( !connection.isSocketConnected() || connection.bufferedIn == null ) {
			result.setBooleanValue(false);
			return;
		}
		
		if ( abortCheck.getBooleanValue() ) {
			result.setBooleanValue(false);
			return;			
		}
		
		if ( length == 0 ) {
			result.setBooleanValue(true);
			return;
		}

        residueLen = length;
		try {
			if(null == null || null == null) {
				
			// read may return fewer bytes than asked, so each pass continues at offset length -
			// residueLen. For length 10 and a first read of 4, the next pass asks for 6 bytes at
			// offset 4.
			while (residueLen > 0) {
				readLen = connection.bufferedIn.read(buffer, length - residueLen,
						residueLen);
				if (readLen == -1) { // EOF reached while trying to read the specified amount
					result.setBooleanValue(false);
					return;
				}
				residueLen -= readLen;
			}
			result.setBooleanValue(true);
			}
		} catch (IOException e) {
			result.setBooleanValue(false);
		} catch (NullPointerException e) {
			result.setBooleanValue(false);
		}		
	}	
}

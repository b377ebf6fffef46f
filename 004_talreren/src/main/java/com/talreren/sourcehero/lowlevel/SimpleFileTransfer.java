/*
 * Moves one local file over a socket as a sequence of packages. The first package carries the file
 * length followed by up to 65532 content bytes, and each later package carries up to 65536, until
 * the byte count reaches the length. sendFile and recvFile mirror each other on SocketSendBuffer
 * and SocketRecvBuffer. Both report failure by storing a message in the BaseDataObject and
 * returning false, and both call percentDone after every package.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleFileTransfer {

	/**
	 * Chunk size for packages after the first; the first chunk is 4 bytes shorter. For a
	 * 100000-byte file, 65532 bytes go in the first package and 34468 in the second.
	 */
	private final int FILETRANSFER_LENGTH = 65536;
	

	/**
	 * Progress hook that does nothing here. It receives 0 to 100 after each package, and
	 * subclasses override it.
	 */
	public void percentDone(int iPercent){
		
	}
	
	
	/**
	 * Writes the incoming file to strRecvFileName and returns true once the announced number of
	 * bytes has been written.
	 */
	public boolean recvFile(String strRecvFileName,SyncCancelableSocket socketFileTransfer,SocketRecvBuffer socketRecvBufer,BaseDataObject bdoStrError){
		long lRecvedLength = 0;
		long lRecvFileTotalLength = 0;
		long lCurrentSessionWillRecvLength = 0;

		// True when the file is new or was not writable, and such a file is marked read-only on
		// every exit path. Only a file that already existed and was writable stays writable.
		boolean bFileISReadOnly = true;
		BufferedOutputStream bosRecvFile = null;
		File recvFile = null;
		try {
			recvFile = new File(strRecvFileName);
			if(!recvFile.exists()){
				recvFile.createNewFile();
				bFileISReadOnly = true;
			}else if(recvFile.canWrite()){
				bFileISReadOnly = false;
			}else{
				//Try to create file
				bFileISReadOnly = true;
                // A file that exists but cannot be written is deleted and recreated so that the
                // output stream can open it.
                recvFile.delete();
                recvFile.createNewFile();
			}
        	
			// Opening without append truncates existing content, so a failed transfer leaves a
			// partial file.
			bosRecvFile = new BufferedOutputStream(new FileOutputStream(recvFile));

			SocketOperateResult socketOperateResult = socketRecvBufer.recvPackage(socketFileTransfer);
			if(!socketOperateResult.isSucceed()){
				if(socketOperateResult.isSocketCanceled()){
					bdoStrError.setStringValue("Canceled");
				}else{
					bdoStrError.setStringValue("Socket error occurred while receiving file");
				}
				bosRecvFile.close();
				if(bFileISReadOnly){
            		setFileReadOnly(recvFile);
            	}
				return false;
			}
			// The length is taken from the first package before its content bytes, the same order
			// in which sendFile appends them.
			lRecvFileTotalLength = socketRecvBufer.getLong();
			// A zero length ends with an empty file and success; no content is read.
			if(lRecvFileTotalLength == 0){
				bosRecvFile.close();
				if(bFileISReadOnly){
	        		setFileReadOnly(recvFile);
	        	}
				return true;
			}
			
			lRecvedLength = 0;
			lCurrentSessionWillRecvLength = 0;
			// The first package holds at most 65532 content bytes, matching sendFile.
			lCurrentSessionWillRecvLength = Math.min(FILETRANSFER_LENGTH - 4, lRecvFileTotalLength);
			
			byte[] byToRecvFileContent = new byte[FILETRANSFER_LENGTH];
			byToRecvFileContent = socketRecvBufer.getByteArray((int)lCurrentSessionWillRecvLength);
			bosRecvFile.write(byToRecvFileContent,0, (int)lCurrentSessionWillRecvLength);
			bosRecvFile.flush();

			lRecvedLength += lCurrentSessionWillRecvLength;
			// Truncated to int, so after 65532 of 100000 bytes it reports 65.
			percentDone((int)(((double)lRecvedLength/(double)lRecvFileTotalLength)*100.0));
			
			while(lRecvedLength < lRecvFileTotalLength){
				socketOperateResult = socketRecvBufer.recvPackage(socketFileTransfer);
				if(!socketOperateResult.isSucceed()){
					if(socketOperateResult.isSocketCanceled()){
						bdoStrError.setStringValue("Canceled");
					}else{
						bdoStrError.setStringValue("Socket error occurred while receiving file");
					}
					bosRecvFile.close();
					if(bFileISReadOnly){
	            		setFileReadOnly(recvFile);
	            	}
					return false;
				}
				// Later packages carry up to 65536 bytes, or whatever remains of the announced
				// length.
				lCurrentSessionWillRecvLength = Math.min(FILETRANSFER_LENGTH,lRecvFileTotalLength - lRecvedLength);

				byToRecvFileContent = socketRecvBufer.getByteArray((int)lCurrentSessionWillRecvLength);
				bosRecvFile.write(byToRecvFileContent,0, (int)lCurrentSessionWillRecvLength);
				bosRecvFile.flush();
				
				lRecvedLength += lCurrentSessionWillRecvLength;
				percentDone((int)(((double)lRecvedLength/(double)lRecvFileTotalLength)*100.0));
				
			}
			
			try {
				bosRecvFile.close();
				bosRecvFile = null;
			} catch (IOException e) {
				bosRecvFile = null;
			}
			if(bFileISReadOnly){
        		setFileReadOnly(recvFile);
        	}
			return true;
		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			if(bosRecvFile != null){
				try {
					bosRecvFile.close();
					bosRecvFile = null;
				} catch (IOException e1) {
					bosRecvFile = null;
				}
			}
			if(bFileISReadOnly){
        		setFileReadOnly(recvFile);
        	}
			return false;
		}
	}
	
	/**
	 * Returns false only when a SecurityException is thrown; the callers here ignore the result.
	 */
	private boolean setFileReadOnly(File file){
		try{
			file.setReadOnly();
			return true;
		}catch (SecurityException e) {
			return false;
		}
	}
	
	/**
	 * Reads strSendFileName and sends it, resetting the send buffer before each package so that
	 * each package holds only its own data.
	 */
	public boolean sendFile(String strSendFileName,SyncCancelableSocket socketFileTransfer,SocketSendBuffer socketSendBufer,BaseDataObject bdoStrError){
		long lSendFileTotalLength = 0;
		long lSentLength = 0;
		long lCurrentSessionSendLength = 0;
		byte[] byBuffToSendFile = null;
		BufferedInputStream bisFileToSend = null;
		socketSendBufer.reset();
        try {
			File fileToSend = new File(strSendFileName);
	        // A missing file fails before anything is sent.
	        if(!fileToSend.exists()){
	        	//Error sending file;
	        	bdoStrError.setStringValue("Error reading file while sending file");
	        	return false;
	        }
	        lSendFileTotalLength = fileToSend.length();
        	//send file length
        	socketSendBufer.appendLong(lSendFileTotalLength);
			
        	byBuffToSendFile = new byte[FILETRANSFER_LENGTH];
        	bisFileToSend = new BufferedInputStream(new FileInputStream(fileToSend));
			lSentLength = 0;
			lCurrentSessionSendLength =0;
			// The first chunk is capped at 65532 bytes and must be read in full; a short
			// readNBytes is turned into an IOException.
			lCurrentSessionSendLength = Math.min(FILETRANSFER_LENGTH - 4, lSendFileTotalLength - lSentLength);
			if(bisFileToSend.readNBytes(byBuffToSendFile, 0, (int)lCurrentSessionSendLength) < lCurrentSessionSendLength)
				throw new IOException("Error reading file while sending file");
			socketSendBufer.appendByteArray(byBuffToSendFile, (int)lCurrentSessionSendLength);
			SocketOperateResult socketOperateResult = null;
			socketOperateResult = socketSendBufer.sendPackage(socketFileTransfer,true);
			
			if(!socketOperateResult.isSucceed()){
				if(socketOperateResult.isSocketCanceled()){
					bdoStrError.setStringValue("Canceled");
				}else{
					bdoStrError.setStringValue("Socket Error occurred while sending file");
				}
				bisFileToSend.close();
				return false;
			}
			lSentLength += lCurrentSessionSendLength;
			// A zero-length file sends only the length and reports 100 directly, which avoids
			// dividing by zero.
			if(lSendFileTotalLength == 0)
				percentDone(100);
			else
				percentDone((int)(((double)lSentLength/(double)lSendFileTotalLength)*100.0));
			
			
			// Advances by what read actually returned, so a short read only means more iterations.
			while(lSentLength < lSendFileTotalLength){
				socketSendBufer.reset();
				lCurrentSessionSendLength = Math.min(FILETRANSFER_LENGTH, lSendFileTotalLength - lSentLength);
				lCurrentSessionSendLength = bisFileToSend.read(byBuffToSendFile, 0, (int)lCurrentSessionSendLength);
				socketSendBufer.appendByteArray(byBuffToSendFile, (int)lCurrentSessionSendLength);
				socketOperateResult = socketSendBufer.sendPackage(socketFileTransfer,true);
				if(!socketOperateResult.isSucceed()){
					if(socketOperateResult.isSocketCanceled()){
						bdoStrError.setStringValue("Canceled");
					}else{
						bdoStrError.setStringValue("Socket Error occurred while sending file");
					}
					bisFileToSend.close();
					return false;
				}
				lSentLength += lCurrentSessionSendLength;
				percentDone((int)(((double)lSentLength/(double)lSendFileTotalLength)*100.0));
			}
			
			try {
				bisFileToSend.close();
				bisFileToSend = null;
			} catch (IOException e) {
				bisFileToSend = null;
			}
			return true;
		} catch (IOException e) {
			bdoStrError.setStringValue(e.getMessage());
			if(bisFileToSend != null){
				try {
					bisFileToSend.close();
					bisFileToSend = null;
				} catch (IOException e1) {
					bisFileToSend = null;
				}
			}
			return false;
		}
	}
}

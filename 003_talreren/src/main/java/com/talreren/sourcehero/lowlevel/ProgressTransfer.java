/*
 * Forwards each scaled progress value from ZipTransfer to a FileTransferTask listener, which must
 * be set before any transfer reports progress.
 */
package com.talreren.sourcehero.lowlevel;

class ProgressTransfer extends ZipTransfer {
	private FileTransferTask listener = null;
	
	public ProgressTransfer (){
		super();
	}
	
	
	public void setListener (FileTransferTask value){
		listener = value;
	}
	
	
	public FileTransferTask getListener (FileTransferTask value){
		return listener;
	}
	
	
	public void onProgress(int value){
		listener.reportProgress(value);
	}
}

/*
 * Forwards each progress percent to m_fileTransfer, which must be set before any transfer starts.
 */
package com.talreren.sourcehero.lowlevel;

class SimpleFileTransferWithPercentWrapper extends SimpleFileTransfer {
	FileTransfer m_fileTransfer;
	

	public SimpleFileTransferWithPercentWrapper(){
		m_fileTransfer = null;
	}
	
	public void percentDone(int iPercent){
		m_fileTransfer.calculatePercentage(iPercent);
	}
}

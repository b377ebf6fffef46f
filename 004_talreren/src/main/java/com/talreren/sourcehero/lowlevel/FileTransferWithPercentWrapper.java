/*
 * Forwards FileTransfer's combined progress to a MultiThreadFileTransferThreadClient by overriding
 * percentDone. The client must be set before any progress is reported, since percentDone calls it
 * with no null check.
 */
package com.talreren.sourcehero.lowlevel;

class FileTransferWithPercentWrapper extends FileTransfer {
	private MultiThreadFileTransferThreadClient m_fileTransferThread;
	public FileTransferWithPercentWrapper(){
		m_fileTransferThread = null;
	}
	public void setMultiThreadFileTransferThreadClient(MultiThreadFileTransferThreadClient fileTransferThread){
		m_fileTransferThread = fileTransferThread;
	}
	public MultiThreadFileTransferThreadClient getMultiThreadFileTransferThreadClient(
			MultiThreadFileTransferThreadClient fileTransferThread){
		return m_fileTransferThread;
	}
	public void percentDone(int iPercent){
		m_fileTransferThread.onTransferedPercentCurrentSession(iPercent);
	}
}

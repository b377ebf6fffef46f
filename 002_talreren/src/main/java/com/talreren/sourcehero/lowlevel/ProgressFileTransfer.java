/*
 * Passes FileTransfer progress percentages on to listener, which must be set before any transfer
 * runs.
 */
package com.talreren.sourcehero.lowlevel;

class ProgressFileTransfer extends FileTransfer {
	FileTransferBase listener;
	
	public ProgressFileTransfer() {
		super();
		listener = null;
	}

	@Override
	public void reportProgress(int progress) {
		listener.reportStageProgress(progress);
	}
}

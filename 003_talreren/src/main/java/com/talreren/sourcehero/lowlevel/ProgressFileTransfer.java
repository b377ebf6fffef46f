package com.talreren.sourcehero.lowlevel;

/**
 * Adds progress reporting function to FileTransfer2 class
 * 
 */

class ProgressFileTransfer extends FileTransfer2 {
    ZipTransfer listener = null;

    public ProgressFileTransfer() {
    }

    public void onProgress(int progress) {
	listener.reportProgress(progress);
    }
}

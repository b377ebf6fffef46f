/*
 * Closes a BufferScanWorker's owner progress dialog on the UI thread, skipping a null dialog or
 * disposed shell.
 */
package com.talreren.sourcehero.threads;

class BufferScanRefresher implements Runnable {
	final BufferScanWorker worker;

	BufferScanRefresher(BufferScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

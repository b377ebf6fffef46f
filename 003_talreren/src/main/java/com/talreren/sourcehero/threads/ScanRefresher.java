/*
 * Closes a ScanWorker's owner progress dialog on the UI thread if it exists and its shell is not
 * disposed.
 */
package com.talreren.sourcehero.threads;

class ScanRefresher implements Runnable {
	final ScanWorker worker;

	ScanRefresher(ScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

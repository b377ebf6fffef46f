/*
 * Closes an ExtScanWorker's owner progress dialog on the UI thread, skipping a null dialog or
 * disposed shell.
 */
package com.talreren.sourcehero.threads;

class ExtScanRefresher implements Runnable {
	final ExtScanWorker worker;

	ExtScanRefresher(ExtScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

/*
 * Closes a FlaggedScanWorker's owner progress dialog on the UI thread, unless the dialog is null
 * or its shell disposed.
 */
package com.talreren.sourcehero.threads;

class FlaggedScanRefresher implements Runnable {
	final FlaggedScanWorker worker;

	FlaggedScanRefresher(FlaggedScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

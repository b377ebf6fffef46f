/*
 * Closes a PartialScanWorker's owner progress dialog on the UI thread, unless the dialog is null
 * or its shell disposed.
 */
package com.talreren.sourcehero.threads;

class PartialScanRefresher implements Runnable {
	final PartialScanWorker worker;

	PartialScanRefresher(PartialScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

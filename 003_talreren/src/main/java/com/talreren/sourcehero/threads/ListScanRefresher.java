/*
 * Closes a ListScanWorker's owner progress dialog on the UI thread, skipping a null dialog or
 * disposed shell.
 */
package com.talreren.sourcehero.threads;

class ListScanRefresher implements Runnable {
	final ListScanWorker worker;

	ListScanRefresher(ListScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

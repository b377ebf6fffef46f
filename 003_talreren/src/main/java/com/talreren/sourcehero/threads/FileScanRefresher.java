/*
 * Closes a FileScanWorker's owner progress dialog on the UI thread unless it is null or its shell
 * is disposed.
 */
package com.talreren.sourcehero.threads;

class FileScanRefresher implements Runnable {
	final FileScanWorker worker;

	FileScanRefresher(FileScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

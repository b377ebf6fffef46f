/*
 * Closes an ImageScanWorker's owner progress dialog on the UI thread, skipping a null dialog or
 * disposed shell.
 */
package com.talreren.sourcehero.threads;

class ImageScanRefresher implements Runnable {
	final ImageScanWorker worker;

	ImageScanRefresher(ImageScanWorker worker) {
		this.worker = worker;
	}

	public void run() {
		if (worker.owner.progressDialog != null && !worker.owner.progressDialog.getShell().isDisposed()) 
			worker.owner.progressDialog.close();
	}
}

/*
 * Closes the progress dialog held by outer's host, but only when one exists and its shell has not
 * been disposed.
 */
package com.talreren.sourcehero.threads;

class TreeRefreshRunnable implements Runnable {

	final TaskThreadFourteen outer;

	TreeRefreshRunnable(TaskThreadFourteen outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (this.outer.host.progressDialog != null
				&& !this.outer.host.progressDialog
				.getDialogShell().isDisposed()) {
			this.outer.host.progressDialog.close();
		}
	}
}

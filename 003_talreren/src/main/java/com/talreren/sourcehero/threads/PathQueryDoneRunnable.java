/*
 * Called through syncExec when the path query finishes, this closes the progress dialog if it
 * exists and its shell has not been disposed.
 */
package com.talreren.sourcehero.threads;

class PathQueryDoneRunnable implements Runnable {

	final PathQueryThread outer;

	PathQueryDoneRunnable(PathQueryThread outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (this.outer.context.progressDialog != null
				&& !this.outer.context.progressDialog
				.getDialogShell().isDisposed()) {
			this.outer.context.progressDialog.close();
		}
	}
}

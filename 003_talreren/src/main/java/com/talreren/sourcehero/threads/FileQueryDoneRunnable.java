/*
 * Run through syncExec after the file query returns, this closes the shared progress dialog unless
 * it is absent or its shell is already disposed.
 */
package com.talreren.sourcehero.threads;

class FileQueryDoneRunnable implements Runnable {

	final FileQueryThread outer;

	FileQueryDoneRunnable(FileQueryThread outer) {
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

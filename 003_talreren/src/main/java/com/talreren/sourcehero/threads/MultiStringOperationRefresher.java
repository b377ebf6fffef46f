/*
 * Closes the multi-string worker's progress dialog on the UI thread, unless the dialog is null or
 * its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class MultiStringOperationRefresher implements Runnable {
	final MultiStringOperationThread owner;

	MultiStringOperationRefresher(MultiStringOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

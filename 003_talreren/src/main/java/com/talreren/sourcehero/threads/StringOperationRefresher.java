/*
 * Closes the string worker's progress dialog on the UI thread, skipping a null dialog or a
 * disposed shell.
 */
package com.talreren.sourcehero.threads;

class StringOperationRefresher implements Runnable {
	final StringOperationThread owner;

	StringOperationRefresher(StringOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * Closes the owning worker's progress dialog from the UI thread, doing nothing if the dialog is
 * unset or its shell disposed.
 */
package com.talreren.sourcehero.threads;

class ByteArrayOperationRefresher implements Runnable {
	final ByteArrayOperationThread owner;

	ByteArrayOperationRefresher(ByteArrayOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

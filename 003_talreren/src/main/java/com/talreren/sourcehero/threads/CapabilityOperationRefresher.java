/*
 * Closes the capability worker's progress dialog on the UI thread when the dialog is set and its
 * shell is not disposed.
 */
package com.talreren.sourcehero.threads;

class CapabilityOperationRefresher implements Runnable {
	final CapabilityOperationThread owner;

	CapabilityOperationRefresher(CapabilityOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

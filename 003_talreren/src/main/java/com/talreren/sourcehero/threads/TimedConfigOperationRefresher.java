/*
 * UI-thread task that closes the timed config worker's progress dialog, skipping it when the
 * dialog is null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class TimedConfigOperationRefresher implements Runnable {
	final TimedConfigOperationThread owner;

	TimedConfigOperationRefresher(TimedConfigOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * Closes the scheduled worker's progress dialog from the UI thread when it is set and its shell is
 * not disposed.
 */
package com.talreren.sourcehero.threads;

class ScheduledOperationRefresher implements Runnable {
	final ScheduledOperationThread owner;

	ScheduledOperationRefresher(ScheduledOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * UI-thread task that closes the simple worker's progress dialog unless it is null or its shell is
 * disposed.
 */
package com.talreren.sourcehero.threads;

class SimpleOperationRefresher implements Runnable {
	final SimpleOperationThread owner;

	SimpleOperationRefresher(SimpleOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * UI-thread task that closes the flag worker's progress dialog unless it is null or its shell is
 * disposed.
 */
package com.talreren.sourcehero.threads;

class FlagOperationRefresher implements Runnable {
	final FlagOperationThread owner;

	FlagOperationRefresher(FlagOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * UI-thread task that closes the config worker's progress dialog unless it is null or its shell is
 * disposed.
 */
package com.talreren.sourcehero.threads;

class ConfigOperationRefresher implements Runnable {
	final ConfigOperationThread owner;

	ConfigOperationRefresher(ConfigOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

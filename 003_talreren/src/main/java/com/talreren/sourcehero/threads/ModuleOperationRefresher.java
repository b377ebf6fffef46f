/*
 * UI-thread task that closes the module worker's progress dialog unless it is null or its shell is
 * disposed.
 */
package com.talreren.sourcehero.threads;

class ModuleOperationRefresher implements Runnable {
	final ModuleOperationThread owner;

	ModuleOperationRefresher(ModuleOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * UI-thread task that closes the parameterized worker's progress dialog, skipping it when the
 * dialog is null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class ParameterizedOperationRefresher implements Runnable {
	final ParameterizedOperationThread owner;

	ParameterizedOperationRefresher(ParameterizedOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

/*
 * Closes the FlagTaskThread host's progress dialog on the UI thread, skipping it if the dialog is
 * null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class FlagRefreshRunnable implements Runnable {

	final FlagTaskThread owner;

	FlagRefreshRunnable(FlagTaskThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if ((this.owner.host.progressDialog == null)
				|| (this.owner.host.progressDialog.getShell().isDisposed())) {
			return;
		}
		this.owner.host.progressDialog.close();
	}
}

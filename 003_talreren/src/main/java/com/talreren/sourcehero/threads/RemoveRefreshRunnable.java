/*
 * Closes the progress dialog of the RemoveThread's host on the UI thread, and does nothing if the
 * dialog is null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class RemoveRefreshRunnable implements Runnable {

	final RemoveThread owner;

	RemoveRefreshRunnable(RemoveThread owner) {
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

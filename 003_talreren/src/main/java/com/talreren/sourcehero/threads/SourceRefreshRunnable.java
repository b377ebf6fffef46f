/*
 * Closes the DelayedResultThread host's progress dialog on the UI thread, unless the dialog is
 * null or its shell has been disposed.
 */
package com.talreren.sourcehero.threads;

class SourceRefreshRunnable implements Runnable {

	final DelayedResultThread owner;

	SourceRefreshRunnable(DelayedResultThread owner) {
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

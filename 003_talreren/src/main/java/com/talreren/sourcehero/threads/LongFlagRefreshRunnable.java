/*
 * Closes the LongFlagTaskThread host's progress dialog on the UI thread, unless it is null or its
 * shell has been disposed.
 */
package com.talreren.sourcehero.threads;

class LongFlagRefreshRunnable implements Runnable {

	final LongFlagTaskThread owner;

	LongFlagRefreshRunnable(LongFlagTaskThread owner) {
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

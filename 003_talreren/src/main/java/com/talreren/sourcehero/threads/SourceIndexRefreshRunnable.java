/*
 * Closes the SourceTaskThread host's progress dialog on the UI thread, skipping it if the dialog
 * is null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class SourceIndexRefreshRunnable implements Runnable {

	final SourceTaskThread owner;

	SourceIndexRefreshRunnable(SourceTaskThread owner) {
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

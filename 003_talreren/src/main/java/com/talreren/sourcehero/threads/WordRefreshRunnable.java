/*
 * Closes the TextTaskThread host's progress dialog on the UI thread, unless the dialog is null or
 * its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class WordRefreshRunnable implements Runnable {

	final TextTaskThread owner;

	WordRefreshRunnable(TextTaskThread owner) {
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

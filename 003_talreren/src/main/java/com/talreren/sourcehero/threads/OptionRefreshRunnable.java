/*
 * Closes the TextModeTaskThread host's progress dialog on the UI thread, unless the dialog is null
 * or its shell is already disposed.
 */
package com.talreren.sourcehero.threads;

class OptionRefreshRunnable implements Runnable {

	final TextModeTaskThread owner;

	OptionRefreshRunnable(TextModeTaskThread owner) {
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

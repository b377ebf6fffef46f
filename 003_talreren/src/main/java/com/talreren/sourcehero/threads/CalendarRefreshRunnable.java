/*
 * Once the CalendarTaskThread's work is done, closes its host's progress dialog on the UI thread,
 * unless the dialog is null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class CalendarRefreshRunnable implements Runnable {

	final CalendarTaskThread owner;

	CalendarRefreshRunnable(CalendarTaskThread owner) {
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

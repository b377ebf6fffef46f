/*
 * Closes the progress dialog of the CalendarSpanTaskThread's host from the UI thread, doing
 * nothing when the dialog is null or its shell is disposed.
 */
package com.talreren.sourcehero.threads;

class CalendarSpanRefreshRunnable implements Runnable {

	final CalendarSpanTaskThread owner;

	CalendarSpanRefreshRunnable(CalendarSpanTaskThread owner) {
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

/*
 * Closes the progress dialog of the owning CalendarRangeTaskThread's host on the UI thread, unless
 * the dialog is null or its shell is already disposed.
 */
package com.talreren.sourcehero.threads;

class CalendarRangeRefreshRunnable implements Runnable {

	final CalendarRangeTaskThread owner;

	CalendarRangeRefreshRunnable(CalendarRangeTaskThread owner) {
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

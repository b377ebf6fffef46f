/*
 * Run by the calendar worker on the UI thread; it closes the progress dialog unless it is unset or
 * its shell is already disposed.
 */
package com.talreren.sourcehero.threads;

class CalendarOperationRefresher implements Runnable {
	final CalendarOperationThread owner;

	CalendarOperationRefresher(CalendarOperationThread owner) {
		this.owner = owner;
	}
	public void run() {
		if ((owner.view.progressDialog != null)&&(!owner.view.progressDialog.getDialogShell().isDisposed())) {
			owner.view.progressDialog.close();
		}
	}
}

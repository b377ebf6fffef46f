/*
 * Hands a user list to the host's invokeGuarded on a worker thread once the host's progress dialog
 * exists. It stores the int result in resultHandler and then closes the dialog on the UI thread
 * with SourceRefreshRunnable. cancelled and errorMessage go to the call for the service to fill.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

public class DelayedResultThread extends Thread {
	TaskRunner host;

	public DelayedResultThread(TaskRunner host,
			StringList users, ValueHolder cancelled,
			ValueHolder errorMessage, ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.users = users;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Waits 100 ms per check. An interrupt is printed and the polling continues.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(users, cancelled, errorMessage);
		this.resultHandler.setIntValue(result);
		// syncExec runs the close on the UI thread and blocks this worker until it finishes.
		Display.getDefault()
				.syncExec(new SourceRefreshRunnable(this));
	}

	TimedCallGuard service;
	StringList users;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

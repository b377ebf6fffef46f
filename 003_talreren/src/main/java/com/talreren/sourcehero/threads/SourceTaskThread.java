/*
 * Passes a ConfigItemList to the host's invokeGuarded on a worker thread once the host's progress
 * dialog is set. It keeps the int result in resultHandler and closes the dialog on the UI thread
 * with SourceIndexRefreshRunnable. cancelled and errorMessage are handed to the call.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;

public class SourceTaskThread extends Thread {
	TaskRunner host;

	public SourceTaskThread(TaskRunner host,
			ConfigItemList repositories, ValueHolder cancelled,
			ValueHolder errorMessage, ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.repositories = repositories;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Checks every 100 ms. An interrupt only prints a trace and the loop continues.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(repositories, cancelled,
				errorMessage);
		// The result is set before the close, and syncExec waits for the close to finish on the UI
		// thread.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new SourceIndexRefreshRunnable(this));
	}

	TimedCallGuard service;
	ConfigItemList repositories;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

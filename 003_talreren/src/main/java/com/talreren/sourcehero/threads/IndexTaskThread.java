/*
 * Runs the host's invokeGuarded on a LoginSettingsList in the background once the progress dialog
 * exists. It saves the int result in resultHandler and then closes the dialog through
 * IndexRefreshRunnable on the UI thread. The service receives cancelled and errorMessage to fill.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.ValueHolder;

public class IndexTaskThread extends Thread {
	TaskRunner host;

	public IndexTaskThread(TaskRunner host, LoginSettingsList webProjects,
			ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.webProjects = webProjects;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Checks every 100 ms. An interrupt is printed and the loop continues.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(webProjects, cancelled,
				errorMessage);
		// The result is written before the dialog is closed.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new IndexRefreshRunnable(this));
	}

	TimedCallGuard service;
	LoginSettingsList webProjects;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

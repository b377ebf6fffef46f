/*
 * Moves a file lookup by path or id onto a worker thread. It waits until the host has a progress
 * dialog, passes the fields and the ToneList to invokeGuarded, and writes the int result into
 * resultHandler. OptionRefreshRunnable then closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ToneList;

/**
 * Runs a filePath-checkoutStatus task once the progress dialog is set, stores its int result, then closes the
 * dialog.
 */
public class TextModeTaskThread extends Thread {
	TaskRunner host;

	public TextModeTaskThread(TaskRunner host, String filePath,
			long fileId, boolean byId, ToneList checkoutStatus,
			ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.filePath = filePath;
		this.fileId = fileId;
		this.byId = byId;
		this.checkoutStatus = checkoutStatus;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Polls every 100 ms. A caught interrupt is printed and the loop continues.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(filePath, fileId, byId, checkoutStatus,
				cancelled, errorMessage);
		this.resultHandler.setIntValue(result);
		// syncExec blocks this worker until the UI thread has run the close.
		Display.getDefault()
				.syncExec(new OptionRefreshRunnable(this));
	}

	TimedCallGuard service;
	String filePath;
	long fileId;
	boolean byId;
	ToneList checkoutStatus;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

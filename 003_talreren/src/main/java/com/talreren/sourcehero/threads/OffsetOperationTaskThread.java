/*
 * Makes a guarded call with two long ids on a worker thread once the host's dialog is set. The
 * service fills subItems, cancelled and errorMessage, and the int result is stored in
 * resultHandler. The dialog is then closed on the UI thread through TimedOptionRefreshRunnable.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;

/**
 * Runs a getProjectsByLabel task in the background once the progress dialog exists.
 */
public class OffsetOperationTaskThread extends Thread {
	TaskRunner host;

	public OffsetOperationTaskThread(TaskRunner host,
			long labelId, long historyId, SessionRecordList subItems,
			ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.labelId = labelId;
		this.historyId = historyId;
		this.subItems = subItems;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Polls every 100 ms and ignores interrupts after printing them.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(labelId, historyId,
				subItems, cancelled, errorMessage);
		this.resultHandler.setIntValue(result);
		// syncExec runs the close on the UI thread and blocks here until it is done, after the
		// result has been set.
		Display.getDefault()
				.syncExec(new TimedOptionRefreshRunnable(this));
	}

	TimedCallGuard service;
	long labelId;
	long historyId;
	SessionRecordList subItems;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

/*
 * Runs the host's invokeGuarded with two long ids and a ValueList to fill, on a worker thread,
 * after waiting for the host's dialog to be set. The int result is stored in resultHandler.
 * UnitRefreshRunnable then closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ValueList;

/**
 * Runs one getChangeSet task in the background and closes the host's progress dialog when it returns.
 */
public class OffsetTaskThread extends Thread {
	TaskRunner host;

	public OffsetTaskThread(TaskRunner host, long itemId,
			long changeSetId, ValueList resultList, ValueHolder cancelled,
			ValueHolder errorMessage, ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.itemId = itemId;
		this.changeSetId = changeSetId;
		this.resultList = resultList;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Sleeps 100 ms per check. An interrupt is printed and waiting continues.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(itemId, changeSetId, resultList, cancelled,
				errorMessage);
		this.resultHandler.setIntValue(result);
		// The close happens only after the result is stored, and syncExec blocks this thread until
		// it completes.
		Display.getDefault()
				.syncExec(new UnitRefreshRunnable(this));
	}

	TimedCallGuard service;
	long itemId;
	long changeSetId;
	ValueList resultList;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ValueList;

/**
 * Runs one offset task in the background and closes the host's progress dialog when it returns.
 */
public class OffsetTaskThread extends Thread {
	TaskRunner host;

	public OffsetTaskThread(TaskRunner host, long offset,
			long length, ValueList operation, ValueHolder firstOption,
			ValueHolder secondOption, ValueHolder resultHandler) {
		// Same object as host, typed as TimedCallGuard for the task call.
		this.service = host;
		this.host = host;
		this.offset = offset;
		this.length = length;
		this.operation = operation;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(offset, length, operation, firstOption,
				secondOption);
		// Set before the dialog closes, so the result is in place once it does.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new UnitRefreshRunnable(this));
	}

	TimedCallGuard service;
	long offset;
	long length;
	ValueList operation;
	ValueHolder firstOption;
	ValueHolder secondOption;
	ValueHolder resultHandler;
}

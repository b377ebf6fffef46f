package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;

/**
 * Runs an offset operation task in the background once the progress dialog exists.
 */
public class OffsetOperationTaskThread extends Thread {
	TaskRunner host;

	public OffsetOperationTaskThread(TaskRunner host,
			long offset, long length, SessionRecordList operationParams,
			ValueHolder firstOption, ValueHolder secondOption,
			ValueHolder resultHandler) {
		// Same object as host, used as the TimedCallGuard for the call.
		this.service = host;
		this.host = host;
		this.offset = offset;
		this.length = length;
		this.operationParams = operationParams;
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
		int result = service.invokeGuarded(offset, length,
				operationParams, firstOption, secondOption);
		this.resultHandler.setIntValue(result);
		// syncExec blocks this thread until the UI thread has closed the dialog.
		Display.getDefault()
				.syncExec(new TimedOptionRefreshRunnable(this));
	}

	TimedCallGuard service;
	long offset;
	long length;
	SessionRecordList operationParams;
	ValueHolder firstOption;
	ValueHolder secondOption;
	ValueHolder resultHandler;
}

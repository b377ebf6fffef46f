/*
 * Runs the five-argument invokeGuarded call on a worker thread and reports its int result. run
 * polls every 100 ms until the TaskRunner's progress dialog exists, then passes the two offsets,
 * the count, the filter and the sorter unchanged. It stores the result in the listener holder and
 * then closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class FileQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	long startOffset;
	long endOffset;
	long maxCount;
	ValueHolder filter;
	ValueHolder sorter;
	ValueHolder listener;

	public FileQueryThread(TaskRunner context,
			long startOffset, long endOffset, long maxCount,
			ValueHolder filter, ValueHolder sorter, ValueHolder listener) {
		// One TaskRunner fills both service and context, so the guarded call and the progress
		// dialog come from the same object.
		this.service = context;
		this.context = context;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.maxCount = maxCount;
		this.filter = filter;
		this.sorter = sorter;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Wait until the progress dialog has been opened
		while (this.context.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int res = this.service.invokeGuarded(this.startOffset, this.endOffset, this.maxCount, this.filter, this.sorter);
		this.listener.setIntValue(res);
		Display.getDefault().syncExec(new FileQueryDoneRunnable(this));
	}
}

/*
 * After the runner's progress dialog exists, the worker calls the guard with its stored arguments
 * and writes the int result into resultSink. It then closes the dialog through a task that runs
 * synchronously on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Worker for the invokeGuarded overload taking itemPath, itemId, byId and three holders.
 */
public class TimedConfigOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String itemPath;
	long itemId;
	boolean byId;
	com.talreren.sourcehero.common.ValueHolder rights;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public TimedConfigOperationThread(TaskRunner view, String itemPath, long itemId, boolean byId, ValueHolder rights, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		// Both fields get the same runner, so the guarded call and the dialog checks go through
		// one object.
		this.engine = view;
		this.view = view;
		this.itemPath = itemPath;
		this.itemId = itemId;
		this.byId = byId;
		this.rights = rights;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per pass. Interrupts only print a stack trace, so the call waits until
		// progressDialog is non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.itemPath, this.itemId, this.byId, this.rights, this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		// Blocks this thread until the refresher has finished on the UI thread.
		Display.getDefault().syncExec(new TimedConfigOperationRefresher(this));
	}
}

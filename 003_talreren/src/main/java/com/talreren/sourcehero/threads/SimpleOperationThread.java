/*
 * Runs the guarded call that takes only the cancelled and errorMessage holders on a worker thread.
 * It starts once the runner's progress dialog exists, puts the int result in resultSink and closes
 * the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

public class SimpleOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public SimpleOperationThread(TaskRunner view, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per pass; interrupts are printed and do not end the wait.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new SimpleOperationRefresher(this));
	}
}

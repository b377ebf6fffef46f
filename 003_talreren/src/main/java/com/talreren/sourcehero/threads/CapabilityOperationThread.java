/*
 * Runs the three-argument guarded call with a CapabilityList on a worker thread. It waits for the
 * runner's progress dialog first, then saves the int result to resultSink and closes the dialog on
 * the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.CapabilityList;

public class CapabilityOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	com.talreren.sourcehero.common.operate.CapabilityList operation;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public CapabilityOperationThread(TaskRunner view, CapabilityList operation, ValueHolder firstOption, ValueHolder secondOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.operation = operation;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Each pass sleeps 100 ms. An InterruptedException is printed and ignored, so a non-null
		// progressDialog is what ends the wait.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.operation, this.firstOption, this.secondOption);
		// The result is stored before the dialog close is scheduled below.
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new CapabilityOperationRefresher(this));
	}
}

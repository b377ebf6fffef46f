package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ModuleList;

/**
 * Runs the ModuleList operation through invokeGuarded once the progress dialog is up.
 */
public class ModuleOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	boolean flag;
	com.talreren.sourcehero.common.operate.ModuleList operation;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ModuleOperationThread(TaskRunner view, String path, long timeout, boolean flag, ModuleList operation, ValueHolder firstOption, ValueHolder secondOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.flag = flag;
		this.operation = operation;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Polls at 100 ms; interrupts are printed, not acted on.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.timeout, this.flag, this.operation, this.firstOption, this.secondOption);
		// Written before the dialog is finished, so the value is ready when it closes.
		resultSink.setIntValue(result);
		
		// Blocks until the UI thread has run the refresher.
		Display.getDefault().syncExec(new ModuleOperationRefresher(this));
	}
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Worker for the invokeGuarded overload that takes a SessionInfoList and two holders.
 */
public class ConfigOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	boolean flag;
	com.talreren.sourcehero.common.SessionInfoList config;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ConfigOperationThread(TaskRunner view, String path, long timeout, boolean flag, SessionInfoList config, ValueHolder firstOption, ValueHolder secondOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.flag = flag;
		this.config = config;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms between checks; the call starts only after progressDialog is seen
		// non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.timeout, this.flag, this.config, this.firstOption, this.secondOption);
		// The int result is stored before the dialog is finished on the UI thread.
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new ConfigOperationRefresher(this));
	}
}

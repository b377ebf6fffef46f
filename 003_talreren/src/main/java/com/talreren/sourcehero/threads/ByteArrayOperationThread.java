/*
 * Runs one guarded call with a byte array on a worker thread. It waits until the runner has a
 * progress dialog, passes its stored arguments to invokeGuarded, and stores the int result in
 * resultSink. It then has the UI thread close the dialog.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.ValueHolder;

public class ByteArrayOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	String name;
	String label;
	byte[] data;
	com.talreren.sourcehero.common.ValueHolder option;
	com.talreren.sourcehero.common.ValueHolder flag;
	com.talreren.sourcehero.common.ConfigItemList settings;
	com.talreren.sourcehero.common.ValueHolder extra;
	com.talreren.sourcehero.common.ValueHolder extraTwo;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ByteArrayOperationThread(TaskRunner view, String path, String name, byte[] data, ValueHolder option, ValueHolder flag, ConfigItemList settings, ValueHolder extra, ValueHolder extraTwo, ValueHolder resultSink) {
		// engine and view end up as the same runner object; this assignment compiles only because
		// TaskRunner is a TimedCallGuard.
		this.engine = view;
		this.view = view;
		this.path = path;
		this.name = name;
		this.data = data;
		this.option = option;
		this.flag = flag;
		this.settings = settings;
		this.extra = extra;
		this.extraTwo = extraTwo;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Polls every 100 ms. An interrupt is printed and does not end the wait, so the call below
		// waits until progressDialog is non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.name, this.data, this.option, this.flag, this.settings, this.extra, this.extraTwo);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new ByteArrayOperationRefresher(this));
	}
}

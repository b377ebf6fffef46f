package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.NamedItemList;

public class StringOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	com.talreren.sourcehero.common.operate.NamedItemList operation;
	String path;
	String name;
	com.talreren.sourcehero.common.ValueHolder options;
	com.talreren.sourcehero.common.ValueHolder extra;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public StringOperationThread(TaskRunner view, NamedItemList operation, String path, String name, ValueHolder options, ValueHolder extra, ValueHolder resultSink) {
		// Compiles only because TaskRunner is a TimedCallGuard; engine and view are the same
		// object.
		this.engine = view;
		this.view = view;
		this.operation = operation;
		this.path = path;
		this.name = name;
		this.options = options;
		this.extra = extra;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Polls every 100 ms until the dialog exists; an interrupt is printed and the wait goes
		// on.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.operation, this.path, this.name, this.options, this.extra);
		resultSink.setIntValue(result);
		
		// Blocks this thread until the UI thread has run the refresher.
		Display.getDefault().syncExec(new StringOperationRefresher(this));
	}
}

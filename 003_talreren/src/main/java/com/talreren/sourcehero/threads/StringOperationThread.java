/*
 * Runs the guarded overload taking a NamedItemList, a label name, a comment and two holders on a
 * worker thread. It waits for the runner's progress dialog, makes the call, stores the int result
 * in resultSink and closes the dialog synchronously on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.NamedItemList;

public class StringOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	com.talreren.sourcehero.common.operate.NamedItemList items;
	String labelName;
	String comment;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public StringOperationThread(TaskRunner view, NamedItemList items, String labelName, String comment, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.items = items;
		this.labelName = labelName;
		this.comment = comment;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Polls every 100 ms. An InterruptedException is printed and the wait goes on until
		// progressDialog is set.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// labelName and comment are both Strings, so swapping them here would still compile.
		int result = engine.invokeGuarded(this.items, this.labelName, this.comment, this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new StringOperationRefresher(this));
	}
}

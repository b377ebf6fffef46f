/*
 * Runs the guarded overload taking an item path or id, three booleans, a SessionInfoList and two
 * holders on a worker thread. After the runner's progress dialog exists it makes the call and
 * writes the int result into resultSink. It then closes the dialog synchronously on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;

public class FlagOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String itemPath;
	long itemId;
	boolean byId;
	boolean enabled;
	boolean depth;
	boolean marked;
	com.talreren.sourcehero.common.SessionInfoList labelInfos;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public FlagOperationThread(TaskRunner view, String itemPath, long itemId, boolean byId, boolean enabled, boolean depth, boolean marked, SessionInfoList labelInfos, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.itemPath = itemPath;
		this.itemId = itemId;
		this.byId = byId;
		this.enabled = enabled;
		this.depth = depth;
		this.marked = marked;
		this.labelInfos = labelInfos;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per pass. An interrupt only prints a stack trace, so the call waits until
		// progressDialog is non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The three booleans follow byId in the order enabled, depth, marked; since they share a
		// type, swapping them still compiles.
		int result = engine.invokeGuarded(this.itemPath, this.itemId, this.byId, this.enabled, this.depth, this.marked, this.labelInfos, this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new FlagOperationRefresher(this));
	}
}

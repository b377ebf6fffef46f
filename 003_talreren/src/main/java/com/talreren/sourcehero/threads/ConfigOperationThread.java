/*
 * Runs the guarded overload taking an item path, an id, a byId flag, a SessionInfoList and two
 * holders on its own thread. Once the runner's progress dialog exists, the int result goes to
 * resultSink and a UI-thread task closes the dialog.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;

public class ConfigOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String itemPath;
	long itemId;
	boolean byId;
	com.talreren.sourcehero.common.SessionInfoList labelInfos;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ConfigOperationThread(TaskRunner view, String itemPath, long itemId, boolean byId, SessionInfoList labelInfos, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		// view is stored twice: typed as TimedCallGuard for the call and as TaskRunner for the
		// dialog checks.
		this.engine = view;
		this.view = view;
		this.itemPath = itemPath;
		this.itemId = itemId;
		this.byId = byId;
		this.labelInfos = labelInfos;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Polls every 100 ms; interrupts are printed and the loop keeps waiting for
		// progressDialog.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.itemPath, this.itemId, this.byId, this.labelInfos, this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		// Runs ConfigOperationRefresher synchronously on the UI thread; this thread waits for it
		// to finish.
		Display.getDefault().syncExec(new ConfigOperationRefresher(this));
	}
}

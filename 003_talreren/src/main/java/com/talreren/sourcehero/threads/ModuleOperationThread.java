/*
 * Runs the guarded overload taking a path, a file id, a byId flag, a ModuleList and two holders on
 * a worker thread. After the runner's progress dialog exists it makes the call, stores the int
 * result in resultSink and closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ModuleList;

public class ModuleOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long fileId;
	boolean byId;
	/**
	 * Passed into invokeGuarded along with the holders, while resultSink only gets the returned
	 * int.
	 */
	com.talreren.sourcehero.common.operate.ModuleList resultList;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ModuleOperationThread(TaskRunner view, String path, long fileId, boolean byId, ModuleList resultList, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.fileId = fileId;
		this.byId = byId;
		this.resultList = resultList;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per pass; interrupts are printed and do not end the wait for
		// progressDialog.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.fileId, this.byId, this.resultList, this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new ModuleOperationRefresher(this));
	}
}

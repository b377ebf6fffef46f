/*
 * Waits for the owner's progress dialog, then runs the owner's invokeGuarded on a background
 * thread. It passes a source path, labelId, historyId and a destPath holder. The returned code is
 * stored in output before QuickScanRefresher closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the guarded call with a long historyId value and three sinks, then closes the owner's progress
 * dialog.
 */
public class QuickScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;

	String srcPath;
	long labelId;
	long historyId;
	ValueHolder destPath;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;	

	public QuickScanWorker(TaskRunner owner, String srcPath, long labelId,
			long historyId, ValueHolder destPath, ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.srcPath = srcPath;
		this.labelId = labelId;
		this.historyId = historyId;
		this.destPath = destPath;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// Polls in 100 ms steps; an interrupt is printed and the wait continues.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(srcPath, labelId, historyId, destPath, cancelled, errorMessage);
		output.setIntValue(ret);
		// syncExec returns only after the refresher has run.
		Display.getDefault().syncExec(new QuickScanRefresher(this));
	}

}

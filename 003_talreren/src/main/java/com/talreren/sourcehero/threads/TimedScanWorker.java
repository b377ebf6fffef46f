/*
 * Calls the owner's invokeGuarded on a background thread with a source path, file ID, byId flag
 * and versionNumber, after the owner's progress dialog has appeared. The returned code goes into
 * output before TimedScanRefresher closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Like QuickScanWorker, but passes byId and two sinks.
 */
public class TimedScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;

	String srcPath;
	long fileId;
	boolean byId;
	long versionNumber;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;	

	public TimedScanWorker(TaskRunner owner, String srcPath, long fileId,
			boolean byId, long versionNumber, ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.srcPath = srcPath;
		this.fileId = fileId;
		this.byId = byId;
		this.versionNumber = versionNumber;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// Sleeps 100 ms between checks; an interrupt is printed and does not stop the wait.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(srcPath, fileId, byId, versionNumber, cancelled, errorMessage);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new TimedScanRefresher(this));
	}

}

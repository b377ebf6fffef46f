/*
 * Runs the owner's invokeGuarded on a background thread once the owner's progress dialog exists,
 * passing a project path, item ID, byId and recursive. It puts the returned code in output, then
 * blocks until the UI thread has closed that dialog.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Passes two boolean flags, byId and recursive, with two sinks to the guarded call.
 */
public class FlaggedScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String projectPath;
	long itemId;
	boolean byId;
	boolean recursive;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;

	public FlaggedScanWorker(TaskRunner owner, String projectPath, long itemId,
			boolean byId, boolean recursive, ValueHolder cancelled,
			ValueHolder errorMessage, ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.projectPath = projectPath;
		this.itemId = itemId;
		this.byId = byId;
		this.recursive = recursive;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// Waits in 100 ms steps for the dialog; an interrupt is printed and the loop keeps
		// polling.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(projectPath, itemId, byId, recursive, cancelled, errorMessage);
		output.setIntValue(ret);
		// output is written before this call, so the code is already there when the dialog closes.
		Display.getDefault().syncExec(new FlaggedScanRefresher(this));
	}

}

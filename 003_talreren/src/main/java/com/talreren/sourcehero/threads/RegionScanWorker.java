/*
 * Runs the owner's runGuarded on a background thread with a path, file ID and byId flag once the
 * owner's progress dialog exists. It then writes the returned code to output and has
 * RegionScanRefresher close the dialog on the UI thread, blocking until it has.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

public class RegionScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String path;
	long fileId;
	boolean byId;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	
	public RegionScanWorker(TaskRunner owner, String path, long fileId,
			boolean byId, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.path = path;
		this.fileId = fileId;
		this.byId = byId;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// Polls every 100 ms; interrupts are printed and ignored.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.runGuarded(path, fileId, byId, cancelled, errorMessage);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new RegionScanRefresher(this));
	}

}

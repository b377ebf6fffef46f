/*
 * Runs the owner's invokeGuarded on a background thread with a project path, item ID and byId
 * flag, and only the cancel and error holders as extra arguments. It starts once the owner's
 * progress dialog is set, puts the returned code in output and closes that dialog through
 * PlainScanRefresher on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

public class PlainScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String projectPath;
	long itemId;
	boolean byId;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;	

	public PlainScanWorker(TaskRunner owner, String projectPath, long itemId,
			boolean byId, ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.projectPath = projectPath;
		this.itemId = itemId;
		this.byId = byId;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(projectPath, itemId, byId, cancelled, errorMessage);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new PlainScanRefresher(this));
	}

}

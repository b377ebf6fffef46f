/*
 * Runs the owner's runGuarded on a background thread with an item path, item ID and byId flag. It
 * passes remotePath as a holder alongside the cancel and error holders. Once the owner's progress
 * dialog has appeared and the call returns, the code goes into output and PartialScanRefresher
 * closes the dialog.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

public class PartialScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String itemPath;
	long itemId;
	boolean byId;
	ValueHolder remotePath;
	ValueHolder sinkG;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	
	public PartialScanWorker(TaskRunner owner, String itemPath, long itemId,
			boolean byId, ValueHolder remotePath, ValueHolder cancelled, ValueHolder errorMessage, 
			ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.itemPath = itemPath;
		this.itemId = itemId;
		this.byId = byId;
		this.remotePath = remotePath;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// Polls every 100 ms until the dialog is set; interrupts are only printed.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.runGuarded(itemPath, itemId, byId, remotePath, cancelled, errorMessage);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new PartialScanRefresher(this));
	}

}

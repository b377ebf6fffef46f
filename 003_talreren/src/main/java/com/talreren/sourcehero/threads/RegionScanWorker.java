package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Runs runGuarded with two sinks off the UI thread, then closes the owner's progress dialog.
 */
public class RegionScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String input;
	long timeout;
	boolean timedA;
	ValueHolder sinkF;
	ValueHolder sinkG;
	ValueHolder callback;
	
	public RegionScanWorker(TaskRunner owner, String input, long timeout,
			boolean timedA, ValueHolder sinkF, ValueHolder sinkG, ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.timedA = timedA;
		this.sinkF = sinkF;
		this.sinkG = sinkG;
		this.callback = callback;
	}

	public void run() {
		// Blocks in 100 ms sleeps until the dialog has been created.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.runGuarded(input, timeout, timedA, sinkF, sinkG);
		callback.setIntValue(ret);
		// syncExec waits for the UI thread to finish closing.
		Display.getDefault().syncExec(new RegionScanRefresher(this));
	}

}

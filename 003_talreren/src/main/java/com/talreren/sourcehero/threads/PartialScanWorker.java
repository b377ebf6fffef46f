package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Makes a guarded call through runGuarded off the UI thread, then closes the owner's progress
 * dialog.
 */
public class PartialScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String input;
	long timeout;
	boolean timedA;
	ValueHolder sinkF;
	ValueHolder sinkG;
	ValueHolder sinkH;
	ValueHolder sinkI;
	ValueHolder callback;
	
	public PartialScanWorker(TaskRunner owner, String input, long timeout,
			boolean timedA, ValueHolder sinkF, ValueHolder sinkH, ValueHolder sinkI, 
			ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.timedA = timedA;
		this.sinkF = sinkF;
		this.sinkH = sinkH;
		this.sinkI = sinkI;
		this.callback = callback;
	}

	public void run() {
		// Loops until the dialog exists, checking every 100 ms.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.runGuarded(input, timeout, timedA, sinkF, sinkH, sinkI);
		// Written before the close so the result is in place first.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new PartialScanRefresher(this));
	}

}

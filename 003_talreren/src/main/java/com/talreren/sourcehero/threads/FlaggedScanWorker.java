package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Passes two boolean flags, timedA and timedB, with two sinks to the guarded call.
 */
public class FlaggedScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String input;
	long timeout;
	boolean timedA;
	boolean timedB;
	ValueHolder sinkG;
	ValueHolder sinkH;
	ValueHolder callback;

	public FlaggedScanWorker(TaskRunner owner, String input, long timeout,
			boolean timedA, boolean timedB, ValueHolder sinkG,
			ValueHolder sinkH, ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.timedA = timedA;
		this.timedB = timedB;
		this.sinkG = sinkG;
		this.sinkH = sinkH;
		this.callback = callback;
	}

	public void run() {
		// Polls every 100 ms for the dialog. An interrupt does not end the wait.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(input, timeout, timedA, timedB, sinkG, sinkH);
		// Set before the dialog closes.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new FlaggedScanRefresher(this));
	}

}

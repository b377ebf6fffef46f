package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Two-sink call through invokeGuarded. RegionScanWorker makes the same call through runGuarded.
 */
public class PlainScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String input;
	long timeout;
	boolean timedA;
	ValueHolder sinkF;
	ValueHolder sinkG;
	ValueHolder callback;	

	public PlainScanWorker(TaskRunner owner, String input, long timeout,
			boolean timedA, ValueHolder sinkF, ValueHolder sinkG,
			ValueHolder callback) {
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
		// Waits, checking every 100 ms, until the progress dialog is set.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(input, timeout, timedA, sinkF, sinkG);
		// Stored before the close.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new PlainScanRefresher(this));
	}

}

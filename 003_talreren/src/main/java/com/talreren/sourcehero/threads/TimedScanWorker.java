package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Like QuickScanWorker, but passes timedA and two sinks.
 */
public class TimedScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;

	String input;
	long timeout;
	boolean timedA;
	long flags;
	ValueHolder sinkG;
	ValueHolder sinkH;
	ValueHolder callback;	

	public TimedScanWorker(TaskRunner owner, String input, long timeout,
			boolean timedA, long flags, ValueHolder sinkG, ValueHolder sinkH,
			ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.timedA = timedA;
		this.flags = flags;
		this.sinkG = sinkG;
		this.sinkH = sinkH;
		this.callback = callback;
	}

	public void run() {
		// Sleeps 100 ms per check until the progress dialog exists, so closing never precedes
		// opening.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(input, timeout, timedA, flags, sinkG, sinkH);
		// Stored before the close.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new TimedScanRefresher(this));
	}

}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the guarded call with a long flags value and three sinks, then closes the owner's progress
 * dialog.
 */
public class QuickScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;

	String input;
	long timeout;
	long flags;
	ValueHolder sinkF;
	ValueHolder sinkG;
	ValueHolder sinkH;
	ValueHolder callback;	

	public QuickScanWorker(TaskRunner owner, String input, long timeout,
			long flags, ValueHolder sinkF, ValueHolder sinkG, ValueHolder sinkH,
			ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.flags = flags;
		this.sinkF = sinkF;
		this.sinkG = sinkG;
		this.sinkH = sinkH;
		this.callback = callback;
	}

	public void run() {
		// Waits in 100 ms steps for the dialog to exist.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(input, timeout, flags, sinkF, sinkG, sinkH);
		callback.setIntValue(ret);
		// Runs on the UI thread while this thread waits.
		Display.getDefault().syncExec(new QuickScanRefresher(this));
	}

}

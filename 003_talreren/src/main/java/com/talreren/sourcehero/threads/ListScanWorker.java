package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * String-input variant of StreamScanWorker's call, without config or resultHolder.
 */
public class ListScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String input;
	long timeout;
	boolean bimode;
	String format;
	long timeoutB;
	boolean timedA;
	String inputB;
			
	ValueHolder sinkJ;
	ValueHolder sinkK;
	ValueHolder callback;

	public ListScanWorker(TaskRunner owner, String input, long timeout,
			boolean bimode, String format, long timeoutB, boolean timedA,
			String inputB, ValueHolder sinkJ, ValueHolder sinkK,
			ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.bimode = bimode;
		this.format = format;
		this.timeoutB = timeoutB;
		this.timedA = timedA;
		this.inputB = inputB;
		this.sinkJ = sinkJ;
		this.sinkK = sinkK;
		this.callback = callback;
	}

	public void run() {
		// Polls every 100 ms until the progress dialog is set. An interrupt only prints a trace.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(input, timeout, bimode, format, timeoutB, timedA,
				inputB, sinkJ, sinkK);
		// Set ahead of the close so the result is there when the dialog goes away.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new ListScanRefresher(this));
	}

}

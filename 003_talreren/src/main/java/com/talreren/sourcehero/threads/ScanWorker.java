package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Runs one guarded engine call off the UI thread and closes the owner's progress dialog when it
 * returns.
 */
public class ScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String input;
	long timeout;
	long flags;
	String format;
	long wait;
	long timeoutB;
	boolean diag;
	boolean multi;
	boolean inverted;
	int minWidth;
	int minHeight;
			
	ValueHolder sinkN;
	ValueHolder sinkO;
	ValueHolder sinkP;
	ValueHolder sinkQ;
	ValueHolder callback;
	
	public ScanWorker(TaskRunner owner, String input, long timeout, long flags,
			String format, long wait, long timeoutB, boolean diag,
			boolean multi, boolean inverted, int minWidth, int minHeight,
			ValueHolder sinkN, ValueHolder sinkO, ValueHolder sinkP, ValueHolder sinkQ, ValueHolder callback) {
		// owner also serves as the TimedCallGuard, so both fields hold the same object.
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.flags = flags;
		this.format = format;
		this.wait = wait;
		this.timeoutB = timeoutB;
		this.diag = diag;
		this.multi = multi;
		this.inverted = inverted;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.sinkN = sinkN;
		this.sinkO = sinkO;
		this.sinkP = sinkP;
		this.sinkQ = sinkQ;
		this.callback = callback;
	}

	public void run() {
		// Polls every 100 ms until the dialog exists, so the dialog is never closed before it
		// opens. Interrupts are printed and ignored.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(input, timeout, flags, format, wait, timeoutB,
				diag, multi, inverted, minWidth, minHeight, sinkN, sinkO, sinkP, sinkQ);
		// Stored before the close, so code that resumes on the close sees it.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new ScanRefresher(this));
	}

}

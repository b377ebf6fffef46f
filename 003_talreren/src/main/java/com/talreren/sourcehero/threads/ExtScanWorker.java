package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Same pattern as ScanWorker for the list-based call: wait for the dialog, call the engine, store
 * the result, then close the dialog.
 */
public class ExtScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList config;
	LongList input;
	boolean timeout;
	StringList format;
	boolean diag;
	int minWidth;
	int minHeight;
	int flags;
	int wait;
	int timeoutB;
			
	ValueHolder sinkM;
	ValueHolder sinkN;
	ValueHolder callback;
	TaskInfoList resultHolder;
	
	public ExtScanWorker(TaskRunner owner, StringList config, LongList input,
			boolean timeout, StringList format, int minWidth, int minHeight,
			int flags, int wait, boolean diag, int wait2, ValueHolder sinkM,
			ValueHolder sinkN, TaskInfoList resultHolder, ValueHolder callback) {
		// owner also serves as the TimedCallGuard, so both fields hold one object.
		this.engine = owner;
		this.owner = owner;
		this.config = config;
		this.input = input;
		this.timeout = timeout;
		this.format = format;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.flags = flags;
		this.wait = wait;
		// The wait2 parameter is kept as timeoutB.
		this.timeoutB = wait2;
		this.diag = diag;
		this.sinkM = sinkM;
		this.sinkN = sinkN;
		this.callback = callback;
		this.resultHolder = resultHolder;
	}

	public void run() {
			
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(config, input, timeout, format, minWidth, minHeight, flags, wait, diag, timeoutB, sinkM, sinkN, resultHolder);
		callback.setIntValue(ret);
		// syncExec blocks until the UI thread has closed the dialog.
		Display.getDefault().syncExec(new ExtScanRefresher(this));
	}

}

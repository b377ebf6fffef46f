package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Hands config, input and inputB, with sinkJ, sinkK and resultHolder, to one guarded call off the
 * UI thread.
 */
public class StreamScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList config;
	LongList input;
	boolean bimode;
	String format;
	long timeout;
	boolean timedA;
	String inputB;
			
	ValueHolder sinkJ;
	ValueHolder sinkK;
	ValueHolder callback;
	TaskInfoList resultHolder;
	
	public StreamScanWorker(TaskRunner owner, StringList config,
			LongList input, boolean bimode, String format, long timeout,
			boolean timedA, String inputB, ValueHolder sinkJ,
			ValueHolder sinkK, TaskInfoList resultHolder, ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.config = config;
		this.input = input;
		this.bimode = bimode;
		this.format = format;
		this.timeout = timeout;
		this.timedA = timedA;
		this.inputB = inputB;
		this.sinkJ = sinkJ;
		this.sinkK = sinkK;
		this.callback = callback;
		this.resultHolder = resultHolder;
	}

	public void run() {
		// Does not call the engine until the owner's progress dialog exists, checking every 100
		// ms.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(config, input, bimode, format, timeout, timedA, inputB, sinkJ, sinkK, resultHolder);
		// The return code is stored before the dialog closes.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new StreamScanRefresher(this));
	}

}

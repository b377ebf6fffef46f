package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Same fields as ImageScanWorker, but the call goes through runGuarded rather than invokeGuarded.
 */
public class BufferScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList config;
	LongList input;
	boolean timeout;
			
	ValueHolder sinkF;
	ValueHolder sinkG;
	ValueHolder callback;
	TaskInfoList resultHolder;
	
	public BufferScanWorker(TaskRunner owner, StringList config,
			LongList input, boolean timeout, ValueHolder sinkF,
			ValueHolder sinkG, TaskInfoList resultHolder, ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.config = config;
		this.input = input;
		this.timeout = timeout;
		this.resultHolder = resultHolder;
		this.sinkF = sinkF;
		this.sinkG = sinkG;
		this.callback = callback;
	}

	public void run() {
			
		// Waits in 100 ms steps for the owner's progress dialog. Interrupts are printed and the
		// wait goes on.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.runGuarded(config, input, timeout, sinkF, sinkG, resultHolder);
		// The code is in callback before the dialog closes.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new BufferScanRefresher(this));
	}

}

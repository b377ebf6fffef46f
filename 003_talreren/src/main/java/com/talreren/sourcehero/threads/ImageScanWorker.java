package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Passes config, input and the timeout flag to invokeGuarded off the UI thread, then closes the
 * dialog.
 */
public class ImageScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList config;
	LongList input;
	boolean timeout;
			
	ValueHolder sinkF;
	ValueHolder sinkG;
	ValueHolder callback;
	TaskInfoList resultHolder;
	
	public ImageScanWorker(TaskRunner owner, StringList config,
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
			
		// No engine call starts until the dialog exists, checked every 100 ms.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(config, input, timeout, sinkF, sinkG, resultHolder);
		callback.setIntValue(ret);
		// syncExec holds this thread until the UI thread has run the close.
		Display.getDefault().syncExec(new ImageScanRefresher(this));
	}

}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the file-based guarded call off the UI thread, passing sinkO, sinkP and resultHolder and
 * putting the return code in callback.
 */
public class FileScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;

	String input;
	long timeout;
	boolean timedA;
	String format;
	boolean crop;
	boolean rgbs;
	int threshold;
	int minWidth;
	int minHeight;
	int flags;
	boolean diag;
	int fastmode;
	
	ValueHolder sinkO;
	ValueHolder sinkP;
	ValueHolder callback;
	TaskInfoList resultHolder;	

	public FileScanWorker(TaskRunner owner, String input, long timeout,
			boolean timedA, String format, boolean crop, boolean rgbs,
			int threshold, int minWidth, int minHeight, int flags,
			boolean diag, int fastmode, ValueHolder sinkO, ValueHolder sinkP,
			TaskInfoList resultHolder, ValueHolder callback) {
		this.engine = owner;
		this.owner = owner;
		this.input = input;
		this.timeout = timeout;
		this.timedA = timedA;
		this.format = format;
		this.crop = crop;
		this.rgbs = rgbs;
		this.threshold = threshold;
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.flags = flags;
		this.diag = diag;
		this.fastmode = fastmode;
		this.sinkO = sinkO;
		this.sinkP = sinkP;
		this.callback = callback;
		this.resultHolder = resultHolder;		
	}

	public void run() {
		
		// Waits in 100 ms steps for the owner's progress dialog. An interrupt does not end the
		// wait.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		int ret = engine.invokeGuarded(input, timeout, timedA, format, crop, rgbs, threshold, minWidth, minHeight, 
				flags, diag, fastmode, sinkO, sinkP, resultHolder);
		// Set before the dialog closes, so the result is ready when it does.
		callback.setIntValue(ret);
		Display.getDefault().syncExec(new FileScanRefresher(this));
	}

}

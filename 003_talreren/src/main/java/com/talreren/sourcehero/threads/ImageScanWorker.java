/*
 * Waits until the owner's progress dialog exists, then hands the item path and ID lists to the
 * owner's invokeGuarded on this background thread. The call reports through the cancel and error
 * holders and the results list. The returned code is written to output before the dialog is closed
 * through ImageScanRefresher.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Passes itemPaths, itemIds and the byIds flag to invokeGuarded off the UI thread, then closes the
 * dialog.
 */
public class ImageScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList itemPaths;
	LongList itemIds;
	boolean byIds;
			
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	TaskInfoList results;
	
	public ImageScanWorker(TaskRunner owner, StringList itemPaths,
			LongList itemIds, boolean byIds, ValueHolder cancelled,
			ValueHolder errorMessage, TaskInfoList results, ValueHolder output) {
		// owner is also the engine, so the TaskRunner passed in is the object that runs the call.
		this.engine = owner;
		this.owner = owner;
		this.itemPaths = itemPaths;
		this.itemIds = itemIds;
		this.byIds = byIds;
		this.results = results;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
			
		// Polls every 100 ms; interrupts are printed and do not end the wait.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(itemPaths, itemIds, byIds, cancelled, errorMessage, results);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new ImageScanRefresher(this));
	}

}

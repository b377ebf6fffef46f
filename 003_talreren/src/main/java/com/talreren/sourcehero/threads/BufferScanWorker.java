/*
 * Runs the owner's runGuarded call on a background thread with the item path list, the item ID
 * list and the byIds flag. It then stores the integer result in output and has the UI thread close
 * the owner's progress dialog. The owner may start this thread before its dialog exists, because
 * run first polls until the dialog field is set.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

public class BufferScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList itemPaths;
	LongList itemIds;
	boolean byIds;
			
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	TaskInfoList results;
	
	public BufferScanWorker(TaskRunner owner, StringList itemPaths,
			LongList itemIds, boolean byIds, ValueHolder cancelled,
			ValueHolder errorMessage, TaskInfoList results, ValueHolder output) {
		// The same TaskRunner is both owner and engine, so the object whose dialog is awaited also
		// performs the guarded call.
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
			
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.runGuarded(itemPaths, itemIds, byIds, cancelled, errorMessage, results);
		// The code is in output before the dialog closes.
		output.setIntValue(ret);
		// syncExec blocks until the refresher has run, so this thread ends only after the close
		// attempt.
		Display.getDefault().syncExec(new BufferScanRefresher(this));
	}

}

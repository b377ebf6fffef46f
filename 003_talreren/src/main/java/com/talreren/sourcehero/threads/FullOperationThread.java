/*
 * Runs the guarded call over lists of file paths, ids and local paths plus several flags and ints
 * on a worker thread. It waits until the runner's progress dialog exists, then calls invokeGuarded
 * with taskResults as the last argument. It stores the returned int in resultSink and closes the
 * dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

public class FullOperationThread extends Thread {
	/**
	 * Same runner object as view; TaskRunner must be a TimedCallGuard for the constructor's
	 * assignment to compile.
	 */
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	com.talreren.sourcehero.common.StringList filePaths;
	com.talreren.sourcehero.common.LongList fileIds;
	boolean byIds;
	com.talreren.sourcehero.common.StringList localPaths;
	boolean makeWritable;
	int compareFileBy;
	int eol;
	int replaceWritable;
	int localFileTime;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;
	/**
	 * Filled by invokeGuarded as its final argument; resultSink is not passed and only receives
	 * the return value.
	 */
	com.talreren.sourcehero.common.TaskInfoList taskResults;

	/**
	 * The constructor takes taskResults before resultSink, but taskResults is passed last to
	 * invokeGuarded.
	 */
	public FullOperationThread(TaskRunner view, StringList filePaths, LongList fileIds, boolean byIds, StringList localPaths, boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.filePaths = filePaths;
		this.fileIds = fileIds;
		this.byIds = byIds;
		this.localPaths = localPaths;
		this.makeWritable = makeWritable;
		this.compareFileBy = compareFileBy;
		this.eol = eol;
		this.replaceWritable = replaceWritable;
		this.localFileTime = localFileTime;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
		this.taskResults = taskResults;
	}

	@Override
	public void run() {
		// Polls every 100 ms. An InterruptedException is printed and ignored, so the wait lasts
		// until progressDialog is set.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The four ints go in order compareFileBy, eol, replaceWritable, localFileTime; the compiler cannot catch a swap.
		int result = engine.invokeGuarded(this.filePaths, this.fileIds, this.byIds, this.localPaths, this.makeWritable, this.compareFileBy, this.eol, this.replaceWritable, this.localFileTime, this.cancelled, this.errorMessage, this.taskResults);
		resultSink.setIntValue(result);
		
		// syncExec blocks until the refresher has run on the UI thread, so the result is already
		// stored when the dialog closes.
		Display.getDefault().syncExec(new FullOperationRefresher(this));
	}
}

/*
 * Carries fourteen stored values into invokeGuarded on a worker thread and reports its int result.
 * run waits in 100 ms steps until the TaskRunner's progress dialog exists, then makes the guarded
 * call. It writes the result into the listener holder and then blocks in syncExec while
 * PagedQueryDoneRunnable closes the dialog on the UI thread. The cancelled, errorMessage and
 * results objects are handed to the call itself, while listener receives only the return value.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class PagedQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	StringList filePaths;
	LongList fileIds;
	boolean byIds;
	StringList localPaths;
	boolean exclusive;
	String comment;
	boolean noLocalCopy;
	int compareFileBy;
	int eol;
	int replaceWritable;
	int localFileTime;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder listener;
	TaskInfoList results;

	/**
	 * The parameters list results before listener, but both values are only stored, so the order
	 * of the assignments below does not matter.
	 */
	public PagedQueryThread(TaskRunner context, StringList filePaths,
			LongList fileIds, boolean byIds, StringList localPaths,
			boolean exclusive, String comment,
			boolean noLocalCopy, int compareFileBy, int eol,
			int replaceWritable, int localFileTime, ValueHolder cancelled,
			ValueHolder errorMessage, TaskInfoList results, ValueHolder listener) {
		this.service = context;
		this.context = context;
		this.filePaths = filePaths;
		this.fileIds = fileIds;
		this.byIds = byIds;
		this.localPaths = localPaths;
		this.exclusive = exclusive;
		this.comment = comment;
		this.noLocalCopy = noLocalCopy;
		this.compareFileBy = compareFileBy;
		this.eol = eol;
		this.replaceWritable = replaceWritable;
		this.localFileTime = localFileTime;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.listener = listener;
		this.results = results;
	}

	@Override
	public void run() {
		// Wait until the progress dialog has been opened
		while (this.context.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// These arguments must follow invokeGuarded's parameter order exactly. Neighbouring
		// booleans and ints share types, so a swap would still compile.
		int res = this.service.invokeGuarded(this.filePaths, this.fileIds,
				this.byIds, this.localPaths, this.exclusive,
				this.comment, this.noLocalCopy, this.compareFileBy,
				this.eol, this.replaceWritable, this.localFileTime,
				this.cancelled, this.errorMessage, this.results);
		// The result is stored before the close is posted, so it is already in listener by the
		// time the dialog disappears.
		this.listener.setIntValue(res);
		Display.getDefault().syncExec(new PagedQueryDoneRunnable(this));
	}
}

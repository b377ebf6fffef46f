package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a filtered query off the UI thread. All constructor arguments are kept and passed
 * unchanged, in the same order, to invokeGuarded.
 */
public class FilteredQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	StringList fileNames;
	LongList fileIds;
	boolean useIds;
	StringList localPaths;
	boolean keepCheckedOut;
	boolean removeLocalCopy;
	int compareFileBy;
	int eol;
	boolean useReadOnly;
	int localFileTime;
	int unchangedFileHandling;
	String comment;
	ValueHolder cancelHolder;
	ValueHolder statusHolder;
	ValueHolder output;
	TaskInfoList outList;

	public FilteredQueryThread(TaskRunner context, StringList fileNames, LongList fileIds,
			boolean useIds, StringList localPaths, boolean keepCheckedOut,
			boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly,
			int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder,
			ValueHolder statusHolder, TaskInfoList outList, ValueHolder output) {
		// The context is both the service that runs the query and the holder of the progress
		// dialog.
		this.service = context;
		this.context = context;
		this.fileNames = fileNames;
		this.fileIds = fileIds;
		this.useIds = useIds;
		this.localPaths = localPaths;
		this.keepCheckedOut = keepCheckedOut;
		this.removeLocalCopy = removeLocalCopy;
		this.compareFileBy = compareFileBy;
		this.eol = eol;
		this.useReadOnly = useReadOnly;
		this.localFileTime = localFileTime;
		this.unchangedFileHandling = unchangedFileHandling;
		this.comment = comment;
		this.cancelHolder = cancelHolder;
		this.statusHolder = statusHolder;
		this.outList = outList;
		this.output = output;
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
		// The argument order must match invokeGuarded exactly. Several neighbours share a type,
		// so a swap still compiles.
		int res = this.service.invokeGuarded(this.fileNames, this.fileIds,
				this.useIds, this.localPaths, this.keepCheckedOut,
				this.removeLocalCopy, this.compareFileBy, this.eol,
				this.useReadOnly, this.localFileTime, this.unchangedFileHandling,
				this.comment, this.cancelHolder, this.statusHolder, this.outList);
		// The result is set before the close is posted, so it is already in the output when the
		// dialog goes away.
		this.output.setIntValue(res);
		// syncExec blocks until the close has run on the display thread.
		Display.getDefault().syncExec(new FilteredQueryDoneRunnable(this));
	}
}

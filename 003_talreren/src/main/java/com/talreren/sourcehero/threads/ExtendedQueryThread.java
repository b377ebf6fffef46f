package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Runs an extended query off the UI thread. Every constructor argument is passed unchanged to
 * invokeGuarded.
 */
public class ExtendedQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	String projectName;
	long projectId;
	boolean useIds;
	String localFolder;
	boolean recursive;
	boolean buildTree;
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

	public ExtendedQueryThread(TaskRunner context, String projectName,
			long projectId, boolean useIds, String localFolder,
			boolean recursive, boolean buildTree,
			boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy,
			int eol, boolean useReadOnly, int localFileTime,
			int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder,
			TaskInfoList outList, ValueHolder output) {
		// The context is both the service that runs the query and the holder of the progress
		// dialog.
		this.service = context;
		this.context = context;
		this.projectName = projectName;
		this.projectId = projectId;
		this.useIds = useIds;
		this.localFolder = localFolder;
		this.recursive = recursive;
		this.buildTree = buildTree;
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
		this.output = output;
		this.outList = outList;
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
		// The argument order must match invokeGuarded exactly. Many adjacent booleans and ints
		// share a type, so a swap still compiles.
		int res = this.service.invokeGuarded(this.projectName, this.projectId,
				this.useIds, this.localFolder, this.recursive,
				this.buildTree, this.keepCheckedOut,
				this.removeLocalCopy, this.compareFileBy, this.eol,
				this.useReadOnly, this.localFileTime, this.unchangedFileHandling,
				this.comment, this.cancelHolder, this.statusHolder, this.outList);
		// The result is set before the close is posted, so it is in the output by the time the
		// dialog goes away.
		this.output.setIntValue(res);
		// syncExec blocks until the close has run on the display thread.
		Display.getDefault().syncExec(new ExtendedQueryDoneRunnable(this));
	}
}

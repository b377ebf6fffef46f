/*
 * Runs the owner's invokeGuarded on a background thread with file names, file IDs and useIds, plus
 * local paths and the handling, compare, eol, read-only and file-time settings. Cancel and status
 * go through the given holders, and details go into the result list. When the call returns, its
 * code goes into output and the UI thread is asked to close the owner's progress dialog.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

public class ExtScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList fileNames;
	LongList fileIds;
	boolean useIds;
	StringList localPaths;
	boolean useReadOnly;
	int localFileHandling;
	int changeFileHandling;
	int compareFileBy;
	int eol;
	int localFileTime;
			
	ValueHolder cancelHolder;
	ValueHolder statusHolder;
	ValueHolder output;
	TaskInfoList resultInfoList;
	
	public ExtScanWorker(TaskRunner owner, StringList fileNames, LongList fileIds,
			boolean useIds, StringList localPaths, int localFileHandling, int changeFileHandling,
			int compareFileBy, int eol, boolean useReadOnly, int localFileTime, ValueHolder cancelHolder,
			ValueHolder statusHolder, TaskInfoList resultInfoList, ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.fileNames = fileNames;
		this.fileIds = fileIds;
		this.useIds = useIds;
		this.localPaths = localPaths;
		this.localFileHandling = localFileHandling;
		this.changeFileHandling = changeFileHandling;
		this.compareFileBy = compareFileBy;
		this.eol = eol;
		this.localFileTime = localFileTime;
		this.useReadOnly = useReadOnly;
		this.cancelHolder = cancelHolder;
		this.statusHolder = statusHolder;
		this.output = output;
		this.resultInfoList = resultInfoList;
	}

	public void run() {
			
		// Polls every 100 ms until the owner's progress dialog is set; an interrupt is only
		// printed and the wait goes on.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		// useReadOnly is passed after eol rather than in field order, matching the constructor's
		// parameter order.
		int ret = engine.invokeGuarded(fileNames, fileIds, useIds, localPaths, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelHolder, statusHolder, resultInfoList);
		output.setIntValue(ret);
		// Blocks until the UI thread has run the refresher.
		Display.getDefault().syncExec(new ExtScanRefresher(this));
	}

}

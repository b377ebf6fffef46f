/*
 * Runs one guarded scan call off the UI thread. Once the host's progress dialog appears, every
 * stored value except onResult goes to invokeGuarded and the return code is stored in onResult.
 * ScanDoneCallback then closes the dialog on the UI thread, and syncExec keeps this thread waiting
 * until that is done.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class ScanThread extends Thread {
	
	/**
	 * Same object as host, held as a TimedCallGuard for the guarded call.
	 */
	TimedCallGuard service;
	
	TaskRunner host;
	
	String sourcePath;
	long projectId;
	boolean byId;
	String destPath;
	String comment;
	boolean exclusive;
	boolean noLocalCopy;
	boolean recursive;
	boolean buildTree;
	int compareFileBy;
	int eol;
	int replaceWritable;
	int localFileTime;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder onResult;
	TaskInfoList results;
	

	public ScanThread(TaskRunner host, String sourcePath, long projectId, boolean byId, String destPath, String comment, boolean exclusive, boolean noLocalCopy, boolean recursive, boolean buildTree, int compareFileBy,
			int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.sourcePath = sourcePath;
		this.projectId = projectId;
		this.byId = byId;
		this.destPath = destPath;
		this.comment = comment;
		this.exclusive = exclusive;
		this.noLocalCopy = noLocalCopy;
		this.recursive = recursive;
		this.buildTree = buildTree;
		this.compareFileBy = compareFileBy;
		this.eol = eol;
		this.replaceWritable = replaceWritable;
		this.localFileTime = localFileTime;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.results = results;
		this.onResult = onResult;
	}

	public void run() {
		
		// Polls every 100 ms until the host's progress dialog exists, with no time compareFileBy. An
		// interrupt is printed and the wait goes on.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		// Argument order follows the constructor, except that onResult is held back to receive the
		// return value.
		int ret = service.invokeGuarded(sourcePath, projectId, byId, destPath, comment, exclusive, noLocalCopy, recursive, buildTree, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results);

		// Stored before the UI callback is queued, so the code is set by the time the dialog
		// closes.
		onResult.setIntValue(ret);
		
		Display.getDefault().syncExec(new ScanDoneCallback(this));
	}
}

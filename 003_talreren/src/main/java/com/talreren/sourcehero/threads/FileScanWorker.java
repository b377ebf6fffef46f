/*
 * Runs the owner's invokeGuarded on a background thread with a source path, project ID and byId
 * flag, a destination path, recursion and tree flags, and the file-handling settings. It waits for
 * the owner's progress dialog to exist and makes the call. It then stores the returned code in
 * output and closes the dialog through FileScanRefresher on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the file-based guarded call off the UI thread, passing cancelled, errorMessage and errorList and
 * putting the return code in output.
 */
public class FileScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;

	String srcPath;
	long projectId;
	boolean byId;
	String destPath;
	boolean recursive;
	boolean buildTree;
	int localFileHandling;
	int changeFileHandling;
	int compareFileBy;
	int eol;
	boolean useReadOnly;
	int localFileTime;
	
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	TaskInfoList errorList;	

	public FileScanWorker(TaskRunner owner, String srcPath, long projectId,
			boolean byId, String destPath, boolean recursive, boolean buildTree,
			int localFileHandling, int changeFileHandling, int compareFileBy, int eol,
			boolean useReadOnly, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage,
			TaskInfoList errorList, ValueHolder output) {
		// The same TaskRunner serves as owner and as engine, so the call runs on the object whose
		// dialog is awaited.
		this.engine = owner;
		this.owner = owner;
		this.srcPath = srcPath;
		this.projectId = projectId;
		this.byId = byId;
		this.destPath = destPath;
		this.recursive = recursive;
		this.buildTree = buildTree;
		this.localFileHandling = localFileHandling;
		this.changeFileHandling = changeFileHandling;
		this.compareFileBy = compareFileBy;
		this.eol = eol;
		this.useReadOnly = useReadOnly;
		this.localFileTime = localFileTime;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
		this.errorList = errorList;		
	}

	public void run() {
		
		// Sleeps in 100 ms steps until progressDialog is non-null; interrupts are printed and
		// otherwise ignored.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		int ret = engine.invokeGuarded(srcPath, projectId, byId, destPath, recursive, buildTree, localFileHandling, changeFileHandling, compareFileBy, 
				eol, useReadOnly, localFileTime, cancelled, errorMessage, errorList);
		output.setIntValue(ret);
		// The result is stored before this blocking syncExec, so output already holds it when the
		// dialog closes.
		Display.getDefault().syncExec(new FileScanRefresher(this));
	}

}

/*
 * Carries a project item lookup by path or id, with scope flags, onto a worker thread. The thread
 * polls until the host's progressDialog is set, then passes its fields to invokeGuarded in
 * constructor order. subItems, parentFullName, cancelled and errorMessage are handed over so the
 * service can fill them in. The int outcome goes to resultHandler, and LongFlagRefreshRunnable
 * then closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;

/**
 * Like the flag task, but it also takes a long versionNumber passed straight to the service. It waits for
 * the progress dialog first.
 */
public class LongFlagTaskThread extends Thread {
	TaskRunner host;

	public LongFlagTaskThread(TaskRunner host, String projectPath,
			long projectId, boolean byId, long versionNumber, boolean onlyGetOneLevelSubFiles,
			boolean recursive, boolean includeFilesInSubProjects,
			SessionRecordList subItems, ValueHolder parentFullName,
			ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder resultHandler) {
		// service and host are one object: the TaskRunner seen as a TimedCallGuard for the call,
		// and as itself for the dialog.
		this.service = host;
		this.host = host;
		this.projectPath = projectPath;
		this.projectId = projectId;
		this.byId = byId;
		this.versionNumber = versionNumber;
		this.onlyGetOneLevelSubFiles = onlyGetOneLevelSubFiles;
		this.recursive = recursive;
		this.includeFilesInSubProjects = includeFilesInSubProjects;
		this.subItems = subItems;
		this.parentFullName = parentFullName;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Checks every 100 ms. An interrupt only prints a stack trace and the waiting goes
				// on.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(projectPath, projectId, byId, versionNumber,
				onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems, parentFullName,
				cancelled, errorMessage);
		// The result is stored first, so it is in place when the dialog closes. If invokeGuarded
		// throws, neither the result nor the close happens.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new LongFlagRefreshRunnable(this));
	}

	TimedCallGuard service;
	String projectPath;
	long projectId;
	boolean byId;
	long versionNumber;
	boolean onlyGetOneLevelSubFiles;
	boolean recursive;
	boolean includeFilesInSubProjects;
	SessionRecordList subItems;
	ValueHolder parentFullName;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

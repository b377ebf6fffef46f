/*
 * Moves a project item lookup, addressed by path or by id along with its scope flags, onto a
 * worker thread. After the host's progressDialog appears, every field goes to invokeGuarded in
 * constructor order. The service can write into subItems, parentProjectExists,
 * parentProjectDeleted, cancelled and errorMessage. The int result lands in resultHandler, and
 * FlagRefreshRunnable then closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;

public class FlagTaskThread extends Thread {
	TaskRunner host;

	public FlagTaskThread(TaskRunner host, String projectPath,
			long projectId, boolean byId, boolean onlyGetOneLevelSubFiles,
			boolean recursive, boolean includeFilesInSubProjects,
			SessionRecordList subItems, ValueHolder parentProjectExists,
			ValueHolder parentProjectDeleted, ValueHolder cancelled,
			ValueHolder errorMessage, ValueHolder resultHandler) {
		// Both fields hold one TaskRunner: service is typed as the TimedCallGuard for the call,
		// and host is used for the dialog.
		this.service = host;
		this.host = host;
		this.projectPath = projectPath;
		this.projectId = projectId;
		this.byId = byId;
		this.onlyGetOneLevelSubFiles = onlyGetOneLevelSubFiles;
		this.recursive = recursive;
		this.includeFilesInSubProjects = includeFilesInSubProjects;
		this.subItems = subItems;
		this.parentProjectExists = parentProjectExists;
		this.parentProjectDeleted = parentProjectDeleted;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Polls at 100 ms. Interrupting the thread only prints a trace and does not stop
				// the wait.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(projectPath, projectId, byId, onlyGetOneLevelSubFiles,
				recursive, includeFilesInSubProjects, subItems, parentProjectExists,
				parentProjectDeleted, cancelled, errorMessage);
		// The result is written first, so it is set when the dialog closes. syncExec holds this
		// thread until the UI thread has run the close.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new FlagRefreshRunnable(this));
	}

	TimedCallGuard service;
	String projectPath;
	long projectId;
	boolean byId;
	boolean onlyGetOneLevelSubFiles;
	boolean recursive;
	boolean includeFilesInSubProjects;
	SessionRecordList subItems;
	ValueHolder parentProjectExists;
	ValueHolder parentProjectDeleted;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

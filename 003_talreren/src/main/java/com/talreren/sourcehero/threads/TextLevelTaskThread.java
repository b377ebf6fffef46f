/*
 * Runs a guarded call that takes a target project, given by path or id, a file list and several
 * int and boolean settings, on a worker thread. The thread polls until the host's progressDialog
 * is set, then forwards its fields in constructor order. The service gets cancelled and
 * errorMessage to fill. Afterwards TextLevelRefreshRunnable runs through syncExec on the UI
 * thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded addFiles call in the background. cancelled and errorMessage go to the service, and
 * the int result goes to output.
 */
public class TextLevelTaskThread extends Thread {
	TaskRunner host;

	public TextLevelTaskThread(TaskRunner host, String projectPath,
			long itemId, boolean byId, StringList fileList,
			int fileType, boolean useReadOnly, String checkInComment, int compareFileBy,
			int localFileTime, boolean removeLocalCopy, ValueHolder cancelled,
			ValueHolder errorMessage, ValueHolder output) {
		// The one TaskRunner is kept twice, as the TimedCallGuard that makes the call and as the
		// host that owns the dialog.
		this.service = host;
		this.host = host;
		this.projectPath = projectPath;
		this.itemId = itemId;
		this.byId = byId;
		this.fileList = fileList;
		this.fileType = fileType;
		this.useReadOnly = useReadOnly;
		this.checkInComment = checkInComment;
		this.compareFileBy = compareFileBy;
		this.localFileTime = localFileTime;
		this.removeLocalCopy = removeLocalCopy;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Sleeps 100 ms between checks. Interrupts are printed and do not end the loop.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(projectPath, itemId, byId,
				fileList, fileType, useReadOnly, checkInComment, compareFileBy, localFileTime,
				removeLocalCopy, cancelled, errorMessage);
		// The result is written to output, which plays the role the other threads give to
		// resultHandler. It is set before the UI runnable runs, and it is never set if
		// invokeGuarded throws.
		this.output.setIntValue(result);
		Display.getDefault()
				.syncExec(new TextLevelRefreshRunnable(this));
	}

	TimedCallGuard service;
	String projectPath;
	long itemId;
	boolean byId;
	StringList fileList;
	int fileType;
	boolean useReadOnly;
	String checkInComment;
	int compareFileBy;
	int localFileTime;
	boolean removeLocalCopy;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
}

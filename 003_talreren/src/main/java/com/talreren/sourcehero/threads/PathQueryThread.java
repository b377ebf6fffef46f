package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a selectRepository call off the UI thread. The result is stored in the listener before the dialog is
 * closed.
 */
public class PathQueryThread extends Thread {

	TimedCallGuard service;
	TaskRunner context;
	String repositoryName;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder listener;

	public PathQueryThread(TaskRunner context, String repositoryName,
			ValueHolder cancelled, ValueHolder errorMessage, ValueHolder listener) {
		// The context is both the query service and the holder of the progress dialog.
		this.service = context;
		this.context = context;
		this.repositoryName = repositoryName;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.listener = listener;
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
		int res = this.service.runGuarded(this.repositoryName, this.cancelled, this.errorMessage);
		this.listener.setIntValue(res);
		// syncExec blocks until the close has run on the display thread, so this thread ends only
		// after the dialog is handled.
		Display.getDefault().syncExec(new PathQueryDoneRunnable(this));
	}
}

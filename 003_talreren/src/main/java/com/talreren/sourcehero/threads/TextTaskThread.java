/*
 * Runs a path or id lookup on a worker thread once the host's dialog is set. The service fills
 * resultList, cancelled and errorMessage, and the int result goes to resultHandler.
 * WordRefreshRunnable then closes the dialog on the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Background runner for a getBranchLinks task. It starts only after the host's progress dialog exists.
 */
public class TextTaskThread extends Thread {
	TaskRunner host;

	public TextTaskThread(TaskRunner host, String path,
			long fileId, boolean byId, FileDetailList resultList,
			ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.path = path;
		this.fileId = fileId;
		this.byId = byId;
		this.resultList = resultList;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			// Waits 100 ms per check. Interrupts are printed and ignored.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(path, fileId, byId,
				resultList, cancelled, errorMessage);
		// The result is written before the close, so it is in place when the dialog goes away. If
		// invokeGuarded throws, neither step happens.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new WordRefreshRunnable(this));
	}

	TimedCallGuard service;
	String path;
	long fileId;
	boolean byId;
	FileDetailList resultList;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
}

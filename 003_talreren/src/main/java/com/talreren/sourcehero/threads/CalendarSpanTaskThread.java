/*
 * Carries a path or id lookup with a start and end Calendar onto a worker thread. The thread waits
 * for the host's progress dialog, calls invokeGuarded with the stored fields, and writes the int
 * result to resultHandler. It then uses syncExec to close the dialog on the UI thread through
 * CalendarSpanRefreshRunnable. resultList, cancelled and errorMessage go to the call as they are,
 * so the service can fill them in.
 */
package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.ValueHolder;

public class CalendarSpanTaskThread extends Thread {
	TaskRunner host;

	public CalendarSpanTaskThread(TaskRunner host, String path,
			long projectId, boolean byId, LicenseInfoList resultList,
			ValueHolder cancelled, ValueHolder errorMessage,
			Calendar startDate, Calendar endDate,
			ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.path = path;
		this.projectId = projectId;
		this.byId = byId;
		this.resultList = resultList;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultHandler = resultHandler;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Sleeps 100 ms between checks. An InterruptedException is only printed and does
				// not end the loop.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(path, projectId, byId,
				resultList, cancelled, errorMessage, startDate,
				endDate);
		// Storing the result first means it is already set when the dialog closes. syncExec blocks
		// this thread until the close has run on the UI thread.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new CalendarSpanRefreshRunnable(this));
	}

	TimedCallGuard service;
	String path;
	long projectId;
	boolean byId;
	LicenseInfoList resultList;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder resultHandler;
	Calendar startDate;
	Calendar endDate;
}

/*
 * Runs the guarded overload taking a path, a timeout, a filter list, a count, a pattern, two flag
 * lists, two holders and a date range on a worker thread. It waits for the runner's progress
 * dialog before calling invokeGuarded. It then stores the int result in resultSink and closes the
 * dialog synchronously on the UI thread.
 */
package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

public class ScheduledOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	boolean flag;
	com.talreren.sourcehero.common.StringList filter;
	int count;
	boolean recursive;
	String pattern;
	com.talreren.sourcehero.common.IndexedFlagList options;
	com.talreren.sourcehero.common.LicenseInfoList mode;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;
	/**
	 * The constructor takes fromDate and toDate before resultSink, but they are passed last to
	 * invokeGuarded.
	 */
	Calendar fromDate;
	Calendar toDate;

	public ScheduledOperationThread(TaskRunner view, String path, long timeout, boolean flag, StringList filter, int count, boolean recursive, String pattern, IndexedFlagList options, LicenseInfoList mode, ValueHolder firstOption, ValueHolder secondOption, Calendar fromDate, Calendar toDate, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.flag = flag;
		this.filter = filter;
		this.count = count;
		this.recursive = recursive;
		this.pattern = pattern;
		this.options = options;
		this.mode = mode;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	@Override
	public void run() {
		// Polls every 100 ms. Interrupts only print a stack trace, so the wait ends once
		// progressDialog is non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.timeout, this.flag, this.filter, this.count, this.recursive, this.pattern, this.options, this.mode, this.firstOption, this.secondOption, this.fromDate, this.toDate);
		// The result is written before the dialog close is scheduled below.
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new ScheduledOperationRefresher(this));
	}
}

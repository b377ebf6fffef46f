/*
 * Runs one long call on a worker thread so the UI stays responsive. The thread polls until the
 * host's progressDialog is set, then passes every constructor argument unchanged to the host's
 * invokeGuarded. It stores the int result in resultHandler and closes the dialog on the SWT UI
 * thread through CalendarRangeRefreshRunnable. The wait ends only when the host sets its
 * progressDialog, so the dialog has to be opened for the thread to do anything.
 */
package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

public class CalendarRangeTaskThread extends Thread {
	TaskRunner host;

	public CalendarRangeTaskThread(TaskRunner host, String text,
			long timeout, boolean enabled, boolean flag,
			StringList firstParams, StringList secondParams,
			StringList thirdParams, int count, boolean reverse,
			String label, IndexedFlagList regionSpec,
			LicenseInfoList rangeSpec, ValueHolder firstOption,
			ValueHolder secondOption, Calendar startDate,
			Calendar endDate, ValueHolder resultHandler) {
		// One TaskRunner fills both fields: service makes the guarded call and host gives access
		// to the dialog. The assignment compiles only because TaskRunner is a TimedCallGuard.
		this.service = host;
		this.host = host;
		this.text = text;
		this.timeout = timeout;
		this.enabled = enabled;
		this.flag = flag;
		this.firstParams = firstParams;
		this.secondParams = secondParams;
		this.thirdParams = thirdParams;
		this.count = count;
		this.reverse = reverse;
		this.label = label;
		this.regionSpec = regionSpec;
		this.rangeSpec = rangeSpec;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultHandler = resultHandler;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Checks every 100 ms. An interrupt is printed and the loop goes on, so
				// interrupting the thread does not stop the wait.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(text, timeout, enabled, flag,
				firstParams, secondParams, thirdParams, count, reverse,
				label, regionSpec, rangeSpec, firstOption,
				secondOption, startDate, endDate);
		// The result is written before the dialog is closed, so it is in place by the time the
		// close runs. If invokeGuarded throws, neither step happens.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new CalendarRangeRefreshRunnable(this));
	}

	TimedCallGuard service;
	String text;
	long timeout;
	boolean enabled;
	boolean flag;
	StringList firstParams;
	StringList secondParams;
	StringList thirdParams;
	int count;
	boolean reverse;
	String label;
	IndexedFlagList regionSpec;
	LicenseInfoList rangeSpec;
	ValueHolder firstOption;
	ValueHolder secondOption;
	ValueHolder resultHandler;
	Calendar startDate;
	Calendar endDate;
}

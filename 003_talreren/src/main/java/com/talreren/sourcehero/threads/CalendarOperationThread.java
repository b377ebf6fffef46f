package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Worker for the invokeGuarded overload that takes a Calendar among its arguments.
 */
public class CalendarOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	boolean flag;
	com.talreren.sourcehero.common.ValueHolder option;
	com.talreren.sourcehero.common.ValueHolder extra;
	/**
	 * Held by reference; a caller changing this Calendar before run alters what is sent.
	 */
	Calendar date;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder thirdOption;
	com.talreren.sourcehero.common.ValueHolder fourthOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public CalendarOperationThread(TaskRunner view, String path, long timeout, boolean flag, ValueHolder option, ValueHolder extra, Calendar date, ValueHolder firstOption, ValueHolder secondOption, ValueHolder thirdOption, ValueHolder fourthOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.flag = flag;
		this.option = option;
		this.extra = extra;
		this.date = date;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.fourthOption = fourthOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Checks every 100 ms for the dialog; interrupts are printed and ignored.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.timeout, this.flag, this.option, this.extra, this.date, this.firstOption, this.secondOption, this.thirdOption, this.fourthOption);
		// Set before syncExec, so the result is in place when the dialog finishes.
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new CalendarOperationRefresher(this));
	}
}

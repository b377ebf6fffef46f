/*
 * Runs one guarded call on a background thread that takes many ValueHolder options, a start date
 * and a RoleList. The thread waits until the host has a progress dialog, then forwards each field
 * in constructor order to the host's invokeGuarded and puts the int outcome into resultHandler.
 * Last, it runs CalendarRefreshRunnable through syncExec to close the dialog on the UI thread. The
 * holders are passed by reference, so the called method can write values back through them.
 */
package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.RoleList;

public class CalendarTaskThread extends Thread {
	TaskRunner host;

	public CalendarTaskThread(TaskRunner host, String text,
			long timeout, boolean enabled, ValueHolder firstOption,
			ValueHolder secondOption, ValueHolder thirdOption,
			ValueHolder fourthOption, ValueHolder fifthOption,
			ValueHolder sixthOption, Calendar startDate,
			ValueHolder seventhOption, RoleList operation,
			ValueHolder eighthOption, ValueHolder ninthOption,
			ValueHolder resultHandler) {
		// service and host are the same TaskRunner under two types. The call goes through the
		// TimedCallGuard view, and the dialog is reached through the TaskRunner view.
		this.service = host;
		this.host = host;
		this.text = text;
		this.timeout = timeout;
		this.enabled = enabled;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.fourthOption = fourthOption;
		this.fifthOption = fifthOption;
		this.sixthOption = sixthOption;
		this.startDate = startDate;
		this.seventhOption = seventhOption;
		this.operation = operation;
		this.eighthOption = eighthOption;
		this.ninthOption = ninthOption;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Polls the dialog field every 100 ms. Interrupts are printed and then ignored.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(text, timeout, enabled, firstOption,
				secondOption, thirdOption, fourthOption, fifthOption,
				sixthOption, startDate, seventhOption, operation,
				eighthOption, ninthOption);
		// The result is set before the close is posted, so it is already in place when the dialog
		// goes away. An exception from invokeGuarded skips both steps.
		this.resultHandler.setIntValue(result);
		Display.getDefault()
				.syncExec(new CalendarRefreshRunnable(this));
	}

	TimedCallGuard service;
	String text;
	long timeout;
	boolean enabled;
	ValueHolder firstOption;
	ValueHolder secondOption;
	ValueHolder thirdOption;
	ValueHolder fourthOption;
	ValueHolder fifthOption;
	ValueHolder sixthOption;
	Calendar startDate;
	ValueHolder seventhOption;
	RoleList operation;
	ValueHolder eighthOption;
	ValueHolder ninthOption;
	ValueHolder resultHandler;
}

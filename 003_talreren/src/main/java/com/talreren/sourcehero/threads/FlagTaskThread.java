package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;

/**
 * Runs a flag task with three boolean flags off the UI thread, then closes the host's progress
 * dialog.
 */
public class FlagTaskThread extends Thread {
	TaskRunner host;

	public FlagTaskThread(TaskRunner host, String text,
			long timeout, boolean enabled, boolean flagA,
			boolean flagB, boolean flagC,
			SessionRecordList operationParams, ValueHolder firstOption,
			ValueHolder secondOption, ValueHolder thirdOption,
			ValueHolder fourthOption, ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.text = text;
		this.timeout = timeout;
		this.enabled = enabled;
		this.flagA = flagA;
		this.flagB = flagB;
		this.flagC = flagC;
		this.operationParams = operationParams;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.fourthOption = fourthOption;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Polls every 100 ms. An interrupt is printed and the loop keeps waiting.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(text, timeout, enabled, flagA,
				flagB, flagC, operationParams, firstOption,
				secondOption, thirdOption, fourthOption);
		// Written before the close, so the result is in place when the dialog disappears.
		this.resultHandler.setIntValue(result);
		// syncExec keeps widget access on the UI thread and returns only after the close.
		Display.getDefault()
				.syncExec(new FlagRefreshRunnable(this));
	}

	TimedCallGuard service;
	String text;
	long timeout;
	boolean enabled;
	boolean flagA;
	boolean flagB;
	boolean flagC;
	SessionRecordList operationParams;
	ValueHolder firstOption;
	ValueHolder secondOption;
	ValueHolder thirdOption;
	ValueHolder fourthOption;
	ValueHolder resultHandler;
}

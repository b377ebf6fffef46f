package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;

/**
 * Like the flag task, but it also takes a long delay passed straight to the service. It waits for
 * the progress dialog first.
 */
public class LongFlagTaskThread extends Thread {
	TaskRunner host;

	public LongFlagTaskThread(TaskRunner host, String text,
			long timeout, boolean enabled, long delay, boolean flagA,
			boolean flagB, boolean flagC,
			SessionRecordList operationParams, ValueHolder firstOption,
			ValueHolder secondOption, ValueHolder thirdOption,
			ValueHolder resultHandler) {
		this.service = host;
		this.host = host;
		this.text = text;
		this.timeout = timeout;
		this.enabled = enabled;
		this.delay = delay;
		this.flagA = flagA;
		this.flagB = flagB;
		this.flagC = flagC;
		this.operationParams = operationParams;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Checks every 100 ms. Interrupts are printed, and the loop ignores them.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(text, timeout, enabled, delay,
				flagA, flagB, flagC, operationParams, firstOption,
				secondOption, thirdOption);
		// Stored before the dialog closes, so the value is set by then.
		this.resultHandler.setIntValue(result);
		// The close is run and awaited on the UI thread.
		Display.getDefault()
				.syncExec(new LongFlagRefreshRunnable(this));
	}

	TimedCallGuard service;
	String text;
	long timeout;
	boolean enabled;
	long delay;
	boolean flagA;
	boolean flagB;
	boolean flagC;
	SessionRecordList operationParams;
	ValueHolder firstOption;
	ValueHolder secondOption;
	ValueHolder thirdOption;
	ValueHolder resultHandler;
}

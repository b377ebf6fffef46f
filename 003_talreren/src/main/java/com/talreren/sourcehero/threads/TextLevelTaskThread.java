package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs a text-level task in the background. firstResult and secondResult go to the service, and
 * the int result goes to resultHandler.
 */
public class TextLevelTaskThread extends Thread {
	TaskRunner host;

	public TextLevelTaskThread(TaskRunner host, String text,
			long timeout, boolean enabled, StringList scanOptions,
			int level, boolean strict, String label, int minCount,
			int maxCount, boolean reverse, ValueHolder firstResult,
			ValueHolder secondResult, ValueHolder resultHandler) {
		// service and host are the same object. host supplies progressDialog, and service makes
		// the task call.
		this.service = host;
		this.host = host;
		this.text = text;
		this.timeout = timeout;
		this.enabled = enabled;
		this.scanOptions = scanOptions;
		this.level = level;
		this.strict = strict;
		this.label = label;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.reverse = reverse;
		this.firstResult = firstResult;
		this.secondResult = secondResult;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		// wait until the progress dialog has been opened
		while (host.progressDialog == null) {
			try {
				// Polls at 100 ms. An interrupt is printed and the wait continues.
				Thread.sleep(100L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		int result = service.invokeGuarded(text, timeout, enabled,
				scanOptions, level, strict, label, minCount, maxCount,
				reverse, firstResult, secondResult);
		this.resultHandler.setIntValue(result);
		// Runs the dialog close on the UI thread and waits for it.
		Display.getDefault()
				.syncExec(new TextLevelRefreshRunnable(this));
	}

	TimedCallGuard service;
	String text;
	long timeout;
	boolean enabled;
	StringList scanOptions;
	int level;
	boolean strict;
	String label;
	int minCount;
	int maxCount;
	boolean reverse;
	ValueHolder firstResult;
	ValueHolder secondResult;
	ValueHolder resultHandler;
}

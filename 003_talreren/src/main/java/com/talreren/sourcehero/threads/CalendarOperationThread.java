/*
 * Runs the guarded overload that takes an item path or id, several holders and a Calendar on a
 * worker thread. Once the runner's progress dialog exists, it calls invokeGuarded, puts the int
 * result in resultSink and closes the dialog through a synchronous UI-thread task.
 */
package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

public class CalendarOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String itemPath;
	long itemId;
	boolean byId;
	com.talreren.sourcehero.common.ValueHolder nameHolder;
	com.talreren.sourcehero.common.ValueHolder ownerHolder;
	/**
	 * Holds the caller's own Calendar instance; the thread makes no copy before passing it on.
	 */
	Calendar modifiedTime;
	com.talreren.sourcehero.common.ValueHolder versionHolder;
	com.talreren.sourcehero.common.ValueHolder sizeHolder;
	com.talreren.sourcehero.common.ValueHolder typeHolder;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public CalendarOperationThread(TaskRunner view, String itemPath, long itemId, boolean byId, ValueHolder nameHolder, ValueHolder ownerHolder, Calendar modifiedTime, ValueHolder versionHolder, ValueHolder sizeHolder, ValueHolder typeHolder, ValueHolder errorMessage, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.itemPath = itemPath;
		this.itemId = itemId;
		this.byId = byId;
		this.nameHolder = nameHolder;
		this.ownerHolder = ownerHolder;
		this.modifiedTime = modifiedTime;
		this.versionHolder = versionHolder;
		this.sizeHolder = sizeHolder;
		this.typeHolder = typeHolder;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per pass. Interrupts only print a stack trace, so the wait goes on until
		// progressDialog is non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.itemPath, this.itemId, this.byId, this.nameHolder, this.ownerHolder, this.modifiedTime, this.versionHolder, this.sizeHolder, this.typeHolder, this.errorMessage);
		resultSink.setIntValue(result);
		
		// syncExec blocks this thread until the refresher has run on the UI thread, so the thread
		// finishes only after the close attempt.
		Display.getDefault().syncExec(new CalendarOperationRefresher(this));
	}
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Worker for the twelve-argument invokeGuarded call with two StringLists, a LongList and a
 * TaskInfoList.
 */
public class FullOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	com.talreren.sourcehero.common.StringList firstOperation;
	com.talreren.sourcehero.common.LongList mode;
	boolean flag;
	com.talreren.sourcehero.common.StringList secondOperation;
	boolean enabled;
	int width;
	int height;
	int x;
	int y;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;
	com.talreren.sourcehero.common.TaskInfoList options;

	/**
	 * The constructor takes options before resultSink, but options is passed last to
	 * invokeGuarded.
	 */
	public FullOperationThread(TaskRunner view, StringList firstOperation, LongList mode, boolean flag, StringList secondOperation, boolean enabled, int width, int height, int x, int y, ValueHolder firstOption, ValueHolder secondOption, TaskInfoList options, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.firstOperation = firstOperation;
		this.mode = mode;
		this.flag = flag;
		this.secondOperation = secondOperation;
		this.enabled = enabled;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
		this.options = options;
	}

	@Override
	public void run() {
		// Polls every 100 ms; an interrupt is printed and the wait continues.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The four ints go in order width, height, x, y; the compiler cannot catch a swap.
		int result = engine.invokeGuarded(this.firstOperation, this.mode, this.flag, this.secondOperation, this.enabled, this.width, this.height, this.x, this.y, this.firstOption, this.secondOption, this.options);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new FullOperationRefresher(this));
	}
}

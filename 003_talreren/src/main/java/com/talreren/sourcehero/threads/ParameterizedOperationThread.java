package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Carries fourteen values into one invokeGuarded call made once the progress dialog exists.
 */
public class ParameterizedOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	String name;
	String label;
	long limit;
	String tag;
	long start;
	long end;
	boolean enabled;
	boolean verbose;
	int width;
	int height;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ParameterizedOperationThread(TaskRunner view, String path, long timeout, String name, String label, long limit, String tag, long start, long end, boolean enabled, boolean verbose, int width, int height, ValueHolder firstOption, ValueHolder secondOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.name = name;
		this.label = label;
		this.limit = limit;
		this.tag = tag;
		this.start = start;
		this.end = end;
		this.enabled = enabled;
		this.verbose = verbose;
		this.width = width;
		this.height = height;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per check; an interrupt is logged and the loop keeps waiting.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Passed in constructor order; the long, boolean and int types select the overload, so
		// keep them matched.
		int result = engine.invokeGuarded(this.path, this.timeout, this.name, this.label, this.limit, this.tag, this.start, this.end, this.enabled, this.verbose, this.width, this.height, this.firstOption, this.secondOption);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new ParameterizedOperationRefresher(this));
	}
}

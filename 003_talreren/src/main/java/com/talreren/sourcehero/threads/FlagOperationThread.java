package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Sends four booleans with a SessionInfoList to invokeGuarded on a worker thread.
 */
public class FlagOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	boolean flag;
	boolean recursive;
	boolean verbose;
	boolean force;
	com.talreren.sourcehero.common.SessionInfoList config;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public FlagOperationThread(TaskRunner view, String path, long timeout, boolean flag, boolean recursive, boolean verbose, boolean force, SessionInfoList config, ValueHolder firstOption, ValueHolder secondOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.flag = flag;
		this.recursive = recursive;
		this.verbose = verbose;
		this.force = force;
		this.config = config;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Waits in 100 ms steps for the dialog; an interrupt only prints a trace.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The booleans go in constructor order; swapping two is not caught by the compiler.
		int result = engine.invokeGuarded(this.path, this.timeout, this.flag, this.recursive, this.verbose, this.force, this.config, this.firstOption, this.secondOption);
		resultSink.setIntValue(result);
		
		// Returns after the UI thread has handled the dialog.
		Display.getDefault().syncExec(new FlagOperationRefresher(this));
	}
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Worker for the invokeGuarded overload taking path, timeout, flag and three holders.
 */
public class TimedConfigOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	long timeout;
	boolean flag;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder thirdOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public TimedConfigOperationThread(TaskRunner view, String path, long timeout, boolean flag, ValueHolder firstOption, ValueHolder secondOption, ValueHolder thirdOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.timeout = timeout;
		this.flag = flag;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Waits in 100 ms steps until the dialog exists; an interrupt is printed and ignored.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int result = engine.invokeGuarded(this.path, this.timeout, this.flag, this.firstOption, this.secondOption, this.thirdOption);
		resultSink.setIntValue(result);
		
		// syncExec keeps this thread alive until the UI thread has finished the dialog.
		Display.getDefault().syncExec(new TimedConfigOperationRefresher(this));
	}
}

/*
 * Runs the guarded overload taking three strings and six holders on a worker thread. It waits for
 * the runner's progress dialog, makes the call, writes the int result into resultSink, and closes
 * the dialog through a synchronous UI-thread task.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

public class MultiStringOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String path;
	String name;
	String label;
	com.talreren.sourcehero.common.ValueHolder firstOption;
	com.talreren.sourcehero.common.ValueHolder secondOption;
	com.talreren.sourcehero.common.ValueHolder thirdOption;
	com.talreren.sourcehero.common.ValueHolder fourthOption;
	com.talreren.sourcehero.common.ValueHolder fifthOption;
	com.talreren.sourcehero.common.ValueHolder sixthOption;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public MultiStringOperationThread(TaskRunner view, String path, String name, String label, ValueHolder firstOption, ValueHolder secondOption, ValueHolder thirdOption, ValueHolder fourthOption, ValueHolder fifthOption, ValueHolder sixthOption, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.path = path;
		this.name = name;
		this.label = label;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.fourthOption = fourthOption;
		this.fifthOption = fifthOption;
		this.sixthOption = sixthOption;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Polls every 100 ms. Interrupts only print a stack trace, so the call waits for
		// progressDialog to become non-null.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// All six option holders share one type, as do the three strings, so a reordering here
		// compiles unnoticed.
		int result = engine.invokeGuarded(this.path, this.name, this.label, this.firstOption, this.secondOption, this.thirdOption, this.fourthOption, this.fifthOption, this.sixthOption);
		resultSink.setIntValue(result);
		
		// Blocks until the refresher has run on the UI thread.
		Display.getDefault().syncExec(new MultiStringOperationRefresher(this));
	}
}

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
	com.talreren.sourcehero.common.StringList checkoutTargets;
	com.talreren.sourcehero.common.LongList itemRevisions;
	boolean isProject;
	com.talreren.sourcehero.common.StringList fileHandles;
	boolean syncChildren;
	int timestampA;
	int timestampB;
	int timestampC;
	int timestampD;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;
	com.talreren.sourcehero.common.TaskInfoList taskResults;

	/**
	 * The constructor takes taskResults before resultSink, but taskResults is passed last to
	 * invokeGuarded.
	 */
	public FullOperationThread(TaskRunner view, StringList checkoutTargets, LongList itemRevisions, boolean isProject, StringList fileHandles, boolean syncChildren, int timestampA, int timestampB, int timestampC, int timestampD, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.checkoutTargets = checkoutTargets;
		this.itemRevisions = itemRevisions;
		this.isProject = isProject;
		this.fileHandles = fileHandles;
		this.syncChildren = syncChildren;
		this.timestampA = timestampA;
		this.timestampB = timestampB;
		this.timestampC = timestampC;
		this.timestampD = timestampD;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
		this.taskResults = taskResults;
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
		// The four ints go in order timestampA, timestampB, timestampC, timestampD; the compiler cannot catch a swap.
		int result = engine.invokeGuarded(this.checkoutTargets, this.itemRevisions, this.isProject, this.fileHandles, this.syncChildren, this.timestampA, this.timestampB, this.timestampC, this.timestampD, this.cancelled, this.errorMessage, this.taskResults);
		resultSink.setIntValue(result);
		
		Display.getDefault().syncExec(new FullOperationRefresher(this));
	}
}

/*
 * Runs a guarded call over branch, source and ancestor paths with their ids, an ancestor version,
 * two flags, two ints and two holders on a worker thread. After the runner's progress dialog
 * appears, it makes the call and puts the int result into resultSink. It then closes the dialog on
 * the UI thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.common.ValueHolder;

public class ParameterizedOperationThread extends Thread {
	com.talreren.sourcehero.TimedCallGuard engine;
	com.talreren.sourcehero.TaskRunner view;
	String branchPath;
	long branchId;
	String branchLocalPath;
	String sourcePath;
	long sourceId;
	String ancestorPath;
	long ancestorId;
	long ancestorVersion;
	boolean byIds;
	boolean readOnlyNotCheckedOut;
	int eol;
	int localFileTime;
	com.talreren.sourcehero.common.ValueHolder cancelled;
	com.talreren.sourcehero.common.ValueHolder errorMessage;
	com.talreren.sourcehero.common.ValueHolder resultSink;

	public ParameterizedOperationThread(TaskRunner view, String branchPath, long branchId, String branchLocalPath, String sourcePath, long sourceId, String ancestorPath, long ancestorId, long ancestorVersion, boolean byIds, boolean readOnlyNotCheckedOut, int eol, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder resultSink) {
		this.engine = view;
		this.view = view;
		this.branchPath = branchPath;
		this.branchId = branchId;
		this.branchLocalPath = branchLocalPath;
		this.sourcePath = sourcePath;
		this.sourceId = sourceId;
		this.ancestorPath = ancestorPath;
		this.ancestorId = ancestorId;
		this.ancestorVersion = ancestorVersion;
		this.byIds = byIds;
		this.readOnlyNotCheckedOut = readOnlyNotCheckedOut;
		this.eol = eol;
		this.localFileTime = localFileTime;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.resultSink = resultSink;
	}

	@Override
	public void run() {
		// Sleeps 100 ms per pass; an InterruptedException is printed and the loop keeps waiting
		// for progressDialog.
		while (view.progressDialog == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Several neighbours share a type, such as ancestorId and ancestorVersion (both long) and
		// eol and localFileTime (both int), so the compiler would not catch them swapped.
		int result = engine.invokeGuarded(this.branchPath, this.branchId, this.branchLocalPath, this.sourcePath, this.sourceId, this.ancestorPath, this.ancestorId, this.ancestorVersion, this.byIds, this.readOnlyNotCheckedOut, this.eol, this.localFileTime, this.cancelled, this.errorMessage);
		resultSink.setIntValue(result);
		
		// syncExec waits for the refresher to finish on the UI thread before this thread ends.
		Display.getDefault().syncExec(new ParameterizedOperationRefresher(this));
	}
}

/*
 * Runs the owner's invokeGuarded on a background thread for two sides, each given by path, ID and
 * version. It adds flags for IDs, single file and recursion, plus eol and file-time settings.
 * binaryFile and binaryIdentical are passed as holders next to the cancel and error holders. Once
 * the call returns, its code goes to output and ScanRefresher closes the owner's progress dialog.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

public class ScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String firstPath;
	long firstId;
	long firstVersion;
	String secondPath;
	long secondId;
	long secondVersion;
	boolean byIds;
	boolean isFile;
	boolean recursive;
	int eol;
	int localFileTime;
			
	ValueHolder binaryFile;
	ValueHolder binaryIdentical;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	
	public ScanWorker(TaskRunner owner, String firstPath, long firstId, long firstVersion,
			String secondPath, long secondId, long secondVersion, boolean byIds,
			boolean isFile, boolean recursive, int eol, int localFileTime,
			ValueHolder binaryFile, ValueHolder binaryIdentical, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.firstPath = firstPath;
		this.firstId = firstId;
		this.firstVersion = firstVersion;
		this.secondPath = secondPath;
		this.secondId = secondId;
		this.secondVersion = secondVersion;
		this.byIds = byIds;
		this.isFile = isFile;
		this.recursive = recursive;
		this.eol = eol;
		this.localFileTime = localFileTime;
		this.binaryFile = binaryFile;
		this.binaryIdentical = binaryIdentical;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// The call starts only after progressDialog has been seen non-null; the loop sleeps 100 ms
		// per check and prints any interrupt.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(firstPath, firstId, firstVersion, secondPath, secondId, secondVersion,
				byIds, isFile, recursive, eol, localFileTime, binaryFile, binaryIdentical, cancelled, errorMessage);
		output.setIntValue(ret);
		// Blocks until the UI thread has run the close.
		Display.getDefault().syncExec(new ScanRefresher(this));
	}

}

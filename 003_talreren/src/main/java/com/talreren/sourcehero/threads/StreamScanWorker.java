/*
 * Waits for the owner's progress dialog, then calls the owner's invokeGuarded on a background
 * thread. It passes source file name and ID lists with byIds, and a target path, ID and flag. The
 * call's integer result is written to output. StreamScanRefresher then runs on the UI thread
 * through a blocking syncExec to close the dialog.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Hands fileNames, fileIds and comment, with cancelled, errorMessage and taskInfoList, to one guarded call off the
 * UI thread.
 */
public class StreamScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	StringList fileNames;
	LongList fileIds;
	boolean byIds;
	String targetPath;
	long targetId;
	boolean targetById;
	String comment;
			
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	TaskInfoList taskInfoList;
	
	public StreamScanWorker(TaskRunner owner, StringList fileNames,
			LongList fileIds, boolean byIds, String targetPath, long targetId,
			boolean targetById, String comment, ValueHolder cancelled,
			ValueHolder errorMessage, TaskInfoList taskInfoList, ValueHolder output) {
		// engine and owner hold the same TaskRunner, which is therefore also a TimedCallGuard.
		this.engine = owner;
		this.owner = owner;
		this.fileNames = fileNames;
		this.fileIds = fileIds;
		this.byIds = byIds;
		this.targetPath = targetPath;
		this.targetId = targetId;
		this.targetById = targetById;
		this.comment = comment;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
		this.taskInfoList = taskInfoList;
	}

	public void run() {
		// Polls every 100 ms until the dialog is set; an interrupt is printed and polling goes on.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(fileNames, fileIds, byIds, targetPath, targetId, targetById, comment, cancelled, errorMessage, taskInfoList);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new StreamScanRefresher(this));
	}

}

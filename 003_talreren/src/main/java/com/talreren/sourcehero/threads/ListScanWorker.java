/*
 * Hands a source path, ID and byId flag, a target path, ID and flag, and a comment to the owner's
 * invokeGuarded on a background thread. The call starts only after the owner's progress dialog has
 * been seen. The thread then stores the returned code in output and blocks in syncExec while
 * ListScanRefresher closes that dialog.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import org.eclipse.swt.widgets.Display;

/**
 * Single-item variant of StreamScanWorker's call, without the file lists or taskInfoList.
 */
public class ListScanWorker extends Thread {

	TaskRunner owner;
	TimedCallGuard engine;
	
	String path;
	long itemId;
	boolean byId;
	String targetPath;
	long targetId;
	boolean targetById;
	String comment;
			
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;

	public ListScanWorker(TaskRunner owner, String path, long itemId,
			boolean byId, String targetPath, long targetId, boolean targetById,
			String comment, ValueHolder cancelled, ValueHolder errorMessage,
			ValueHolder output) {
		this.engine = owner;
		this.owner = owner;
		this.path = path;
		this.itemId = itemId;
		this.byId = byId;
		this.targetPath = targetPath;
		this.targetId = targetId;
		this.targetById = targetById;
		this.comment = comment;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		// Polls in 100 ms sleeps until the dialog is set; an interrupt is printed and polling
		// resumes.
		while (owner.progressDialog == null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		int ret = engine.invokeGuarded(path, itemId, byId, targetPath, targetId, targetById,
				comment, cancelled, errorMessage);
		output.setIntValue(ret);
		Display.getDefault().syncExec(new ListScanRefresher(this));
	}

}

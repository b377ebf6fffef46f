/*
 * Runs one guarded upload call off the UI thread with a parent path, item id, byId flag, project
 * name and comment. run polls every 100 ms until the host's progress dialog exists, calls
 * invokeGuarded, and stores the return code in output. It then closes the dialog through
 * UploadDoneCallback on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class UploadThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	String parentPath;
	long itemId;
	boolean byId;
	String projectName;
	String comment;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;

	public UploadThread(TaskRunner host, String parentPath, long itemId, boolean byId, String projectName, String comment, 
			ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output){
		
		this.service = host;
		this.host = host;
		this.parentPath = parentPath;
		this.itemId = itemId;
		this.byId = byId;
		this.projectName = projectName;	
		this.comment = comment;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		// output is not passed and only receives this return value.
		int ret = service.invokeGuarded(parentPath, itemId, byId, projectName, comment, cancelled, errorMessage);

		output.setIntValue(ret);
		
		Display.getDefault().syncExec(new UploadDoneCallback(this));
	}
}

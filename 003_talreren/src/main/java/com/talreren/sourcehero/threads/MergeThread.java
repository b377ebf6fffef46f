/*
 * Runs one guarded merge call off the UI thread. run polls every 100 ms until the host's progress
 * dialog exists. It passes the path list, id list, flags, cancel and error holders and errorList
 * to invokeGuarded, then stores the return code in output. Finally it closes the dialog through
 * MergeDoneCallback on the UI thread, which blocks this thread until that has run.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class MergeThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	StringList srcFileList;
	LongList fileIds;
	boolean byIds;
	boolean remote;
	boolean local;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	TaskInfoList errorList;
		
	public MergeThread(TaskRunner host, StringList srcFileList, LongList fileIds, boolean byIds, boolean remote, boolean local, 
			ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList errorList, ValueHolder output){
		
		this.service = host;
		this.host = host;
		this.srcFileList = srcFileList;
		this.fileIds = fileIds;
		this.byIds = byIds;
		this.remote = remote;
		this.local = local;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
		this.errorList = errorList;
	}

	public void run() {
		
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		// output is left out of the call and only receives the return value.
		int ret = service.invokeGuarded(srcFileList, fileIds, byIds, remote, local, cancelled, errorMessage, errorList);

		output.setIntValue(ret);
		
		Display.getDefault().syncExec(new MergeDoneCallback(this));
	}
}

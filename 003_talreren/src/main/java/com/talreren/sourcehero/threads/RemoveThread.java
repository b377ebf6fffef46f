/*
 * Runs one guarded removal for a change-set id and comment off the UI thread. run polls every 100
 * ms for the host's progress dialog, calls runGuarded, and writes the return code to output. It
 * then runs RemoveDoneCallback on the UI thread through syncExec.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class RemoveThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	long changeSetId;
	String comment;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;
	
	public RemoveThread (TaskRunner host, long changeSetId, String comment, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output){
		
		this.service = host;
		this.host = host;
		this.changeSetId = changeSetId;
		this.comment = comment;
		this.cancelled = cancelled;
		this.errorMessage = errorMessage;
		this.output = output;
	}

	public void run() {
		
		// An interrupt is printed and the wait resumes, with no time limit.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		// Uses runGuarded rather than invokeGuarded.
		int ret = service.runGuarded(changeSetId, comment, cancelled, errorMessage);
		
		output.setIntValue(ret);
		
		Display.getDefault().syncExec(new RemoveDoneCallback(this));
	}
}

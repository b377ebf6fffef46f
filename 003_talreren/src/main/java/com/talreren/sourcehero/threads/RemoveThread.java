package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Worker thread that makes one host call, then reports back on the UI thread. service and host are
 * the same object.
 */
public class RemoveThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	long id;
	String name;
	ValueHolder onStart;
	ValueHolder onProgress;
	ValueHolder onResult;
	
	public RemoveThread (TaskRunner host, long id, String name, ValueHolder onStart, ValueHolder onProgress, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.id = id;
		this.name = name;
		this.onStart = onStart;
		this.onProgress = onProgress;
		this.onResult = onResult;
	}

	public void run() {
		
		// Polls every 100 ms, with no time limit, until the progress dialog exists.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		// Uses runGuarded rather than invokeGuarded.
		int ret = service.runGuarded(id, name, onStart, onProgress);
		
		onResult.setIntValue(ret);
		
		// syncExec blocks until the callback has run.
		Display.getDefault().syncExec(new RemoveDoneCallback(this));
	}
}

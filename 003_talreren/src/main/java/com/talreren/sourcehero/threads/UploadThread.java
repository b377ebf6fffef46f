package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Worker thread that makes one guarded host call, then reports back on the UI thread. service and
 * host are the same object.
 */
public class UploadThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	String name;
	long id;
	boolean enabled;
	String path;
	String label;
	ValueHolder onStart;
	ValueHolder onProgress;
	ValueHolder onResult;

	public UploadThread(TaskRunner host, String name, long id, boolean enabled, String path, String label, 
			ValueHolder onStart, ValueHolder onProgress, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.name = name;
		this.id = id;
		this.enabled = enabled;
		this.path = path;	
		this.label = label;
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
		
		int ret = service.invokeGuarded(name, id, enabled, path, label, onStart, onProgress);

		onResult.setIntValue(ret);
		
		// syncExec blocks until the callback has run on the UI thread.
		Display.getDefault().syncExec(new UploadDoneCallback(this));
	}
}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Worker thread that makes one guarded host call, then reports back on the UI thread. service and
 * host are the same object.
 */
public class MergeThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	StringList request;
	LongList options;
	boolean recursive;
	boolean verbose;
	boolean dryRun;
	ValueHolder onStart;
	ValueHolder onProgress;
	ValueHolder onResult;
	TaskInfoList settings;
		
	public MergeThread(TaskRunner host, StringList request, LongList options, boolean recursive, boolean verbose, boolean dryRun, 
			ValueHolder onStart, ValueHolder onProgress, TaskInfoList settings, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.request = request;
		this.options = options;
		this.recursive = recursive;
		this.verbose = verbose;
		this.dryRun = dryRun;
		this.onStart = onStart;
		this.onProgress = onProgress;
		this.onResult = onResult;
		this.settings = settings;
	}

	public void run() {
		
		// Polls every 100 ms, with no time limit, until the progress dialog exists. An interrupt
		// is printed and the wait goes on.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		int ret = service.invokeGuarded(request, options, recursive, verbose, dryRun, onStart, onProgress, settings);

		// Stored before the UI callback so the result is ready when it runs.
		onResult.setIntValue(ret);
		
		Display.getDefault().syncExec(new MergeDoneCallback(this));
	}
}

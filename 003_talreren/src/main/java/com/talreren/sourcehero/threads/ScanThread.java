package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

/**
 * Worker thread that makes one guarded host call and then reports back on the UI thread. service
 * and host are the same object.
 */
public class ScanThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	String projectName;
	long id;
	boolean recursive;
	String path;
	String label;
	boolean dryRun;
	boolean verbose;
	boolean force;
	boolean quiet;
	int limit;
	int depth;
	int maxItems;
	int timeout;
	ValueHolder onStart;
	ValueHolder onProgress;
	ValueHolder onResult;
	TaskInfoList options;
	

	public ScanThread(TaskRunner host, String projectName, long id, boolean recursive, String path, String label, boolean dryRun, boolean verbose, boolean force, boolean quiet, int limit,
			int depth, int maxItems, int timeout, ValueHolder onStart, ValueHolder onProgress, TaskInfoList options, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.projectName = projectName;
		this.id = id;
		this.recursive = recursive;
		this.path = path;
		this.label = label;
		this.dryRun = dryRun;
		this.verbose = verbose;
		this.force = force;
		this.quiet = quiet;
		this.limit = limit;
		this.depth = depth;
		this.maxItems = maxItems;
		this.timeout = timeout;
		this.onStart = onStart;
		this.onProgress = onProgress;
		this.options = options;
		this.onResult = onResult;
	}

	public void run() {
		
		// Polls every 100 ms until the host's progress dialog exists, with no time limit. An
		// interrupt is printed and the wait goes on.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		int ret = service.invokeGuarded(projectName, id, recursive, path, label, dryRun, verbose, force, quiet, limit, depth, maxItems, timeout, onStart, onProgress, options);

		// The result is stored before the UI callback so it is ready when the callback runs.
		onResult.setIntValue(ret);
		
		// syncExec blocks this thread until the callback has run on the UI thread.
		Display.getDefault().syncExec(new ScanDoneCallback(this));
	}
}

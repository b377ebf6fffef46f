/*
 * Runs one guarded comparison call off the UI thread. run waits, polling every 100 ms, until the
 * host's progress dialog exists. It then passes every stored setting except onResult to the host's
 * invokeGuarded and writes the returned code into onResult. Finally CompareDoneCallback closes the
 * dialog on the UI thread, and syncExec keeps this thread blocked until that has run.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.ProfileRecordList;

import org.eclipse.swt.widgets.Display;

public class CompareThread extends Thread {
	
	/**
	 * The same object as host, held through its TimedCallGuard type to make the guarded call.
	 */
	TimedCallGuard service;
	
	TaskRunner host;
	
	int mode;
	boolean recursive;
	boolean verbose;
	String path;
	int depth;
	int limit;
	String pattern;
	int maxSize;
	boolean skipHidden;
	String user;
	String password;
	int port;
	ValueHolder onStart;
	ValueHolder onError;
	ValueHolder onCancel;
	ProfileRecordList options;
	LabelOperations settings;
	ValueHolder onItem;
	ValueHolder onSuccess;
	ValueHolder onResult;
		
	public CompareThread(TaskRunner host, int mode, boolean recursive, boolean verbose, String path, int depth, int limit, String pattern, int maxSize,
			boolean skipHidden, String user, String password, int port, ValueHolder onStart, ValueHolder onError, ValueHolder onCancel,
			ProfileRecordList options, LabelOperations settings, ValueHolder onItem, ValueHolder onSuccess, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.mode = mode;
		this.recursive = recursive;
		this.verbose = verbose;
		this.path = path;
		this.depth = depth;
		this.limit = limit;
		this.pattern = pattern;
		this.maxSize = maxSize;
		this.skipHidden = skipHidden;
		this.user = user;
		this.password = password;
		this.port = port;
		this.onStart = onStart;
		this.onError = onError;
		this.onCancel = onCancel;
		this.options = options;
		this.settings = settings;
		this.onItem = onItem;
		this.onSuccess = onSuccess;
		this.onResult = onResult;
	}

	public void run() {
		
		// An interrupt is only printed; the wait goes on until the dialog is set, with no time
		// limit.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		int ret = service.invokeGuarded(mode, recursive, verbose, path, depth, limit, pattern, maxSize, skipHidden, user, password, port, onStart, onError, onCancel, options, settings, onItem, onSuccess);

		// Set before the UI callback runs, so the code is in place by the time the dialog closes.
		onResult.setIntValue(ret);
		
		Display.getDefault().syncExec(new CompareDoneCallback(this));
	}
}

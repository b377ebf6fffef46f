/*
 * Runs one guarded export call off the UI thread. run polls every 100 ms until the host's progress
 * dialog exists, calls the host's invokeGuarded, and stores the returned code in onResult. It then
 * closes the dialog on the UI thread through ExportDoneCallback.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

public class ExportThread extends Thread {
	
	/**
	 * Same object as host, typed for the guarded call.
	 */
	TimedCallGuard service;
	
	TaskRunner host;
	
	String name;
	int mode;
	ValueHolder source;
	ValueHolder target;
	ValueHolder onStart;
	ValueHolder onProgress;
	ValueHolder onItem;
	ValueHolder onError;
	ValueHolder onCancel;
	ValueHolder onRetry;
	int retries;
	String user;
	int port;
	boolean secure;
	String token;
	String realm;
	boolean dryRun;
	String label;
	ValueHolder onResult;

	public ExportThread(TaskRunner host, String name, int mode, ValueHolder source, ValueHolder target,
			ValueHolder onStart, ValueHolder onProgress, ValueHolder onItem, ValueHolder onError, ValueHolder onCancel,
			ValueHolder onRetry, int retries, String user, int port, boolean secure, String token, String realm,
			boolean dryRun, String label, ValueHolder onResult){
		
		this.service = host;
		this.host = host;
		this.name = name;
		this.mode = mode;
		this.source = source;
		this.target = target;
		this.onStart = onStart;
		this.onProgress = onProgress;
		this.onItem = onItem;
		this.onError = onError;
		this.onCancel = onCancel;
		this.onRetry = onRetry;
		this.retries = retries;
		this.user = user;
		this.port = port;
		this.secure = secure;
		this.token = token;
		this.realm = realm;
		this.dryRun = dryRun;
		this.label = label;
		this.onResult = onResult;
	}

	public void run() {
		
		// An interrupt is printed and the poll continues.
		while (host.progressDialog == null) {
			
			try {
				
				Thread.sleep(100);
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}
		}
		
		// Argument order differs from the constructor's: dryRun and label come before retries,
		// user, port, secure, token and realm, so a change to either signature must keep this
		// mapping.
		int ret = service.invokeGuarded(name, mode, source, target, onStart, onProgress, onItem, onError, onCancel, onRetry, dryRun, label, retries, user, port, secure, token, realm);

		onResult.setIntValue(ret);
		
		Display.getDefault().syncExec(new ExportDoneCallback(this));
	}
}

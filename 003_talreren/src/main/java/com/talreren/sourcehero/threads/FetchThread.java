/*
 * Runs one guarded fetch for a label id and choice list off the UI thread. run waits in 100 ms
 * steps for the host's progress dialog and stores the call's return code in output. It then closes
 * the dialog through FetchDoneCallback on the UI thread.
 */
package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ChoiceList;

import org.eclipse.swt.widgets.Display;

public class FetchThread extends Thread {
	
	TimedCallGuard service;
	
	TaskRunner host;
	
	long labelId;
	ChoiceList items;
	ValueHolder cancelled;
	ValueHolder errorMessage;
	ValueHolder output;

	public FetchThread(TaskRunner host, long labelId, ChoiceList items, ValueHolder cancelled, 
			ValueHolder errorMessage, ValueHolder output){
		
		this.service = host;
		this.host = host;
		this.labelId = labelId;
		this.items = items;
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
		
		// service and host are one object; output is not passed and only receives the result.
		int ret = service.invokeGuarded(labelId, items, cancelled, errorMessage);

		output.setIntValue(ret);
		
		Display.getDefault().syncExec(new FetchDoneCallback(this));
	}
}

/*
 * Runs on the UI thread after FetchThread finishes and closes the host's progress dialog unless it
 * is absent or already disposed.
 */
package com.talreren.sourcehero.threads;

class FetchDoneCallback implements Runnable {
	
	final FetchThread thread;
	
	FetchDoneCallback(FetchThread t){
		thread = t;
	}

	public void run() {
		
		if (!(thread.host.progressDialog == null)) {
			
			if (!thread.host.progressDialog.getDialogShell().isDisposed()) {
				
				thread.host.progressDialog.close();
			}
		}
	}
}

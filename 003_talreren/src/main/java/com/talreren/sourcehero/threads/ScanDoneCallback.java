/*
 * Runs on the UI thread after ScanThread finishes and closes the host's progress dialog unless it
 * is absent or already disposed.
 */
package com.talreren.sourcehero.threads;

class ScanDoneCallback implements Runnable {
	
	final ScanThread thread;
	
	ScanDoneCallback(ScanThread t){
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

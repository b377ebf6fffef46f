/*
 * Runs on the UI thread after SyncThread finishes and closes the host's progress dialog unless it
 * is absent or already disposed.
 */
package com.talreren.sourcehero.threads;

class SyncDoneCallback implements Runnable {
	
	final SyncThread thread;
	
	SyncDoneCallback(SyncThread t){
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

package com.talreren.sourcehero.threads;

/**
 * Runs on the UI thread, where SWT requires the dialog to be closed.
 */
class TaskThreadEightCallback implements Runnable {
  final TaskThreadEight owner;

  TaskThreadEightCallback(TaskThreadEight owner){
    this.owner=owner;
  }

  @Override
public void run() {
    // Close the progress dialog unless it has already been disposed.
    if(owner.host.progressDialog != null && !owner.host.progressDialog.getShell().isDisposed()){
      owner.host.progressDialog.close();
    }
  }
}

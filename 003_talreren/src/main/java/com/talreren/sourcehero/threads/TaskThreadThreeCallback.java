package com.talreren.sourcehero.threads;

/**
 * Runs on the UI thread, and the worker waits in syncExec until it returns.
 */
class TaskThreadThreeCallback implements Runnable {
  final TaskThreadThree owner;

  TaskThreadThreeCallback(TaskThreadThree owner){
    super();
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

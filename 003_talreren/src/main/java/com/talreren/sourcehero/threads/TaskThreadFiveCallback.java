package com.talreren.sourcehero.threads;

/**
 * Executed via syncExec, so it runs on the UI thread while the worker waits.
 */
class TaskThreadFiveCallback implements Runnable {
  final TaskThreadFive owner;

  TaskThreadFiveCallback(TaskThreadFive owner){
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

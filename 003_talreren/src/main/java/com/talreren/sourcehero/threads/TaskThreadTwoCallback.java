package com.talreren.sourcehero.threads;

/**
 * Run through syncExec, so the worker thread stays blocked until this returns.
 */
class TaskThreadTwoCallback implements Runnable {
  final TaskThreadTwo   owner;

  TaskThreadTwoCallback(TaskThreadTwo owner){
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

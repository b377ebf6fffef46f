package com.talreren.sourcehero.threads;

/**
 * Runs on the UI thread, and the worker thread waits in syncExec until it returns.
 */
class TaskThreadSevenCallback implements Runnable {
  final TaskThreadSeven owner;

  TaskThreadSevenCallback(TaskThreadSeven owner) {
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

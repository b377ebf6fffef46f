package com.talreren.sourcehero.threads;

/**
 * Runs on the UI thread, and the worker thread waits in syncExec until it returns.
 */
class TaskThreadSeventeenCallback implements Runnable {
  final TaskThreadSeventeen owner;

  TaskThreadSeventeenCallback(TaskThreadSeventeen owner) {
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

package com.talreren.sourcehero.threads;

/**
 * Queued by syncExec, so it runs on the UI thread while the worker waits.
 */
class TaskThreadFifteenCallback implements Runnable {
  final TaskThreadFifteen owner;

  TaskThreadFifteenCallback(TaskThreadFifteen owner){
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

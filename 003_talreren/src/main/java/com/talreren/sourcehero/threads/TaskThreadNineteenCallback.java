package com.talreren.sourcehero.threads;

/**
 * Runs on the UI thread via syncExec, which SWT requires for touching the dialog.
 */
class TaskThreadNineteenCallback implements Runnable {
  final TaskThreadNineteen owner;

  TaskThreadNineteenCallback(TaskThreadNineteen owner) {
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

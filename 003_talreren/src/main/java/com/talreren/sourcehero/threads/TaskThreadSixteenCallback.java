package com.talreren.sourcehero.threads;

/**
 * Runs on the UI thread via syncExec, as SWT requires for closing the dialog.
 */
class TaskThreadSixteenCallback implements Runnable {
  final TaskThreadSixteen owner;

  TaskThreadSixteenCallback(TaskThreadSixteen owner) {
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

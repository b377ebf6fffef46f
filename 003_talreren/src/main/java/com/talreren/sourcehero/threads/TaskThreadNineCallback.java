package com.talreren.sourcehero.threads;

/**
 * Run through syncExec, so the worker thread stays blocked until this returns.
 */
class TaskThreadNineCallback implements Runnable {
  final TaskThreadNine owner;

  TaskThreadNineCallback(TaskThreadNine owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Close the progress dialog unless it has already been disposed.
    if (owner.host.progressDialog != null && !owner.host.progressDialog.getDialogShell().isDisposed()) {
      owner.host.progressDialog.close();
    }
  }
}

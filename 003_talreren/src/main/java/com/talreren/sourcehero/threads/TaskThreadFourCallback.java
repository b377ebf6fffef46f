package com.talreren.sourcehero.threads;

/**
 * SWT widgets may only be touched on the UI thread, which is why this runs through syncExec.
 */
class TaskThreadFourCallback implements Runnable {
  final TaskThreadFour owner;

  TaskThreadFourCallback(TaskThreadFour owner){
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

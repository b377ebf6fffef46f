package com.talreren.sourcehero.threads;

class TextLevelTaskThreadCallback implements Runnable {
  final TextLevelTaskThread owner;

  TextLevelTaskThreadCallback(TextLevelTaskThread owner) {
    super();
    this.owner=owner;
  }

  @Override
public void run() {
    // Close the progress dialog unless it has already been disposed.
    if(owner.host.progressDialog != null && !owner.host.progressDialog.getShell().isDisposed()){
      // SWT allows close() only on the UI thread, so this Runnable must be run there.
      owner.host.progressDialog.close();
    }
  }
}

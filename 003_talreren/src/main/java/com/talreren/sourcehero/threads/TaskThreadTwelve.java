package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadTwelve extends Thread {
  TaskRunner host;
  String path;
  long version;
  boolean masterBranch;
  long timestamp;
  String destPath;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public TaskThreadTwelve(TaskRunner host, String path, long version, boolean masterBranch, long timestamp, String destPath, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.path = path;
    this.version = version;
    this.masterBranch = masterBranch;
    this.timestamp = timestamp;
    this.destPath = destPath;
    this.cancelled = cancelled;
    this.errorMessage = errorMessage;
    this.output = output;
  }

  @Override
  public void run() {
    // Polls every 100 ms until the host's progress dialog exists.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = host.invokeGuarded(path, version, masterBranch, timestamp, destPath, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadTwelveCallback(this));
  }
}

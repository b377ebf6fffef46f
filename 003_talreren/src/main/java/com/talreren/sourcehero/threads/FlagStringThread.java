package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class FlagStringThread extends Thread {
  TaskRunner host;
  String path;
  long projectId;
  boolean byId;
  boolean recursive;
  String comment;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public FlagStringThread(TaskRunner host, String path, long projectId, boolean byId, boolean recursive, String comment, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.path = path;
    this.projectId = projectId;
    this.byId = byId;
    this.recursive = recursive;
    this.comment = comment;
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
    int ret = host.invokeGuarded(path, projectId, byId, recursive, comment, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new FlagStringThreadCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadThirteen extends Thread {
  TaskRunner host;
  String projectPath;
  long itemId;
  boolean byId;
  boolean recursive;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public TaskThreadThirteen(TaskRunner host, String projectPath, long itemId, boolean byId, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.projectPath = projectPath;
    this.itemId = itemId;
    this.byId = byId;
    this.recursive = recursive;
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
    int ret = host.invokeGuarded(projectPath, itemId, byId, recursive, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadThirteenCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadTen extends Thread {
  TaskRunner host;
  String projectPath;
  long projectId;
  boolean byId;
  String newName;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public TaskThreadTen(TaskRunner host, String projectPath, long projectId, boolean byId, String newName, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.projectPath = projectPath;
    this.projectId = projectId;
    this.byId = byId;
    this.newName = newName;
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
    int ret = host.runGuarded(projectPath, projectId, byId, newName, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadTenCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class MultiLongStringThread extends Thread {
  TaskRunner host;
  String sourcePath;
  long sourceId;
  boolean bySourceId;
  String newProjectName;
  long versionNumber;
  String targetPath;
  long targetId;
  boolean byTargetId;
  String comment;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public MultiLongStringThread(TaskRunner host, String sourcePath, long sourceId, boolean bySourceId, String newProjectName, long versionNumber, String targetPath, long targetId, boolean byTargetId, String comment, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.sourcePath = sourcePath;
    this.sourceId = sourceId;
    this.bySourceId = bySourceId;
    this.newProjectName = newProjectName;
    this.versionNumber = versionNumber;
    this.targetPath = targetPath;
    this.targetId = targetId;
    this.byTargetId = byTargetId;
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
    int ret = host.invokeGuarded(sourcePath, sourceId, bySourceId, newProjectName, versionNumber, targetPath, targetId, byTargetId, comment, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new MultiLongStringThreadCallback(this));
  }
}

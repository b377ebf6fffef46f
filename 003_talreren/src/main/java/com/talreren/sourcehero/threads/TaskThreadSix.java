package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadSix extends Thread {
  TaskRunner host;
  String projectPath;
  long itemId;
  boolean byId;
  String fileSpec;
  boolean includeSubDirs;
  String checkInComment;
  boolean useReadOnly;
  int fileType;
  int compareFileBy;
  int localFileTime;
  boolean removeSource;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;
  TaskInfoList taskResults;

  public TaskThreadSix(TaskRunner host, String projectPath, long itemId, boolean byId, String fileSpec, boolean includeSubDirs, String checkInComment, boolean useReadOnly, int fileType, int compareFileBy, int localFileTime, boolean removeSource, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output, TaskInfoList taskResults) {
    super();
    this.host = host;
    this.projectPath = projectPath;
    this.itemId = itemId;
    this.byId = byId;
    this.fileSpec = fileSpec;
    this.includeSubDirs = includeSubDirs;
    this.checkInComment = checkInComment;
    this.useReadOnly = useReadOnly;
    this.fileType = fileType;
    this.compareFileBy = compareFileBy;
    this.localFileTime = localFileTime;
    this.removeSource = removeSource;
    this.cancelled = cancelled;
    this.errorMessage = errorMessage;
    this.output = output;
    this.taskResults = taskResults;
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
    int ret = host.invokeGuarded(projectPath, itemId, byId, fileSpec, includeSubDirs, checkInComment, useReadOnly, fileType, compareFileBy, localFileTime, removeSource, cancelled, errorMessage, taskResults);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadSixCallback(this));
  }
}

/*
 * Runs one nine-argument invokeGuarded call, a local path against a label, history and remote
 * path, on a background thread. It waits for the host's progress dialog before calling. The int
 * return goes into output before TaskThreadSeventeenCallback closes the dialog on the SWT display
 * thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded showDiffLocal call off the UI thread and hands its int result back through output.
 */
public
class TaskThreadSeventeen extends Thread {
  /**
   * The host object under its TimedCallGuard type.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                localPath;
  long                  labelId;
  long                  historyId;
  String                remotePath;
  int                   eol;
  int                   localFileTime;
  boolean               recursive;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  ValueHolder output;

  /**
   * Stores the arguments without copying or checking them.
   */
  public TaskThreadSeventeen(TaskRunner host,final String localPath,final long labelId,final long historyId,final String remotePath,final int eol,final int localFileTime,final boolean recursive,
      final ValueHolder cancelled,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.localPath = localPath;
    this.labelId = labelId;
    this.historyId = historyId;
    this.remotePath = remotePath;
    this.eol = eol;
    this.localFileTime = localFileTime;
    this.recursive = recursive;
    this.cancelled = cancelled;
    this.errorMessage = errorMessage;
    this.output = output;
  }

  @Override
  public void run() {
    // Polls every 100 ms; an interrupt prints its trace and polling goes on.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Argument order is String, long, long, String, int, int, boolean, then the two holders.
    int ret = worker.invokeGuarded(localPath,labelId,historyId,remotePath,eol,localFileTime,recursive,cancelled,errorMessage);
    output.setIntValue(ret);
    // syncExec blocks until the close check has run on the display thread.
    Display.getDefault().syncExec(new TaskThreadSeventeenCallback(this));
  }
}

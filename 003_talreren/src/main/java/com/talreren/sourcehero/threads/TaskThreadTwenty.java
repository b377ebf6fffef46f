/*
 * Runs one twelve-argument invokeGuarded call on a background thread, comparing a path, id and
 * version source with a path, label and history source. It waits for the host's progress dialog,
 * stores the int return in output, and has TaskThreadTwentyCallback close the dialog on the SWT
 * display thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded diffMixed call off the UI thread, and the int result goes to
 * output.
 */
public
class TaskThreadTwenty extends Thread {
  /**
   * The host object seen as a TimedCallGuard.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                firstPath;
  long                  firstId;
  long                  firstVersion;
  boolean               firstById;
  String                secondPath;
  long                  secondLabelId;
  long                  secondHistoryId;
  int                   eol;
  int                   localFileTime;
  boolean               recursive;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  ValueHolder output;

  /**
   * Keeps both source groups in constructor order for the call.
   */
  public TaskThreadTwenty(TaskRunner host, final String firstPath,final long firstId,final long firstVersion,final boolean firstById,final String secondPath,final long secondLabelId,final long secondHistoryId,final int eol,final int localFileTime,final boolean recursive,
      final ValueHolder cancelled,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.firstPath = firstPath;
    this.firstId = firstId;
    this.firstVersion = firstVersion;
    this.firstById = firstById;
    this.secondPath = secondPath;
    this.secondLabelId = secondLabelId;
    this.secondHistoryId = secondHistoryId;
    this.eol = eol;
    this.localFileTime = localFileTime;
    this.recursive = recursive;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.output=output;
  }

  @Override
  public void run() {
    // Polls every 100 ms; an interrupt only prints a trace and does not end the wait.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Starts String, long, long, boolean, which separates it from TaskThreadFifteen's
    // twelve-argument call that starts with two Strings.
    int ret = worker.invokeGuarded(firstPath,firstId,firstVersion,firstById,secondPath,secondLabelId,secondHistoryId,eol,localFileTime,recursive,cancelled,errorMessage);
    output.setIntValue(ret);
    // Blocks until the dialog close check has run on the display thread.
    Display.getDefault().syncExec(new TaskThreadTwentyCallback(this));
  }
}

/*
 * Runs one invokeGuarded call with two label, history and path triples on its own thread. It
 * starts only once the host's progress dialog exists. The int return is stored in output, and
 * TaskThreadNineteenCallback then closes the dialog on the SWT display thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded showDiffPairs call off the UI thread and reports its int result through output.
 */
public
class TaskThreadNineteen extends Thread {
  /**
   * Refers to the host object as a TimedCallGuard.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  long                   firstLabelId;
  long                   firstHistoryId;
  String                firstPath;
  long                  secondLabelId;
  long                   secondHistoryId;
  String                 secondPath;
  int                   eol;
  int                   localFileTime;
  boolean               recursive;
  ValueHolder            cancelled;
  ValueHolder            errorMessage;
  ValueHolder output;

  /**
   * The first and second triples are stored separately and passed in the same order, first before
   * second.
   */
  public TaskThreadNineteen(TaskRunner host, final long firstLabelId,final long firstHistoryId,final String firstPath,final long secondLabelId,final long secondHistoryId,final String secondPath,final int eol,final int localFileTime,final boolean recursive,
      final ValueHolder cancelled,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.firstLabelId = firstLabelId;
    this.firstHistoryId = firstHistoryId;
    this.firstPath = firstPath;
    this.secondLabelId = secondLabelId;
    this.secondHistoryId = secondHistoryId;
    this.secondPath = secondPath;
    this.eol = eol;
    this.localFileTime = localFileTime;
    this.recursive = recursive;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.output=output;
  }

  @Override
  public void run() {
    // Rechecks every 100 ms; a dialog that is never assigned leaves the thread waiting with no
    // timeout.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Eleven arguments: two long, long, String groups, two ints, a boolean and two holders.
    int ret = worker.invokeGuarded(firstLabelId,firstHistoryId,firstPath,secondLabelId,secondHistoryId,secondPath,eol,localFileTime,recursive,cancelled,errorMessage);
    output.setIntValue(ret);
    // Blocks until the dialog close check has run on the display thread.
    Display.getDefault().syncExec(new TaskThreadNineteenCallback(this));
  }
}

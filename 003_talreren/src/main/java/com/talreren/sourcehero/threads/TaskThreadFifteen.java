/*
 * Carries twelve arguments for one invokeGuarded call to a background thread. run waits for the
 * host's progress dialog, makes the call, and writes its int return into output.
 * TaskThreadFifteenCallback then closes the dialog on the SWT display thread unless its shell is
 * already disposed.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread and passes its int result back through output.
 */
public
class TaskThreadFifteen extends Thread {
  /**
   * Same object as host, typed as TimedCallGuard for the call.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                shareName;
  String                targetPath;
  long                  targetId;
  boolean               targetById;
  String                sourcePath;
  long                  sourceId;
  boolean               sourceById;
  boolean               branchAfterShare;
  boolean               recursive;
  String                comment;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  ValueHolder           output;

  /**
   * Only stores references; cancelled, errorMessage and output remain shared with the caller, who
   * reads output after the thread has written it.
   */
  public TaskThreadFifteen(TaskRunner host, final String shareName,final String targetPath,final long targetId,final boolean targetById,final String sourcePath,final long sourceId,final boolean sourceById,final boolean branchAfterShare,final boolean recursive,final String comment,
      final ValueHolder cancelled,final ValueHolder errorMessage, final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.shareName = shareName;
    this.targetPath = targetPath;
    this.targetId = targetId;
    this.targetById = targetById;
    this.sourcePath = sourcePath;
    this.sourceId = sourceId;
    this.sourceById = sourceById;
    this.branchAfterShare = branchAfterShare;
    this.recursive = recursive;
    this.comment = comment;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.output=output;
  }

  @Override
  public void run() {
    // Blocks the call until host.progressDialog is non-null, rechecking every 100 ms; a dialog
    // that is never assigned keeps this loop running.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // The String, long, boolean pattern appears twice, for the target and the source, followed by
    // two booleans, a String and two holders.
    int ret = worker.invokeGuarded(shareName,targetPath,targetId,targetById,sourcePath,sourceId,sourceById,branchAfterShare,recursive,comment,cancelled,errorMessage);
    output.setIntValue(ret);
    // syncExec waits for the close check on the display thread, so this thread ends after the
    // dialog is handled.
    Display.getDefault().syncExec(new TaskThreadFifteenCallback(this));
  }

}

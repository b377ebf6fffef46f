/*
 * Moves one invokeGuarded call off the calling thread. The constructor stores the arguments, and
 * run waits for the host's progress dialog, makes the call with the path and id lists, and stores
 * the int return in output. TaskThreadEightCallback then closes the dialog on the SWT display
 * thread, reaching it through this thread's host field.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded call over the filePaths and fileIds lists off the UI thread. The int result goes to
 * output.
 */
public
class TaskThreadEight extends Thread {
  /**
   * Same object as host, typed as TimedCallGuard so that the call in run resolves to the
   * invokeGuarded overload taking these eleven arguments.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                targetPath;
  long                  targetId;
  boolean               targetById;
  StringList      filePaths;
  LongList            fileIds;
  boolean               byIds;
  boolean               branchAfterShare;
  String                comment;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  TaskInfoList results;
  ValueHolder           output;

  public TaskThreadEight(TaskRunner host, final String targetPath,final long targetId,final boolean targetById,final StringList filePaths,final LongList fileIds,final boolean byIds,final boolean branchAfterShare,final String comment,
      final ValueHolder cancelled,final ValueHolder errorMessage,final TaskInfoList results,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.targetPath = targetPath;
    this.targetId = targetId;
    this.targetById = targetById;
    this.filePaths = filePaths;
    this.fileIds = fileIds;
    this.byIds = byIds;
    this.branchAfterShare = branchAfterShare;
    this.comment = comment;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.results=results;
    this.output=output;
  }

  @Override
public void run() {
    // Polls every 100 ms until the host has a dialog; if progressDialog is never set, the call is
    // never made.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(targetPath,targetId,targetById,filePaths,fileIds,byIds,branchAfterShare,comment,cancelled,errorMessage,results);
    output.setIntValue(ret);
    // syncExec blocks this thread until the callback has run on the display thread, so the thread
    // ends only after the close check.
    Display.getDefault().syncExec(new TaskThreadEightCallback(this));
  }
}

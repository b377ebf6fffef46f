/*
 * Runs one fourteen-argument invokeGuarded call on a background thread after the host's progress
 * dialog appears. Its int return is written to output, then TaskThreadOneCallback closes the
 * dialog on the SWT display thread. cancelled, errorMessage and results are shared with the caller
 * and passed to the call unread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadOne extends Thread {
  /**
   * Same instance as host; this typing selects the invokeGuarded overload used in run.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                sourcePath;
  long                  projectId;
  boolean               byId;
  String                destPath;
  boolean               recursive;
  boolean               buildLocalTree;
  boolean               makeWritable;
  int                   compareFileBy;
  int                   eol;
  int                   replaceWritable;
  int                   localFileTime;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  TaskInfoList results;
  ValueHolder           output;

  /**
   * Keeps references only; the caller must not expect output to hold a value until the thread has
   * passed its call.
   */
  public TaskThreadOne(TaskRunner host, final String sourcePath,final long projectId,final boolean byId,final String destPath,final boolean recursive,final boolean buildLocalTree,final boolean makeWritable,final int compareFileBy,final int eol,final int replaceWritable,final int localFileTime,
      final ValueHolder cancelled,final ValueHolder errorMessage,final TaskInfoList results,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.sourcePath = sourcePath;
    this.projectId = projectId;
    this.byId = byId;
    this.destPath = destPath;
    this.recursive = recursive;
    this.buildLocalTree = buildLocalTree;
    this.makeWritable = makeWritable;
    this.compareFileBy = compareFileBy;
    this.eol=eol;
    this.replaceWritable=replaceWritable;
    this.localFileTime=localFileTime;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.results=results;
    this.output=output;
  }

  @Override
public void run() {
    // Polls host.progressDialog every 100 ms. An interrupt does not stop the loop; the trace is
    // printed and the wait continues.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // The fifth to seventh arguments are three booleans (recursive, buildLocalTree, makeWritable).
    // This separates the call from TaskThreadFour, which passes a long fifth.
    int ret = worker.invokeGuarded(sourcePath,projectId,byId,destPath,recursive,buildLocalTree,makeWritable,compareFileBy,eol,replaceWritable,localFileTime,cancelled,errorMessage,results);
    output.setIntValue(ret);
    // Runs after output is set, and syncExec waits for the callback before this thread ends.
    Display.getDefault().syncExec(new TaskThreadOneCallback(this));
  }
}

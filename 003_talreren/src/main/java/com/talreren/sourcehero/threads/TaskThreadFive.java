/*
 * Runs one invokeGuarded call taking thirteen arguments on a separate thread after the host's
 * progress dialog appears. The int return goes into output, and the results list is handed to the
 * call as is. TaskThreadFiveCallback then closes the dialog on the SWT display thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the time-range guarded call off the UI thread, and the int result lands in output.
 */
public
class TaskThreadFive extends Thread {
  /**
   * Holds the host under its TimedCallGuard type; worker and host are one object.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  long                  projectId;
  long                  version;
  String                projectPath;
  String                destPath;
  boolean               recursive;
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
   * All fields are set here and never changed later, so a change to an argument list after start
   * is seen only through shared references such as results.
   */
  public TaskThreadFive(TaskRunner host, final long projectId,final long version,final String projectPath,final String destPath,final boolean recursive,final boolean makeWritable,final int compareFileBy,final int eol,final int replaceWritable,final int localFileTime,
      final ValueHolder cancelled,final ValueHolder errorMessage,final TaskInfoList results,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.projectId = projectId;
    this.version = version;
    this.projectPath = projectPath;
    this.destPath = destPath;
    this.recursive = recursive;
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
    // Sleeps in 100 ms steps until the host has a dialog. An interrupt only prints its trace, and
    // the loop goes on checking.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Starts with the two longs, projectId then version, which selects this overload apart from
    // those beginning with a String.
    int ret = worker.invokeGuarded(projectId,version,projectPath,destPath,recursive,makeWritable,compareFileBy,eol,replaceWritable,localFileTime,cancelled,errorMessage,results);
    output.setIntValue(ret);
    // Closes the dialog only after output holds ret; syncExec keeps this thread waiting until the
    // callback returns.
    Display.getDefault().syncExec(new TaskThreadFiveCallback(this));
  }
}

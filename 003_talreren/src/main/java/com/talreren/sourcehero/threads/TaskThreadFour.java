/*
 * Runs one fourteen-argument invokeGuarded call on a worker thread once the host's progress dialog
 * exists. The int return is written to output before TaskThreadFourCallback closes the dialog on
 * the SWT display thread. Holders and the results list are passed by reference and are not read
 * here.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread and hands its int result back through output.
 */
public
class TaskThreadFour extends Thread {
  /**
   * The same object as host, under its TimedCallGuard type.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                sourcePath;
  long                  projectId;
  boolean               byId;
  String                destPath;
  long                  versionNumber;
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
   * Stores every argument unchanged; the constructor does no checks, so null paths or holders
   * reach the call as they are.
   */
  public TaskThreadFour(TaskRunner host, final String sourcePath,final long projectId,final boolean byId,final String destPath,final long versionNumber,final boolean recursive,final boolean makeWritable,final int compareFileBy,final int eol,final int replaceWritable,final int localFileTime,
      final ValueHolder cancelled,final ValueHolder errorMessage,final TaskInfoList results,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.sourcePath = sourcePath;
    this.projectId = projectId;
    this.byId = byId;
    this.destPath = destPath;
    this.versionNumber = versionNumber;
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
    // Waits in 100 ms sleeps for host.progressDialog; if it stays null, the call never runs.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // The fifth argument is versionNumber, a long, where TaskThreadOne passes a boolean. The two
    // fourteen-argument calls therefore resolve to different overloads.
    int ret = worker.invokeGuarded(sourcePath,projectId,byId,destPath,versionNumber,recursive,makeWritable,compareFileBy,eol,replaceWritable,localFileTime,cancelled,errorMessage,results);
    // Set before the dialog closes, so anything waiting on the close finds output already filled.
    output.setIntValue(ret);
    // syncExec runs the close check on the display thread and blocks this thread until it
    // finishes.
    Display.getDefault().syncExec(new TaskThreadFourCallback(this));
  }
}

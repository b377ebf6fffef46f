/*
 * Runs one invokeGuarded call with fourteen arguments on its own thread once the host's progress
 * dialog exists. The int return is stored in output, and TaskThreadEighteenCallback then closes
 * the dialog on the SWT display thread. binaryFile, binaryIdentical, cancelled and errorMessage
 * are holders shared with the caller by reference; run passes them on and never reads them.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread. binaryFile to errorMessage go to the call, and its int result goes
 * to output.
 */
public
class TaskThreadEighteen extends Thread {
  /**
   * Assigned from host in the constructor, so both fields name one object; this one supplies the
   * call and host supplies progressDialog.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                localPath;
  String                remotePath;
  long                  itemId;
  long                  versionNumber;
  boolean               byId;
  boolean               isFile;
  boolean               recursive;
  int                   eol;
  int                   compareFileBy;
  int                   localFileTime;
  ValueHolder           binaryFile;
  ValueHolder           binaryIdentical;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  ValueHolder output;

  public TaskThreadEighteen(TaskRunner host,final String localPath,final String remotePath,final long itemId,final long versionNumber,final boolean byId,final boolean isFile,final boolean recursive,final int eol,final int compareFileBy,final int localFileTime,
      final ValueHolder binaryFile,final ValueHolder binaryIdentical, final ValueHolder cancelled,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.localPath = localPath;
    this.remotePath = remotePath;
    this.itemId = itemId;
    this.versionNumber = versionNumber;
    this.byId = byId;
    this.isFile = isFile;
    this.recursive = recursive;
    this.eol = eol;
    this.compareFileBy = compareFileBy;
    this.localFileTime = localFileTime;
    this.binaryFile=binaryFile;
    this.binaryIdentical=binaryIdentical;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.output=output;
  }

  @Override
public void run() {
    // Example: if the dialog is assigned about 250 ms after start, the checks near 0, 100 and 200
    // ms fail and the one near 300 ms passes. An interrupt does not end the wait: its trace is
    // printed and polling resumes.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Overload is picked by argument types: two Strings, two longs, three booleans, three ints,
    // then four ValueHolders.
    int ret = worker.invokeGuarded(localPath,remotePath,itemId,versionNumber,byId,isFile,recursive,eol,compareFileBy,localFileTime,binaryFile,binaryIdentical,cancelled,errorMessage);
    // The return code goes to output, not to a holder passed into the call above.
    output.setIntValue(ret);
    // Runs only after output is set, so the value is in place before the dialog is closed.
    Display.getDefault().syncExec(new TaskThreadEighteenCallback(this));
  }
}

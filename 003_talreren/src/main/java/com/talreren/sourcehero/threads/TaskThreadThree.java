/*
 * Runs one fifteen-argument invokeGuarded call on its own thread, including a byte array and two
 * Calendar values, once the host's progress dialog exists. The int return is stored in output,
 * then TaskThreadThreeCallback closes the dialog on the SWT display thread. All reference
 * arguments are kept as given and passed to the call unchanged.
 */
package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded call with the date range and byte payload off the UI thread. Its int result
 * goes to output.
 */
public
class TaskThreadThree extends Thread {
  /**
   * The same object as host, typed for the call in run.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                fileName;
  long                  fileId;
  boolean               byId;
  String                localPath;
  byte[]                md5Digest;
  Calendar              createdTime;
  Calendar              modifiedTime;
  long                  versionNumber;
  boolean               makeWritable;
  int                   compareFileBy;
  int                   eol;
  int                   replaceWritable;
  int                   localFileTime;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  ValueHolder           output;


  /**
   * Does no validation, so a null md5Digest or Calendar reaches the call as null.
   */
  public TaskThreadThree(TaskRunner host, final String fileName,final long fileId,final boolean byId,final String localPath,final byte[] md5Digest,final Calendar createdTime,final Calendar modifiedTime,final long versionNumber,final boolean makeWritable,final int compareFileBy,final int eol,final int replaceWritable,final int localFileTime,
      final ValueHolder cancelled,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.fileName = fileName;
    this.fileId = fileId;
    this.byId = byId;
    this.localPath = localPath;
    // md5Digest, createdTime and modifiedTime are kept by reference, so the call sees any change the caller
    // makes to them before it runs.
    this.md5Digest = md5Digest;
    this.createdTime = createdTime;
    this.modifiedTime = modifiedTime;
    this.versionNumber = versionNumber;
    this.makeWritable = makeWritable;
    this.compareFileBy=compareFileBy;
    this.eol=eol;
    this.replaceWritable=replaceWritable;
    this.localFileTime=localFileTime;
    this.cancelled=cancelled;
    this.errorMessage=errorMessage;
    this.output=output;
  }

  @Override
public void run() {
    // Sleeps 100 ms per check until the host has a dialog. With no timeout, a dialog that is never
    // assigned keeps the thread here.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Argument order matters for overload choice: String, long, boolean, String, byte[], two
    // Calendars, long, boolean, four ints, then two holders.
    int ret = worker.invokeGuarded(fileName,fileId,byId,localPath,md5Digest,createdTime,modifiedTime,versionNumber,makeWritable,compareFileBy,eol,replaceWritable,localFileTime,cancelled,errorMessage);
    // Written before the dialog closes, so output is ready when the close happens.
    output.setIntValue(ret);
    // syncExec keeps this thread alive until the close check on the display thread returns.
    Display.getDefault().syncExec(new TaskThreadThreeCallback(this));
  }
}

/*
 * Runs a four-argument invokeGuarded call with two paths and isFile on a worker thread after the
 * host's progress dialog appears. The int return lands in output, and TaskThreadSixteenCallback
 * then closes the dialog on the SWT display thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread. errorMessage is passed to the call, and the int result goes to
 * output.
 */
public
class TaskThreadSixteen extends Thread {
  /**
   * Same object as host, under its TimedCallGuard type.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  String                firstPath;
  String                secondPath;
  boolean               isFile;
  ValueHolder           sinkA;
  ValueHolder           errorMessage;
  ValueHolder           output;

  public TaskThreadSixteen(TaskRunner host,final String firstPath,final String secondPath,final boolean isFile,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.firstPath = firstPath;
    this.secondPath = secondPath;
    this.isFile = isFile;
    this.errorMessage = errorMessage;
    this.output = output;
  }

  @Override
public void run() {
    // Rechecks host.progressDialog every 100 ms until it is non-null.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Only errorMessage goes in as a holder; unlike most threads here, no cancelled holder is
    // passed.
    int ret = worker.invokeGuarded(firstPath,secondPath,isFile,errorMessage);
    output.setIntValue(ret);
    // Blocks until the callback has run on the display thread.
    Display.getDefault().syncExec(new TaskThreadSixteenCallback(this));
  }
}

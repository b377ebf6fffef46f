/*
 * Runs a three-argument invokeGuarded call on its own thread once the host's progress dialog
 * exists. The int return goes into output, and TaskThreadSevenCallback then closes the dialog on
 * the SWT display thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the changePassword2 guarded call off the UI thread and reports its int result through output.
 */
public
class TaskThreadSeven extends Thread {
  /**
   * Same object as host, typed as TimedCallGuard.
   */
  TimedCallGuard      worker;
  TaskRunner    host;
  /**
   * Held as a String for the life of this thread object.
   */
  String                password;
  ValueHolder           cancelled;
  ValueHolder           errorMessage;
  ValueHolder output;

  public TaskThreadSeven(TaskRunner host,final String password,final ValueHolder cancelled,final ValueHolder errorMessage,final ValueHolder output) {
    super();
    this.worker=host;
    this.host=host;
    this.password = password;
    this.cancelled = cancelled;
    this.errorMessage = errorMessage;
    this.output = output;
  }

  @Override
public void run() {
    // Waits in 100 ms steps for the dialog; the call never starts if it stays null.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // A String followed by two ValueHolders selects this overload.
    int ret = worker.invokeGuarded(password,cancelled,errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadSevenCallback(this));
  }
}

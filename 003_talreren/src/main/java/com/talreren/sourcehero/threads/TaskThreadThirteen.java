package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadThirteen extends Thread {
  TaskRunner host;
  String a1;
  long a2;
  boolean a3;
  boolean a4;
  ValueHolder a5;
  ValueHolder a6;
  ValueHolder output;

  public TaskThreadThirteen(TaskRunner host, String a1, long a2, boolean a3, boolean a4, ValueHolder a5, ValueHolder a6, ValueHolder output) {
    super();
    this.host = host;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
    this.a5 = a5;
    this.a6 = a6;
    this.output = output;
  }

  @Override
  public void run() {
    // Polls every 100 ms until the host's progress dialog exists.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = host.invokeGuarded(a1, a2, a3, a4, a5, a6);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadThirteenCallback(this));
  }
}

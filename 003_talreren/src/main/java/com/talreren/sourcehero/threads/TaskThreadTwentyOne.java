package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadTwentyOne extends Thread {
  TaskRunner host;
  String a1;
  long a2;
  boolean a3;
  String a4;
  boolean a5;
  boolean a6;
  String a7;
  String a8;
  boolean a9;
  int a10;
  ResultInfoList a11;
  ValueHolder a12;
  ValueHolder a13;
  ValueHolder output;

  public TaskThreadTwentyOne(TaskRunner host, String a1, long a2, boolean a3, String a4, boolean a5, boolean a6, String a7, String a8, boolean a9, int a10, ResultInfoList a11, ValueHolder a12, ValueHolder a13, ValueHolder output) {
    super();
    this.host = host;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.a4 = a4;
    this.a5 = a5;
    this.a6 = a6;
    this.a7 = a7;
    this.a8 = a8;
    this.a9 = a9;
    this.a10 = a10;
    this.a11 = a11;
    this.a12 = a12;
    this.a13 = a13;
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
    int ret = host.invokeGuarded(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadTwentyOneCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the text guarded call off the UI thread and reports its int result through sinkC.
 */
public
class TaskThreadSeven extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder sinkC;

  public TaskThreadSeven(TaskRunner host,final String text,final ValueHolder sinkA,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.sinkA = sinkA;
    this.sinkB = sinkB;
    this.sinkC = sinkC;
  }

  @Override
public void run() {
    // Polls every 100 ms until the host's progress dialog exists. Interrupts are printed and
    // ignored.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,sinkA,sinkB);
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadSevenCallback(this));
  }
}

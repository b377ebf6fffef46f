package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the time-range guarded call off the UI thread and hands its int result back through sinkC.
 */
public
class TaskThreadSeventeen extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  long                  startTime;
  long                  endTime;
  String                label;
  int                   offset;
  int                   limit;
  boolean               enabled;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder sinkC;

  public TaskThreadSeventeen(TaskRunner host,final String text,final long startTime,final long endTime,final String label,final int offset,final int limit,final boolean enabled,
      final ValueHolder sinkA,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.startTime = startTime;
    this.endTime = endTime;
    this.label = label;
    this.offset = offset;
    this.limit = limit;
    this.enabled = enabled;
    this.sinkA = sinkA;
    this.sinkB = sinkB;
    this.sinkC = sinkC;
  }

  @Override
  public void run() {
    // Waits in 100 ms steps until the host's progress dialog exists. Interrupts are only printed.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,startTime,endTime,label,offset,limit,enabled,sinkA,sinkB);
    sinkC.setIntValue(ret);
    // syncExec keeps this thread blocked until the dialog close has run.
    Display.getDefault().syncExec(new TaskThreadSeventeenCallback(this));
  }
}

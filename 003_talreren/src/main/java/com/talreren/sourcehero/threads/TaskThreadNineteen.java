package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the time-range guarded call off the UI thread and reports its int result through sinkC.
 */
public
class TaskThreadNineteen extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  long                   startTime;
  long                   endTime;
  String                text;
  long                  id;
  long                   stamp;
  String                 label;
  int                   offset;
  int                   limit;
  boolean               enabled;
  ValueHolder            sinkA;
  ValueHolder            sinkB;
  ValueHolder sinkC;

  public TaskThreadNineteen(TaskRunner host, final long startTime,final long endTime,final String text,final long id,final long stamp,final String label,final int offset,final int limit,final boolean enabled,
      final ValueHolder sinkA,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.startTime = startTime;
    this.endTime = endTime;
    this.text = text;
    this.id = id;
    this.stamp = stamp;
    this.label = label;
    this.offset = offset;
    this.limit = limit;
    this.enabled = enabled;
    this.sinkA=sinkA;
    this.sinkB=sinkB;
    this.sinkC=sinkC;
  }

  @Override
  public void run() {
    // Waits in 100 ms steps until the host's progress dialog exists. An interrupt is printed and
    // the wait goes on.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(startTime,endTime,text,id,stamp,label,offset,limit,enabled,sinkA,sinkB);
    // This is stored before the dialog closes, so the result is set once it has closed.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadNineteenCallback(this));
  }
}

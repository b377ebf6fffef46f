package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the time-range guarded call off the UI thread, and the int result lands in sinkC.
 */
public
class TaskThreadFive extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  long                  startTime;
  long                  endTime;
  String                text;
  String                path;
  boolean               enabled;
  boolean               flagA;
  int                   count;
  int                   offset;
  int                   limit;
  int                   depth;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  TaskInfoList settings;
  ValueHolder           sinkC;

  public TaskThreadFive(TaskRunner host, final long startTime,final long endTime,final String text,final String path,final boolean enabled,final boolean flagA,final int count,final int offset,final int limit,final int depth,
      final ValueHolder sinkA,final ValueHolder sinkB,final TaskInfoList settings,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.startTime = startTime;
    this.endTime = endTime;
    this.text = text;
    this.path = path;
    this.enabled = enabled;
    this.flagA = flagA;
    this.count = count;
    this.offset=offset;
    this.limit=limit;
    this.depth=depth;
    this.sinkA=sinkA;
    this.sinkB=sinkB;
    this.settings=settings;
    this.sinkC=sinkC;
  }

  @Override
public void run() {
    // Waits in 100 ms steps until the host's progress dialog exists, so there is always a dialog
    // to close at the end. Interrupts are only printed.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(startTime,endTime,text,path,enabled,flagA,count,offset,limit,depth,sinkA,sinkB,settings);
    // This is stored ahead of the close, so the result is set once the dialog is gone.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadFiveCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread. sinkA to sinkD go to the call, and its int result goes
 * to sinkE.
 */
public
class TaskThreadEighteen extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  String                path;
  long                  startTime;
  long                  endTime;
  boolean               enabled;
  boolean               flagA;
  boolean               flagB;
  int                   count;
  int                   offset;
  int                   limit;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder           sinkC;
  ValueHolder           sinkD;
  ValueHolder sinkE;

  public TaskThreadEighteen(TaskRunner host,final String text,final String path,final long startTime,final long endTime,final boolean enabled,final boolean flagA,final boolean flagB,final int count,final int offset,final int limit,
      final ValueHolder sinkA,final ValueHolder sinkB, final ValueHolder sinkC,final ValueHolder sinkD,final ValueHolder sinkE) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.path = path;
    this.startTime = startTime;
    this.endTime = endTime;
    this.enabled = enabled;
    this.flagA = flagA;
    this.flagB = flagB;
    this.count = count;
    this.offset = offset;
    this.limit = limit;
    this.sinkA=sinkA;
    this.sinkB=sinkB;
    this.sinkC=sinkC;
    this.sinkD=sinkD;
    this.sinkE=sinkE;
  }

  @Override
public void run() {
    // Polls every 100 ms until the host's progress dialog exists. Interrupts are printed and the
    // wait continues.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,path,startTime,endTime,enabled,flagA,flagB,count,offset,limit,sinkA,sinkB,sinkC,sinkD);
    // The return code goes to sinkE, not sinkC, because sinkC is passed into the call above.
    sinkE.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadEighteenCallback(this));
  }
}

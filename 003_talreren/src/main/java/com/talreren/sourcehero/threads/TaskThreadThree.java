package com.talreren.sourcehero.threads;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded call with the date range and byte payload off the UI thread. Its int result
 * goes to sinkC.
 */
public
class TaskThreadThree extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  long                  id;
  boolean               enabled;
  String                path;
  byte[]                data;
  Calendar              startDate;
  Calendar              endDate;
  long                  stamp;
  boolean               flag;
  int                   offset;
  int                   limit;
  int                   depth;
  int                   count;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder           sinkC;


  public TaskThreadThree(TaskRunner host, final String text,final long id,final boolean enabled,final String path,final byte[] data,final Calendar startDate,final Calendar endDate,final long stamp,final boolean flag,final int offset,final int limit,final int depth,final int count,
      final ValueHolder sinkA,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.id = id;
    this.enabled = enabled;
    this.path = path;
    // data, startDate and endDate are kept by reference, so the call sees any change the caller
    // makes to them before it runs.
    this.data = data;
    this.startDate = startDate;
    this.endDate = endDate;
    this.stamp = stamp;
    this.flag = flag;
    this.offset=offset;
    this.limit=limit;
    this.depth=depth;
    this.count=count;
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
    int ret = worker.invokeGuarded(text,id,enabled,path,data,startDate,endDate,stamp,flag,offset,limit,depth,count,sinkA,sinkB);
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadThreeCallback(this));
  }
}

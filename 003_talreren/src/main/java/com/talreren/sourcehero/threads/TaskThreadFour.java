package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread and hands its int result back through sinkC.
 */
public
class TaskThreadFour extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  long                  id;
  boolean               enabled;
  String                path;
  long                  stamp;
  boolean               flagA;
  boolean               flagB;
  int                   count;
  int                   offset;
  int                   limit;
  int                   depth;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  TaskInfoList settings;
  ValueHolder           sinkC;

  public TaskThreadFour(TaskRunner host, final String text,final long id,final boolean enabled,final String path,final long stamp,final boolean flagA,final boolean flagB,final int count,final int offset,final int limit,final int depth,
      final ValueHolder sinkA,final ValueHolder sinkB,final TaskInfoList settings,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.id = id;
    this.enabled = enabled;
    this.path = path;
    this.stamp = stamp;
    this.flagA = flagA;
    this.flagB = flagB;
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
    // Polls every 100 ms until the host has created its progress dialog, so the closing callback
    // never runs first. Interrupts are printed and ignored.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,id,enabled,path,stamp,flagA,flagB,count,offset,limit,depth,sinkA,sinkB,settings);
    // This is written before the dialog closes, so the result is in place when it does.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadFourCallback(this));
  }
}

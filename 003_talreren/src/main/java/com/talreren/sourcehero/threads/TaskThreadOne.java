package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread and reports its int result through sinkC.
 */
public class TaskThreadOne extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  long                  id;
  boolean               enabled;
  String                path;
  boolean               flagA;
  boolean               flagB;
  boolean               flagC;
  int                   count;
  int                   offset;
  int                   limit;
  int                   depth;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  TaskInfoList settings;
  ValueHolder           sinkC;

  public TaskThreadOne(TaskRunner host, final String text,final long id,final boolean enabled,final String path,final boolean flagA,final boolean flagB,final boolean flagC,final int count,final int offset,final int limit,final int depth,
      final ValueHolder sinkA,final ValueHolder sinkB,final TaskInfoList settings,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.id = id;
    this.enabled = enabled;
    this.path = path;
    this.flagA = flagA;
    this.flagB = flagB;
    this.flagC = flagC;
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
    // Waits in 100 ms steps until the host's progress dialog exists, so the close at the end has a
    // dialog to act on. Interrupts are printed and do not end the wait.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,id,enabled,path,flagA,flagB,flagC,count,offset,limit,depth,sinkA,sinkB,settings);
    // This is set before the dialog closes, so the result is ready once it closes.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadOneCallback(this));
  }
}

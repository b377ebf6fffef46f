package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread and passes its int result back through sinkC.
 */
public
class TaskThreadFifteen extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  String                path;
  long                  id;
  boolean               enabled;
  String                label;
  long                  stamp;
  boolean               flagA;
  boolean               flagB;
  boolean               flagC;
  String                name;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder           sinkC;

  public TaskThreadFifteen(TaskRunner host, final String text,final String path,final long id,final boolean enabled,final String label,final long stamp,final boolean flagA,final boolean flagB,final boolean flagC,final String name,
      final ValueHolder sinkA,final ValueHolder sinkB, final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.path = path;
    this.id = id;
    this.enabled = enabled;
    this.label = label;
    this.stamp = stamp;
    this.flagA = flagA;
    this.flagB = flagB;
    this.flagC = flagC;
    this.name = name;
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
    int ret = worker.invokeGuarded(text,path,id,enabled,label,stamp,flagA,flagB,flagC,name,sinkA,sinkB);
    // This is written before the dialog closes, so the result is set once it closes.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadFifteenCallback(this));
  }

}

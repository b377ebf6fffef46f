package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs one guarded call off the UI thread. sinkB is passed to the call, and the int result goes to
 * sinkC.
 */
public
class TaskThreadSixteen extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  String                path;
  boolean               enabled;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder           sinkC;

  public TaskThreadSixteen(TaskRunner host,final String text,final String path,final boolean enabled,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.path = path;
    this.enabled = enabled;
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
    int ret = worker.invokeGuarded(text,path,enabled,sinkB);
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadSixteenCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the time- and offset-range guarded call off the UI thread, and the int result goes to
 * sinkC.
 */
public
class TaskThreadTwenty extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  long                  startTime;
  long                  endTime;
  boolean               enabled;
  String                label;
  long                  startOffset;
  long                  endOffset;
  int                   count;
  int                   limit;
  boolean               flag;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  ValueHolder sinkC;

  public TaskThreadTwenty(TaskRunner host, final String text,final long startTime,final long endTime,final boolean enabled,final String label,final long startOffset,final long endOffset,final int count,final int limit,final boolean flag,
      final ValueHolder sinkA,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.startTime = startTime;
    this.endTime = endTime;
    this.enabled = enabled;
    this.label = label;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.count = count;
    this.limit = limit;
    this.flag = flag;
    this.sinkA=sinkA;
    this.sinkB=sinkB;
    this.sinkC=sinkC;
  }

  @Override
  public void run() {
    // Polls every 100 ms until the host's progress dialog exists, so the final close has a target.
    // Interrupts are only printed.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,startTime,endTime,enabled,label,startOffset,endOffset,count,limit,flag,sinkA,sinkB);
    // This is set before the close, so the result is in place once the dialog is gone.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadTwentyCallback(this));
  }
}

/*
 * Runs a three-argument invokeGuarded call over a NoteItemList on its own thread once the host's
 * progress dialog exists. sinkA and sinkB go to the call, and the int return goes into sinkC.
 * TaskThreadTwoCallback then closes the dialog on the SWT display thread.
 */
package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.NoteItemList;

public
class TaskThreadTwo extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  NoteItemList        items;
  ValueHolder sinkA;
  ValueHolder sinkB;
  ValueHolder sinkC;

  public TaskThreadTwo(TaskRunner host, final NoteItemList items,final ValueHolder sinkA,final ValueHolder sinkB,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.items = items;
    this.sinkA=sinkA;
    this.sinkB=sinkB;
    this.sinkC=sinkC;
  }

  @Override
  public void run() {
    // Waits in 100 ms steps for host.progressDialog to be set.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(items,sinkA,sinkB);
    // sinkC is the only holder this thread writes, so the caller reads the return code from it.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadTwoCallback(this));
  }
}

package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.CapabilityList;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class ACOperationThread extends Thread {
  TaskRunner host;
  CapabilityList a1;
  ValueHolder a2;
  ValueHolder a3;
  ValueHolder output;

  public ACOperationThread(TaskRunner host, CapabilityList a1, ValueHolder a2, ValueHolder a3, ValueHolder output) {
    super();
    this.host = host;
    this.a1 = a1;
    this.a2 = a2;
    this.a3 = a3;
    this.output = output;
  }

  @Override
  public void run() {
    // Polls every 100 ms until the host's progress dialog exists.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = host.invokeGuarded(a1, a2, a3);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new ACOperationThreadCallback(this));
  }
}

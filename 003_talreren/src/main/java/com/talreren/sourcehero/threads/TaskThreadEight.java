package com.talreren.sourcehero.threads;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.TimedCallGuard;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

/**
 * Runs the guarded call over the names and ids lists off the UI thread. The int result goes to
 * sinkC.
 */
public
class TaskThreadEight extends Thread {
  TimedCallGuard      worker;
  TaskRunner    host;
  String                text;
  long                  id;
  boolean               enabled;
  StringList      names;
  LongList            ids;
  boolean               flagA;
  boolean               flagB;
  String                label;
  ValueHolder           sinkA;
  ValueHolder           sinkB;
  TaskInfoList settings;
  ValueHolder           sinkC;

  public TaskThreadEight(TaskRunner host, final String text,final long id,final boolean enabled,final StringList names,final LongList ids,final boolean flagA,final boolean flagB,final String label,
      final ValueHolder sinkA,final ValueHolder sinkB,final TaskInfoList settings,final ValueHolder sinkC) {
    super();
    this.worker=host;
    this.host=host;
    this.text = text;
    this.id = id;
    this.enabled = enabled;
    this.names = names;
    this.ids = ids;
    this.flagA = flagA;
    this.flagB = flagB;
    this.label = label;
    this.sinkA=sinkA;
    this.sinkB=sinkB;
    this.settings=settings;
    this.sinkC=sinkC;
  }

  @Override
public void run() {
    // Polls in 100 ms steps until the host's progress dialog exists, so the final close has a
    // target. Interrupts are only printed.
    while (host.progressDialog == null) {
      try {
        sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    int ret = worker.invokeGuarded(text,id,enabled,names,ids,flagA,flagB,label,sinkA,sinkB,settings);
    // This is set before the close, so the result is ready once the dialog is gone.
    sinkC.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadEightCallback(this));
  }
}

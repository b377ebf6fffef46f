package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.TagList;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TagListThread extends Thread {
  TaskRunner host;
  long labelId;
  long projectId;
  TagList items;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public TagListThread(TaskRunner host, long labelId, long projectId, TagList items, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.labelId = labelId;
    this.projectId = projectId;
    this.items = items;
    this.cancelled = cancelled;
    this.errorMessage = errorMessage;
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
    int ret = host.invokeGuarded(labelId, projectId, items, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TagListThreadCallback(this));
  }
}

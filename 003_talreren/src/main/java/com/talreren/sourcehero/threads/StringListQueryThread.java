package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class StringListQueryThread extends Thread {
  TaskRunner host;
  StringList fileNames;
  LongList fileIds;
  boolean byIds;
  String comment;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  TaskInfoList taskInfoList;
  ValueHolder output;

  public StringListQueryThread(TaskRunner host, StringList fileNames, LongList fileIds, boolean byIds, String comment, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskInfoList, ValueHolder output) {
    super();
    this.host = host;
    this.fileNames = fileNames;
    this.fileIds = fileIds;
    this.byIds = byIds;
    this.comment = comment;
    this.cancelled = cancelled;
    this.errorMessage = errorMessage;
    this.taskInfoList = taskInfoList;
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
    int ret = host.invokeGuarded(fileNames, fileIds, byIds, comment, cancelled, errorMessage, taskInfoList);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new StringListQueryThreadCallback(this));
  }
}

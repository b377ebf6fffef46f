package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadFourteen extends Thread {
  TaskRunner host;
  String webProjectPath;
  String deployDestination;
  StringList filePaths;
  LongList fileIds;
  boolean anonymous;
  String ftpUserName;
  String ftpPassword;
  boolean makeWritable;
  ResultInfoList results;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public TaskThreadFourteen(TaskRunner host, String webProjectPath, String deployDestination, StringList filePaths, LongList fileIds, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, ResultInfoList results, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.webProjectPath = webProjectPath;
    this.deployDestination = deployDestination;
    this.filePaths = filePaths;
    this.fileIds = fileIds;
    this.anonymous = anonymous;
    this.ftpUserName = ftpUserName;
    this.ftpPassword = ftpPassword;
    this.makeWritable = makeWritable;
    this.results = results;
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
    int ret = host.invokeGuarded(webProjectPath, deployDestination, filePaths, fileIds, anonymous, ftpUserName, ftpPassword, makeWritable, results, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TreeRefreshRunnable(this));
  }
}

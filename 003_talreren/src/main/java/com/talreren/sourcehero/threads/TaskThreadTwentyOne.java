package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class TaskThreadTwentyOne extends Thread {
  TaskRunner host;
  String webProjectPath;
  long projectId;
  boolean byId;
  String deployDestination;
  boolean inputLoginInfo;
  boolean anonymous;
  String ftpUserName;
  String ftpPassword;
  boolean makeWritable;
  int eol;
  ResultInfoList results;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public TaskThreadTwentyOne(TaskRunner host, String webProjectPath, long projectId, boolean byId, String deployDestination, boolean inputLoginInfo, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, int eol, ResultInfoList results, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.webProjectPath = webProjectPath;
    this.projectId = projectId;
    this.byId = byId;
    this.deployDestination = deployDestination;
    this.inputLoginInfo = inputLoginInfo;
    this.anonymous = anonymous;
    this.ftpUserName = ftpUserName;
    this.ftpPassword = ftpPassword;
    this.makeWritable = makeWritable;
    this.eol = eol;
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
    int ret = host.invokeGuarded(webProjectPath, projectId, byId, deployDestination, inputLoginInfo, anonymous, ftpUserName, ftpPassword, makeWritable, eol, results, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new TaskThreadTwentyOneCallback(this));
  }
}

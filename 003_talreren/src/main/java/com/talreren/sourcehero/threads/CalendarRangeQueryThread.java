package com.talreren.sourcehero.threads;

import com.talreren.sourcehero.common.ValueHolder;
import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

import com.talreren.sourcehero.TaskRunner;

/**
 * Runs one guarded call off the UI thread and reports its int result through output.
 */
public class CalendarRangeQueryThread extends Thread {
  TaskRunner host;
  String sourcePath;
  long sourceId;
  boolean bySourceId;
  long versionNumber;
  String targetPath;
  long targetId;
  boolean byTargetId;
  String comment;
  long currentVersion;
  Calendar remoteTime;
  Calendar checkinTime;
  ValueHolder cancelled;
  ValueHolder errorMessage;
  ValueHolder output;

  public CalendarRangeQueryThread(TaskRunner host, String sourcePath, long sourceId, boolean bySourceId, long versionNumber, String targetPath, long targetId, boolean byTargetId, String comment, long currentVersion, Calendar remoteTime, Calendar checkinTime, ValueHolder cancelled, ValueHolder errorMessage, ValueHolder output) {
    super();
    this.host = host;
    this.sourcePath = sourcePath;
    this.sourceId = sourceId;
    this.bySourceId = bySourceId;
    this.versionNumber = versionNumber;
    this.targetPath = targetPath;
    this.targetId = targetId;
    this.byTargetId = byTargetId;
    this.comment = comment;
    this.currentVersion = currentVersion;
    this.remoteTime = remoteTime;
    this.checkinTime = checkinTime;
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
    int ret = host.invokeGuarded(sourcePath, sourceId, bySourceId, versionNumber, targetPath, targetId, byTargetId, comment, currentVersion, remoteTime, checkinTime, cancelled, errorMessage);
    output.setIntValue(ret);
    Display.getDefault().syncExec(new CalendarRangeQueryThreadCallback(this));
  }
}

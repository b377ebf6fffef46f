package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.OverwriteConfirmDialog;

/**
 * Run on the UI thread by TaskRunner: an unchanged file being checked in (make a new version or not). The answer (0 cancel, 2 yes/replace, 3 no/leave, 4
 * merge) goes to answer, and whether it applies to all remaining items to applyAll.
 */
class FileSavedRunnable implements Runnable {
	private final TaskRunner runner;
	private final String message;
	private final ValueHolder answer;
	private final ValueHolder applyAll;

	FileSavedRunnable(TaskRunner runner, String message, ValueHolder answer, ValueHolder applyAll) {
		this.runner = runner;
		this.message = message;
		this.answer = answer;
		this.applyAll = applyAll;
	}

	public void run() {
		OverwriteConfirmDialog dialog = new OverwriteConfirmDialog(TaskRunner.getShell(runner), message);
		dialog.open();
		answer.setIntValue(dialog.getResult());
		applyAll.setBooleanValue(dialog.getApplyToAll());
	}
}

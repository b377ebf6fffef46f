package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.ReplaceWritableDialog;

/**
 * Run on the UI thread by TaskRunner: a modified, writable local copy (replace or leave it). The answer (0 cancel, 2 yes/replace, 3 no/leave, 4
 * merge) goes to answer, and whether it applies to all remaining items to applyAll.
 */
class MergeResultAlternateRunnable implements Runnable {
	private final TaskRunner runner;
	private final String message;
	private final ValueHolder answer;
	private final ValueHolder applyAll;

	MergeResultAlternateRunnable(TaskRunner runner, String message, ValueHolder answer, ValueHolder applyAll) {
		this.runner = runner;
		this.message = message;
		this.answer = answer;
		this.applyAll = applyAll;
	}

	public void run() {
		ReplaceWritableDialog dialog = new ReplaceWritableDialog(TaskRunner.getShell(runner), message);
		dialog.open();
		answer.setIntValue(dialog.getResult());
		applyAll.setBooleanValue(dialog.isApplyAll());
	}
}

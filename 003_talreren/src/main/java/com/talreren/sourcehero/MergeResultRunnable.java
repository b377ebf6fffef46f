package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.MergeConflictDialog;

/**
 * Asks what to do with a writable local file that the user changed while the server has a newer version: replace, merge or leave it.
 * The answer (0 cancel, 2 and 3 the dialog's two choices, 4 merge) goes to answer and the "apply
 * to all" choice to applyToAll.
 */
class MergeResultRunnable implements Runnable
{
	private final TaskRunner runner;
	private final String message;
	private final ValueHolder answer;
	private final ValueHolder applyToAll;

	MergeResultRunnable(TaskRunner runner, String message, ValueHolder answer, ValueHolder applyToAll)
	{
		this.runner = runner;
		this.message = message;
		this.answer = answer;
		this.applyToAll = applyToAll;
	}

	public void run()
	{
		MergeConflictDialog dialog = new MergeConflictDialog(TaskRunner.getShell(runner), message);
		dialog.open();
		answer.setIntValue(dialog.getResult());
		applyToAll.setBooleanValue(dialog.isApplyAll());
	}
}

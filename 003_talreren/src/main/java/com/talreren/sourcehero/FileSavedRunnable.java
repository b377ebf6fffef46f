package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.OverwriteConfirmDialog;

/**
 * Asks a yes or no question about a file the operation is about to write.
 * The answer (0 cancel, 2 and 3 the dialog's two choices, 4 merge) goes to answer and the "apply
 * to all" choice to applyToAll.
 */
class FileSavedRunnable implements Runnable
{
	private final TaskRunner runner;
	private final String message;
	private final ValueHolder answer;
	private final ValueHolder applyToAll;

	FileSavedRunnable(TaskRunner runner, String message, ValueHolder answer, ValueHolder applyToAll)
	{
		this.runner = runner;
		this.message = message;
		this.answer = answer;
		this.applyToAll = applyToAll;
	}

	public void run()
	{
		OverwriteConfirmDialog dialog = new OverwriteConfirmDialog(TaskRunner.getShell(runner), message);
		dialog.open();
		answer.setIntValue(dialog.getResult());
		applyToAll.setBooleanValue(dialog.getApplyToAll());
	}
}

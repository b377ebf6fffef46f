package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ValueHolder;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Asks the user a yes or no question and stores the answer.
 */
class RootCertificateRunnable implements Runnable
{
	private final TaskRunner runner;
	private final String message;
	private final ValueHolder answer;

	RootCertificateRunnable(TaskRunner runner, String message, ValueHolder answer)
	{
		this.runner = runner;
		this.message = message;
		this.answer = answer;
	}

	public void run()
	{
		answer.setBooleanValue(MessageDialog.openQuestion(TaskRunner.getShell(runner), "Confirm", message));
	}
}

package com.talreren.sourcehero;

/**
 * Shows a status message of the running call in its progress dialog; nothing happens while no
 * dialog is open.
 */
class ShowMessageRunnable implements Runnable
{
	private final TaskRunner runner;
	private final String message;
	private final boolean success;

	ShowMessageRunnable(TaskRunner runner, String message, boolean success)
	{
		this.runner = runner;
		this.message = message;
		this.success = success;
	}

	public void run()
	{
		if (message != null && runner.progressDialog != null && !runner.progressDialog.getDialogShell().isDisposed())
		{
			runner.progressDialog.setMessage(message);
		}
	}
}

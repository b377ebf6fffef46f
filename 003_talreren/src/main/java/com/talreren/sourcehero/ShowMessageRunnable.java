package com.talreren.sourcehero;

/**
 * Shows a status message of the running call in its progress dialog, while one is open, and adds
 * it to the window's status console (in red when the call failed).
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
		if (message != null)
			Explorer.getInstance().setStatusMessage(message, success);
		if (message != null && runner.progressDialog != null && !runner.progressDialog.getDialogShell().isDisposed())
		{
			runner.progressDialog.setMessage(message);
		}
	}
}

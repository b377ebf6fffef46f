package com.talreren.sourcehero;

/**
 * Moves the bar of the running call's progress dialog; nothing happens while no dialog is open.
 */
class ProgressChangedRunnable implements Runnable
{
	private final TaskRunner runner;
	private final int progress;

	ProgressChangedRunnable(TaskRunner runner, int progress)
	{
		this.runner = runner;
		this.progress = progress;
	}

	public void run()
	{
		if (runner.progressDialog != null && !runner.progressDialog.getDialogShell().isDisposed())
		{
			runner.progressDialog.setProgress(progress);
		}
	}
}

package com.talreren.sourcehero;

/**
 * Run on the UI thread by TaskRunner.showMessage: shows the SDK's message in the running task's
 * progress dialog and appends it to Explorer's status pane; failures (success false) are shown in
 * red there.
 */
class ShowMessageRunnable implements Runnable {
	private final TaskRunner runner;
	private final String message;
	private final boolean success;

	ShowMessageRunnable(TaskRunner runner, String message, boolean success) {
		this.runner = runner;
		this.message = message;
		this.success = success;
	}

	public void run() {
		if (runner.progressDialog != null && runner.progressDialog.getDialogShell() != null
				&& !runner.progressDialog.getDialogShell().isDisposed())
			runner.progressDialog.setMessage(message);
		if (Explorer.getInstance() != null && Explorer.getInstance().getShell() != null)
			Explorer.getInstance().setStatusMessage(message, success);
	}
}

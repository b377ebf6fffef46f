package com.talreren.sourcehero;

/**
 * Run on the UI thread by TaskRunner.onProgressChanged: moves the running task's progress bar.
 */
class ProgressChangedRunnable implements Runnable {
	private final TaskRunner runner;
	private final int progress;

	ProgressChangedRunnable(TaskRunner runner, int progress) {
		this.runner = runner;
		this.progress = progress;
	}

	public void run() {
		if (runner.progressDialog != null)
			runner.progressDialog.setProgress(progress);
	}
}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Run on the UI thread by TaskRunner.importRootCertificate: asks a yes/no question (whether to
 * delete a local file); answer is true for yes.
 */
class RootCertificateRunnable implements Runnable {
	private final TaskRunner runner;
	private final String message;
	private final ValueHolder answer;

	RootCertificateRunnable(TaskRunner runner, String message, ValueHolder answer) {
		this.runner = runner;
		this.message = message;
		this.answer = answer;
	}

	public void run() {
		MessageBox box = new MessageBox(TaskRunner.getShell(runner), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		box.setText(ProductInfo.fullProductName);
		box.setMessage(message);
		answer.setBooleanValue(box.open() == SWT.YES);
	}
}

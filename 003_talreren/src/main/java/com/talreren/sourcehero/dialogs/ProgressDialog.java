package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.TaskRunner;
import com.talreren.sourcehero.define.ProductInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A progress window whose Cancel button reaches the TaskRunner at most once. The user cannot
 * close it; the running task closes it when done.
 */
public class ProgressDialog extends Dialog implements SelectionListener {
	private Button cancelButton = null;
	private Label messageLabel = null;
	private ProgressBar progressBar = null;

	private TaskRunner callback = null;
	private Shell shell = null;
	private String message = null;
	private boolean progressVisible = true;
	private boolean cancelEnabled = true;

	public ProgressDialog(TaskRunner cancelCallback, Shell shell, String initialMessage) {
		super(shell);
		this.message = initialMessage;
		this.callback = cancelCallback;
		// Removes the close box, so the user cannot dismiss the window.
		setShellStyle(SWT.TITLE | ((getShellStyle() & ~SWT.CLOSE)));
	}

	// Configure the Shell
	protected void configureShell(Shell sShell) {
		super.configureShell(sShell);
		sShell.setText(ProductInfo.fullProductName);
	}

	// Create the controls on the dialog
	protected Control createContents(Composite parent) {
		shell = parent.getShell();

		createLayout(parent);
		createWidgets(parent);
		setInitialMessage(parent);

		addListeners();
		return parent;
	}

	private void createLayout(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 10;
		layout.marginWidth = 10;

		parent.setLayout(layout);
	}

	private void createWidgets(Composite parent) {
		messageLabel = new Label(parent, SWT.WRAP);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 300;
		data.heightHint = 50;
		messageLabel.setSize(0, 0);
		messageLabel.setLayoutData(data);
		progressBar = new ProgressBar(parent, SWT.NONE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 200;
		data.heightHint = 10;
		progressBar.setLayoutData(data);
		// With a maximum of 100, setProgress takes a percentage. For example, 50 fills half the
		// bar.
		progressBar.setMaximum(100);
		// hideProgressBar() only takes effect if it is called before the contents are created. The
		// flag is not read afterwards.
		if (!this.progressVisible)
			progressBar.setVisible(false);
		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setText("   Cancel   ");
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		data.widthHint = 100;
		cancelButton.setLayoutData(data);
	}

	private void setInitialMessage(Composite parent) {
		messageLabel.setText(message);
	}

	private void addListeners() {
		cancelButton.addSelectionListener(this);
	}

	// Public Accessor
	public Shell getDialogShell() {
		return shell;
	}

	// Public Methods
	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	public void setProgress(int progress) {
		// Calls made before the contents exist are ignored.
		if (progressBar != null)
			progressBar.setSelection(progress);
	}

	/**
	 * Escape and the window manager's close reach the dialog here and are ignored, so only the
	 * task (close() from its done callback) or closeShell() take the window down.
	 */
	protected void handleShellCloseEvent() {
	}

	public void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	public void widgetSelected(SelectionEvent e) {
		if ((e.getSource() == cancelButton) && cancelEnabled) {
			if (callback != null)
				callback.cancel();

			// Cleared so that later clicks do not call cancel() again.
			cancelEnabled = false;
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void hideProgressBar() {
		progressVisible = false;
	}
}

/*
 * Shows one message record in a modal dialog: its name as the title, its creation time formatted
 * by DateUtil, and its path as the content, all read-only. Close copies the state of the "don't
 * show" checkbox into suppressNext, sets the OK return code and closes, so the caller reads
 * isSuppressNext after open() returns. Help opens the dialog's help page and leaves the dialog
 * open.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.operate.ProfileRecord;
import com.talreren.sourcehero.util.DateUtil;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GlobalMessageDialog extends Dialog implements SelectionListener {

	private Text titleText = null;

	private Text timeText = null;

	private Text contentText = null;

	private Button suppressCheckBox = null;

	private Button closeButton = null;

	private Button helpButton = null;

	/**
	 * Replaced by the constructor argument; fillFields reads name, createdAt and path from it, so
	 * a null record would throw when the contents are built.
	 */
	private ProfileRecord message = new ProfileRecord();

	/**
	 * Set only by the Close button, so it stays false when the dialog is closed any other way.
	 */
	private boolean suppressNext = false;

	public GlobalMessageDialog(Shell parentShell, ProfileRecord msg) {
		super(parentShell);
		message = msg;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Global Message");
	}

	protected Control createContents(Composite parent) {
		/* creates controls */
		ExplorerUtils.applyGridLayout(parent, 3);

		/* add labels and text fields */
		Label label = new Label(parent, SWT.NONE);
		label.setText("Title:");

		titleText = new Text(parent, SWT.READ_ONLY);
		GridData g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.horizontalSpan = 2;
		g.widthHint = 300;
		titleText.setLayoutData(g);
		// Giving the read-only field the parent's background makes it look like a label instead of
		// an input box.
		titleText.setBackground(parent.getBackground());

		label = new Label(parent, SWT.NONE);
		label.setText("Time:");

		timeText = new Text(parent, SWT.READ_ONLY);
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.horizontalSpan = 2;
		g.widthHint = 300;
		timeText.setLayoutData(g);
		timeText.setBackground(parent.getBackground());

		label = new Label(parent, SWT.NONE);
		label.setText("Content:");

		contentText = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL
				| SWT.BORDER);
		g = new GridData(GridData.FILL_BOTH);
		g.horizontalSpan = 3;
		g.heightHint = 100;
		g.widthHint = 400;
		contentText.setLayoutData(g);
		contentText.setBackground(parent.getBackground());

		Composite co = new Composite(parent, SWT.NONE);
		g = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		g.horizontalSpan = 3;
		co.setLayoutData(g);
		// Three inner columns: the checkbox in the first and the button row spanning the last two,
		// aligned to the end.
		ExplorerUtils.applyBorderlessGridLayout(co, 3);

		suppressCheckBox = new Button(co, SWT.CHECK);
		suppressCheckBox.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL));
		suppressCheckBox.setText("&Don't show this global message next time");

		Composite compo = new Composite(co, SWT.NONE);
		g = new GridData();
		g.horizontalAlignment = GridData.END;
		g.horizontalSpan = 2;
		compo.setLayoutData(g);
		RowLayout rowLayout = new RowLayout();
		rowLayout.spacing = 5;
		// With pack off, RowLayout gives Close and Help the same size.
		rowLayout.pack = false;
		compo.setLayout(rowLayout);

		closeButton = new Button(compo, SWT.NONE);
		closeButton.setText("  Close  ");
		// As the default button, Close is what Enter triggers, and it also records the checkbox
		// state.
		getShell().setDefaultButton(closeButton);

		helpButton = new Button(compo, SWT.NONE);
		helpButton.setText("&Help");
		/* end of create controls */

		/* populate message's name, time and path */
		fillFields();

		addListeners();

		// Overriding createContents this way replaces JFace's standard dialog area and OK/Cancel
		// bar, so these two buttons are the dialog's only buttons.
		return parent;
	}

	private void fillFields() {
		titleText.setText(message.name);
		timeText.setText(DateUtil.format(message.createdAt));
		contentText.setText(message.path);
	}
	
	public boolean isSuppressNext() {
		return suppressNext;
	}

	private void addListeners() {
		closeButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
	}

	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == closeButton) {
			// Read the checkbox before close(); once the dialog closes its widgets are disposed
			// and the value could no longer be read.
			suppressNext = suppressCheckBox.getSelection();
			setReturnCode(OK);
			close();
		}

		if (e.getSource() == helpButton) {
			ExplorerUtils.openDialogBoxHelp(getShell(), "Global Message.htm");
		}
	}

	/**
	 * Enter is handled through the shell's default button.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
}

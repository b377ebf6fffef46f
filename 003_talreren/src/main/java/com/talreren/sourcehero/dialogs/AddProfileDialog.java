/*
 * Asks for a new profile name and accepts it only when it is non-blank, is not the reserved "No
 * Profile" and matches no existing name, with both checks ignoring case. The text field's modify
 * listener keeps OK enabled only while the trimmed text is non-empty. The OK handler then runs the
 * checks and either closes with OK or reports the problem and keeps the dialog open. Callers read
 * the accepted name through getName after open returns OK.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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

public class AddProfileDialog extends Dialog implements
	ModifyListener, SelectionListener
{
	private Text nameText = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private Button helpButton = null;

	private String profileName = "";
	/**
	 * Names to reject as duplicates; the constructor replaces this with the caller's list, and
	 * each entry is cast to String when compared.
	 */
	private com.talreren.sourcehero.common.StringList existingProfiles = new com.talreren.sourcehero.common.StringList();

	protected AddProfileDialog(Shell shell, com.talreren.sourcehero.common.StringList existingProfileNames)
	{
		super(shell);
		existingProfiles = existingProfileNames;
		// Starts at CANCEL, so the dialog reports CANCEL unless the OK handler passes every check
		// and sets OK itself.
		setReturnCode(Window.CANCEL);
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Add Profile");
	}

	/**
	 * Overriding createContents skips JFace's default dialog area and button bar, so the OK,
	 * Cancel and Help buttons built below are the only ones. Listeners are attached after the
	 * widgets exist because registerListeners dereferences them.
	 */
	protected Control createContents(Composite parent)
	{
		createControls(parent);
		registerListeners();
		return parent;
	}

	private void registerListeners()
	{
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		nameText.addModifyListener(this);
	}

	private void createControls(Composite parent)
	{
		// prepare container
		ExplorerUtils.applyGridLayout(parent, 1);

		// "Enter a name for the new profile" text
		Label lb = new Label(parent, SWT.NONE);
		lb.setText("Enter a name for the new profile");

		// name text
		nameText = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		nameText.setLayoutData(gd);
		nameText.setTextLimit(256);

		Composite bottomBar = new Composite(parent, SWT.NONE);
		// GridData alignment = END.
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		bottomBar.setLayoutData(gd);
		// Row layout, spacing = 5.
		RowLayout rowlayout = new RowLayout();
		rowlayout.spacing = 5;
		// With pack off, the row layout gives every button the same size, that of the largest one.
		rowlayout.pack = false;
		bottomBar.setLayout(rowlayout);

		// OK button. Disabled by default.
		okButton = new Button(bottomBar, SWT.NULL);
		okButton.setText("OK");
		// Enter presses OK, but only once modifyText has enabled it.
		getShell().setDefaultButton(okButton);
		okButton.setEnabled(false);

		// Cancel button
		cancelButton = new Button(bottomBar, SWT.NULL);
		cancelButton.setText("  Cancel  ");

		// Help button
		helpButton = new Button(bottomBar, SWT.NULL);
		helpButton.setText("&Help");
	}

	public String getName()
	{
		// Holds the trimmed text from the last OK press, including a rejected one; it is empty if
		// OK was never pressed.
		return profileName;
	}

	// SelectionListener interface methods
	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == okButton)
		{
			profileName = nameText.getText().trim();
			// Reserved name, matched ignoring case: "no profile" and "NO PROFILE" are rejected
			// too.
			if (profileName.compareToIgnoreCase("No Profile") == 0)
			{
				String msg = "You can not add a profile named with \"No Profile\".";
				ExplorerUtils.showMessage(getShell(), msg, SWT.ICON_ERROR);
				nameText.setFocus();
				// Focus plus full selection lets the user type straight over the rejected name.
				nameText.selectAll();
				return;
			}

			boolean exist = false;
			for (int i = 0; i < existingProfiles.size(); i++)
			{
				String pName = (String) existingProfiles.get(i);
				// Case-insensitive match: with "Debug" in the list, typing "DEBUG" counts as a
				// duplicate.
				if (pName.compareToIgnoreCase(profileName) == 0)
				{
					exist = true;
					break;
				}
			}
			if (exist)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("A profile named with \"");
				sb.append(profileName);
				sb.append("\" already exists.");
				ExplorerUtils.showMessage(getShell(), sb.toString(), SWT.ICON_ERROR);
				nameText.setFocus();
				nameText.selectAll();
				return;
			}

			setReturnCode(Window.OK);
			close();
		}
		if (e.getSource() == cancelButton)
		{
			setReturnCode(Window.CANCEL);
			close();
		}
		if (e.getSource() == helpButton)
		{
			ExplorerUtils.openDialogBoxHelp(getShell(), "Add Profile.htm");
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	// ModifyListener interface methods
	public void modifyText(ModifyEvent e)
	{
		if (e.getSource() == nameText)
		{
			String name = nameText.getText().trim();
			// Whitespace-only input trims to empty, so typing "   " leaves OK disabled.
			if (name.compareToIgnoreCase("")==0)
				okButton.setEnabled(false);
			else
				okButton.setEnabled(true);
		}
	}
}

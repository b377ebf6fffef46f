/*
 * Shows an operation message, a progress bar and a Cancel button while work runs elsewhere, and
 * turns a Cancel click into a cancel request on the plug-in level. The widgets exist only after
 * createDialogArea has run, so showMessage and moveProgressBar belong after the dialog is opened.
 * The caller releases the window with dispose. There is no button bar, and the dialog listens to
 * its own Cancel button.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.SAWSPluginLevel;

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

public class DialogCancelAndProgress extends Dialog implements SelectionListener
{

	// --------------------------------------------------------------------------
	// Private fields
	// --------------------------------------------------------------------------

	private Label m_label;
	private Button m_btnCancel;
	private ProgressBar m_progressBar;
	/**
	 * Set in createDialogArea and null until then, which is why dispose and the getter can see
	 * null.
	 */
	private Shell m_shell;
	private String m_strOperation;

	/**
	 * May be null; in that case a Cancel click has no effect.
	 */
	private SAWSPluginLevel m_pluginLevel;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	public DialogCancelAndProgress(SAWSPluginLevel pluginLevel, Shell parent,
			String strOperation)
	{
		super(parent);

		m_strOperation = strOperation;
		m_pluginLevel = pluginLevel;
	}

	protected void configureShell(Shell shellParent)
	{
		super.configureShell(shellParent);

		shellParent.setText("Cancel");
		// The fixed 325 x 134 pixel size stays in force because initializeBounds is overridden and
		// never computes a preferred size.
		shellParent.setSize(325, 134);
	}

	// --------------------------------------------------------------------------
	// Public methods
	// --------------------------------------------------------------------------

	public Shell getCancelAndProgressShell()
	{
		// Returns null if the dialog area has not been created yet.
		return m_shell;
	}

	public void dispose()
	{
		if (m_shell != null)
		{
			m_shell.dispose();
		}
	}

	// --------------------------------------------------------------------------
	// Protected methods
	// --------------------------------------------------------------------------

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		// The shell is centred here because the overridden initializeBounds does not position it.
		m_shell = composite.getShell();
		SHPluginCommonFunction.setLocationToCenter(m_shell);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The 300 x 50 hint leaves room for the wrapped operation text, which showMessage may
		// later replace.
		gridData.widthHint = 300;
		gridData.heightHint = 50;

		m_label = new Label(composite, SWT.WRAP);
		m_label.setText(m_strOperation);
		m_label.setLayoutData(gridData);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 200;
		gridData.heightHint = 10;

		m_progressBar = new ProgressBar(composite, SWT.NONE);
		m_progressBar.setLayoutData(gridData);
		// With a maximum of 100, the value passed to moveProgressBar reads as a percentage, so 40
		// fills the bar to 40 percent.
		m_progressBar.setMaximum(100);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gridData.widthHint = 60;

		m_btnCancel = new Button(composite, SWT.NONE);
		m_btnCancel.setText("Cancel");
		m_btnCancel.setLayoutData(gridData);
		// The dialog is its own listener, so clicks arrive in widgetSelected.
		m_btnCancel.addSelectionListener(this);

		return composite;
	}

	protected void initializeBounds()
	{
		// Lays out the shell without resizing or moving it, keeping the size from configureShell
		// and the centring from createDialogArea.
		getShell().layout(true);
	}

	/*
	 * The dialog has no button bar; the Cancel button is created in the dialog area.
	 * */
	protected Control createButtonBar(Composite parent)
	{
		return null;
	}

	// --------------------------------------------------------------------------
	// Public methods
	// --------------------------------------------------------------------------

	public void showMessage(String strMessage) throws Exception
	{
		m_label.setText(strMessage);
	}

	public void moveProgressBar(int iPercent) throws Exception
	{
		// Before createDialogArea has run, the call does nothing.
		if (m_progressBar != null)
		{
			m_progressBar.setSelection(iPercent);
		}
	}

	// --------------------------------------------------------------------------
	// Event Handler
	// --------------------------------------------------------------------------

	/**
	 * Sent when selection occurs in the control. {@inheritDoc}
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// Only the Cancel button counts. The click only asks the plug-in level to cancel and
		// leaves the dialog open.
		if (e.getSource() == m_btnCancel)
		{
			if (m_pluginLevel != null)
			{
				m_pluginLevel.requestCancel();
			}
		}
	}

	/**
	 * Sent when default selection occurs in the control. {@inheritDoc}
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{

	}

	/*
	 * Closing is ignored; the shell is released through dispose().
	 * */
	@Override
	public boolean close()
	{
		return true;
	}

}

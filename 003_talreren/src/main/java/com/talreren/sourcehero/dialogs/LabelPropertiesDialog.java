/*
 * Collects a label name and comments and applies them as a label to the items given at
 * construction. OK is enabled only while the trimmed label name is non-empty. Pressing OK calls
 * labelItems through the session state and closes with OK only when there are items and the call
 * returns 0; otherwise the dialog stays open. Close ends with CANCEL, and Help opens the label
 * help page.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.NamedItem;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// Class that defines the Label Properties dialog box.
public class LabelPropertiesDialog extends Dialog
	implements ModifyListener, SelectionListener
{
	private Text labelText						= null;
	private Text commentsText					= null;
	private Button okButton					= null;
	private Button closeButton				= null;
	private Button helpButton					= null;
	private String labelName				= null;
	private String comments				= null;
	/**
	 * Filled in the constructor from sourceItems and passed whole to labelItems on save.
	 */
	private NamedItemList items = null;
	
	// <event handling>
	
	// Supply a handler for the user's one-line label
	public void modifyText(ModifyEvent event)
	{
		if (event.getSource() == labelText)
		{
			// A zero compare against "" means the trimmed text is empty, so whitespace alone keeps
			// OK disabled.
			if (labelText.getText().trim().compareToIgnoreCase("") == 0)
			{
				okButton.setEnabled(false);
			}
			else
			{
				okButton.setEnabled(true);
			}
		}
	}

	// Supply a handler for activation of the OK, Close and Help buttons
	public void widgetSelected(SelectionEvent event)
	{
		if (event.getSource() == okButton)
		{
			// A failed save leaves the dialog open, with the return code unchanged.
			if (doSave())
			{
				setReturnCode(OK);
				close();
			}
		}
		if (event.getSource() == closeButton)
		{
			setReturnCode(CANCEL);
			close();
		}
		if (event.getSource() == helpButton)
		{
			ExplorerUtils.openDialogBoxHelp(getShell(), "Label.htm");
		}
	}


	// </event-handling>

	// <constructors/>

	public LabelPropertiesDialog(
		Shell shell,
		NamedItemList sourceItems
	)
	{
		super(shell);
		setReturnCode(CANCEL);
		items = new NamedItemList();
		int size = sourceItems.size();
		// If a cast fails partway, the loop stops and items keeps only the entries added before
		// it.
		try
		{
			for(int i = 0; i < size; i++)
			{
				items.add((NamedItem)sourceItems.get(i));
			}
		}
		catch (Exception e)
		{
			// drop through
		}
	}

	// </constructors>

	// <dialog-management/>

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setImage(ExplorerUtils.getImageRegistry().get("Label"));
		shell.setText("Label");
	}

	protected Control createContents(Composite parent)
	{
		// Four columns: the fields composite takes three, and the buttons fall into the fourth.
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 4, false);
		// Create the Layouts
		createControls(parent);
		// Register the Listeners
		addListeners();
		return parent;
	}

	// Add the event listeners and trigger handlers
	private void addListeners()
	{
		okButton.addSelectionListener(this);
		closeButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		labelText.addModifyListener(this);
	}

	// Create the widgets of the dialog.
	private void createControls(Composite parent)
	{
		// Create a composite to hold the label and comments fields.
		Composite composControls = new Composite(parent, SWT.NONE);
		// Create a default GridLayout object
		GridLayout gl = new GridLayout();
		// set the layout for 3 columns
		gl.numColumns = 3;
		gl.horizontalSpacing = 10;
		gl.verticalSpacing = 10;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.makeColumnsEqualWidth = false;

		composControls.setLayout(gl);

		// Composit to hold all the labels and Text fields.
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL+GridData.FILL_VERTICAL);
		gd2.horizontalSpan = 3;
		// Spanning three columns and six rows makes OK, Close and Help each take column four of
		// the next rows, so they stack down the right side.
		gd2.verticalSpan = 6;
		gd2.widthHint = 270;
		composControls.setLayoutData(gd2);

		Label labelLabel = new Label(composControls, SWT.NONE);
		labelLabel.setText("&Label:");
		GridData gd4 = new GridData(GridData.FILL_HORIZONTAL);
		gd4.horizontalSpan = 1;
		gd4.widthHint = 50;
		labelLabel.setLayoutData(gd4);

		labelText = new Text(composControls, SWT.BORDER);
		// Caps the label name at 255 characters; comments are capped at 1600 below.
		labelText.setTextLimit(255);
		GridData gd5 = new GridData(GridData.FILL_HORIZONTAL);
		gd5.horizontalSpan = 2;
		gd5.widthHint = 220;
		labelText.setLayoutData(gd5);
		labelText.setFocus();

		Label commentsLabel = new Label(composControls, SWT.NONE);
		commentsLabel.setText("Co&mments:");
		GridData gd10 = new GridData(GridData.FILL_HORIZONTAL);
		gd10.horizontalSpan = 3;
		gd10.widthHint = 270;
		commentsLabel.setLayoutData(gd10);

		commentsText = new Text(composControls, SWT.MULTI + SWT.WRAP + SWT.BORDER + SWT.V_SCROLL);
		GridData gd12 = new GridData(GridData.FILL_HORIZONTAL);
		gd12.horizontalSpan = 3;
		gd12.widthHint = 270;
		gd12.verticalSpan = 3;
		gd12.heightHint = 100;
		commentsText.setTextLimit(1600);
		commentsText.setLayoutData(gd12);

		okButton = new Button(parent, SWT.PUSH);
		okButton.setText("OK");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.widthHint = 80;
		okButton.setLayoutData(gd);
		getShell().setDefaultButton(okButton);
		// OK starts disabled because the label field starts empty; only modifyText turns it on.
		okButton.setEnabled(false);

		closeButton = new Button(parent, SWT.PUSH);
		closeButton.setText("Close");
		GridData gd6 = new GridData(GridData.FILL_HORIZONTAL);
		gd6.horizontalSpan = 1;
		gd6.widthHint = 80;
		closeButton.setLayoutData(gd6);

		helpButton = new Button(parent, SWT.PUSH);
		// Set the button label
		helpButton.setText("&Help");
		GridData gd8 = new GridData(GridData.FILL_HORIZONTAL + GridData.VERTICAL_ALIGN_BEGINNING);
		gd8.horizontalSpan = 1;
		gd8.widthHint = 80;
		helpButton.setLayoutData(gd8);
	}

	// </dialog-management>

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}
	
	private boolean doSave()
	{
		boolean retValue = false;
		// The label name is trimmed, but the comments are saved exactly as typed.
		labelName = labelText.getText().trim();
		comments = commentsText.getText();
		int size = items.size();
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		// With no items, labelItems is never called and the result is false, so OK leaves the
		// dialog open.
		if (size > 0)
		{
			// Only a zero result counts as success. cancelled and errorMessage are not read afterwards.
			if (Explorer.getInstance().getSessionState().labelItems(
				getShell(),
				items,
				labelName,
				comments,
				cancelled,
				errorMessage
			) == 0)
			{
				retValue = true;
			}
		}
		return retValue;
	}
}

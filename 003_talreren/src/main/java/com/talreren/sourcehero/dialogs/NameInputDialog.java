/*
 * Collects one name from the user in a modal dialog and returns it through getName once the user
 * confirms. createContents builds a label, a text field and a row of OK, Cancel and Help buttons,
 * then addListeners routes all of their events to this object. modifyText keeps OK disabled while
 * the trimmed text is blank. widgetSelected accepts the text only when it holds ASCII letters,
 * digits and spaces, and only then sets name and the OK return code before closing.
 */
package com.talreren.sourcehero.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.ExplorerUtils;

public class NameInputDialog extends Dialog implements ModifyListener,SelectionListener
{
	private Text nameText = null;	
	private Button okButton = null;	
	private Button cancelButton = null;		
	private Button helpButton = null;
	
	private String name = "";
	private String title = "";
	
	public NameInputDialog(Shell parentShell,String title)
	{
		super(parentShell);	
		this.title = title;
		// Starting at CANCEL means that closing the window any way other than a valid OK reports
		// cancel to whoever called open.
		this.setReturnCode(Window.CANCEL);
	}
	
	protected void configureShell(Shell parent)
	{
		super.configureShell(parent);
		parent.setText(title);
	}	
	
	private void setupLayout(Composite parent,int columnCount,boolean sameWidth)
	{
		GridLayout gridLayout = new GridLayout();		
		gridLayout.numColumns = columnCount;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.makeColumnsEqualWidth = sameWidth;
				
		parent.setLayout(gridLayout);
	}
	
	protected Control createContents(Composite parent)
	{
		// One column with equal widths stacks the label, the text field and the button row
		// vertically.
		setupLayout(parent,1,true);	
		
		Label label = new Label(parent,SWT.NONE);
		label.setText("&Name:");
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		label.setLayoutData(gridData);
		
		nameText = new Text(parent,SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 1;
		gridData.grabExcessHorizontalSpace = true;
		nameText.setLayoutData(gridData);
		
		Composite buttonGroup = new Composite(parent,SWT.NONE);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		buttonGroup.setLayoutData(gridData);
	
		RowLayout gridLayout = new RowLayout();
		gridLayout.spacing = 5;
		gridLayout.pack = false;
		buttonGroup.setLayout(gridLayout);
		
		okButton = new Button(buttonGroup,SWT.NONE);
		okButton.setText("OK");
		// OK stays disabled until modifyText sees non-blank text, so an empty name cannot be
		// confirmed.
		okButton.setEnabled(false);
		this.getShell().setDefaultButton(okButton);
		
		cancelButton = new Button(buttonGroup,SWT.NONE);
		cancelButton.setText("  Cancel  ");
		
		helpButton = new Button(buttonGroup,SWT.NONE);
		helpButton.setText("Help");
		
		addListeners();
		
		return parent;
	}	
	
	public String getName()
	{
		// The stored value was already trimmed when OK was accepted; before a valid OK it still
		// holds its initial value.
		return name.trim();
	}
	
	public void addListeners()
	{
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		nameText.addModifyListener(this);
	}

	public void widgetSelected(SelectionEvent arg0)
	{
		if(arg0.getSource() == okButton)
		{
			String value = nameText.getText().trim();
			char c[] = new char[value.length()];
			
			value.getChars(0,c.length,c,0);
			// inValid stays true while every character passes and becomes false at the first one
			// that does not; for "ab-1" the loop stops at '-' and the error box appears.
			boolean inValid = true;
			
			// Only letters, digits and spaces are accepted
			for(int i=0;i<c.length;i++)
			{
				if ((('0' <= c[i] && c[i] <= '9') || 
					('A' <= c[i] && c[i] <= 'Z') || 
					('a' <= c[i] && c[i] <= 'z') ||
					' ' == c[i]))
				{
						continue;
				}
				else
				{
					inValid = false;
					break;
				}
			}
			// On rejection the dialog stays open with the typed text intact, so the user can
			// correct it and press OK again.
			if(!inValid)
			{
				MessageBox box = new MessageBox(this.getShell(),SWT.ICON_ERROR);
				box.setText(ProductInfo.fullProductName);
				box.setMessage("Please input letters,numbers or spaces.");
				box.open();
			}
			else
			{
				name = value;
				setReturnCode(Window.OK);
				close();
			}					
		}
		
		if(arg0.getSource() == cancelButton)
		{
			this.setReturnCode(Window.CANCEL);
			close();
		}	
		
		if(arg0.getSource() == helpButton)
		{
			// The help page is chosen from the title given to the constructor, compared ignoring
			// case; any other title opens the file type page.
			if(0 == title.compareToIgnoreCase("Add File Group"))
				ExplorerUtils.openDialogBoxHelp(getShell(),"Add File Group.htm");
			else
				ExplorerUtils.openDialogBoxHelp(getShell(),"Add File Type.htm");
		}
	}

	public void widgetDefaultSelected(SelectionEvent arg0){}	
	
	public void modifyText(ModifyEvent arg0)
	{
		// Trimming first means text made only of spaces also keeps OK disabled.
		if(nameText.getText().trim().compareToIgnoreCase("") == 0)
			okButton.setEnabled(false);
		else
			okButton.setEnabled(true);		
	}

}

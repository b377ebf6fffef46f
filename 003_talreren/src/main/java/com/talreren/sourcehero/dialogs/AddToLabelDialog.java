/*
 * Shows a list of transfer records as a table so the user can pick entries to add to a label.
 * Before the table viewer is built, each record is turned into a SessionInfo row. Each change of
 * table selection rewrites the TagList the caller passed in, with one FileRecord for each selected
 * row. The dialog's return code is CANCEL unless the OK button is pressed. When the source list is
 * empty, a placeholder row is shown and OK is disabled.
 */
package com.talreren.sourcehero.dialogs;

import java.util.Calendar;
import java.util.Iterator;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.operate.TransferRecord;
import com.talreren.sourcehero.common.operate.TransferRecordList;
import com.talreren.sourcehero.labeltableviewer.LabelTableViewer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

// Class that defines the add item to Label dialog box.
public class AddToLabelDialog extends Dialog
	implements ISelectionChangedListener, SelectionListener
{
	private Text messageText = null;
	private LabelTableViewer labelViewer = null;
	private Button okButton;
	private Button cancelButton;
	private Button helpButton;
	private String projectName;
	private String labelName;
	private TransferRecordList sourceItems;
	/**
	 * Rows built by collectItems, one for each source record in the same order; passed to the
	 * LabelTableViewer constructor.
	 */
	private SessionInfoList collectedItems = new SessionInfoList();
	/**
	 * Owned by the caller; never read here, only cleared and refilled on each table selection
	 * change.
	 */
	private TagList selectedOut;
	/**
	 * Set by collectItems when sourceItems is empty; createContents then adds the placeholder row
	 * and disables OK.
	 */
	private boolean noItems = false;

	// <constructors/>

	public AddToLabelDialog(
		Shell shell,
		String labelName,
		String projectName,
		TransferRecordList sourceItems,
		TagList selectedOut
	)
	{
		super(shell);
		this.labelName = labelName;
		this.projectName = projectName;
		this.sourceItems = sourceItems;
		this.selectedOut = selectedOut;
		// Starts as CANCEL so closing the shell any way other than the OK button reports cancel.
		setReturnCode(CANCEL);
	}

	// </constructors>

	// <dialog-management/>

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Add to Label");
	}

	protected Control createContents(Composite parent)
	{
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 1, true);
		messageText = new Text(parent, SWT.READ_ONLY);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.widthHint = 300;
		messageText.setLayoutData(gd);
		messageText.setText(
			"Select one or more items to add to label '"
			+ labelName
			+ "' at project '"
			+ projectName
			+ "'"
		);
		messageText.setBackground(parent.getBackground());

		// Must run before the viewer is built, since the viewer takes collectedItems and noItems
		// decides the placeholder and OK state below.
		collectItems();
		labelViewer = new LabelTableViewer(parent, collectedItems, 2, SWT.MULTI+SWT.BORDER+SWT.FULL_SELECTION);

		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 350;
		labelViewer.getTable().setLayoutData(gd);
		labelViewer.getTable().setLinesVisible(false);
		labelViewer.clearInput();
		if(noItems)
		{
			// The placeholder goes straight onto the SWT table, not through the viewer, and its
			// text is in column 0.
			TableItem item = new TableItem(labelViewer.getTable(), SWT.NONE);
			item.setText(0, "There are no available subprojects or files");
		}

		Composite composControls = new Composite(parent, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		composControls.setLayoutData(gd);
		//Create a default RowLayout object
		RowLayout rl = new RowLayout();
		rl.spacing = 5;
		// With pack off, RowLayout gives all three buttons the same size.
		rl.pack = false;
	    composControls.setLayout(rl);

	    okButton = new Button(composControls, SWT.NONE);
	    okButton.setText("OK");
	    // As default button, OK is triggered by Enter, so a disabled OK also blocks that path.
	    getShell().setDefaultButton(okButton);
	    if(noItems)
	    {
	    	okButton.setEnabled(false);
	    }

	    cancelButton = new Button(composControls, SWT.NONE);
	    cancelButton.setText("  Cancel  ");

	    helpButton = new Button(composControls, SWT.NONE);
	    helpButton.setText("Help");

		addListeners();
		return parent;
	}

	private void collectItems()
	{
		int size = sourceItems.size();
		if(size == 0)
		{
			noItems = true;
			return;
		}

		for(int i = 0; i < size; i++)
		{
			TransferRecord record = (TransferRecord)sourceItems.get(i);
			SessionInfo session = new SessionInfo();
			// Record fields are parked in SessionInfo slots that selectionChanged reads back: id
			// in timeout, description in user, length in maxAge. A record with id 7, description
			// "src" and length 120 comes out as a FileRecord with size 7, name "src" and
			// modifiedTime 120.
			session.timeout = record.id;
			session.user = record.description;
			session.locked = record.selected;
			session.createdDate = record.date;
			session.duration = record.offset;
			session.maxAge = record.length;
			// The remaining fields get fixed values; the two dates are the time the row was built.
			session.remembered = false;
			session.online = false;
			session.lastAccess = 0;
			session.startTime = 0;
			session.comment = "";
			session.host = "";
			session.name = "";
			session.address = "";
			session.expiresDate = Calendar.getInstance();
			session.lastUpdate = Calendar.getInstance();

			collectedItems.add(session);
		}		
	}

	// Add the event listeners and trigger handlers
	private void addListeners()
	{
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		helpButton.addSelectionListener(this);
		labelViewer.addSelectionChangedListener(this);
	}

	// </dialog-management>

	// <common-controls>
	public void widgetSelected(SelectionEvent event)
	{
		// The checks are separate ifs, but each event has only one source, so at most one branch
		// runs.
		if (event.getSource() == okButton)
		{
			setReturnCode(OK);
			close();
		}
		if (event.getSource() == cancelButton)
		{
			setReturnCode(CANCEL);
			close();
		}
		if (event.getSource() == helpButton)
		{
			ExplorerUtils.openDialogBoxHelp(getShell(), "Add To Label.htm");
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	public void selectionChanged(SelectionChangedEvent selectionEvent)
	{
		if(selectionEvent.getSource() == labelViewer)
		{
			if (selectionEvent.getSelection() instanceof IStructuredSelection)
			{
				// copy the selected entries into the output list
				selectedOut.clear();
				Iterator iterator = ((IStructuredSelection)selectionEvent.getSelection()).iterator();
				while (iterator.hasNext())
				{
					// Clearing first means the list mirrors only the latest selection; deselecting
					// all rows leaves it empty.
					SessionInfo session = (SessionInfo)iterator.next();
					FileRecord item = new FileRecord();
					// Every entry passed out carries the flag set.
					item.isDirectory = true;
					item.size = session.timeout;
					item.modifiedTime = session.maxAge;
					item.name = session.user;
					selectedOut.add(item);
				}
			}
		}
	}

	// </common-controls>

}

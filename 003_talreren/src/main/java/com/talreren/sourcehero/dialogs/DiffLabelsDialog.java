/*
 * Lists the labels of one item in a four-column table and lets the user pick one to diff against.
 * The constructor copies the given entries; LabelContentProvider turns that list into rows, and
 * LabelTableLabelProvider2 fills each cell. OK is enabled only while a row is selected. Pressing
 * it stores the chosen entry in the public selectedLabel field and closes with OK, and callers
 * read that field after open returns.
 */
package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

class DiffLabelsDialog extends Dialog implements
	ISelectionChangedListener, SelectionListener 
{
	private String itemName = null;
	private TableViewer labelTable = null;
	private Button okButton = null;
	private Button cancelButton = null;
	
	private SessionInfoList labels = null;

	/**
	 * Null until OK succeeds; after Cancel it stays null.
	 */
	public SessionInfo selectedLabel = null;
	
	protected DiffLabelsDialog(Shell shell, String name, SessionInfoList lb)
	{
		super(shell);
		itemName = name;
		// The entries are copied into a list of the dialog's own, so later changes to the caller's
		// list do not change the table. The SessionInfo objects themselves are shared.
		labels = new SessionInfoList();
		int size = lb.size();
		for (int i = 0; i < size; i++)
			labels.add(lb.get(i));
		setReturnCode(Window.CANCEL);
	}

   protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Diff Against Item's Label");
    }

    protected Control createContents(Composite parent) 
    {
        createControls(parent);
        createExtraControls(parent);
		registerListeners();
        return parent;
    }
    
    private void createExtraControls(Composite parent)
    {
    }
    
	private void registerListeners()
    {
		okButton.addSelectionListener(this);
		cancelButton.addSelectionListener(this);
		labelTable.addSelectionChangedListener(this);
	}

	private void createControls(Composite parent)
    {
		// prepare composite & layout
		ExplorerUtils.applyGridLayoutEqualWidth(parent, 5, false);
		
		Text lbInfo = new Text(parent, SWT.READ_ONLY);
		StringBuffer sb = new StringBuffer("Labels for: ");
		sb.append(itemName);
		lbInfo.setText(sb.toString());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 500;
		gd.horizontalSpan = 5;
		lbInfo.setLayoutData(gd);
		ExplorerUtils.setTextEditable(lbInfo, false);
		// Read-only text with the parent's background, so the caption looks like a plain label.
		lbInfo.setBackground(parent.getBackground());
	
		Composite cContent = new Composite(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 500;
		gd.heightHint = 240;
		gd.horizontalSpan = 5;
		cContent.setLayoutData(gd);
		cContent.setLayout(new FillLayout());
		
		// SINGLE allows at most one selected row, which captureSelection relies on when it reads a
		// single index.
		labelTable = new TableViewer(cContent, 
		SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		labelTable.setContentProvider(new LabelContentProvider(this));
		labelTable.setLabelProvider(new LabelTableLabelProvider2(this));
		
		Table table = labelTable.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableLayout tbLayout = new TableLayout();
		table.setLayout(tbLayout);
		
		// Weights are relative: 70, 130, 120 and 180 sum to 500, so the columns get 14, 26, 24 and
		// 36 percent of the table width.
		tbLayout.addColumnData(new ColumnWeightData(70));
		TableColumn col = new TableColumn(table, SWT.NONE);
		col.setText("Label");
		
		tbLayout.addColumnData(new ColumnWeightData(130));
		col = new TableColumn(table, SWT.NONE);
		col.setText("Label Root");

		tbLayout.addColumnData(new ColumnWeightData(120));
		col = new TableColumn(table, SWT.NONE);
		col.setText("Date");

		tbLayout.addColumnData(new ColumnWeightData(180));
		col = new TableColumn(table, SWT.NONE);
		col.setText("Comment");

		// The input is set after both providers are in place; preselecting row 0 lets Enter accept
		// the first label straight away.
		labelTable.setInput(labels);
		if (labels.size()>0)
			table.setSelection(0);
			
		Label spacer = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.widthHint = 300;
		spacer.setLayoutData(gd);
		
		okButton = new Button(parent, SWT.NONE);
		okButton.setText("OK");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		okButton.setLayoutData(gd);
		getShell().setDefaultButton(okButton);
		okButton.setFocus();
		// An empty list leaves OK disabled from the start, so the user can only cancel.
		okButton.setEnabled(labels.size()>0? true:false);

		cancelButton = new Button(parent, SWT.PUSH);
		cancelButton.setText("Cancel");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		cancelButton.setLayoutData(gd);
	}

    public void widgetSelected(SelectionEvent e)
    {
    	if (e.getSource() == okButton)
    	{
    		if (captureSelection())
    		{
    			setReturnCode(Window.OK);
    			close();
    		}
    	}
    	
     	if (e.getSource() == cancelButton)
    	{
    		setReturnCode(Window.CANCEL);
    		close();
    	}
	}
    
    private boolean captureSelection()
    {
    	int index = labelTable.getTable().getSelectionIndex();
    	// An index of -1 means no row is selected; only an index inside the list is accepted,
    	// otherwise false keeps the dialog open.
    	if (index >=0 && index <= labels.size()-1)
    	{
    		selectedLabel = new SessionInfo();
    		selectedLabel = (SessionInfo)labels.get(index);
    		return true;
    	}
    	else
    	{
    		assert false;
    		return false;
    	}
    }

	public void widgetDefaultSelected(SelectionEvent e)
    {
    }

	public void selectionChanged(SelectionChangedEvent event)
	{
		if (event.getSource() == labelTable)
		{
			// Fires on every selection change, so clearing the selection disables OK again.
			boolean ithasSel = labelTable.getTable().getSelectionCount() == 0? false : true;
			okButton.setEnabled(ithasSel);
		}
	}
}

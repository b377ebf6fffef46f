/*
 * Modal detail window, built on a plain SWT Dialog with its own Shell, that shows one history
 * record of a file and lets the user step to neighbouring records. The caller supplies the record
 * list, start index, file path and initial Previous/Next states through setters, then calls open.
 * open builds the widgets, fills them through setControlsValues and blocks in an event loop until
 * the shell is disposed. Stepping moves the selection in the history explorer's table and uses the
 * new row index to pick the record from the copied array, so table rows and array entries must be
 * in the same order.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.ImageManager;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.SHistory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class DialogHistoryDetail extends Dialog implements SelectionListener
{
	private Shell m_dialogShell;
	
	private Text m_txtFileFullName;
	private Text m_txtVersionNum;
	private Text m_txtDate;
	private Text m_txtUser;
	private Text m_txtLabel;
	private Text m_txtAction;
	private Text m_txtComment;
	
	private Button m_btnClose;
	private Button m_btnNext;
	private Button m_btnPrevious;
	
	/**
	 * Shared explorer instance whose table selection drives Previous/Next navigation.
	 */
	private DialogHistoryExplorer m_historyExplorerDlg;
	
	private boolean m_bPreBtnStatus;	//Previous Button's status
	private boolean m_bNextBtnStatus;	//Next Button's status
	private int m_iRecordIndex;			//Index of current record in the History Info array
	
	private String m_strFileFullPath = "";
	
	private HistoryArray m_aryFileHistoryInfo;	//History information array;
	private SHistory m_fileHistoryInfo;
	
	public DialogHistoryDetail(Shell parent)
	{
		super(parent);
		
		m_historyExplorerDlg = DialogHistoryExplorer.getInstance();
	}
	
	public void open()
	{
		// setHistoryInfo must have been called first, and the index must lie inside the array,
		// because the record is fetched before any widget exists.
		m_fileHistoryInfo = m_aryFileHistoryInfo.get(m_iRecordIndex);
		try
		{
			// The shell is created here rather than in the constructor, so every widget field is
			// null until open runs.
			m_dialogShell = new Shell(getParent(), SWT.APPLICATION_MODAL | SWT.CLOSE);
			//init dialog serttings
			m_dialogShell.setSize(400, 400);
			m_dialogShell.setImage(ImageManager.getImage("SourceAnyWhereStandalone"));
			m_dialogShell.setText("History Details");
			//Set dialog in the center of Superior
			SHPluginCommonFunction.setLocationToCenter(m_dialogShell);
			
			//create form layout;
			GridLayout layout = new GridLayout();
			// Three columns per row: a label, a value, and a button or filler. Later rows use
			// spans to cover the columns that have no button.
			layout.numColumns = 3;
			layout.marginHeight = 10;
			layout.marginWidth = 10;
			m_dialogShell.setLayout(layout);
		
			//Row 1
			Label fileLabel = new Label(m_dialogShell,SWT.NONE);
			fileLabel.setText("File:");
			
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.widthHint = 200;
			
			m_txtFileFullName = new Text(m_dialogShell, SWT.SINGLE | SWT.READ_ONLY);
			m_txtFileFullName.setText(m_strFileFullPath);
			m_txtFileFullName.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtFileFullName, false);
			
			data = new GridData(GridData.HORIZONTAL_ALIGN_END);
			data.widthHint = 70;
			m_btnClose = new Button(m_dialogShell, SWT.PUSH);
			m_btnClose.setText("Close");
			m_btnClose.setLayoutData(data);
			m_btnClose.addSelectionListener(this);
			
			//Row 2
			Label verLabel = new Label(m_dialogShell, SWT.NONE);
			verLabel.setText("Version:");
			
			data = new GridData(GridData.FILL_HORIZONTAL);
			m_txtVersionNum = new Text(m_dialogShell, SWT.SINGLE | SWT.READ_ONLY);
			m_txtVersionNum.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtVersionNum, false);
			
			data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
			data.widthHint = 70;
			m_btnNext = new Button(m_dialogShell, SWT.NONE);
			m_btnNext.setText("&Next");
			m_btnNext.addSelectionListener(this);
			m_btnNext.setEnabled(m_bNextBtnStatus);
			m_btnNext.setLayoutData(data);
			
			//Row 3
			Label dateLabel = new Label(m_dialogShell, SWT.NONE);
			dateLabel.setText("Date:");
			
			data = new GridData(GridData.FILL_HORIZONTAL);
			m_txtDate = new Text(m_dialogShell, SWT.SINGLE | SWT.READ_ONLY);
			m_txtDate.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtDate, false);
			
			data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
			data.widthHint = 70;
			m_btnPrevious = new Button(m_dialogShell, SWT.NONE);
			m_btnPrevious.setText("&Previous");
			m_btnPrevious.setEnabled(m_bPreBtnStatus);
			m_btnPrevious.setLayoutData(data);		
			m_btnPrevious.addSelectionListener(this);
			
			//Row 4
			Label userLabel = new Label(m_dialogShell, SWT.NONE);
			userLabel.setText("User:");
			
			data = new GridData(GridData.FILL_HORIZONTAL);
			m_txtUser = new Text(m_dialogShell, SWT.SINGLE | SWT.READ_ONLY);
			m_txtUser.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtUser, false);
			
			// Empty placeholder that fills the third column so the next row starts at its label.
			new Label(m_dialogShell, SWT.NONE);
			
			//Row 5
			Label labelLabel = new Label(m_dialogShell, SWT.NONE);
			labelLabel.setText("Label:");
			
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			m_txtLabel = new Text(m_dialogShell, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
			m_txtLabel.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtLabel, false);
				
			//Row 6
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 3;
			// No label comes before the action text, so it spans all three columns on a row of its
			// own.
			m_txtAction = new Text(m_dialogShell, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
			m_txtAction.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtAction, false);

			//Row 7
			Label commentLabel = new Label(m_dialogShell, SWT.NONE);
			commentLabel.setText("Comment:");
			
			data = new GridData(GridData.FILL_BOTH);
			// Spanning three columns after the label pushes the comment box onto a full row of its
			// own below the label.
			data.horizontalSpan = 3;
			data.heightHint = 60;
			m_txtComment = new Text(m_dialogShell, SWT.MULTI |SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
			m_txtComment.setLayoutData(data);
			UIUtils.SetTextEnable(m_txtComment, false);
			
			setControlsValues(m_fileHistoryInfo);
			
			m_dialogShell.setDefaultButton(m_btnClose);
			m_dialogShell.layout(true);
			
			m_dialogShell.open();
			m_dialogShell.setFocus();
				
			Display display = m_dialogShell.getDisplay();

			// The call blocks here until the shell is disposed, for example by the Close button.
			while (!m_dialogShell.isDisposed()) // -- main loop
			{
				if (!display.readAndDispatch())
				display.sleep();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setHistoryInfo(HistoryArray aryFileHistoryInfo)
	{
		// The array is created on first use and cleared on later calls, so each call replaces the
		// previous list instead of adding to it.
		if(m_aryFileHistoryInfo == null)
			m_aryFileHistoryInfo = new HistoryArray();
		else
			m_aryFileHistoryInfo.clear();
		
		for(int i = 0; i < aryFileHistoryInfo.size(); i++)
		{
			m_aryFileHistoryInfo.add(aryFileHistoryInfo.get(i));
		}
	}
	
	public void setHistoryRecordIndex(int itemIndex)
	{
		m_iRecordIndex = itemIndex;
	}

	public void widgetSelected(SelectionEvent e)
	{
		int iIndex;
		// Navigation reads and moves the explorer table's selection rather than m_iRecordIndex, so
		// that table must keep its selection while this dialog is open.
		Table tableTmp = m_historyExplorerDlg.getTable();
		
		if(e.getSource() == m_btnPrevious)
		{
			m_btnNext.setEnabled(true);
			// Previous moves one row down the table. Example: with 5 rows and row 3 selected, it
			// selects row 4, shows record 4 and disables Previous, because 4 equals itemCount - 1.
			iIndex = tableTmp.getSelectionIndex() + 1;
			tableTmp.setSelection(iIndex);
			m_iRecordIndex = iIndex;
			m_fileHistoryInfo = m_aryFileHistoryInfo.get(m_iRecordIndex);
			setControlsValues(m_fileHistoryInfo);
			if(tableTmp.getSelectionIndex() == tableTmp.getItemCount() - 1)
			{
				m_btnPrevious.setEnabled(false);
			}
			else
			{
				m_btnPrevious.setEnabled(true);
			}
		}
		else if(e.getSource() == m_btnNext)
		{
			m_btnPrevious.setEnabled(true);
			// Next moves one row up. From row 1 it selects row 0, shows record 0 and disables
			// Next.
			iIndex = tableTmp.getSelectionIndex() - 1;
			tableTmp.setSelection(iIndex);
			m_iRecordIndex = iIndex;
			m_fileHistoryInfo = m_aryFileHistoryInfo.get(m_iRecordIndex);
			setControlsValues(m_fileHistoryInfo);
			if(tableTmp.getSelectionIndex() == 0)
			{
				m_btnNext.setEnabled(false);
			}
			else
			{
				m_btnNext.setEnabled(true);
			}
		}
		else if(e.getSource() == m_btnClose)
		{
			// Disposing the shell ends the event loop in open and lets that call return.
			m_dialogShell.dispose();		
		}
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
		
	}
	
	public void setPreBtnStatus(boolean bStatus)
	{
		m_bPreBtnStatus = bStatus;
	}
	
	public void setNextBtnStatus(boolean bStatus)
	{
		m_bNextBtnStatus = bStatus;
	}
	
	public void setFileName(String strFileFullPath)
	{
		m_strFileFullPath = strFileFullPath;
	}
	
	/**
	 * Set Controls Values
	 * 
	 * @param fileHistoryInfo
	 * 				History record to display.
	 */	
	public void setControlsValues(SHistory fileHistoryInfo)
	{
		// Works only after open has created the text fields. The file name box is set once in open
		// and is not changed here.
		m_txtVersionNum.setText(String.valueOf(fileHistoryInfo.m_lVersionNumber));
		m_txtDate.setText(SHPluginCommonFunction.transCalendarToString(fileHistoryInfo.m_timeAction));
		m_txtUser.setText(fileHistoryInfo.m_strUserName);
		m_txtLabel.setText(fileHistoryInfo.m_strLabelName);
		m_txtAction.setText(fileHistoryInfo.m_strActionDescription);
		m_txtComment.setText(fileHistoryInfo.m_strComment);
	}
}

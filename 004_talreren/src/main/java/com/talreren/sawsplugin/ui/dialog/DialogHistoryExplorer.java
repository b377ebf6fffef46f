/*
 * Shows the revision history of one repository file in a modal SWT dialog and runs view, detail,
 * get and diff actions on the selected rows. A caller constructs it with the local and remote
 * paths, fills it through setHistoryItemsValue, then calls open. open builds the widgets, lists
 * one table row per history entry in array order and runs its own event loop until the shell is
 * disposed. Because rows follow array order, a table index is used directly as an index into
 * m_aryFileHistoryInfo. View and diff fetch old versions through getOldVersionFile into a temp
 * folder, import them into the provider's project as workspace files, and pass those to viewer or
 * compare dialogs.
 */
package com.talreren.sawsplugin.ui.dialog;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.ImageManager;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Acts as its own selection and mouse listener, so widgetSelected tells widgets apart by comparing
 * the event source with the stored widget fields.
 */
public class DialogHistoryExplorer extends Dialog implements SelectionListener,MouseListener
{
	
	/**
	 * The dialog's own copy of the history entries, filled by setHistoryItemsValue; while it is
	 * still null, open shows 0 items and disables the four action buttons.
	 */
	HistoryArray m_aryFileHistoryInfo;
	private Shell m_dialogShell;
	private Label m_labelItemsCount;
	private Button m_btnClose;
	private Button m_btnView;
	private Button m_btnDetails;
	private Button m_btnGet;
	private Button m_btnDiff;
	private TableViewer m_tableHistory;
	private TableColumn	m_colName;
	private TableColumn	m_colUser;
	private TableColumn	m_colDate;
	private TableColumn	m_colVersion;
	private TableColumn	m_colAction;
	private TableColumn	m_colComment;
	SAWSPluginProvider m_provider;
	/**
	 * Working-copy path: Get writes the chosen version straight to it, and a one-row Diff offers
	 * it as the starting compare target.
	 */
	String m_strLocalFileFullName = "";
	/**
	 * Repository path of the file, used in the title and labels, for every old-version fetch, and
	 * as the source of the diff temp-file extension, which is split on '/'.
	 */
	String m_strRemoteFileFullName = "";
	/**
	 * Set to the most recently constructed dialog; it is never cleared, so getInstance can return
	 * a dialog whose shell is already disposed.
	 */
	private static DialogHistoryExplorer historyExplorerDlg;
	
	/**
	 * Stores only the provider and paths, builds no widgets, and registers this object as the
	 * instance returned by getInstance.
	 */
	public DialogHistoryExplorer(final Shell parent, final SAWSPluginProvider provider,final String strLocalFileFullName, final String strRemoteFileFullName) 
	{
		super(parent, SWT.NONE);
		m_provider = provider;
		m_strLocalFileFullName = strLocalFileFullName;
		m_strRemoteFileFullName = strRemoteFileFullName;
		historyExplorerDlg = this;
	}

	public void open() 
	{
		try 
		{
			Shell parent = getParent();			
			// The application-modal style blocks the rest of the UI while the nested event loop at
			// the end of this method runs.
			m_dialogShell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);			
			m_dialogShell.setImage(ImageManager.getImage("SourceAnyWhereStandalone"));
			m_dialogShell.setSize(700, 400);
			SHPluginCommonFunction.setLocationToCenter(m_dialogShell);
			m_dialogShell.setText("History of "+m_strRemoteFileFullName);
			// In a three-column grid, the first row holds the caption, the item count and Close.
			// The table then spans two columns and five rows, leaving the third column for View,
			// Details, Get and Diff, stacked one per row.
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 3;
			m_dialogShell.setLayout(gridLayout);			
			new Label(m_dialogShell, SWT.NONE).setText("History: ");
			m_labelItemsCount = new Label(m_dialogShell, SWT.NONE);
			m_btnClose = new Button(m_dialogShell, SWT.PUSH);
			m_btnClose.setText("Close");
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);		
			gridData.horizontalSpan = 1;
			gridData.widthHint = 65;
			m_btnClose.setLayoutData(gridData);
			m_btnClose.addSelectionListener(this);
			
			// MULTI selection makes the two-row Diff possible; widgetSelected then adjusts the
			// buttons to the number of selected rows.
			m_tableHistory = new TableViewer(m_dialogShell,SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			m_tableHistory.getTable().setHeaderVisible(true);
			gridData = new GridData(GridData.FILL_BOTH);	
			gridData.horizontalSpan = 2;
			gridData.verticalSpan = 5;
			m_tableHistory.getTable().setLayoutData(gridData);
			m_tableHistory.getTable().addSelectionListener(this);
			 
			m_btnView = new Button(m_dialogShell, SWT.PUSH);
			m_btnView.setText("&View");
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.widthHint = 65;
			m_btnView.setLayoutData(gridData);
			m_btnView.addSelectionListener(this);
			
			m_btnDetails = new Button(m_dialogShell, SWT.PUSH);
			m_btnDetails.setText("&Details");
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.widthHint = 65;
			m_btnDetails.setLayoutData(gridData);
			m_btnDetails.addSelectionListener(this);
			
			m_btnGet = new Button(m_dialogShell, SWT.PUSH);
			m_btnGet.setText("&Get");
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.widthHint = 65;
			m_btnGet.setLayoutData(gridData);
			m_btnGet.addSelectionListener(this);
			
			m_btnDiff = new Button(m_dialogShell, SWT.PUSH);
			m_btnDiff.setText("Di&ff");
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
			gridData.widthHint = 65;
			m_btnDiff.setLayoutData(gridData);
			m_btnDiff.addSelectionListener(this);
			
			
			m_colName = new TableColumn(m_tableHistory.getTable(), SWT.NONE);
			m_colName.setText("Name");
			m_colName.setWidth(120);
			m_colUser = new TableColumn(m_tableHistory.getTable(), SWT.NONE);
			m_colUser.setText("User");
			m_colUser.setWidth(70);
			m_colDate = new TableColumn(m_tableHistory.getTable(), SWT.NONE);
			m_colDate.setText("Date");
			m_colDate.setWidth(120);
			m_colVersion = new TableColumn(m_tableHistory.getTable(), SWT.NONE);
			m_colVersion.setText("Version");
			m_colVersion.setWidth(55);
			m_colAction = new TableColumn(m_tableHistory.getTable(), SWT.NONE);
			m_colAction.setText("Action");
			m_colAction.setWidth(170);
			m_colComment = new TableColumn(m_tableHistory.getTable(), SWT.NONE);
			m_colComment.setText("Comment");
			m_colComment.setWidth(70);
			
			// The initial button state matches the one-row case. Row 0 is selected below by code,
			// and SWT sends no selection event for a programmatic setSelection, so these settings
			// stay in effect.
			if ((null != m_aryFileHistoryInfo) && (m_aryFileHistoryInfo.size() > 0)) 
			{
				// For example, three entries give "3 items".
				m_labelItemsCount.setText(String.valueOf(m_aryFileHistoryInfo.size()) + " items");
				m_btnDetails.setEnabled(true);
				m_btnDiff.setEnabled(true);
				m_btnGet.setEnabled(true);
				m_btnView.setEnabled(true);
			}
			else
			{
				m_labelItemsCount.setText("0 items");
				m_btnDetails.setEnabled(false);
				m_btnDiff.setEnabled(false);
				m_btnGet.setEnabled(false);
				m_btnView.setEnabled(false);
			}
			// Rows are appended rather than replaced, so this runs only once here, on the freshly
			// created table.
			listHistoryItems();
			if ((null != m_aryFileHistoryInfo) && (m_aryFileHistoryInfo.size() > 0)) 
			{
				m_tableHistory.getTable().setSelection(0);
			}
			// Double-clicking a row opens the same detail dialog as the Details button.
			m_tableHistory.getTable().addMouseListener(this);
			m_dialogShell.layout(true);
			m_dialogShell.open();
			m_dialogShell.setFocus();
			final Display display = m_dialogShell.getDisplay();
			// This loop blocks the caller until the shell is disposed, by Close or by the window
			// frame, so open returns only after the dialog is gone.
			while (!m_dialogShell.isDisposed()) 
			{
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (final Exception e) {
			// Any failure while building the UI is printed and swallowed, so the caller gets no
			// sign of it.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds one row per history entry, in array order, with columns Name, User, Date, Version,
	 * Action and Comment matching those created in open. The Name column shows the file name
	 * without its path. Entries whose action text starts with "Labeled" get the label icon and all
	 * others the file icon. Does nothing when no history has been set.
	 */
	public void listHistoryItems()
	{
		if (null != m_aryFileHistoryInfo) 
		{
			for (int i = 0; i < m_aryFileHistoryInfo.size(); i++) 
			{
				SHistory fileHistoryInfo = m_aryFileHistoryInfo.get(i);
				TableItem tableItem = new TableItem(m_tableHistory.getTable(),	SWT.NONE);
				String strFileName = SHPluginCommonFunction.getFileNameWithoutPath(fileHistoryInfo.m_strItemFullName);
				tableItem.setText(new String[] { strFileName, fileHistoryInfo.m_strUserName, SHPluginCommonFunction.transCalendarToString(fileHistoryInfo.m_timeAction),String.valueOf(fileHistoryInfo.m_lVersionNumber), fileHistoryInfo.m_strActionDescription, fileHistoryInfo.m_strComment });
				if (fileHistoryInfo.m_strActionDescription.startsWith("Labeled")) {
					Image imgLabel = ImageManager.getImage("label");
					tableItem.setImage(0, imgLabel);
				}
				else
				{
					Image imgFile = ImageManager.getImage("file");
					tableItem.setImage(0, imgFile);
				}
			}
		}
	}
	/**
	 * Copies the entry references from the given array into this dialog's own HistoryArray,
	 * clearing and reusing it if it exists. Adding to or removing from the caller's array
	 * afterwards therefore leaves this one unchanged. Rows are built from it in open, so it must
	 * be filled before open for any rows to show.
	 */
	public void setHistoryItemsValue(HistoryArray aryFileHistoryInfo)
	{
		// A null argument makes this assertion throw instead of leaving the dialog empty.
		Assert.isNotNull(aryFileHistoryInfo,"Dialoghistoryexplorer 207:73");
		if (null == m_aryFileHistoryInfo) 
		{
			m_aryFileHistoryInfo = new HistoryArray();
		}
		else
		{
			m_aryFileHistoryInfo.clear();
		}
		for (int i=0; i<aryFileHistoryInfo.size(); i++) 
		{
			m_aryFileHistoryInfo.add(aryFileHistoryInfo.get(i));
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
		 
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// A change to the table selection only toggles buttons. One row enables all four actions,
		// exactly two rows enable only Diff, and none or more than two disable all of them. For
		// example, ctrl-clicking a second row turns off View, Details and Get but leaves Diff on.
		if (e.getSource() == m_tableHistory.getTable())
		{
			int iSelectionCount = m_tableHistory.getTable().getSelectionCount();
			if (iSelectionCount == 2) 
			{
				m_btnDetails.setEnabled(false);
				m_btnGet.setEnabled(false);
				m_btnView.setEnabled(false);
				m_btnDiff.setEnabled(true);
				
				
			}
			else if (iSelectionCount > 2) 
			{
				m_btnDetails.setEnabled(false);
				m_btnGet.setEnabled(false);
				m_btnView.setEnabled(false);
				m_btnDiff.setEnabled(false);
			}
			else if (iSelectionCount == 1) 
			{
				m_btnDetails.setEnabled(true);
				m_btnGet.setEnabled(true);
				m_btnView.setEnabled(true);
				m_btnDiff.setEnabled(true);
			}
			else 
			{
				Assert.isTrue(iSelectionCount == 0, "DialogHistoryExplorer 252:67");
				m_btnDetails.setEnabled(false);
				m_btnGet.setEnabled(false);
				m_btnView.setEnabled(false);
				m_btnDiff.setEnabled(false);
			}
		}
		else if (e.getSource() == m_btnClose)
		{
			// Disposing the shell ends the event loop in open, which then returns to its caller.
			m_dialogShell.dispose();
		}
		else if (e.getSource() == m_btnView)
		{
			doViewInHistory();
		}
		else if (e.getSource() == m_btnDetails) 
		{
			// Details needs exactly one selected row whose index lies inside the history array;
			// otherwise the assertion fails and nothing opens.
			int iIndex = m_tableHistory.getTable().getSelectionIndex();
			if (iIndex < 0 || iIndex > (m_aryFileHistoryInfo.size() - 1))
			{
				Assert.isTrue(false, "Dialoghistoryexplorer 340:66");
				return;
			}
			if (m_tableHistory.getTable().getSelectionCount() != 1) 
			{
				Assert.isTrue(false, "Dialoghistoryexplorer 345:66");
				return;
			}
			// The detail dialog receives the whole history plus the index so it can step between
			// entries. Next is off for the first row and Pre for the last; with 5 rows, index 0
			// disables Next and index 4 disables Pre.
			DialogHistoryDetail detailDlg = new DialogHistoryDetail(getParent());
			detailDlg.setHistoryInfo(m_aryFileHistoryInfo);
			detailDlg.setHistoryRecordIndex(iIndex);
			detailDlg.setFileName(m_strRemoteFileFullName);
			if (iIndex == 0) 
			{
				detailDlg.setNextBtnStatus(false);
			}
			else 
			{
				detailDlg.setNextBtnStatus(true);
			}
			if (iIndex == m_tableHistory.getTable().getItemCount() - 1) 
			{
				detailDlg.setPreBtnStatus(false);
			}
			else 
			{
				detailDlg.setPreBtnStatus(true);
			}
			detailDlg.open();
		}
		else if (e.getSource() == m_btnGet) 
		{
			doGetInHistory();
		}
		else if (e.getSource() == m_btnDiff) 
		{
			// With one row, the user first picks a local file to compare against, starting from
			// the working copy. With two rows, the two versions are compared with each other.
			if (m_tableHistory.getTable().getSelectionCount() == 1) 
			{
				DialogCompareFromHistory compareDlg = new DialogCompareFromHistory(getParent());
				compareDlg.setCompareSourceFilePath(m_strRemoteFileFullName);
				compareDlg.setCompareToFilePath(m_strLocalFileFullName);
				int iReturnCode = compareDlg.open();
				// 0 means the dialog was confirmed with OK
				if (iReturnCode != 0) 
				{
					return;
				}
				
				String strCompareToLocalFullPath = compareDlg.getCompareToFilePath();
				doDiffInHistoryWhenSelectOne(strCompareToLocalFullPath);
			}
			else if (m_tableHistory.getTable().getSelectionCount() == 2) 
			{
				doDiffInHistoryWhenSelectTwo();
			}
			else 
			{
				// Any other count is reachable only if Diff was pressed while disabled, so it is
				// treated as an assertion failure.
				Assert.isTrue(false,"dialoghistoryexplorer 394:66");
				return;
			}
		}
	}
	
	/**
	 * Fetches the single selected version into a uniquely named temp file, imports it into the
	 * provider's project as a workspace file, and opens it in a viewer unless it is over 5MB. The
	 * temp file on disk is deleted at the end in every outcome; create has already copied its
	 * bytes into the workspace file.
	 */
	private void doViewInHistory() 
	{
		int iSelected = m_tableHistory.getTable().getSelectionIndex();
		if (iSelected < 0 || iSelected > (m_aryFileHistoryInfo.size() - 1)) 
		{
			Assert.isTrue(false, "Dialoghistoryexplorer 268:65");
			return;
		}
		if (m_tableHistory.getTable().getSelectionCount() != 1) 
		{
			Assert.isTrue(false, "Dialoghistoryexplorer 273:66");
			return;
		}
		String strTempParent = "";
		Option option = new Option();
		strTempParent = option.getTemporaryFolder();
		// A blank configured temp folder falls back to the data directory plus Temp, adding a
		// separator only when the directory lacks a trailing one. On a '/' system, both "/data/"
		// and "/data" become "/data/Temp".
		if (strTempParent.compareToIgnoreCase("") == 0)
		{
			String strTemp = ProductInfo.getDataDirectory();
			if (strTemp.endsWith(File.separator)) 
			{
				strTempParent = strTemp + "Temp";
			}
			else 
			{
				strTempParent = strTemp + File.separator + "Temp";
			}
		}
		String strLocalTemp = "";
						
		// The name joins the current milliseconds and the thread name; 1234 on thread main gives
		// "1234main~_~_~_.tmp". The same name is used for the workspace file below, so the two
		// stay paired.
		String strFileName =  String.valueOf(System.currentTimeMillis()) + Thread.currentThread().getName() + "~_~_~_" + ".tmp";
		strLocalTemp = strTempParent + File.separator + strFileName;
		File fiTemp = new File(strTempParent);
		// If something that is not a directory sits at the temp path, it is deleted and replaced
		// by a directory so the fetched file can be written there.
		if (!fiTemp.exists()) 
		{
			fiTemp.mkdirs();
		}
		else if (!fiTemp.isDirectory()) 
		{
			fiTemp.delete();
			fiTemp.mkdirs();
		}
		// The row index doubles as the history index here, which holds because listHistoryItems
		// adds rows in array order.
		if (getOldVersionFile(strLocalTemp,iSelected)) 
		{
			boolean bCloseFileNow = false;
			IFile fGet = null;
			FileInputStream fStreamGet = null;
			 
			try 
			{
				
				// Resolves a file of the same name at the project root. create copies the temp
				// file's bytes into it, and is skipped if such a file already exists.
				fGet = m_provider.getProject().getFile(strFileName);
				fStreamGet = new FileInputStream(strLocalTemp);
				if (!fGet.exists()) 
				{
					fGet.create(fStreamGet, false, null);
				}
			}
			catch (FileNotFoundException ex) 
			{
				ex.printStackTrace();
				// On failure, any partly created workspace file is removed, and bCloseFileNow
				// keeps the viewer from opening.
				if (null != fGet && fGet.exists()) 
				{
					try 
					{
						fGet.delete(false, null);
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
				}
				bCloseFileNow = true;
			}
			catch(CoreException ex)
			{
				ex.printStackTrace();
				if (null != fGet && fGet.exists()) 
				{
					try 
					{
						fGet.delete(false, null);
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
				}
                bCloseFileNow = true;
			}
			finally 
			{
				// The stream is closed whether or not create succeeded.
				if (fStreamGet != null) 
				{
					try 
					{
						fStreamGet.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
						
			
			if (!bCloseFileNow && fGet != null && fGet.exists()) 
			{
				DialogViewOldFileInHistory dlgView = new DialogViewOldFileInHistory(m_dialogShell,null);
				 
				dlgView.setLocalResource(fGet);
				
				File fiGet = new File(fGet.getLocation().toOSString());
				if (fiGet == null || !fiGet.exists()) 
				{
					bCloseFileNow = true;
				}
				
				// 5242880 bytes is 5 * 1024 * 1024, the 5MB named in the message. A larger file is
				// not shown, and its workspace copy is deleted.
				if (fiGet.length() >  5242880L) 
				{
					MessageDialog.openInformation(m_dialogShell, ProductInfo.fullProductName, "Please view files whose file sizes are less than 5MB.");

					try 
					{
						if (fGet != null) 
						{
							fGet.delete(false, null);
						}
					}
					catch (CoreException ex) 
					{
						ex.printStackTrace();
					}
					bCloseFileNow = true;
				}
				if (!bCloseFileNow) 
				{
					dlgView.open();
				}
			}
		}
		// This runs whether or not the fetch or the import succeeded.
		File fiLocalTempToDelete = new File(strLocalTemp);
		if (fiLocalTempToDelete.exists()) 
		{
			fiLocalTempToDelete.delete();
		}
		
	}
	
	/**
	 * Compares the selected old version with a local file the user chose. Both are copied into the
	 * provider's project under fresh names and passed to a compare dialog. A missing chosen file
	 * returns silently, and a chosen file over 5MB is refused before anything is fetched.
	 */
	private void doDiffInHistoryWhenSelectOne(String strCompareToLocalFullPath) 
	{
		File fiCompareTo = new File(strCompareToLocalFullPath);
		if (fiCompareTo == null || !fiCompareTo.exists()) 
		{
			return;
		}
		if (fiCompareTo.length() >  5242880L) 
		{
			MessageDialog.openInformation(m_dialogShell, ProductInfo.fullProductName, "Please compare files whose file sizes are less than 5MB.");
			return;
		}
		
		
		int iSelected = m_tableHistory.getTable().getSelectionIndex();
		if (iSelected < 0 || iSelected > (m_aryFileHistoryInfo.size() - 1)) 
		{
			Assert.isTrue(false, "Dialoghistoryexplorer 415:63");
			return;
		}
		if (m_tableHistory.getTable().getSelectionCount() != 1) 
		{
			Assert.isTrue(false, "Dialoghistoryexplorer 420:60");
			return;
		}
		String strCompareFromFileExtension = "";
		// The remote extension counts only when its last dot comes after the last '/'. For
		// example, "/src/a.txt" gives ".txt", while "/src.v1/readme" falls back to ".tmp".
		int iCompareFromFileExtension = m_strRemoteFileFullName.lastIndexOf(".");
		if (iCompareFromFileExtension > m_strRemoteFileFullName.lastIndexOf("/")) 
		{
			strCompareFromFileExtension = m_strRemoteFileFullName.substring(iCompareFromFileExtension, m_strRemoteFileFullName.length());
		}
		else 
		{
			strCompareFromFileExtension = ".tmp";
		}
		String strCompareToFileExtension = "";
		 int iCompareToFileExtension = strCompareToLocalFullPath.lastIndexOf(".");
		// The local path follows the same rule but is split on the platform's File.separator
		// instead of '/'.
		if (iCompareToFileExtension > strCompareToLocalFullPath.lastIndexOf(File.separator)) 
		{
			strCompareToFileExtension = strCompareToLocalFullPath.substring(iCompareToFileExtension, strCompareToLocalFullPath.length());
		}
		else 
		{
			strCompareToFileExtension = ".tmp";
		}
	    String strTempParent = "";
		Option option = new Option();
		strTempParent = option.getTemporaryFolder();
		if (strTempParent.compareToIgnoreCase("") == 0)
		{
			String strAppDataDir = ProductInfo.getDataDirectory();
			
			if (strAppDataDir.endsWith(File.separator)) 
			{
				strTempParent = strAppDataDir + "Temp";
			}
			else 
			{
				strTempParent = strAppDataDir + File.separator + "Temp";
			}
		}

		String strLocalTemp = "";
						
		// The two names differ in where "~_~_" sits, for example "1234~_~_main~_.txt" for the old
		// version and "1234~_main~_~_.txt" for the local copy. They therefore stay distinct even
		// when built in the same millisecond with the same extension.
		String strFileName =  String.valueOf(System.currentTimeMillis())+ "~_~_" + Thread.currentThread().getName() + "~_" +strCompareFromFileExtension; 
		
		strLocalTemp = strTempParent + File.separator + strFileName;  
 
		File fiTemp = new File(strTempParent);
		if (!fiTemp.exists()) 
		{
			fiTemp.mkdirs();
		}
		else if (!fiTemp.isDirectory()) 
		{
			fiTemp.delete();
			fiTemp.mkdirs();
		} 
		String strCompareToFileName = String.valueOf(System.currentTimeMillis())+ "~_" + Thread.currentThread().getName() + "~_~_" + strCompareToFileExtension;
		// Only the old version goes through the temp folder; the chosen local file is streamed
		// directly into its workspace copy below.
		if (getOldVersionFile(strLocalTemp,iSelected)) 
		{
			boolean bCloseFileNow = false;
			IFile fGet = null;
			FileInputStream fStreamGet = null;
			IFile fCompareTo = null;
			FileInputStream fStreamCompareTo = null;
			try 
			{
				fGet = m_provider.getProject().getFile(strFileName);
				
				fStreamGet = new FileInputStream(strLocalTemp);
				
				if (!fGet.exists()) 
				{
					fGet.create(fStreamGet, false, null);
				}
				
			}
			catch (FileNotFoundException ex) 
			{
				ex.printStackTrace();
				if (null != fGet && fGet.exists()) 
				{
					try {
						fGet.delete(false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}

			     bCloseFileNow = true; 
			}
			catch(CoreException ex)
			{
				ex.printStackTrace();
				if (null != fGet && fGet.exists()) 
				{
					try {
						fGet.delete(false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
                bCloseFileNow = true;
			}
			finally 
			{
				if (fStreamGet != null) 
				{
					try {
						fStreamGet.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
						
			// This runs regardless of how the first import went; a failure here also sets
			// bCloseFileNow.
			try 
			{
				fCompareTo = m_provider.getProject().getFile(strCompareToFileName);
				
				fStreamCompareTo = new FileInputStream(strCompareToLocalFullPath);
				
				if (!fCompareTo.exists()) 
				{
					fCompareTo.create(fStreamCompareTo, false, null);
				}
				
			}
			catch (FileNotFoundException ex) 
			{
				ex.printStackTrace();
				if (null != fCompareTo && fCompareTo.exists()) 
				{
					try {
						fCompareTo.delete(false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}

			     bCloseFileNow = true; 
			}
			catch(CoreException ex)
			{
				ex.printStackTrace();
				if (null != fCompareTo && fCompareTo.exists()) 
				{
					try {
						fCompareTo.delete(false, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
                bCloseFileNow = true;
			}
			finally 
			{
				if (fStreamCompareTo != null) 
				{
					try {
						fStreamCompareTo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			if (!bCloseFileNow && fGet != null && fCompareTo != null && fGet.exists() && fCompareTo.exists()) 
			{
				// The compare dialog takes the repository path and the chosen local path as its
				// two captions, and the two workspace files as its contents.
				DialogCompare dlgCompare = new DialogCompare(m_dialogShell,null, m_strRemoteFileFullName, strCompareToLocalFullPath);
				dlgCompare.setLocalResource(fGet,fCompareTo);
		    	dlgCompare.setCompareType(true, false);
				
				File fiGet = new File(fGet.getLocation().toOSString());
				if (fiGet == null || !fiGet.exists()) 
				{
					bCloseFileNow = true;
				}
				// Only the old version's size is checked here, because the chosen local file was
				// already limited to 5MB at the start.
				if (!bCloseFileNow && fiGet.length() > 5242880L) 
				{
					MessageDialog.openInformation(m_dialogShell, ProductInfo.fullProductName, "Please compare files whose file sizes are less than 5MB.");
					try 
					{
						if (fGet != null) 
						{
							fGet.delete(false,null);
						}
					}
					catch (CoreException ex) 
					{
						ex.printStackTrace();
					}
					try 
					{
						if (fCompareTo != null) 
						{
							fCompareTo.delete(false,null);
						}
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
					bCloseFileNow = true;
				}
				if (!bCloseFileNow) 
				{
					dlgCompare.open();
				}
			}
		}
		// Only the old version's temp copy lives on disk outside the project, so it is the only
		// file removed here.
		File fiLocalTempToDelete = new File(strLocalTemp);
		if (fiLocalTempToDelete.exists()) 
		{
			fiLocalTempToDelete.delete();
		}
		return;
		
	}
	
	/**
	 * Compares two selected history versions with each other. Both are fetched into temp files,
	 * imported into the project and shown side by side, each labelled with the repository path and
	 * its version number. Both temp files take the remote file's extension.
	 */
	private void doDiffInHistoryWhenSelectTwo() 
	{
		// The first returned index fills the left side and its label, and the second fills the
		// right.
		int[] iIndices = m_tableHistory.getTable().getSelectionIndices();
		if (iIndices.length != 2) 
		{
			Assert.isTrue(false, "503:40");
			return;
		}
		 
		String strCompareFromFileExtension = "";
		int iCompareFromFileExtension = m_strRemoteFileFullName.lastIndexOf(".");
		if (iCompareFromFileExtension > m_strRemoteFileFullName.lastIndexOf("/")) 
		{
			strCompareFromFileExtension = m_strRemoteFileFullName.substring(iCompareFromFileExtension, m_strRemoteFileFullName.length());
		}
		else 
		{
			strCompareFromFileExtension = ".tmp";
		}
		String strCompareToFileExtension = strCompareFromFileExtension;
 
	    String strTempParent = "";
		Option option = new Option();
		strTempParent = option.getTemporaryFolder();
		if (strTempParent.compareToIgnoreCase("") == 0)
		{
			String strTemp = ProductInfo.getDataDirectory();
			if (strTemp.endsWith(File.separator)) 
			{
				strTempParent = strTemp + "Temp";
			}
			else 
			{
				strTempParent = strTemp + File.separator + "Temp";
			}
		}
		
		String strLocalTempA = "";
		String strLocalTempB = "";
						
		String strFileNameA =  String.valueOf(System.currentTimeMillis())+ "~_~_" + Thread.currentThread().getName() + "~_" + strCompareFromFileExtension; 
		
		String strFileNameB =  String.valueOf(System.currentTimeMillis())+ "~_" + Thread.currentThread().getName() + "~_~_" + strCompareToFileExtension;
		File fiTemp = new File(strTempParent);
		if (!fiTemp.exists()) 
		{
			fiTemp.mkdirs();
		}
		else if (!fiTemp.isDirectory()) 
		{
			fiTemp.delete();
			fiTemp.mkdirs();
		}
	 
		strLocalTempA = strTempParent + File.separator + strFileNameA;  
		strLocalTempB = strTempParent + File.separator + strFileNameB;  
		// Because of &&, the second version is fetched only if the first fetch succeeded; in
		// either case both temp paths are checked and deleted at the end.
		if (getOldVersionFile(strLocalTempA,iIndices[0]) && getOldVersionFile(strLocalTempB,iIndices[1])) 
		{
			boolean bCloseFileNow = false;
			IFile fGetA = null;
			FileInputStream fStreamGetA = null;
			IFile fGetB = null;
			FileInputStream fStreamGetB = null;
			try 
			{
				fGetA = m_provider.getProject().getFile(strFileNameA);
				fStreamGetA = new FileInputStream(strLocalTempA);
				if (!fGetA.exists()) 
				{
					fGetA.create(fStreamGetA, false, null);
				}
			}
			catch (FileNotFoundException ex) 
			{
				ex.printStackTrace();
				if (null != fGetA && fGetA.exists()) 
				{
					try 
					{
						fGetA.delete(false, null);
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
				}
				bCloseFileNow = true;
			}
			catch(CoreException ex)
			{
				ex.printStackTrace();
				if (null != fGetA && fGetA.exists()) 
				{
					try 
					{
						fGetA.delete(false, null);
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
				}
                bCloseFileNow = true;
			}
			finally 
			{
				if (fStreamGetA != null) 
				{
					try 
					{
						fStreamGetA.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
						
			try 
			{
				fGetB = m_provider.getProject().getFile(strFileNameB);
				fStreamGetB = new FileInputStream(strLocalTempB);
				if (!fGetB.exists()) 
				{
					fGetB.create(fStreamGetB, false, null);
				}
			}
			catch (FileNotFoundException ex) 
			{
				ex.printStackTrace();
				if (null != fGetB && fGetB.exists()) 
				{
					try 
					{
						fGetB.delete(false, null);
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
				}

			     bCloseFileNow = true; 
			}
			catch(CoreException ex)
			{
				ex.printStackTrace();
				if (null != fGetB && fGetB.exists()) 
				{
					try 
					{
						fGetB.delete(false, null);
					}
					catch (CoreException e) {
						e.printStackTrace();
					}
				}
                bCloseFileNow = true;
			}
			finally 
			{
				if (fStreamGetB != null) 
				{
					try 
					{
						fStreamGetB.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (!bCloseFileNow && fGetA != null && fGetB != null && fGetA.exists() && fGetB.exists()) 
			{
				// Version numbers come from the same indices as the fetched files; versions 7 and
				// 4 give labels ending in " Version:7" and " Version:4".
				long lVersionNoA = m_aryFileHistoryInfo.get(iIndices[0]).m_lVersionNumber;
				long lVersionNoB = m_aryFileHistoryInfo.get(iIndices[1]).m_lVersionNumber;
 
				String strLeftLabel = m_strRemoteFileFullName + " Version:" + String.valueOf(lVersionNoA);
				String strRightLabel = m_strRemoteFileFullName + " Version:" + String.valueOf(lVersionNoB);
				DialogCompare dlgCompare = new DialogCompare(m_dialogShell,null,strLeftLabel,strRightLabel);
				dlgCompare.setLocalResource(fGetA, fGetB);
				dlgCompare.setCompareType(true, true);
				 
				File fiGetA = new File(fGetA.getLocation().toOSString());
				File fiGetB = new File(fGetB.getLocation().toOSString());
				if (fiGetA == null || !fiGetA.exists() || fiGetB == null || !fiGetB.exists()) 
				{
					bCloseFileNow = true;
				}
				// If either file is over 5242880 bytes, the comparison is cancelled and both
				// workspace copies are removed.
				if (!bCloseFileNow && (fiGetA.length() > 5242880L || fiGetB.length() > 5242880L))
				{
					MessageDialog.openInformation(m_dialogShell, ProductInfo.fullProductName, "Please compare files whose file sizes are less than 5MB.");

					try 
					{
						if (fGetA != null) 
						{
							fGetA.delete(false, null);
						}
					}
					catch (CoreException ex) 
					{
						ex.printStackTrace();
					}
					try 
					{
						if (fGetB != null) 
						{
							fGetB.delete(false, null);
						}
					}
					catch (CoreException ex) 
					{
						ex.printStackTrace();
					}
					bCloseFileNow = true;
				}
				if (!bCloseFileNow) 
				{
					dlgCompare.open();
				}
			}
		}
		// Both temp files are removed on every path, including when only the first fetch ran.
		File fiLocalTempToDeleteA = new File(strLocalTempA);
		if (fiLocalTempToDeleteA.exists()) 
		{
			fiLocalTempToDeleteA.delete();
		}
		File fiLocalTempToDeleteB = new File(strLocalTempB);
		if (fiLocalTempToDeleteB.exists()) 
		{
			fiLocalTempToDeleteB.delete();
		}
		
		
	}
	/**
	 * Fetches the history entry at iSelected, a row index into m_aryFileHistoryInfo, to the given
	 * local path. It passes the remote path, that entry's version number and the current Option
	 * settings to the provider's plugin level and returns that call's success flag. The cancel and
	 * error holders are created fresh for each call.
	 */
	private boolean getOldVersionFile(String strLocalFileFullName,int iSelected )
	{
		Option option = new Option();
		SHPluginCommonFunction.getParentProjectFullName(m_strRemoteFileFullName);
		String strFileFullName = m_strRemoteFileFullName;
		long lVersionNo =  m_aryFileHistoryInfo.get(iSelected).m_lVersionNumber;
		String strLocalFile = strLocalFileFullName;
		
		// The writable flag is the inverse of the read-only-when-not-checked-out option.
		boolean bMakeWritable =  !option.isReadOnlyNotCheckedOut(); 
		int  ienumWritableFileHandling = option.getReplaceWritableFile();
		int  ienumEOL = option.getEndOfLine();
		int  ienumCompareFileBy = option.getCompareFiles();
		int  ienumSetLocalFileTime = option.getSetLocalFileTime();
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
		stDiffMergeParameters.m_strDiffDirArguments = option.getDiffDirArguments();
		stDiffMergeParameters.m_strDiffFileArguments = option.getDiffFileArguments();
		stDiffMergeParameters.m_strThreeWayMergeArguments = option.getMergeThreeFileArguments();
		stDiffMergeParameters.m_strDiffMergeTool = option.getDiffMergeTool();
		boolean bReturn =m_provider.getPluginLevel().getOldVersionFile(strFileFullName, lVersionNo, strLocalFile, bMakeWritable, ienumWritableFileHandling, ienumEOL, ienumCompareFileBy, ienumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, m_dialogShell);
		return bReturn;
	}
	/**
	 * Retrieves the selected version straight onto the working-copy path given to the constructor,
	 * not into a temp file, using the same Option-derived settings as getOldVersionFile.
	 */
	private void doGetInHistory() 
	{
		if (m_tableHistory.getTable().getSelectionCount() != 1) 
		{
			Assert.isTrue(false, "625:40");  
			return;
		}
		int iSelected = m_tableHistory.getTable().getSelectionIndex();
		if (iSelected < 0 || iSelected > (m_aryFileHistoryInfo.size() - 1)) 
		{
			Assert.isTrue(false, "631:40");
			return;
		}
		Option option = new Option();
		
		SHPluginCommonFunction.getParentProjectFullName(m_strRemoteFileFullName);
		String strFileFullName = m_strRemoteFileFullName;
		long lVersionNo = m_aryFileHistoryInfo.get(iSelected).m_lVersionNumber;
		String strLocalFile = m_strLocalFileFullName;		 
		boolean bMakeWritable =  !option.isReadOnlyNotCheckedOut(); 
		int  ienumWritableFileHandling = option.getReplaceWritableFile();
		// A writable-file handling value of 4 from the options is passed on as 2 for this call
		// only; getOldVersionFile, used by View and Diff, passes the option unchanged.
		if (ienumWritableFileHandling == 4) 
		{
			ienumWritableFileHandling = 2;
		}
		int  ienumEOL = option.getEndOfLine();
		int  ienumCompareFileBy = option.getCompareFiles();
		int  ienumSetLocalFileTime = option.getSetLocalFileTime();
		BaseDataObject bdobCanceled = new BaseDataObject();
		BaseDataObject bdostrError = new BaseDataObject();
		SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
		stDiffMergeParameters. m_strDiffDirArguments = option.getDiffDirArguments();
		stDiffMergeParameters.m_strDiffFileArguments = option.getDiffFileArguments();
		stDiffMergeParameters.m_strThreeWayMergeArguments = option.getMergeThreeFileArguments();
		stDiffMergeParameters.m_strDiffMergeTool = option.getDiffMergeTool();
	    m_provider.getPluginLevel().getOldVersionFile(strFileFullName, lVersionNo, strLocalFile, bMakeWritable, ienumWritableFileHandling, ienumEOL, ienumCompareFileBy, ienumSetLocalFileTime, stDiffMergeParameters, bdobCanceled, bdostrError, m_dialogShell);
	     
	}

	/**
	 * Returns the most recently constructed dialog, or null before any has been constructed.
	 */
	public static DialogHistoryExplorer getInstance()
	{
		return historyExplorerDlg;
	}


	/**
	 * Only valid after open has created the viewer; before that, m_tableHistory is null.
	 */
	public Table getTable() {
		return m_tableHistory.getTable();
	}


	/**
	 * A double-click opens the same detail dialog as the Details button, with the same index
	 * checks and the same Next and Pre rules.
	 */
	public void mouseDoubleClick(MouseEvent e) {
		 
			int iIndex = m_tableHistory.getTable().getSelectionIndex();
			if (iIndex < 0 || iIndex > (m_aryFileHistoryInfo.size() - 1))
			{
				Assert.isTrue(false, "Dialoghistoryexplorer 340:66");
				return;
			}
			if (m_tableHistory.getTable().getSelectionCount() != 1) 
			{
				Assert.isTrue(false, "Dialoghistoryexplorer 345:66");
				return;
			}
			DialogHistoryDetail detailDlg = new DialogHistoryDetail(getParent());
			detailDlg.setHistoryInfo(m_aryFileHistoryInfo);
			detailDlg.setHistoryRecordIndex(iIndex);
			detailDlg.setFileName(m_strRemoteFileFullName);
			if (iIndex == 0) 
			{
				detailDlg.setNextBtnStatus(false);
			}
			else 
			{
				detailDlg.setNextBtnStatus(true);
			}
			if (iIndex == m_tableHistory.getTable().getItemCount() - 1) 
			{
				detailDlg.setPreBtnStatus(false);
			}
			else 
			{
				detailDlg.setPreBtnStatus(true);
			}
			detailDlg.open();
		 
		
	}


	public void mouseDown(MouseEvent e) {
		
		
	}


	public void mouseUp(MouseEvent e) {
		
		
	}
	
	

}

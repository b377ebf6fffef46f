/*
 * Presents the plugin's option settings as a workbench preference page with five tabs. Values are
 * loaded from an Option object into SWT widgets and written back when the user applies or
 * confirms. createContents builds every widget first, then doReadAll fills them, and only
 * afterwards does attachListener register this page as listener, so filling the widgets never runs
 * the handlers. Combo positions differ from stored option values, so each combo goes through a
 * MapEnum in both directions, and the proxy fields take their text and enabled state from a
 * ConnectServerCache. Saving first checks the temporary folder, and only when that check passes
 * are the fields written and save called on the Option.
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.ConnectServerCache;
import com.talreren.sawsplugin.mapenum.MapEnum;
import com.talreren.sawsplugin.mapenum.MapEnumCheckinUnchangedFileHandling;
import com.talreren.sawsplugin.mapenum.MapEnumConnectionType;
import com.talreren.sawsplugin.mapenum.MapEnumEOL;
import com.talreren.sawsplugin.mapenum.MapEnumProxyType;
import com.talreren.sawsplugin.mapenum.MapEnumSetLocalFileTime;
import com.talreren.sawsplugin.mapenum.MapEnumWritableFileHandling;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The page is its own ModifyListener and SelectionListener; the handlers tell widgets apart by
 * comparing the event source with these fields.
 */
public class OptionPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage, ModifyListener, SelectionListener {
	private Button m_btnRecursively; //false->unchecked, true->checked
	private Combo  m_comboCheckInUnchangedFiles; // 1-> Ask, 2->Check In, 3->Undo Checkout
	private Combo  m_comboConnectionType; //0->Local Connection, 1->Broad Band Connection, 2->Narrow Band Connection
	private Text   m_txtTempFilesPath; //Local Temporary Files Path
	private Button m_btnBrowse;        //Browse
	private Button m_btnDelete;        //Delete All Temporary Files
	private Button m_btnKeepCheckedOut; //false->unchecked, true->checked		
	private Button m_btnReadOnlyExceptCheckedOut; //false->unchecked, true->checked		
	private Button m_btnDisplayWarningForUndoCheckoutOfModified; //false->unchecked, true->checked	
	private Combo  m_comboReplaceWritable; // 1-> Ask, 2-> Replace, 3-> Skip, 4-> Merge	
	private Combo  m_comboEndOfLineTerminator; //0->Native 1->\r\n 2->\n 3->\r		
	private Combo  m_comboTimeOfLocalFile; //0-> Current 1-> Modification 2-> Check In			
	private Text   m_txtMergeToolPath; //Path of Application for Merge		
	private Button   m_btnMergeBrowse;
	private Text   m_txtThreewayMergeArguments; //String		
	private Combo  m_comboProxyType;  //0->None 1->Socks4 2->Socks5 3->Http		
	private Text   m_txtProxyServerName;		 
	private Text   m_txtProxyPort;		 
	private Text   m_txtProxyUserName;		 
	private Text   m_txtProxyPassword;       	
	private Text   m_txtMessageLines; //500 

	//Class for put, get, init, save...		
	private Option m_option;
	/**
	 * Seeded in the constructor from the saved proxy options; after that it holds the proxy values
	 * shown in the text fields and decides which of them are enabled, while the Option's proxy
	 * values change only in saveProxyTabValues.
	 */
	private ConnectServerCache m_connectServerCache; //Connect Server Cache

	//Struct used for connection between index of combo and int value in system
	private MapEnum m_mapEnumConnectionType          = new MapEnumConnectionType();
	private MapEnum m_mapEnumCheckinUnchangedFileHandling = new MapEnumCheckinUnchangedFileHandling(); 
	private MapEnum m_mapEnumWritableFileHandling         = new MapEnumWritableFileHandling();
	private MapEnum m_mapEnumEOL                          = new MapEnumEOL();
	private MapEnum m_mapEnumSetLocalFileTime             = new MapEnumSetLocalFileTime();
	private MapEnum m_mapEnumProxyType = new MapEnumProxyType();
	
	/**
	 * Reading the proxy settings here, before any widget exists, lets the cache answer
	 * refreshProxyTabValues when the proxy tab is first filled.
	 */
	public OptionPreferencePage() {		
		m_option = new Option();
		
		int iProxyServerType = m_option.getProxyType();
		String strProxyServerName = m_option.getProxyServerName();
		String strProxyPort = m_option.getProxyPort();
		String strProxyUserName = m_option.getProxyUserName();
		String strProxyPassword = m_option.getProxyPassword();
		m_connectServerCache = new ConnectServerCache(iProxyServerType, strProxyServerName,
				strProxyPort, strProxyUserName, strProxyPassword);		
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite topComp = new Composite(parent, 16);
		TabFolder tabFolder = new TabFolder(topComp, SWT.NONE);
		tabFolder.setBounds(5, 5, 500, 460);
		
		createGeneralTab(tabFolder);
		createFilesTab(tabFolder);		
		createExternalProgramTab(tabFolder);
		createProxyTab(tabFolder);
		createViewTab(tabFolder);
		// Reading must follow the create calls because every read method writes into widget
		// fields; listeners come last so the setText and select calls made while reading do not
		// run modifyText or widgetSelected.
		doReadAll();
		attachListener();
		return topComp;
	}

	protected void createGeneralTab(TabFolder tabFolder) {		
		TabItem tabGeneral = new TabItem(tabFolder, SWT.NONE);
		tabGeneral.setText("General");
		Composite comp = new Composite(tabFolder, SWT.NONE);
		tabGeneral.setControl(comp);

		m_btnRecursively = new Button(comp, SWT.CHECK); 		
		m_btnRecursively.setText("Ac&t on projects recursively");
		m_btnRecursively.setBounds(10, 20, 300, 25);

		Label label1 = new Label(comp, SWT.NONE);
		label1.setText("Check in &unchanged files:");
		label1.setBounds(10, 60, 150, 25);
		m_comboCheckInUnchangedFiles = new Combo(comp, SWT.READ_ONLY);		
		// Each label is inserted at the position the map gives for its stored value rather than
		// appended; SWT rejects an insert position greater than the current item count, so each
		// call's position must not exceed the number of items already added.
		m_comboCheckInUnchangedFiles.add("Ask", m_mapEnumCheckinUnchangedFileHandling.getComboIndex(1));
		m_comboCheckInUnchangedFiles.add("Check In", m_mapEnumCheckinUnchangedFileHandling.getComboIndex(2));
		m_comboCheckInUnchangedFiles.add("Undo Check Out", m_mapEnumCheckinUnchangedFileHandling.getComboIndex(3));
		m_comboCheckInUnchangedFiles.setBounds(170, 55, 190, 25);
			
		Label label2 = new Label(comp, SWT.NONE);
		label2.setText("Connection &type:");
		label2.setBounds(10, 85, 150, 25);
		m_comboConnectionType = new Combo(comp, SWT.READ_ONLY);		
		m_comboConnectionType.add("Local connection", m_mapEnumConnectionType.getComboIndex(0));
		m_comboConnectionType.add("Broad band connection", m_mapEnumConnectionType.getComboIndex(1));
		m_comboConnectionType.add("Narrow band connection", m_mapEnumConnectionType.getComboIndex(2));
		m_comboConnectionType.setBounds(170, 80, 190, 25);
		
		Label label3 = new Label(comp, SWT.NONE);
		label3.setText("Setting &folder for temporary files:");
		label3.setBounds(10, 115, 210, 25);
		// The field is read-only and is passed false to SetTextEnable, so its text is set by the
		// Browse handler, the read method and performDefaults.
		m_txtTempFilesPath = new Text(comp, SWT.BORDER | SWT.READ_ONLY);		
		m_txtTempFilesPath.setBounds(10, 140, 350, 25);
		UIUtils.SetTextEnable(m_txtTempFilesPath, false);
		m_btnBrowse = new Button(comp, SWT.PUSH);
		m_btnBrowse.setText("&Browse...");
		m_btnBrowse.setBounds(370, 140, 80, 25);
		m_btnDelete = new Button(comp, SWT.PUSH);
		m_btnDelete.setText("De&lete all temporary files");
		m_btnDelete.setBounds(10, 175, 200, 25);
	}

	protected void createFilesTab(TabFolder tabFolder) {
		TabItem tabFiles = new TabItem(tabFolder, SWT.NONE);
		tabFiles.setText("Files");
		Composite comp = new Composite(tabFolder, SWT.NONE);
		tabFiles.setControl(comp);
				
		m_btnKeepCheckedOut = new Button(comp, SWT.CHECK);		
		m_btnKeepCheckedOut.setText("Always &keep files checked out");
		m_btnKeepCheckedOut.setBounds(10, 20, 400, 25);
		m_btnReadOnlyExceptCheckedOut = new Button(comp, SWT.CHECK);		
		m_btnReadOnlyExceptCheckedOut.setText("&Use read only flag on files that are not checked out");
		m_btnReadOnlyExceptCheckedOut.setBounds(10, 45, 400, 25);
		m_btnDisplayWarningForUndoCheckoutOfModified = new Button(comp, SWT.CHECK);		
		m_btnDisplayWarningForUndoCheckoutOfModified.setText("Dis&play warning for Undo check out of a modified file");
		m_btnDisplayWarningForUndoCheckoutOfModified.setBounds(10, 70, 400, 25);
		Label label1 = new Label(comp, SWT.NONE);
		label1.setText("&Replace writable:"); 
		label1.setBounds(10, 105, 200, 25);		
		m_comboReplaceWritable = new Combo(comp, SWT.READ_ONLY);		
		m_comboReplaceWritable.add("Ask", m_mapEnumWritableFileHandling.getComboIndex(1));
		m_comboReplaceWritable.add("Replace", m_mapEnumWritableFileHandling.getComboIndex(2));
		m_comboReplaceWritable.add("Skip", m_mapEnumWritableFileHandling.getComboIndex(3));
		m_comboReplaceWritable.add("Merge", m_mapEnumWritableFileHandling.getComboIndex(4));
		m_comboReplaceWritable.setBounds(220, 100, 150, 25);
		
		Label label2 = new Label(comp, SWT.NONE);
		label2.setText("&End-of-Line terminator:");
		label2.setBounds(10, 130, 200, 25);
		m_comboEndOfLineTerminator = new Combo(comp, SWT.READ_ONLY);
		m_comboEndOfLineTerminator.add("Native", m_mapEnumEOL.getComboIndex(0));
		m_comboEndOfLineTerminator.add("Windows(\\r\\n)", m_mapEnumEOL.getComboIndex(1));
		m_comboEndOfLineTerminator.add("Unix(\\n)", m_mapEnumEOL.getComboIndex(2));
		m_comboEndOfLineTerminator.add("Mac(\\r)", m_mapEnumEOL.getComboIndex(3));
		m_comboEndOfLineTerminator.setBounds(220, 130, 150, 25);

		Label label3 = new Label(comp, SWT.NONE);
		label3.setText("&Set date/time on local files:");
		label3.setBounds(10, 160, 200, 25);
		m_comboTimeOfLocalFile = new Combo(comp, SWT.READ_ONLY);		
		m_comboTimeOfLocalFile.add("Current", m_mapEnumSetLocalFileTime.getComboIndex(0));
		m_comboTimeOfLocalFile.add("Modification", m_mapEnumSetLocalFileTime.getComboIndex(1));
		m_comboTimeOfLocalFile.add("Check In", m_mapEnumSetLocalFileTime.getComboIndex(2));
		m_comboTimeOfLocalFile.setBounds(220, 160, 150, 25);		
	}
		
	protected void createExternalProgramTab(TabFolder tabFolder) {
		TabItem tabExternalProgram = new TabItem(tabFolder, SWT.NONE);
		tabExternalProgram.setText("External Program");
		Composite comp = new Composite(tabFolder, SWT.NONE);
		tabExternalProgram.setControl(comp);

		Label label1 = new Label(comp, SWT.NONE);
		label1.setText("Application for merge:");
		label1.setBounds(10, 25, 210, 25);
		m_txtMergeToolPath = new Text(comp, SWT.BORDER);		
		m_txtMergeToolPath.setBounds(10, 50, 350, 25);
		m_btnMergeBrowse = new Button(comp, SWT.PUSH);
		m_btnMergeBrowse.setText("&Browse...");
		m_btnMergeBrowse.setBounds(370, 50, 80, 25);
		
		Label label3 = new Label(comp, SWT.NONE);
		label3.setText("Arguments for Three-way Merge:");
		label3.setBounds(10, 85, 210, 25);
		m_txtThreewayMergeArguments = new Text(comp, SWT.BORDER);		
		m_txtThreewayMergeArguments.setBounds(10, 110, 350, 25);
	}

	protected void createProxyTab(TabFolder tabFolder) {		
		TabItem tabProxy = new TabItem(tabFolder, SWT.NONE);
		tabProxy.setText("Proxy");
		Composite comp = new Composite(tabFolder, SWT.NONE);
		tabProxy.setControl(comp);

		Label label1 = new Label(comp, SWT.NONE);
		label1.setText("&Proxy type:");
		label1.setBounds(10, 25, 70, 25);
		m_comboProxyType = new Combo(comp, SWT.READ_ONLY);		
		// This map is keyed by the EnumProxyType constants rather than by literal numbers.
		m_comboProxyType.add("None", m_mapEnumProxyType.getComboIndex(EnumProxyType.NOPROXY));
		m_comboProxyType.add("Socks4", m_mapEnumProxyType.getComboIndex(EnumProxyType.SOCKS4));
		m_comboProxyType.add("Socks5", m_mapEnumProxyType.getComboIndex(EnumProxyType.SOCKS5));
		m_comboProxyType.add("Http", m_mapEnumProxyType.getComboIndex(EnumProxyType.HTTP));
		m_comboProxyType.setBounds(90, 20, 180, 25);
		
		Label label2 = new Label(comp, SWT.NONE);
		label2.setText("&Server name:");
		label2.setBounds(10, 65, 100, 25);
		m_txtProxyServerName = new Text(comp, SWT.BORDER);		
		m_txtProxyServerName.setBounds(115, 60, 100, 25);

		Label label3 = new Label(comp, SWT.NONE);
		label3.setText("Por&t:");
		label3.setBounds(220, 65, 100, 25);
		m_txtProxyPort = new Text(comp, SWT.BORDER);		
		m_txtProxyPort.setBounds(325, 60, 100, 25);

		Label label4 = new Label(comp, SWT.NONE);
		label4.setText("User &name:");
		label4.setBounds(10, 95, 100, 25);
		m_txtProxyUserName = new Text(comp, SWT.BORDER);		
		m_txtProxyUserName.setBounds(115, 90, 100, 25);

		Label label5 = new Label(comp, SWT.NONE);
		label5.setText("Pass&word:");
		label5.setBounds(220, 95, 100, 25);
		// SWT.PASSWORD masks the typed characters.
		m_txtProxyPassword = new Text(comp, SWT.BORDER | SWT.PASSWORD);		
		m_txtProxyPassword.setBounds(325, 90, 100, 25);
	}

	protected void createViewTab(TabFolder tabFolder) {
		TabItem tabView = new TabItem(tabFolder, SWT.NONE);
		tabView.setText("View");
		Composite comp = new Composite(tabFolder, SWT.NONE);
		tabView.setControl(comp);

		Label label = new Label(comp, SWT.NONE);
		label.setText("&Number of lines displayed in Talreren SAW Standalone Message view:");
		label.setBounds(10, 25, 400, 25);
		m_txtMessageLines = new Text(comp, SWT.BORDER);
		m_txtMessageLines.setBounds(415, 25, 70, 25);
	}
			
	protected void readGeneralTabValues() {
		m_btnRecursively.setSelection(m_option.isActRecursively());

		// The stored value is turned into a combo position before select; the other combos in this
		// class are read the same way.
		m_comboCheckInUnchangedFiles.select(m_mapEnumCheckinUnchangedFileHandling.getComboIndex(m_option.getCheckInUnchangedAction()));
		m_comboConnectionType.select(m_mapEnumConnectionType.getComboIndex(m_option.getConnectionType()));
		m_txtTempFilesPath.setText(m_option.getTemporaryFolder());		
	}

	protected void readFilesTabValues() {
		m_btnKeepCheckedOut.setSelection(m_option.isKeepCheckOut());
		m_btnReadOnlyExceptCheckedOut.setSelection(m_option.isReadOnlyNotCheckedOut());		
		m_btnDisplayWarningForUndoCheckoutOfModified.setSelection(m_option.isUndoCheckOutWarning());
		m_comboReplaceWritable.select(m_mapEnumWritableFileHandling.getComboIndex(m_option.getReplaceWritableFile()));
		m_comboEndOfLineTerminator.select(m_mapEnumEOL.getComboIndex(m_option.getEndOfLine()));
		m_comboTimeOfLocalFile.select(m_mapEnumSetLocalFileTime.getComboIndex(m_option.getSetLocalFileTime()));		
	}	
	
	protected void readExternalProgramTabValues() {
		m_txtMergeToolPath.setText(m_option.getDiffMergeTool());
		m_txtThreewayMergeArguments.setText(m_option.getMergeThreeFileArguments());
	}
	
	protected void readProxyTabValues() {
		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		// The proxy type comes from the cache, which the constructor seeded from the Option;
		// refreshProxyTabValues then fills the four text fields and their enabled state from the
		// same cache.
		m_comboProxyType.select(mapEnumProxyType.getComboIndex(m_connectServerCache.getProxyType()));

		refreshProxyTabValues();		
	}
	
	protected void readViewTabValues(){
		// The stored count is an int shown as decimal text, which modifyText validates on later
		// edits.
		m_txtMessageLines.setText(String.valueOf(m_option.getLinesInStatusWindow())); 
	}
	
	/**
	 * Keeps an existing Option; the constructor has already created one, so a new instance is
	 * built only if the field is null here.
	 */
	public void init(IWorkbench workbench) {
		if(m_option == null){
			m_option = new Option();
		}
	}

	//Restore default settings for all tabs
	@Override
	protected void performDefaults() {
		// Only widgets change here; nothing reaches the Option until performApply or performOk
		// runs doSaveAll. Combo select calls take positions, not stored values, so each combo's
		// default is whatever value its map places at that position.
		m_btnRecursively.setSelection(true); 
		m_comboCheckInUnchangedFiles.select(1); 
		m_comboConnectionType.select(1); 
		m_btnKeepCheckedOut.setSelection(false); 		
		m_btnReadOnlyExceptCheckedOut.setSelection(true); 		
		m_btnDisplayWarningForUndoCheckoutOfModified.setSelection(true); 
		m_comboReplaceWritable.select(0); 		
		m_comboEndOfLineTerminator.select(0);		
		m_comboTimeOfLocalFile.select(0); 				
		m_comboProxyType.select(0); 				
		m_txtProxyServerName.setText(""); 
		m_txtProxyPort.setText("");  
		m_txtProxyUserName.setText(""); 		
		m_txtProxyPassword.setText(""); 
		// The proxy fields are emptied and passed false to SetTextEnable directly, without going
		// through the cache.
		UIUtils.SetTextEnable(m_txtProxyServerName, false);
		UIUtils.SetTextEnable(m_txtProxyPort, false);
		UIUtils.SetTextEnable(m_txtProxyUserName, false);
		UIUtils.SetTextEnable(m_txtProxyPassword, false);
		// The listener is attached by now, so this fires modifyText, which accepts "500" and
		// leaves the page valid.
		m_txtMessageLines.setText("500"); 
		// An empty folder path is accepted by doSaveAll without any check.
		m_txtTempFilesPath.setText("");
		m_txtMergeToolPath.setText("");
		m_txtThreewayMergeArguments.setText("");
	}
	
	protected void doReadAll() {		
		readGeneralTabValues();
		readFilesTabValues();
		readExternalProgramTabValues();
		readProxyTabValues();
		readViewTabValues();
	}

	/**
	 * Returns true when the temporary folder check passes, and then every tab is written to the
	 * Option and saved; on false nothing is written. For a non-empty path, a missing path leads to
	 * a question and mkdirs, an existing directory gets a write probe, and declining or failing
	 * either step yields false.
	 */
	protected boolean doSaveAll() {
		boolean bSuccess = false;
		//Check the validity of Temporary File path
		if(m_txtTempFilesPath.getText().compareToIgnoreCase("") != 0) {
			String strTempFilesPath = m_txtTempFilesPath.getText();
			// The probe name joins the current millisecond count, the thread name and a fixed
			// suffix; File.createTempFile adds its own unique part and needs a prefix of at least
			// three characters, which this always meets.
			String strTempFileName = String.valueOf(System.currentTimeMillis()) + Thread.currentThread().getName() + "~_~_~_";
			File fiDirectory = new File(strTempFilesPath);
			// A path that exists but names a plain file also lands here; mkdirs then fails and the
			// error dialog is shown.
			if(!fiDirectory.exists() || !fiDirectory.isDirectory()) {
				if(MessageDialog.openQuestion(getShell(), ProductInfo.fullProductName, "The folder " + strTempFilesPath + " does not exist. Do you want to build it?")) {
					if(!fiDirectory.mkdirs()) {
						MessageDialog.openError(getShell(), ProductInfo.fullProductName, "Failed to create the folder: " + strTempFilesPath + ".");						
						bSuccess = false;
					} else {
						bSuccess = true;						
					}
				} else {
					bSuccess = false;
				}
			} else {
				File fiTempFile = null;
				try {
					// Creating a real file is the test for write access; an IOException is
					// reported as access denied.
					fiTempFile = File.createTempFile(strTempFileName, ".tmp", fiDirectory);
					bSuccess = true;
				} catch (IOException e) {
					MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), ProductInfo.fullProductName, "Access to the folder " + strTempFilesPath + " denied.");
					bSuccess = false;
				}
				finally {
					// The probe file is removed whether or not the steps above succeeded; errors
					// while deleting are swallowed so they cannot change bSuccess.
					try {
						if(fiTempFile != null && fiTempFile.exists()) {
							fiTempFile.delete();
						}
					} catch(Exception e) {}
				}			
			}
		} else {
			bSuccess = true;
		}	
		
		
		//Save all items in five tabs if temporary file path is valid
		if(bSuccess) {
			saveGeneralTabValues();
			saveFilesTabValues();
			saveExternalProgramValues();
			saveProxyTabValues();
			saveViewTabValues();
			// save runs once, after all setters, so the five tabs are persisted together.
			m_option.save();
		}
		
		return bSuccess;
	}
	
	protected void saveGeneralTabValues() {
		m_option.setActRecursively(m_btnRecursively.getSelection());
		
		int indexComboCheckinUnchangedFileHandling = m_comboCheckInUnchangedFiles.getSelectionIndex();
		// The combo position is turned back into the stored value; getSelectionIndex gives -1 when
		// nothing is selected, and what that maps to is up to the map.
		int intCheckinUnchangedFileHandlingValue = m_mapEnumCheckinUnchangedFileHandling.getSystemValue(indexComboCheckinUnchangedFileHandling);
		m_option.setCheckInUnchangedAction(intCheckinUnchangedFileHandlingValue);

		int indexComboConnectionType  = m_comboConnectionType.getSelectionIndex();
		int intConnectionTypeValue = m_mapEnumConnectionType.getSystemValue(indexComboConnectionType);
		m_option.setConnectionType(intConnectionTypeValue);
		// The text is stored as shown, so an empty path is stored as empty; the Delete handler
		// treats an empty stored folder as the Temp folder under the data directory.
		m_option.setTemporaryFolder(m_txtTempFilesPath.getText());
	}
	
	protected void saveFilesTabValues(){
		m_option.setKeepCheckOut(m_btnKeepCheckedOut.getSelection());		
		m_option.setReadOnlyNotCheckedOut(m_btnReadOnlyExceptCheckedOut.getSelection());			
		m_option.setUndoCheckOutWarning(m_btnDisplayWarningForUndoCheckoutOfModified.getSelection());	
		int indexComboWritableFileHandling = m_comboReplaceWritable.getSelectionIndex();
		int intWritableFileHandlingValue = m_mapEnumWritableFileHandling.getSystemValue(indexComboWritableFileHandling);
		m_option.setReplaceWritableFile(intWritableFileHandlingValue);
		int indexComboEOL = m_comboEndOfLineTerminator.getSelectionIndex();
		int intEOLValue = m_mapEnumEOL.getSystemValue(indexComboEOL);
		m_option.setEndOfLine(intEOLValue);
		int indexComboTimeOfLocalFile = m_comboTimeOfLocalFile.getSelectionIndex();
		int intTimeOfLocalFileValue = m_mapEnumSetLocalFileTime.getSystemValue(indexComboTimeOfLocalFile);
		m_option.setSetLocalFileTime(intTimeOfLocalFileValue);
	}
	
	protected void saveExternalProgramValues(){
		m_option.setDiffMergeTool(m_txtMergeToolPath.getText());
		m_option.setMergeThreeFileArguments(m_txtThreewayMergeArguments.getText());
	}
	
	protected void saveProxyTabValues(){
		int iNewIndex = m_comboProxyType.getSelectionIndex();
		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		int iNewProxyType = mapEnumProxyType.getSystemValue(iNewIndex);

		String strProxyServerName = m_txtProxyServerName.getText(); 
		String strProxyPort = m_txtProxyPort.getText(); 
		// The stored type comes from the field map and the current combo position; iNewProxyType,
		// taken from a second map instance for the same position, only drives the port range check
		// below.
		m_option.setProxyType(m_mapEnumProxyType.getSystemValue(m_comboProxyType.getSelectionIndex()));
		m_option.setProxyServerName(strProxyServerName);
		// For example, "8080" stays 8080, while "abc" or "" fails parsing and becomes 0. "70000"
		// becomes 0 when a proxy is chosen but stays 70000 when the type is NOPROXY, because the
		// range check is skipped then.
		int iProxyPort = 0;
		try {
			iProxyPort = Integer.parseInt(strProxyPort); 
		} catch (Exception e) {
			iProxyPort = 0;
		}

		if (iNewProxyType != EnumProxyType.NOPROXY)
		{
			if (iProxyPort < 1 ||
				iProxyPort > 65535)//identify the port in the range of 1-65535
			{
				iProxyPort = 0;
			}
		}
		// The port is stored as a string, so an unparsable or out-of-range port is saved as "0"
		// rather than left empty.
		m_option.setProxyPort(String.valueOf(iProxyPort));
		m_option.setProxyUserName(m_txtProxyUserName.getText());
		
		// The user name and password are taken from the text fields as typed, not from the cache.
		m_option.setProxyPassword(m_txtProxyPassword.getText());
	}
	
	protected void saveViewTabValues(){
		// modifyText disables Apply and marks the page invalid for text that is empty, non-numeric
		// or above 500000; trim drops surrounding spaces, which modifyText also ignores.
		m_option.setLinesInStatusWindow(Integer.parseInt(m_txtMessageLines.getText().trim()));
	}

	//Save values for all tabs
	@Override
	protected void performApply() {
		// When the folder check fails, its dialog has already been shown and the Option is left
		// unchanged.
		doSaveAll();
	}

	//Save values for all tabs
	@Override
	public boolean performOk() {
		// Returning false keeps the preference dialog open, so a rejected temporary folder can be
		// corrected before closing.
		boolean bSuccess = doSaveAll();		
		return bSuccess;	
	}

	private void attachListener(){
		// Only the message lines field gets a modify listener; the two browse buttons, the delete
		// button and the proxy type combo get selection listeners.
		m_txtMessageLines.addModifyListener(this);
		m_btnBrowse.addSelectionListener(this);
		m_btnDelete.addSelectionListener(this);
		m_comboProxyType.addSelectionListener(this);
		m_btnMergeBrowse.addSelectionListener(this);
	}
	/**
	 * Validates the message lines field; an event from any other source leaves errorStr null and
	 * clears the error.
	 */
	public void modifyText(ModifyEvent e)
	{
		String errorStr = null;
		//check message lines
		final String strDigits  = "0123456789";
		
		if (e.getSource() == m_txtMessageLines)
		{
			String strMessageLine = m_txtMessageLines.getText().trim();
			boolean bHasErrorStr = false;
			int iSize = strMessageLine.length();
			char[] aryMessageLineChars = strMessageLine.toCharArray();
			if(iSize == 0){
				errorStr = "Message lines setting cannot be empty";
				
			}else{
				for(int i=0; i<iSize;i++){
					if(strDigits.indexOf(aryMessageLineChars[i]) == -1)
					{
						errorStr = "Please input a valid number!";					
						bHasErrorStr = true;
						break;
					}
				}
				if(!bHasErrorStr){
					int iMessageLine = 0;
					 
					try {
						// Text made only of digits can still overflow int: "3000000000" throws and
						// gets the range message, "500001" parses but fails the check below, and
						// "0" and "500000" pass.
						iMessageLine = Integer.parseInt(strMessageLine);
					} catch (Exception e1) {
						errorStr = "Please enter an integer between 0 and 500000";
						 
					}
					if(iMessageLine > 500000){
						errorStr = "Please enter an integer between 0 and 500000";
					}
				}				
			}
		}
		
		// A null message clears the error; the same null test marks the page valid and enables
		// Apply, so an invalid count blocks both OK and Apply.
		this.setErrorMessage(errorStr);

		setValid(errorStr == null);
		
		getApplyButton().setEnabled(errorStr == null); 

	}

	public void widgetSelected(SelectionEvent e) {
		// A new proxy type first stores the current proxy text in the cache and then redraws the
		// fields from it, so the cache decides which fields stay filled and enabled for the new
		// type.
		if (e.getSource() ==m_comboProxyType)
		{
			setProxyTabValues();
		} 
		else if(e.getSource() == m_btnBrowse) {
			Shell shell = this.getShell();
			DirectoryDialog dlg = new DirectoryDialog(shell);
			dlg.setText("");
			dlg.setMessage("Please select a folder");

			// The dialog opens at the saved folder, not at the text now in the field; a cancelled
			// dialog returns null and leaves the field unchanged.
			dlg.setFilterPath(m_option.getTemporaryFolder());
			String strSelectedDirPath = dlg.open();
			if (strSelectedDirPath != null) {
				m_txtTempFilesPath.setText(strSelectedDirPath);
			}
		}
		else if(e.getSource() == m_btnMergeBrowse) {
			Shell shell = this.getShell();
			FileDialog dlg = new FileDialog(shell);
			dlg.setText("");
			dlg.setText("Please select an application for merge");

			// Starts from the saved merge tool path; a cancelled dialog returns null and leaves
			// the field as it is.
			dlg.setFilterPath(m_option.getDiffMergeTool());
			String strSelectedFile = dlg.open();
			if (strSelectedFile != null) {
				m_txtMergeToolPath.setText(strSelectedFile);
			}
		}
		else if(e.getSource() == m_btnDelete) {
			String[] strButtonLabel = {"Yes","No"};
			// The last argument makes "No", at index 1, the default button.
			MessageDialog messageDlg = new MessageDialog(getShell(), ProductInfo.fullProductName, null, "Are you sure to delete all the temporary files?",
			MessageDialog.QUESTION, strButtonLabel, 1);  
			// index 0 is the "Yes" button
			if(messageDlg.open() == 0) {
				// The folder saved in the Option is used, not the field text, so a path picked
				// with Browse but not yet applied is not the one cleared. When no folder is saved,
				// the Temp folder under the product data directory is cleared instead.
				if(m_option.getTemporaryFolder().compareToIgnoreCase("") != 0) {						
					SHPluginCommonFunction commonFunction = new SHPluginCommonFunction();
					commonFunction.deleteTempDirFile(m_option.getTemporaryFolder());
				} else {
					String strTempDir = "";
					String strAppDataDir = ProductInfo.getDataDirectory();
					// The separator check avoids a doubled separator: a data directory "/data/"
					// gives "/data/Temp", and "/data" also gives "/data/Temp".
					if(strAppDataDir.endsWith(File.separator)) {
						strTempDir = ProductInfo.getDataDirectory() + "Temp";
					} else {
						strTempDir = ProductInfo.getDataDirectory() + File.separator + "Temp";
					}						
					SHPluginCommonFunction commonFunction = new SHPluginCommonFunction();
					commonFunction.deleteTempDirFile(strTempDir);					
				}
			}
		}
	}
	/**
	 * Required by SelectionListener; default selection needs no handling on this page.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}
	
	/**
	 * Hands the new type and the four current text values to the cache's Save before refreshing;
	 * what the cache keeps for each type is decided inside it.
	 */
	protected void setProxyTabValues(){
		int iNewIndex = m_comboProxyType.getSelectionIndex();
		MapEnumProxyType mapEnumProxyType = new MapEnumProxyType();
		int iNewProxyType = mapEnumProxyType.getSystemValue(iNewIndex);

		String strProxyServerName = m_txtProxyServerName.getText(); 
		String strProxyPort = m_txtProxyPort.getText(); 
		String strProxyUserName = m_txtProxyUserName.getText(); 
		String strProxyPassword = m_txtProxyPassword.getText();
		
		m_connectServerCache.Save(iNewProxyType, strProxyServerName, strProxyPort, strProxyUserName, strProxyPassword);

		refreshProxyTabValues();		
	}

	protected void refreshProxyTabValues(){
		// The guard covers a cache that has not been built; the constructor creates it before any
		// tab exists.
		if (m_connectServerCache != null)
		{
			m_txtProxyServerName.setText(m_connectServerCache.getProxyServerName());
			m_txtProxyPort.setText(m_connectServerCache.getProxyPort()); 
			m_txtProxyUserName.setText(m_connectServerCache.getProxyUserName()); 
			m_txtProxyPassword.setText(m_connectServerCache.getProxyPassword());
			// Each field's enabled state comes from the cache, so the same method serves both the
			// first read and later type changes.
			UIUtils.SetTextEnable(m_txtProxyServerName, m_connectServerCache.IsProxyServerNameEnable());
			UIUtils.SetTextEnable(m_txtProxyPort, m_connectServerCache.IsProxyPortEnable());
			UIUtils.SetTextEnable(m_txtProxyUserName, m_connectServerCache.IsProxyUserNameEnable());
			UIUtils.SetTextEnable(m_txtProxyPassword, m_connectServerCache.IsProxyPasswordEnable());
		}
	}
}

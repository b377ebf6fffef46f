/*
 * Loads a flat key/value settings file from the application data directory into typed fields, and
 * writes those fields back to the same file on request. The constructor picks the file name, and
 * readAll loads the file into one Properties object. It then runs a series of page readers, each
 * turning its own keys' strings into booleans, integer codes or strings, with a fixed default when
 * a key is absent. Callers read and change the fields through getters and setters, and no setting
 * reaches disk until saveAll. saveAll runs the matching page writers, which turn the fields back
 * into strings in that same Properties object, then stores it over the file. Read and write
 * failures are swallowed, so a missing or unreadable file just yields the defaults.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.SVDefine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Holds one snapshot of the settings; the Properties object is kept after loading, so keys that no
 * page reader handles stay in it and are written back unchanged by saveAll.
 */
public class Option {
	/**
	 * Fixed by the constructor and used by both readAll and saveAll, so loads and saves always
	 * target the same file.
	 */
	private String m_strOptionFileFullName; //the full path and filename
	/**
	 * Filled once by readAll and reused by every save method; setProperty only overwrites the keys
	 * each page writes, so entries loaded from the file that no page handles survive a save.
	 */
	private Properties m_properties;	//the properties object
	
	private boolean m_bHasRead = false;
	
	/**
	 * Codes match the strings readGeneralPage accepts: 0 Ask, 1 View, 2 Edit. The constructor
	 * overwrites this initial value, which survives only when the stored string is none of those
	 * three.
	 */
	private int m_iDoubleClickFile = 0;		//Ask is default
	/**
	 * Codes: 0 Cancel, 1 Ask, 2 CheckIn, 3 UndoCheckOut. When the key is absent readGeneralPage
	 * uses "UndoCheckOut", so a fresh file gives 3; this initial value stands only for an
	 * unrecognised stored string.
	 */
	private int m_iCheckInUnchangedFile = 1;	//Ask is default
	/**
	 * Codes: 0 LocalConnection, 1 BroadBandConnection, 2 NarrowBandConnection; saveGeneralPage
	 * uses the same mapping.
	 */
	private int m_iConnectionType = 1;			//BroadBand is default
	private boolean m_bActRecursively = false;		
	private boolean m_bDefaultSCCProvider = false;
	/**
	 * When the key is absent readGeneralPage stores true here, so after construction the default
	 * is true, not this initial value.
	 */
	private boolean m_bExclusiveLocks = false;
	private boolean m_bCheckSocketValid = false;
	/**
	 * Empty when unset; loaded and saved as-is, with no path checks.
	 */
	private String m_strTemporaryFolder = "";
	
	private boolean m_bKeepCheckOut = false;
	private boolean m_bRemoveLocalCopyAddCheckIn = false;
	private boolean m_bRemoveLocalCopyDelete = false;
	private boolean m_bReadOnlyNotCheckedOut = false;
	/**
	 * Codes: 0 Time, 1 Checksum.
	 */
	private int m_iCompareFiles = 1;			//Checksum is default 
	/**
	 * Codes: 0 Cancel, 1 Ask, 2 Replace, 3 Skip, 4 Merge; the numbers do not follow the order in
	 * which the reader tests the strings.
	 */
	private int m_iReplaceWritableFile = 1;		//Ask is default
	/**
	 * Codes: 0 Current, 1 Modification, 2 CheckIn. An absent key reads as "Current", so after
	 * construction the default is 0 rather than this initial value.
	 */
	private int m_iSetLocalFileTime = 2;			//CheckIn Date is default
	/**
	 * Codes: 0 Native, 1 Windows, 2 Unix, 3 Mac. An absent key reads as "Native", which gives 0
	 * after construction.
	 */
	private int m_iEndOfLine = 1;	//use windows as default
	private boolean m_bDeployFilesAfterCheckin = true;
	
	private boolean m_bIngoreEOL = false;
	private boolean m_bIngoreCase = false;
	private boolean m_bShowIdenticalFile = false;
	private boolean m_bIgnoreWhiteSpace = false;
	private boolean m_bIgnoreTab = false;
	private boolean m_bIncludeSubDict = false;
	
	/**
	 * Three of the four reconcile settings share codes 0 Ignore, 3 Get, 4 CheckIn and 5
	 * UndoCheckOut; the not-in-project setting uses 0 Ignore, 1 Addtoserver and 2 Deletefromlocal
	 * instead. ReadReconcile maps unknown strings back to these same initial values.
	 */
	private int m_iReconcileFilesNotInWorkingFolder = 3;
	private int m_iReconcileFilesNotInProject = 0;
	private int m_iReconcileFilesHaveCheckedOut = 4;
	private int m_iReconcileFilesNotCheckedOut = 3;
	private boolean m_bShowFilesOnlyInCompare = true;
	private boolean m_bShowFilesOnlyInTo = true;
	private boolean m_bShowDifferentFiles = true;
	private boolean m_bShowSameFiles = true;
	
	private boolean m_bFileGet = false;
	private boolean m_bFileCheckOut = false;
	private boolean m_bFileUndoCheckOut = false;
	private boolean m_bFileEditAndView = false;
	/**
	 * Rebuilt from the four file flags on each getCommandDialogUseOnFile call; saving uses the
	 * flags, not this array.
	 */
	private BooleanArray m_aryCommandFile = new BooleanArray();
	
	private boolean m_bProjectGet = false;
	private boolean m_bProjectCheckOut = false;
	private boolean m_bProjectUndoCheckOut = false;
	private boolean m_bProjectDeploy = false;
	/**
	 * Rebuilt from the four project flags by getCommandDialogUseOnProject; saving uses the flags,
	 * not this array.
	 */
	private BooleanArray m_aryCommandProject = new BooleanArray();
	
	private String m_strEditAndViewTool = "";
	private String m_strEditAndViewArguments = "";
	private String m_strDiffMergeTool = "";
	private String m_strDiffFileArguments = "";
	private String m_strDiffDirArguments = "";
	private String m_strMergeThreeFileArguments = "";
	
	/**
	 * Starts empty and has its nodes appended by readFileTypesPage; setFileTypeInfoAry replaces it
	 * with the caller's object.
	 */
	private FileTypeInfoArray m_aryFileTypeInfo = new FileTypeInfoArray();
	
	/**
	 * Codes: 0 None, 1 Socks4, 2 Socks5, 3 Http.
	 */
	private int m_iProxyType = 0;
	private String m_strProxyServerName = "";
	/**
	 * Kept as text, not parsed; readProxyPage defaults it to "0".
	 */
	private String m_strProxyPort = "";
	private String m_strProxyUserName = "";
	private String m_strProxyPassword = "";
	
	/**
	 * readViewPage keeps this within 0 to 500000 and falls back to 500 otherwise.
	 */
	private int m_iLinesInStatusWindow = 500;
	private boolean m_bShowLoginLogWhenLogin = true;
	
	private boolean m_bCheckOutFolder = false;
	private boolean m_bRemoteDate = false;
	private boolean m_bRemoteSize = false;
	private boolean m_bVersion = false;
	private boolean m_bUser = false;
	private boolean m_bCheckInDate = false;
	/**
	 * Rebuilt from the six column flags on each getFileListColumnsInfo call.
	 */
	private BooleanArray m_aryColumns = new BooleanArray();
	private boolean m_bUndoCheckOutWarning = false;
	/**
	 * Builds the file path and loads the file at once, so a new instance reflects the file as it
	 * is on disk at construction time.
	 */
	public Option(){
		String strAppDataDir = SVDefine.getAppDataDir();
		File dirFile = new File(strAppDataDir);
		// Creates the directory up front so a later saveAll can create the file inside it; the
		// result of mkdirs is not checked.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The product code chooses between two file names in the same directory, so each product
		// keeps its own settings file.
		if (SVDefine.ENUM_PRODUCTNAME == 0) {
			// Adds a separator only when the directory text does not already end with one, so on a
			// system using "/" both "dir/" and "dir" give "dir/SAWH_Option.ini".
			this.m_strOptionFileFullName = strAppDataDir + (strAppDataDir.endsWith(File.separator)?"":File.separator) + "SAWH_Option.ini";
		}
		else {
			this.m_strOptionFileFullName = strAppDataDir + (strAppDataDir.endsWith(File.separator)?"":File.separator) + "SAWS_Option.ini";
	}
		// Must run after the path is set, because readAll opens that file.
		this.readAll();
		
	}
	
	/**
	 * Starts from a fresh Properties object, so earlier in-memory values are dropped, then fills
	 * every field from it.
	 */
	private void	readAll(){
		this.m_properties = new Properties();
		try{
			// A missing or unreadable file throws here and lands in the catch below, leaving the
			// Properties empty so every page reader uses its defaults.
			FileInputStream in = new FileInputStream(new File(this.m_strOptionFileFullName));
			
		
			try{
				this.m_properties.load(in);
			}
			finally{
				// The finally closes the stream even when load throws partway, for example on a
				// malformed escape; keys parsed before the failure can remain loaded.
				in.close();
			}
		}
		catch(Exception e){
			//if file does not exist, that's OK
		}

		// Each reader touches only its own keys and fields, so their order does not affect the
		// values; readFileTypesPage appends to the current list, so it must run only once per
		// list.
		this.readGeneralPage();
		this.readFilesPage();
		this.readDifferencePage();
		this.readCommandDialogsPage();
		this.readExternalProgramsPage();
		this.readFileTypesPage();
		this.readProxyPage();
		this.readViewPage();
		this.readFileListColumnsPage();
		this.ReadReconcile();
	}
	
	/**
	 * Matches are case-insensitive, so "ask", "ASK" and "Ask" all give 0. For the three code
	 * settings, an unrecognised string leaves the field at its current value; for the flags,
	 * anything other than "true" gives false.
	 */
	private void	readGeneralPage(){
		String strDoubleClickFile = this.m_properties.getProperty("DoubleClickFile", "Ask");
		if(strDoubleClickFile.compareToIgnoreCase("Ask") == 0){
			this.m_iDoubleClickFile = 0;
		}
		else if(strDoubleClickFile.compareToIgnoreCase("View") == 0){
			this.m_iDoubleClickFile = 1;
		}
		else if(strDoubleClickFile.compareToIgnoreCase("Edit") == 0){
			this.m_iDoubleClickFile = 2;
		}
		
		// The default string here is "UndoCheckOut", so an absent key gives 3.
		String strCheckInUnchangedFile = this.m_properties.getProperty("CheckInUnchangedFile", "UndoCheckOut");
		if(strCheckInUnchangedFile.compareToIgnoreCase("Cancel") == 0){
			this.m_iCheckInUnchangedFile = 0;
		}
		else if(strCheckInUnchangedFile.compareToIgnoreCase("Ask") == 0){
			this.m_iCheckInUnchangedFile = 1;
		}
		else if(strCheckInUnchangedFile.compareToIgnoreCase("CheckIn") == 0){
			this.m_iCheckInUnchangedFile = 2;
		}
		else if(strCheckInUnchangedFile.compareToIgnoreCase("UndoCheckOut") == 0){
			this.m_iCheckInUnchangedFile = 3;
		}
		
		String strConnectionType = this.m_properties.getProperty("ConnectionType", "BroadBandConnection");
		if(strConnectionType.compareToIgnoreCase("BroadBandConnection") == 0){
			this.m_iConnectionType = 1;
		}
		else if(strConnectionType.compareToIgnoreCase("LocalConnection") == 0){
			this.m_iConnectionType = 0;
		}
		else if(strConnectionType.compareToIgnoreCase("NarrowBandConnection") == 0){
			this.m_iConnectionType = 2;
		}
		
		
		// Only a case-insensitive "true" sets the flag; "yes" or "1" read as false.
		String strActRecursively = this.m_properties.getProperty("ActRecursively", "false");
		if(strActRecursively.compareToIgnoreCase("true") == 0){
			this.m_bActRecursively = true;
		}
		else{
			this.m_bActRecursively = false;
		}
		
		String strDefaultSCCProvider = this.m_properties.getProperty("DefaultSCCProvider", "false");
		if(strDefaultSCCProvider.compareToIgnoreCase("true") == 0){
			this.m_bDefaultSCCProvider = true;
		}
		else{
			this.m_bDefaultSCCProvider = false;
		}
	
		// This key defaults to "true", so an absent key turns the flag on.
		String strExclusiveLocks = this.m_properties.getProperty("ExclusiveLocks", "true");
		if(strExclusiveLocks.compareToIgnoreCase("true") == 0){
			this.m_bExclusiveLocks = true;
		}
		else{
			this.m_bExclusiveLocks = false;
		}
		
		String strCheckSocketValid = this.m_properties.getProperty("CheckSocketValid", "false");
		if(strCheckSocketValid.compareToIgnoreCase("true") == 0){
			this.m_bCheckSocketValid = true;
		}
		else{
			this.m_bCheckSocketValid = false;
		}
		
		// Stored as text, with no trimming or checks.
		this.m_strTemporaryFolder = this.m_properties.getProperty("TemporaryFolder", "");
		
	}
	
	/**
	 * Uses the same scheme as readGeneralPage: case-insensitive matches, unknown strings keep the
	 * current code, and flags are true only for "true".
	 */
	private void	readFilesPage(){
		String strKeepCheckOut = this.m_properties.getProperty("KeepCheckOut", "false");
		if(strKeepCheckOut.compareToIgnoreCase("true") == 0){
			this.m_bKeepCheckOut = true;
		}
		else{
			this.m_bKeepCheckOut = false;
		}
		
		String strRemoveLocalCopyAddCheckIn = this.m_properties.getProperty("RemoveLocalCopyAddCheckIn", "false");
		if(strRemoveLocalCopyAddCheckIn.compareToIgnoreCase("true") == 0){
			this.m_bRemoveLocalCopyAddCheckIn = true;
		}
		else{
			this.m_bRemoveLocalCopyAddCheckIn = false;
		}
		
		String strRemoveLocalCopyDelete = this.m_properties.getProperty("RemoveLocalCopyDelete", "false");
		if(strRemoveLocalCopyDelete.compareToIgnoreCase("true") == 0){
			this.m_bRemoveLocalCopyDelete = true;
		}
		else{
			this.m_bRemoveLocalCopyDelete = false;
		}
		
		// Defaults to "true", so an absent key sets this flag.
		String strReadOnlyNotCheckedOut = this.m_properties.getProperty("ReadOnlyNotCheckedOut", "true");
		if(strReadOnlyNotCheckedOut.compareToIgnoreCase("true") == 0){
			this.m_bReadOnlyNotCheckedOut = true;
		}
		else{
			this.m_bReadOnlyNotCheckedOut = false;
		}
		
		// Only "Time" and "Checksum" are accepted; anything else keeps the initial 1.
		String strCompareFiles = this.m_properties.getProperty("CompareFiles", "Checksum");
		if(strCompareFiles.compareToIgnoreCase("Time") == 0){
			this.m_iCompareFiles = 0;
		}
		else if(strCompareFiles.compareToIgnoreCase("Checksum") == 0){
			this.m_iCompareFiles = 1;
		}
		
		// Example: a stored "merge" gives 4 and a stored "replace" gives 2, matching the codes
		// saveFilesPage writes back.
		String strReplaceWritableFile = this.m_properties.getProperty("ReplaceWritableFile", "Ask");
		if(strReplaceWritableFile.compareToIgnoreCase("Cancel") == 0){
			this.m_iReplaceWritableFile = 0;
		}
		else if(strReplaceWritableFile.compareToIgnoreCase("Ask") == 0){
			this.m_iReplaceWritableFile = 1;
		}
		else if(strReplaceWritableFile.compareToIgnoreCase("Skip") == 0){
			this.m_iReplaceWritableFile = 3;
		}
		else if(strReplaceWritableFile.compareToIgnoreCase("Merge") == 0){
			this.m_iReplaceWritableFile = 4;
		}
		else if(strReplaceWritableFile.compareToIgnoreCase("Replace") == 0){
			this.m_iReplaceWritableFile = 2;
		}
		
		// An absent key reads as "Current" and gives 0.
		String strSetLocalFileTime = this.m_properties.getProperty("SetLocalFileTime", "Current");
		if(strSetLocalFileTime.compareToIgnoreCase("Current") == 0){
			this.m_iSetLocalFileTime = 0;
		}
		else if(strSetLocalFileTime.compareToIgnoreCase("CheckIn") == 0){
			this.m_iSetLocalFileTime = 2;
		}
		else if(strSetLocalFileTime.compareToIgnoreCase("Modification") == 0){
			this.m_iSetLocalFileTime = 1;
		}

		// An absent key reads as "Native" and gives 0.
		String strEndOfLine = this.m_properties.getProperty("EndOfLine", "Native");
		if(strEndOfLine.compareToIgnoreCase("Native") == 0){
			this.m_iEndOfLine = 0;
		}
		else if(strEndOfLine.compareToIgnoreCase("Mac") == 0){
			this.m_iEndOfLine = 3;
		}
		else if(strEndOfLine.compareToIgnoreCase("Unix") == 0){
			this.m_iEndOfLine = 2;
		}
		else if(strEndOfLine.compareToIgnoreCase("Windows") == 0){
			this.m_iEndOfLine = 1;
		}
		
		// The key text must match the one saveFilesPage writes, or the value would not survive a
		// save and reload.
		String strDeployFilesAfterCheckin = this.m_properties.getProperty("DeployFilesAfterCheckIn", "true");
		if(strDeployFilesAfterCheckin.compareToIgnoreCase("true") == 0){
			this.m_bDeployFilesAfterCheckin = true;
		}
		else{
			this.m_bDeployFilesAfterCheckin = false;
		}
	}
	
	/**
	 * Every setting here is a flag, true only for a case-insensitive "true". The four "Show..."
	 * flags default to true when absent and the rest default to false.
	 */
	private void	readDifferencePage(){
		// The key strings here, including "IngoreEOL" and "IgnoerWhiteSpace" below, are the ones
		// the file holds; saveDifferencePage writes the same strings, so changing only one side
		// would lose the stored value.
		String strIngoreEOL = this.m_properties.getProperty("IngoreEOL", "false");
		if(strIngoreEOL.compareToIgnoreCase("true") == 0){
			this.m_bIngoreEOL = true;
		}
		else{
			this.m_bIngoreEOL = false;
		}
		
		String strIngoreCase = this.m_properties.getProperty("IngoreCase", "false");
		if(strIngoreCase.compareToIgnoreCase("true") == 0){
			this.m_bIngoreCase = true;
		}
		else{
			this.m_bIngoreCase = false;
		}
		
		String strShowIdenticalFile = this.m_properties.getProperty("ShowIdenticalFile", "false");
		if(strShowIdenticalFile.compareToIgnoreCase("true") == 0){
			this.m_bShowIdenticalFile = true;
		}
		else{
			this.m_bShowIdenticalFile = false;
		}
		
		String strIncludeSubDict = this.m_properties.getProperty("IncludeSubDict", "false");
		if(strIncludeSubDict.compareToIgnoreCase("true") == 0){
			this.m_bIncludeSubDict = true;
		}
		else{
			this.m_bIncludeSubDict = false;
		}
		
		String strIgnorWhiteSpace = this.m_properties.getProperty("IgnoerWhiteSpace", "false");
		if(strIgnorWhiteSpace.compareToIgnoreCase("true") == 0){
			this.m_bIgnoreWhiteSpace = true;
		}
		else{
			this.m_bIgnoreWhiteSpace = false;
		}
		
		String strIgnoreTab = this.m_properties.getProperty("IgnoreTab", "false");
		if(strIgnoreTab.compareToIgnoreCase("true") == 0){
			this.m_bIgnoreTab = true;
		}
		else{
			this.m_bIgnoreTab = false;
		}
		
		String strShowFilesOnlyInCompare = this.m_properties.getProperty("ShowFilesOnlyInCompare", "true");
		if(strShowFilesOnlyInCompare.compareToIgnoreCase("true") == 0){
			this.m_bShowFilesOnlyInCompare = true;
		}
		else{
			this.m_bShowFilesOnlyInCompare = false;
		}
		
		String strShowFilesOnlyInTo = this.m_properties.getProperty("ShowFilesOnlyInTo", "true");
		if(strShowFilesOnlyInTo.compareToIgnoreCase("true") == 0){
			this.m_bShowFilesOnlyInTo = true;
		}
		else{
			this.m_bShowFilesOnlyInTo = false;
		}
		
		String strShowDifferentFiles = this.m_properties.getProperty("ShowDifferentFiles", "true");
		if(strShowDifferentFiles.compareToIgnoreCase("true") == 0){
			this.m_bShowDifferentFiles = true;
		}
		else{
			this.m_bShowDifferentFiles = false;
		}
		
		String strShowSameFiles = this.m_properties.getProperty("ShowSameFiles", "true");
		if(strShowSameFiles.compareToIgnoreCase("true") == 0){
			this.m_bShowSameFiles = true;
		}
		else{
			this.m_bShowSameFiles = false;
		}
	}
	
	/**
	 * All eight command-dialog flags default to true when their keys are absent, even though the
	 * fields start as false.
	 */
	private void	readCommandDialogsPage(){
		String strFileGet = this.m_properties.getProperty("FileGet", "true");
		if(strFileGet.compareToIgnoreCase("true") == 0){
			this.m_bFileGet = true;
		}
		else{
			this.m_bFileGet = false;
		}
		
		String strCheckOut = this.m_properties.getProperty("FileCheckOut", "true");
		if(strCheckOut.compareToIgnoreCase("true") == 0){
			this.m_bFileCheckOut = true;
		}
		else{
			this.m_bFileCheckOut = false;
		}
	
		String strUndoCheckOut = this.m_properties.getProperty("FileUndoCheckOut", "true");
		if(strUndoCheckOut.compareToIgnoreCase("true") == 0){
			this.m_bFileUndoCheckOut = true;
		}
		else{
			this.m_bFileUndoCheckOut = false;
		}
		
		String strEditAndView = this.m_properties.getProperty("FileEditAndView", "true");
		if(strEditAndView.compareToIgnoreCase("true") == 0){
			this.m_bFileEditAndView = true;
		}
		else{
			this.m_bFileEditAndView = false;
		}
		
		String strProjectGet = this.m_properties.getProperty("ProjectGet", "true");
		if(strProjectGet.compareToIgnoreCase("true") == 0){
			this.m_bProjectGet = true;
		}
		else{
			this.m_bProjectGet = false;
		}
		
		String strProjectCheckOut = this.m_properties.getProperty("ProjectCheckOut", "true");
		if(strProjectCheckOut.compareToIgnoreCase("true") == 0){
			this.m_bProjectCheckOut = true;
		}
		else{
			this.m_bProjectCheckOut = false;
		}
		
		String strProjectUndoCheckOut = this.m_properties.getProperty("ProjectUndoCheckOut", "true");
		if(strProjectUndoCheckOut.compareToIgnoreCase("true") == 0){
			this.m_bProjectUndoCheckOut = true;
		}
		else{
			this.m_bProjectUndoCheckOut = false;
		}
		
		String strProjectDeploy = this.m_properties.getProperty("ProjectDeploy", "true");
		if(strProjectDeploy.compareToIgnoreCase("true") == 0){
			this.m_bProjectDeploy = true;
		}
		else{
			this.m_bProjectDeploy = false;
		}
	}
	
	/**
	 * Reads the six tool settings as raw strings, each defaulting to empty; the keys must match
	 * the ones saveExternalProgramsPage writes, such as "DiffDirArugments".
	 */
	private void readExternalProgramsPage(){
		this.m_strEditAndViewTool = this.m_properties.getProperty("ViewEditFileTool", "");
		this.m_strEditAndViewArguments = this.m_properties.getProperty("ViewAndEditArguments", "");
		this.m_strDiffMergeTool = this.m_properties.getProperty("DiffMergeTool", "");
		this.m_strDiffFileArguments = this.m_properties.getProperty("DiffFileArguments", "");
		this.m_strDiffDirArguments = this.m_properties.getProperty("DiffDirArugments", "");
		this.m_strMergeThreeFileArguments = this.m_properties.getProperty("MergeThreeFileArguments", "");
	}
	
	/**
	 * Decodes a list of groups written as "Name(pattern;pattern;)," and appends one node per group
	 * to the current list.
	 */
	private void readFileTypesPage(){
		String strFileTypes = this.m_properties.getProperty("FileTypesExclude", "All Files(*.*;),");
		//if only has All Files -> Default
		if(strFileTypes.compareToIgnoreCase("All Files(*.*;),") == 0){
			FileTypeNode node = new FileTypeNode();
			node.strFileGroup = "All Files";
			node.aryFileType.add("*.*");
			this.m_aryFileTypeInfo.add(node);
		}
		else if(strFileTypes.startsWith("All Files(*.*;),")){
			// Example: "All Files(*.*;),java(*.java;*.jar;)," splits into "All Files(*.*;)" and
			// "java(*.java;*.jar;)"; String.split drops the trailing empty piece after the last
			// comma.
			String[] aryGroupAndFileType = strFileTypes.split(",");
			for(int i = 0; i < aryGroupAndFileType.length; i++){
				String strGroupAndFileType = aryGroupAndFileType[i];
				FileTypeNode node = new FileTypeNode();
				// Pieces with no "(" are skipped, so no node is added for them.
				int iPos = strGroupAndFileType.indexOf("(");
				if(iPos != -1){
					node.strFileGroup = strGroupAndFileType.substring(0, iPos);
					// Keeps the text between the first "(" and the last character, expecting the
					// piece to end with ")": "java(*.java;*.jar;)" becomes "*.java;*.jar;".
					strGroupAndFileType = strGroupAndFileType.substring(strGroupAndFileType.indexOf("(") + 1, strGroupAndFileType.length() - 1);
					String[] aryFileType = strGroupAndFileType.split(";");
					for(int j = 0; j < aryFileType.length; j++){
						// Skips empty patterns, such as one between two adjacent semicolons; split
						// has already dropped trailing empties.
						if(aryFileType[j].compareToIgnoreCase("") != 0){
							node.aryFileType.add(aryFileType[j]);
						}
					}
					this.m_aryFileTypeInfo.add(node);
				}
			}
		}
		else{
			// Adds the same default node as the first branch.
			FileTypeNode node = new FileTypeNode();
			node.strFileGroup = "All Files";
			node.aryFileType.add("*.*");
			this.m_aryFileTypeInfo.add(node);
		}
	}
	
	/**
	 * An unrecognised type string leaves the code at its current value. The server fields are
	 * plain strings, and the port defaults to "0".
	 */
	private void readProxyPage(){
		String strProxyType = this.m_properties.getProperty("ProxyType", "None");
		if(strProxyType.compareToIgnoreCase("None") == 0){
			this.m_iProxyType = 0;
		}
		else if(strProxyType.compareToIgnoreCase("Http") == 0){
			this.m_iProxyType = 3;
		}
		else if(strProxyType.compareToIgnoreCase("Socks4") == 0){
			this.m_iProxyType = 1;
		}
		else if(strProxyType.compareToIgnoreCase("Socks5") == 0){
			this.m_iProxyType = 2;
		}
		this.m_strProxyServerName = this.m_properties.getProperty("ProxyServerName", "");
		this.m_strProxyPort = this.m_properties.getProperty("ProxyPort", "0");
		this.m_strProxyUserName = this.m_properties.getProperty("ProxyUserName", "");
		this.m_strProxyPassword = this.m_properties.getProperty("ProxyPassword", "");
	}
	
	private void readViewPage(){
		String strLinesInStatusWindow = this.m_properties.getProperty("LinesInStatusWindow", "500");
		// Set before parsing, so the value is defined even if parseInt throws.
		this.m_iLinesInStatusWindow = 500;
		try{
			// Example: "2000" gives 2000, while "abc" throws NumberFormatException and gives 500.
			this.m_iLinesInStatusWindow = Integer.parseInt(strLinesInStatusWindow);
		}
		catch(Exception e){
			this.m_iLinesInStatusWindow = 500;
		}
		// Values below 0 or above 500000 are replaced, so "-1" and "600000" both give 500, while
		// "0" is kept.
		if(this.m_iLinesInStatusWindow < 0 || this.m_iLinesInStatusWindow > 500000){
			this.m_iLinesInStatusWindow = 500;
		}
		
		// Unlike the other flags, only an explicit "false" turns this off; any other text, such as
		// "no", gives true.
		String strShowLoginLogWhenLogin = this.m_properties.getProperty("ShowLoginLogWhenLogin", "true");
		if(strShowLoginLogWhenLogin.compareToIgnoreCase("true") == 0){
			this.m_bShowLoginLogWhenLogin = true;
		}
		else if(strShowLoginLogWhenLogin.compareToIgnoreCase("false") == 0){
			this.m_bShowLoginLogWhenLogin = false;
		}
		else{
			this.m_bShowLoginLogWhenLogin = true;
		}
	}
	
	/**
	 * Reads the six column flags, in the order getFileListColumnsInfo returns them, plus the
	 * undo-checkout warning. CheckOutFolder, RemoteDate, User and UndoCheckOutWarning default to
	 * true, and the others to false.
	 */
	private void readFileListColumnsPage(){
		String strCheckOutFolder = this.m_properties.getProperty("CheckOutFolder", "true");
		if(strCheckOutFolder.compareToIgnoreCase("true") == 0){
			this.m_bCheckOutFolder = true;
		}
		else{
			this.m_bCheckOutFolder = false;
		}
		
		String strRemoteDate = this.m_properties.getProperty("RemoteDate", "true");
		if(strRemoteDate.compareToIgnoreCase("true") == 0){
			this.m_bRemoteDate = true;
		}
		else{
			this.m_bRemoteDate = false;
		}
	
		String strRemoteSize = this.m_properties.getProperty("RemoteSize", "false");
		if(strRemoteSize.compareToIgnoreCase("true") == 0){
			this.m_bRemoteSize = true;
		}
		else{
			this.m_bRemoteSize = false;
		}
		
		String strVersion = this.m_properties.getProperty("Version", "false");
		if(strVersion.compareToIgnoreCase("true") == 0){
			this.m_bVersion = true;
		}
		else{
			this.m_bVersion = false;
		}
		
		String strUser = this.m_properties.getProperty("User", "true");
		if(strUser.compareToIgnoreCase("true") == 0){
			this.m_bUser = true;
		}
		else{
			this.m_bUser = false;
		}
		
		String strCheckInDate = this.m_properties.getProperty("CheckInDate", "false");
		if(strCheckInDate.compareToIgnoreCase("true") == 0){
			this.m_bCheckInDate = true;
		}
		else{
			this.m_bCheckInDate = false;
		}
		
		String strUndoCheckOutWarning = this.m_properties.getProperty("UndoCheckOutWarning", "true");
		if(strUndoCheckOutWarning.compareToIgnoreCase("true") == 0){
			this.m_bUndoCheckOutWarning = true;
		}
		else{
			this.m_bUndoCheckOutWarning = false;
		}
	}
	
	/**
	 * Each setting accepts its own strings and falls back to its default code on anything else, so
	 * after loading these fields hold only accepted codes.
	 */
	private void ReadReconcile()
	{
		String strReconcileFilesNotInWorkingFolder = this.m_properties.getProperty("ReconcileFilesNotInWorkingFolder", "Get");
		if(strReconcileFilesNotInWorkingFolder.compareToIgnoreCase("Get") == 0){
			this.m_iReconcileFilesNotInWorkingFolder = 3;
		}
		else if(strReconcileFilesNotInWorkingFolder.compareToIgnoreCase("Ignore") == 0){
			this.m_iReconcileFilesNotInWorkingFolder = 0;
		}
		else
		{
			this.m_iReconcileFilesNotInWorkingFolder = 3;
		}
		
		String strReconcileFilesNotInProject = this.m_properties.getProperty("ReconcileFilesNotInProject", "Ignore");
		if(strReconcileFilesNotInProject.compareToIgnoreCase("Ignore") == 0){
			this.m_iReconcileFilesNotInProject = 0;
		}
		else if(strReconcileFilesNotInProject.compareToIgnoreCase("Addtoserver") == 0){
			this.m_iReconcileFilesNotInProject = 1;
		}
		else if(strReconcileFilesNotInProject.compareToIgnoreCase("Deletefromlocal") == 0)
		{
			this.m_iReconcileFilesNotInProject = 2;
		}
		else
		{
			this.m_iReconcileFilesNotInProject = 0;
		}
		
		String strReconcileFilesHaveCheckedOut = this.m_properties.getProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
		if(strReconcileFilesHaveCheckedOut.compareToIgnoreCase("CheckIn") == 0){
			this.m_iReconcileFilesHaveCheckedOut = 4;
		}
		else if(strReconcileFilesHaveCheckedOut.compareToIgnoreCase("UndoCheckOut") == 0){
			this.m_iReconcileFilesHaveCheckedOut = 5;
		}
		else if(strReconcileFilesHaveCheckedOut.compareToIgnoreCase("Get") == 0)
		{
			this.m_iReconcileFilesHaveCheckedOut = 3;
		}
		else if(strReconcileFilesHaveCheckedOut.compareToIgnoreCase("Ignore") == 0)
		{
			this.m_iReconcileFilesHaveCheckedOut = 0;
		}
		else
		{
			this.m_iReconcileFilesHaveCheckedOut = 4;
		}
		
		String strReconcileFilesNotCheckedOut = this.m_properties.getProperty("ReconcileFilesNotCheckedOut", "Get");
		if(strReconcileFilesNotCheckedOut.compareToIgnoreCase("Get") == 0){
			this.m_iReconcileFilesNotCheckedOut = 3;
		}
		else if(strReconcileFilesNotCheckedOut.compareToIgnoreCase("Ignore") == 0){
			this.m_iReconcileFilesNotCheckedOut = 0;
		}
		else
		{
			this.m_iReconcileFilesNotCheckedOut = 3;
		}
	}
	
	/**
	 * Each writer sets distinct keys, so their order does not matter, but all must run before
	 * store so the file reflects the current fields.
	 */
	public void	saveAll(){
		this.saveGeneralPage();
		this.saveFilesPage();
		this.saveDifferencePage();
		this.saveCommandDialogsPage();
		this.saveExternalProgramsPage();
		this.saveFileTypesPage();
		this.saveProxyPage();
		this.saveViewPage();
		this.saveFileListColumnsPage();
		this.SaveReconcile();
		
		// A failure of createNewFile is ignored; FileOutputStream below still tries to create the
		// file, and its failure is swallowed by the outer catch.
		File file = new File(this.m_strOptionFileFullName);
		if(!file.exists()){
			try{
				file.createNewFile();
			}
			catch(Exception e){
				//failure to create file, do nothing
			}
		}
		try{
			// Opening a FileOutputStream truncates the file, so the whole file is rewritten from
			// the Properties object, including keys that no page handles.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try{
				// Properties.store writes "Option" as a header comment and a timestamp comment
				// line, then every entry, escaping special characters.
				this.m_properties.store(out, "Option");
			}
			finally{
				// Closed in finally, so the file handle is released even when store throws.
				out.close();
			}
		}
		catch(Exception e){
			//do nothing
		}
	}
	
	/**
	 * Writes the inverse of readGeneralPage's mapping. For an integer code outside the accepted
	 * set, assert(false) throws AssertionError only when assertions are enabled; otherwise the
	 * fallback string is written, so code 7 for the double-click action writes "Ask".
	 */
	private void	saveGeneralPage(){
		if(this.m_iDoubleClickFile == 0){
			this.m_properties.setProperty("DoubleClickFile", "Ask");
		}
		else if(this.m_iDoubleClickFile == 1){
			this.m_properties.setProperty("DoubleClickFile", "View");
		}
		else if(this.m_iDoubleClickFile == 2){
			this.m_properties.setProperty("DoubleClickFile", "Edit");
		}
		else{
			assert(false);
			this.m_properties.setProperty("DoubleClickFile", "Ask");
		}
		
		if(this.m_iCheckInUnchangedFile == 0){
			this.m_properties.setProperty("CheckInUnchangedFile", "Cancel");
		}
		else if(this.m_iCheckInUnchangedFile == 1){
			this.m_properties.setProperty("CheckInUnchangedFile", "Ask");
		}
		else if(this.m_iCheckInUnchangedFile == 2){
			this.m_properties.setProperty("CheckInUnchangedFile", "CheckIn");
		}
		else if(this.m_iCheckInUnchangedFile == 3){
			this.m_properties.setProperty("CheckInUnchangedFile", "UndoCheckOut");
		}
		else{
			assert(false);
			this.m_properties.setProperty("CheckInUnchangedFile", "UndoCheckOut");
		}
		
		if(this.m_iConnectionType == 1){
			this.m_properties.setProperty("ConnectionType", "BroadBandConnection");
		}
		else if(this.m_iConnectionType == 0){
			this.m_properties.setProperty("ConnectionType", "LocalConnection");
		}
		else if(this.m_iConnectionType == 2){
			this.m_properties.setProperty("ConnectionType", "NarrowBandConnection");
		}
		else{
			assert(false);
			this.m_properties.setProperty("ConnectionType", "BroadBandConnection");
		}
		
		if(this.m_bActRecursively == true){
			this.m_properties.setProperty("ActRecursively", "true");
		}
		else if(this.m_bActRecursively == false){
			this.m_properties.setProperty("ActRecursively", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ActRecursively", "false");
		}
		
		if(this.m_bDefaultSCCProvider == true){
			this.m_properties.setProperty("DefaultSCCProvider", "true");
		}
		else if(this.m_bDefaultSCCProvider == false){
			this.m_properties.setProperty("DefaultSCCProvider", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("DefaultSCCProvider", "false");
		}
		
		if(this.m_bExclusiveLocks == true){
			this.m_properties.setProperty("ExclusiveLocks", "true");
		}
		else if(this.m_bExclusiveLocks == false){
			this.m_properties.setProperty("ExclusiveLocks", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ExclusiveLocks", "true");
		}
		
		if(this.m_bCheckSocketValid == true){
			this.m_properties.setProperty("CheckSocketValid", "true");
		}
		else if(this.m_bCheckSocketValid == false){
			this.m_properties.setProperty("CheckSocketValid", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("CheckSocketValid", "false");
		}
		
		// Written as-is; Properties.setProperty throws NullPointerException for a null value, so
		// setTempDirectory must not be given null before a save.
		this.m_properties.setProperty("TemporaryFolder", this.m_strTemporaryFolder);
	}
	
	/**
	 * Inverse of readFilesPage; an integer code outside a setting's accepted set writes that
	 * setting's fallback string after the assertion check.
	 */
	private void	saveFilesPage(){
		if(this.m_bKeepCheckOut == true){
			this.m_properties.setProperty("KeepCheckOut", "true");
		}
		else if(this.m_bKeepCheckOut == false){
			this.m_properties.setProperty("KeepCheckOut", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("KeepCheckOut", "false");
		}
		
		if(this.m_bRemoveLocalCopyAddCheckIn == true){
			this.m_properties.setProperty("RemoveLocalCopyAddCheckIn", "true");
		}
		else if(this.m_bRemoveLocalCopyAddCheckIn == false){
			this.m_properties.setProperty("RemoveLocalCopyAddCheckIn", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("RemoveLocalCopyAddCheckIn", "false");
		}
		
		if(this.m_bRemoveLocalCopyDelete == true){
			this.m_properties.setProperty("RemoveLocalCopyDelete", "true");
		}
		else if(this.m_bRemoveLocalCopyDelete == false){
			this.m_properties.setProperty("RemoveLocalCopyDelete", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("RemoveLocalCopyDelete", "false");
		}
		
		if(this.m_bReadOnlyNotCheckedOut == true){
			this.m_properties.setProperty("ReadOnlyNotCheckedOut", "true");
		}
		else if(this.m_bReadOnlyNotCheckedOut == false){
			this.m_properties.setProperty("ReadOnlyNotCheckedOut", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ReadOnlyNotCheckedOut", "true");
		}
		
		if(this.m_iCompareFiles == 0){
			this.m_properties.setProperty("CompareFiles", "Time");
		}
		else if(this.m_iCompareFiles == 1){
			this.m_properties.setProperty("CompareFiles", "Checksum");
		}
		else{
			assert(false);
			this.m_properties.setProperty("CompareFiles", "Checksum");
		}
		
		// The branches follow the reader's code numbers: 2 writes "Replace", 3 writes "Skip" and 4
		// writes "Merge".
		if(this.m_iReplaceWritableFile == 0){
			this.m_properties.setProperty("ReplaceWritableFile", "Cancel");
		}
		else if(this.m_iReplaceWritableFile == 1){
			this.m_properties.setProperty("ReplaceWritableFile", "Ask");
		}
		else if(this.m_iReplaceWritableFile == 3){
			this.m_properties.setProperty("ReplaceWritableFile", "Skip");
		}
		else if(this.m_iReplaceWritableFile == 4){
			this.m_properties.setProperty("ReplaceWritableFile", "Merge");
		}
		else if(this.m_iReplaceWritableFile == 2){
			this.m_properties.setProperty("ReplaceWritableFile", "Replace");
		}
		else{
			assert(false);
			this.m_properties.setProperty("ReplaceWritableFile", "Ask");
		}
		
		if(this.m_iSetLocalFileTime == 0){
			this.m_properties.setProperty("SetLocalFileTime", "Current");
		}
		else if(this.m_iSetLocalFileTime == 2){
			this.m_properties.setProperty("SetLocalFileTime", "CheckIn");
		}
		else if(this.m_iSetLocalFileTime == 1){
			this.m_properties.setProperty("SetLocalFileTime", "Modification");
		}
		else{
			assert(false);
			this.m_properties.setProperty("SetLocalFileTime", "Current");
		}
		
		if(this.m_iEndOfLine == 0){
			this.m_properties.setProperty("EndOfLine", "Native");
		}
		else if(this.m_iEndOfLine == 3){
			this.m_properties.setProperty("EndOfLine", "Mac");
		}
		else if(this.m_iEndOfLine == 2){
			this.m_properties.setProperty("EndOfLine", "Unix");
		}
		else if(this.m_iEndOfLine == 1){
			this.m_properties.setProperty("EndOfLine", "Windows");
		}
		else{
			assert(false);
			this.m_properties.setProperty("EndOfLine", "Native");
		}
		if (this.m_bDeployFilesAfterCheckin == true) {
			this.m_properties.setProperty("DeployFilesAfterCheckIn", "true");
		} else if (this.m_bDeployFilesAfterCheckin == false) {
			this.m_properties.setProperty("DeployFilesAfterCheckIn", "false");
		} else {
			assert (false);
			this.m_properties.setProperty("DeployFilesAfterCheckIn", "true");
		}
	}
	
	/**
	 * Writes the same key strings readDifferencePage reads, so each flag survives a save and
	 * reload.
	 */
	private void	saveDifferencePage(){
		if(this.m_bIngoreEOL == true){
			this.m_properties.setProperty("IngoreEOL", "true");
		}
		else if(this.m_bIngoreEOL == false){
			this.m_properties.setProperty("IngoreEOL", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("IngoreEOL", "false");
		}
		
		if(this.m_bIngoreCase == true){
			this.m_properties.setProperty("IngoreCase", "true");
		}
		else if(this.m_bIngoreCase == false){
			this.m_properties.setProperty("IngoreCase", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("IngoreCase", "false");
		}
		
		if(this.m_bShowIdenticalFile == true){
			this.m_properties.setProperty("ShowIdenticalFile", "true");
		}
		else if(this.m_bShowIdenticalFile == false){
			this.m_properties.setProperty("ShowIdenticalFile", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ShowIdenticalFile", "false");
		}
		
		if(this.m_bIncludeSubDict == true){
			this.m_properties.setProperty("IncludeSubDict", "true");
		}
		else if(this.m_bIncludeSubDict == false){
			this.m_properties.setProperty("IncludeSubDict", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("IncludeSubDict", "false");
		}
		
		if(this.m_bIgnoreWhiteSpace == true){
			this.m_properties.setProperty("IgnoerWhiteSpace", "true");
		}
		else if(this.m_bIgnoreWhiteSpace == false){
			this.m_properties.setProperty("IgnoerWhiteSpace", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("IgnoerWhiteSpace", "false");
		}
		
		if(this.m_bIgnoreTab == true){
			this.m_properties.setProperty("IgnoreTab", "true");
		}
		else if(this.m_bIgnoreTab == false){
			this.m_properties.setProperty("IgnoreTab", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("IgnoreTab", "false");
		}
		
		if(this.m_bShowFilesOnlyInCompare == true){
			this.m_properties.setProperty("ShowFilesOnlyInCompare", "true");
		}
		else if(this.m_bShowFilesOnlyInCompare == false){
			this.m_properties.setProperty("ShowFilesOnlyInCompare", "false");
	}
		else{
			this.m_properties.setProperty("ShowFilesOnlyInCompare", "true");
		}
		
		if(this.m_bShowFilesOnlyInTo == true){
			this.m_properties.setProperty("ShowFilesOnlyInTo", "true");
		}
		else if(this.m_bShowFilesOnlyInTo == false){
			this.m_properties.setProperty("ShowFilesOnlyInTo", "false");
	}
		else{
			this.m_properties.setProperty("ShowFilesOnlyInTo", "true");
		}
		
		if(this.m_bShowDifferentFiles == true){
			this.m_properties.setProperty("ShowDifferentFiles", "true");
		}
		else if(this.m_bShowDifferentFiles == false){
			this.m_properties.setProperty("ShowDifferentFiles", "false");
	}
		else{
			this.m_properties.setProperty("ShowDifferentFiles", "true");
		}
		
		if(this.m_bShowSameFiles == true){
			this.m_properties.setProperty("ShowSameFiles", "true");
		}
		else if(this.m_bShowSameFiles == false){
			this.m_properties.setProperty("ShowSameFiles", "false");
	}
		else{
			this.m_properties.setProperty("ShowSameFiles", "true");
		}
	}
	
	/**
	 * Writes the eight command-dialog flags under the keys readCommandDialogsPage reads.
	 */
	private void	saveCommandDialogsPage(){
		if(this.m_bFileGet == true){
			this.m_properties.setProperty("FileGet", "true");
		}
		else if(this.m_bFileGet == false){
			this.m_properties.setProperty("FileGet", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("FileGet", "true");
		}
		
		if(this.m_bFileCheckOut == true){
			this.m_properties.setProperty("FileCheckOut", "true");
		}
		else if(this.m_bFileCheckOut == false){
			this.m_properties.setProperty("FileCheckOut", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("FileCheckOut", "true");
		}
		
		if(this.m_bFileUndoCheckOut == true){
			this.m_properties.setProperty("FileUndoCheckOut", "true");
		}
		else if(this.m_bFileUndoCheckOut == false){
			this.m_properties.setProperty("FileUndoCheckOut", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("FileUndoCheckOut", "true");
		}
		
		if(this.m_bFileEditAndView == true){
			this.m_properties.setProperty("FileEditAndView", "true");
		}
		else if(this.m_bFileEditAndView == false){
			this.m_properties.setProperty("FileEditAndView", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("FileEditAndView", "true");
		}

		if(this.m_bProjectGet == true){
			this.m_properties.setProperty("ProjectGet", "true");
		}
		else if(this.m_bProjectGet == false){
			this.m_properties.setProperty("ProjectGet", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ProjectGet", "true");
		}
		
		if(this.m_bProjectCheckOut == true){
			this.m_properties.setProperty("ProjectCheckOut", "true");
		}
		else if(this.m_bProjectCheckOut == false){
			this.m_properties.setProperty("ProjectCheckOut", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ProjectCheckOut", "true");
		}
		
		if(this.m_bProjectUndoCheckOut == true){
			this.m_properties.setProperty("ProjectUndoCheckOut", "true");
		}
		else if(this.m_bProjectUndoCheckOut == false){
			this.m_properties.setProperty("ProjectUndoCheckOut", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ProjectUndoCheckOut", "true");
		}
		
		if(this.m_bProjectDeploy == true){
			this.m_properties.setProperty("ProjectDeploy", "true");
		}
		else if(this.m_bProjectDeploy == false){
			this.m_properties.setProperty("ProjectDeploy", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("ProjectDeploy", "true");
		}
	}
	
	/**
	 * Each tool string is written unchanged; a null passed to a matching setter would make
	 * setProperty throw NullPointerException here.
	 */
	private void	saveExternalProgramsPage(){
		this.m_properties.setProperty("ViewEditFileTool", this.m_strEditAndViewTool);
		this.m_properties.setProperty("ViewAndEditArguments", this.m_strEditAndViewArguments);
		this.m_properties.setProperty("DiffMergeTool", this.m_strDiffMergeTool);
		this.m_properties.setProperty("DiffFileArguments", this.m_strDiffFileArguments);
		this.m_properties.setProperty("DiffDirArugments", this.m_strDiffDirArguments);
		this.m_properties.setProperty("MergeThreeFileArguments", this.m_strMergeThreeFileArguments);
	}
	
	/**
	 * Encodes the list in the format readFileTypesPage parses: each group becomes its name, "(",
	 * every pattern followed by ";", then ")" and ",". Example: group "java" with "*.java" and
	 * "*.jar" gives "java(*.java;*.jar;),".
	 */
	private void	saveFileTypesPage(){
		// For saved groups to load back, the first node must be "All Files" with the single
		// pattern "*.*", because readFileTypesPage parses only text that starts with "All
		// Files(*.*;),"; with any other first node, the list reads back as the default group
		// alone.
		String strAllTypes = "";
		int iCount = this.m_aryFileTypeInfo.size();
		if(iCount > 0){
			for(int i = 0; i < iCount; i++){
				FileTypeNode node = this.m_aryFileTypeInfo.get(i);
				String strGroup = node.strFileGroup;
				StringArray aryFileType = node.aryFileType;
				String strTypes = "";
				for(int j = 0; j < aryFileType.size(); j++){
					strTypes += aryFileType.get(j) + ";";
				}
				// Group names and patterns must not contain "(", ")", ";" or ",", since they are
				// not escaped and would change how the next load splits the text.
				strAllTypes += strGroup + "(" + strTypes + ")" + ",";
			}
		}
		else{
			// An empty list is saved as the default group, which reads back as one node.
			strAllTypes = "All Files(*.*;),";
		}
		
		this.m_properties.setProperty("FileTypesExclude", strAllTypes);
	}
	
	/**
	 * Inverse of readProxyPage, with "None" as the fallback for an unknown code. The server name,
	 * port, user name and password are written as plain text under their keys.
	 */
	private void saveProxyPage(){
		if(this.m_iProxyType == 0){
			this.m_properties.setProperty("ProxyType", "None");
		}
		else if(this.m_iProxyType == 3){
			this.m_properties.setProperty("ProxyType", "Http");
		}
		else if(this.m_iProxyType == 1){
			this.m_properties.setProperty("ProxyType", "Socks4");
		}
		else if(this.m_iProxyType == 2){
			this.m_properties.setProperty("ProxyType", "Socks5");
		}
		else{
			assert(false);
			this.m_properties.setProperty("ProxyType", "None");
		}
		
		this.m_properties.setProperty("ProxyServerName", this.m_strProxyServerName);
		this.m_properties.setProperty("ProxyPort", this.m_strProxyPort);
		this.m_properties.setProperty("ProxyUserName", this.m_strProxyUserName);
		this.m_properties.setProperty("ProxyPassword", this.m_strProxyPassword);
	}
	
	private void	saveViewPage(){
		// Out-of-range values are reset to 2000 and stored back into the field, so the in-memory
		// value also changes; the reader maps out-of-range values to 500 instead. Example: 600000
		// becomes 2000 here, and 2000 then reads back unchanged.
		if(this.m_iLinesInStatusWindow < 0 || this.m_iLinesInStatusWindow > 500000){
			this.m_iLinesInStatusWindow = 2000;
		}
		this.m_properties.setProperty("LinesInStatusWindow", String.valueOf(this.m_iLinesInStatusWindow));
		
		// Writes lowercase "true" or "false"; readViewPage treats only "false" as off.
		if(this.m_bShowLoginLogWhenLogin == true){
			this.m_properties.setProperty("ShowLoginLogWhenLogin", "true");
		}
		else{
			this.m_properties.setProperty("ShowLoginLogWhenLogin", "false");
		}
	}
	
	/**
	 * Writes the six column flags and the undo-checkout warning under the keys
	 * readFileListColumnsPage reads.
	 */
	private void saveFileListColumnsPage(){
		if(this.m_bCheckOutFolder == true){
			this.m_properties.setProperty("CheckOutFolder", "true");
		}
		else if(this.m_bCheckOutFolder == false){
			this.m_properties.setProperty("CheckOutFolder", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("CheckOutFolder", "true");
		}
		
		if(this.m_bRemoteDate == true){
			this.m_properties.setProperty("RemoteDate", "true");
		}
		else if(this.m_bRemoteDate == false){
			this.m_properties.setProperty("RemoteDate", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("RemoteDate", "true");
		}
		
		if(this.m_bRemoteSize == true){
			this.m_properties.setProperty("RemoteSize", "true");
		}
		else if(this.m_bRemoteSize == false){
			this.m_properties.setProperty("RemoteSize", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("RemoteSize", "false");
		}
		
		if(this.m_bVersion == true){
			this.m_properties.setProperty("Version", "true");
		}
		else if(this.m_bVersion == false){
			this.m_properties.setProperty("Version", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("Version", "false");
		}
		
		if(this.m_bUser == true){
			this.m_properties.setProperty("User", "true");
		}
		else if(this.m_bUser == false){
			this.m_properties.setProperty("User", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("User", "true");
		}
		
		if(this.m_bCheckInDate == true){
			this.m_properties.setProperty("CheckInDate", "true");
		}
		else if(this.m_bCheckInDate == false){
			this.m_properties.setProperty("CheckInDate", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("CheckInDate", "false");
		}
		
		if(this.m_bUndoCheckOutWarning == true){
			this.m_properties.setProperty("UndoCheckOutWarning", "true");
		}
		else if(this.m_bUndoCheckOutWarning == false){
			this.m_properties.setProperty("UndoCheckOutWarning", "false");
	}
		else{
			assert(false);
			this.m_properties.setProperty("UndoCheckOutWarning", "true");
		}
	}
	
	/**
	 * Inverse of ReadReconcile. Only the first two settings assert on an unknown code, while all
	 * four write their default string for one.
	 */
	private void SaveReconcile()
	{
		if(this.m_iReconcileFilesNotInWorkingFolder == 3){
			this.m_properties.setProperty("ReconcileFilesNotInWorkingFolder", "Get");
		}
		else if(this.m_iReconcileFilesNotInWorkingFolder == 0){
			this.m_properties.setProperty("ReconcileFilesNotInWorkingFolder", "Ignore");
		}
		else
		{
			assert(false);
			this.m_properties.setProperty("ReconcileFilesNotInWorkingFolder", "Get");
		}
		
		if(this.m_iReconcileFilesNotInProject == 0){
			this.m_properties.setProperty("ReconcileFilesNotInProject", "Ignore");
		}
		else if(this.m_iReconcileFilesNotInProject == 1){
			this.m_properties.setProperty("ReconcileFilesNotInProject", "Addtoserver");
		}
		else if(this.m_iReconcileFilesNotInProject == 2){
			this.m_properties.setProperty("ReconcileFilesNotInProject", "Deletefromlocal");
		}
		else
		{
			assert(false);
			this.m_properties.setProperty("ReconcileFilesNotInProject", "Ignore");
		}
		
		if(this.m_iReconcileFilesHaveCheckedOut == 4){
			this.m_properties.setProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
		}
		else if(this.m_iReconcileFilesHaveCheckedOut == 3){
			this.m_properties.setProperty("ReconcileFilesHaveCheckedOut", "Get");
		}
		else if(this.m_iReconcileFilesHaveCheckedOut == 0){
			this.m_properties.setProperty("ReconcileFilesHaveCheckedOut", "Ignore");
		}
		else if(this.m_iReconcileFilesHaveCheckedOut == 5){
			this.m_properties.setProperty("ReconcileFilesHaveCheckedOut", "UndoCheckOut");
		}
		else
		{
			this.m_properties.setProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
		}
		
		if(this.m_iReconcileFilesNotCheckedOut == 3){
			this.m_properties.setProperty("ReconcileFilesNotCheckedOut", "Get");
		}
		else if(this.m_iReconcileFilesNotCheckedOut == 0){
			this.m_properties.setProperty("ReconcileFilesNotCheckedOut", "Ignore");
		}
		else
		{
			this.m_properties.setProperty("ReconcileFilesNotCheckedOut", "Get");
		}
	}
	
	/**
	 * Returns 0 Ask, 1 View or 2 Edit after loading; setActionDoubleClickOnFile can store any int.
	 */
	public int getActionDoubleClickOnFile(){
		return this.m_iDoubleClickFile;
	}
	
	/**
	 * Returns 0 Cancel, 1 Ask, 2 CheckIn or 3 UndoCheckOut; a fresh file gives 3.
	 */
	public int getCheckInUnchangedFileFlag(){
		return this.m_iCheckInUnchangedFile;
	}
	
	/**
	 * Returns 0 LocalConnection, 1 BroadBandConnection or 2 NarrowBandConnection.
	 */
	public int getConnectionType(){
		return this.m_iConnectionType;
	}
	
	public boolean getUseRecursive(){
		return this.m_bActRecursively;
	}
	
	public boolean getDefaultSCC(){
		return this.m_bDefaultSCCProvider;
	}
	
	public boolean getRequestExclusiveLocks(){
		return this.m_bExclusiveLocks;
	}
	
	public boolean	getCheckSocketValid(){
		return this.m_bCheckSocketValid;
	}
	
	public String getTempDirectory(){
		return this.m_strTemporaryFolder;
	}
	
	public boolean getAlwaysKeepFileCheckout(){
		return this.m_bKeepCheckOut;
	}
	
	public boolean getRemoveLocalCopyAfterCheckin(){
		return this.m_bRemoveLocalCopyAddCheckIn;
	}
	
	public boolean getRemoveLocalCopyAfterDelete(){
		return this.m_bRemoveLocalCopyDelete;
	}
	
	public boolean getUseReadOnly(){
		return this.m_bReadOnlyNotCheckedOut;
	}
	
	/**
	 * Returns 0 for Time or 1 for Checksum.
	 */
	public int getCompareFilesBy(){
		return this.m_iCompareFiles;
	}
	
	/**
	 * Returns 0 Cancel, 1 Ask, 2 Replace, 3 Skip or 4 Merge, as set by readFilesPage or
	 * setModifiedFileHandling.
	 */
	public int getModifiedFileHandling(){
		return this.m_iReplaceWritableFile;
	}
	
	/**
	 * Returns 0 Current, 1 Modification or 2 CheckIn.
	 */
	public int getSetFileTime(){
		return this.m_iSetLocalFileTime;
	}
	
	/**
	 * Returns 0 Native, 1 Windows, 2 Unix or 3 Mac.
	 */
	public int getEOL(){
		return this.m_iEndOfLine;
	}
	public boolean GetIfDeployFilesAfterCheckin() {
		return  this.m_bDeployFilesAfterCheckin;
	}
	/**
	 * Takes effect on disk only at the next saveAll, under the key "DeployFilesAfterCheckIn".
	 */
	public void SetIfDeployFilesAfterCheckin(boolean bVal) {
		this.m_bDeployFilesAfterCheckin = bVal;
	}
	
	public boolean getUseIgnoreEOL(){
		return this.m_bIngoreEOL;
	}
	
	public boolean getUseIgnoreCase(){
		return this.m_bIngoreCase;
	}
	
	public boolean getUseShowIdenticalFiles(){
		return this.m_bShowIdenticalFile;
	}
	
	public boolean getUseIncludeSubDirsWhenDiffDirs(){
		return this.m_bIncludeSubDict;
	}
	
	public boolean GetbIgnoreWhiteSpace(){
		return this.m_bIgnoreWhiteSpace;
	}
	
	/**
	 * Saved under the key "IgnoerWhiteSpace" by saveDifferencePage.
	 */
	public void SetbIgnoreWhiteSpace (boolean bValue){
		this.m_bIgnoreWhiteSpace = bValue;
	}
	
	public boolean GetbIgnoreTab(){
		return this.m_bIgnoreTab;
	}
	
	public void SetbIgnoreTab (boolean bValue){
		this.m_bIgnoreTab = bValue;
	}
	
	/**
	 * Adds the four file flags in the order setCommandDialogUseOnFile reads them: Get, CheckOut,
	 * UndoCheckOut, EditAndView, to a fresh array. It then returns that array, which this object holds.
	 */
	public BooleanArray getCommandDialogUseOnFile(){
		// Replaces the field instead of clearing it, so an array returned by an earlier call keeps
		// its old values and is not changed by this one.
		this.m_aryCommandFile = new BooleanArray();
		if(this.m_bFileGet == true){
			this.m_aryCommandFile.add(true);
		}
		else{
			this.m_aryCommandFile.add(false);
		}
		if(this.m_bFileCheckOut == true){
			this.m_aryCommandFile.add(true);
		}
		else{
			this.m_aryCommandFile.add(false);
		}
		if(this.m_bFileUndoCheckOut == true){
			this.m_aryCommandFile.add(true);
		}
		else{
			this.m_aryCommandFile.add(false);
		}
		if(this.m_bFileEditAndView == true){
			this.m_aryCommandFile.add(true);
		}
		else{
			this.m_aryCommandFile.add(false);
		}
		return this.m_aryCommandFile;
	}
	
	/**
	 * Builds a new four-entry array in the order Get, CheckOut, UndoCheckOut, Deploy, which is the
	 * order setCommandDialogUseOnProject reads. This object also keeps the array, and arrays
	 * returned earlier are not updated.
	 */
	public BooleanArray getCommandDialogUseOnProject(){
		this.m_aryCommandProject = new BooleanArray();
		if(this.m_bProjectGet == true){
			this.m_aryCommandProject.add(true);
		}
		else{
			this.m_aryCommandProject.add(false);
		}
		if(this.m_bProjectCheckOut == true){
			this.m_aryCommandProject.add(true);
		}
		else{
			this.m_aryCommandProject.add(false);
		}
		if(this.m_bProjectUndoCheckOut == true){
			this.m_aryCommandProject.add(true);
		}
		else{
			this.m_aryCommandProject.add(false);
		}
		if(this.m_bProjectDeploy == true){
			this.m_aryCommandProject.add(true);
		}
		else{
			this.m_aryCommandProject.add(false);
		}
		return this.m_aryCommandProject;
	}
	
	public String	getEditAndViewTool(){
		return this.m_strEditAndViewTool;
	}
	
	public String	getEditAndViewArguments(){
		return this.m_strEditAndViewArguments;
	}
	
	public String	getDiffMergeTool(){
		return this.m_strDiffMergeTool;
	}
	
	public String	getDiffFileArguments(){
		return this.m_strDiffFileArguments;
	}
	
	public String	getDiffDirArguments(){
		return this.m_strDiffDirArguments;
	}
	
	public String	getMergeThreeFileArguments(){
		return this.m_strMergeThreeFileArguments;
	}
	
	/**
	 * Returns the live list, not a copy, so adding nodes to it changes what saveAll writes, as
	 * main does.
	 */
	public FileTypeInfoArray getFileTypeInfoAry(){
		return this.m_aryFileTypeInfo;
	}
	
	/**
	 * Returns 0 None, 1 Socks4, 2 Socks5 or 3 Http.
	 */
	public int getProxyServerType(){
		return this.m_iProxyType;
	}
	
	public String getProxyServerName(){
		return this.m_strProxyServerName;
	}
	
	public String getProxyServerPort(){
		return this.m_strProxyPort;
	}
	
	public String getProxyServerUserName(){
		return this.m_strProxyUserName;
	}
	
	public String getProxyServerPassword(){
		return this.m_strProxyPassword;
	}
	
	/**
	 * After loading this lies in 0 to 500000; a value set through setLinesInStatusWindow is
	 * returned unchecked until saveAll clamps it.
	 */
	public int getLinesInStatusWindow(){
		return this.m_iLinesInStatusWindow;
	}
	
	public boolean getShowLoginLogWhenLogin(){
		return this.m_bShowLoginLogWhenLogin;
	}
	
	/**
	 * Builds a new six-entry array in the order CheckOutFolder, RemoteDate, RemoteSize, Version,
	 * User, CheckInDate, the order setFileListColumnsInfo reads. The undo-checkout warning is not
	 * part of it.
	 */
	public BooleanArray getFileListColumnsInfo(){
		this.m_aryColumns = new BooleanArray();
		if(this.m_bCheckOutFolder == true){
			this.m_aryColumns.add(true);
		}
		else{
			this.m_aryColumns.add(false);
		}
		
		if(this.m_bRemoteDate == true){
			this.m_aryColumns.add(true);
		}
		else{
			this.m_aryColumns.add(false);
		}
		if(this.m_bRemoteSize == true){
			this.m_aryColumns.add(true);
		}
		else{
			this.m_aryColumns.add(false);
		}
		if(this.m_bVersion == true){
			this.m_aryColumns.add(true);
		}
		else{
			this.m_aryColumns.add(false);
		}
		if(this.m_bUser == true){
			this.m_aryColumns.add(true);
		}
		else{
			this.m_aryColumns.add(false);
		}
		if(this.m_bCheckInDate == true){
			this.m_aryColumns.add(true);
		}
		else{
			this.m_aryColumns.add(false);
		}
		
		return this.m_aryColumns;
	}
	
	/**
	 * No range check; a code other than 0, 1 or 2 stays in memory and becomes "Ask" only in the
	 * file when saveAll runs.
	 */
	public void setActionDoubleClickOnFile(int flag){
		this.m_iDoubleClickFile = flag;
	}
	
	public void setCheckInUnchangedFileFlag(int flag){
		this.m_iCheckInUnchangedFile = flag;
	}
	
	/**
	 * Accepts any int; saveGeneralPage writes "BroadBandConnection" for a code outside 0 to 2.
	 */
	public void setConnectionType(int type){
		this.m_iConnectionType = type;
	}
	
	public void setUseRecursive(boolean bUseRecursive){
		this.m_bActRecursively = bUseRecursive;
	}
	
	public void	setDefaultSCC(boolean bDefaultSCC){
		this.m_bDefaultSCCProvider = bDefaultSCC;
	}
	
	public void setRequestExclusiveLocks(boolean bRequestExclusiveLocks){
		this.m_bExclusiveLocks = bRequestExclusiveLocks;
	}
	
	public void	setCheckSocketValid(boolean bCheckSocketValid){
		this.m_bCheckSocketValid = bCheckSocketValid;
	}
	
	public void setTempDirectory(String strPath){
		this.m_strTemporaryFolder = strPath;
	}
	
	public void setAlwaysKeepFileCheckout(boolean bAlwaysKeepFileCheckout){
		this.m_bKeepCheckOut = bAlwaysKeepFileCheckout;
	}
	
	public void setRemoveLocalCopyAfterCheckin(boolean bRemoveLocalCopyAfterCheckin){
		this.m_bRemoveLocalCopyAddCheckIn = bRemoveLocalCopyAfterCheckin;
	}
	
	public void setRemoveLocalCopyAfterDelete(boolean bRemoveLocalCopyAfterDelete){
		this.m_bRemoveLocalCopyDelete = bRemoveLocalCopyAfterDelete;
	}
	
	public void setUseReadOnly(boolean bUseReadOnly){
		this.m_bReadOnlyNotCheckedOut = bUseReadOnly;
	}
	
	/**
	 * Accepts any int; saveFilesPage writes "Checksum" for a code other than 0 or 1.
	 */
	public void setCompareFilesBy(int iCompareFilesBy){
		this.m_iCompareFiles = iCompareFilesBy;
	}
	
	/**
	 * Accepts any int; saveFilesPage writes "Ask" for a code outside 0 to 4.
	 */
	public void setModifiedFileHandling(int iModifiedFileHandling){
		this.m_iReplaceWritableFile = iModifiedFileHandling;
	}
	
	/**
	 * Accepts any int; saveFilesPage writes "Current" for a code outside 0 to 2.
	 */
	public void setSetFileTime(int iSetFileTime){
		this.m_iSetLocalFileTime = iSetFileTime;
	}
	
	/**
	 * Accepts any int; saveFilesPage writes "Native" for a code outside 0 to 3.
	 */
	public void setEOL(int iEOL){
		this.m_iEndOfLine = iEOL;
	}
	
	public void	setUseIgnoreEOL(boolean bUseIgnoreEOL){
		this.m_bIngoreEOL = bUseIgnoreEOL;
	}
	
	public void setUseIgnoreCase(boolean bUseIgnoreCase){
		this.m_bIngoreCase = bUseIgnoreCase;
	}
	
	public void setUseShowIdenticalFiles(boolean bUseShowIdenticalFiles){
		this.m_bShowIdenticalFile = bUseShowIdenticalFiles;
	}
	
	public void setUseIncludeSubDirsWhenDiffDirs(boolean bUseIncludeSubDirsWhenDiffDirs){
		this.m_bIncludeSubDict = bUseIncludeSubDirsWhenDiffDirs;
	}
	
	public boolean GetbShowFilesOnlyInCompare() {
		return this.m_bShowFilesOnlyInCompare;
	}

	public void SetbShowFilesOnlyInCompare (boolean bValue){
		this.m_bShowFilesOnlyInCompare = bValue;
	}
	
	public boolean GetbShowFilesOnlyInTo() {
		return this.m_bShowFilesOnlyInTo;
	}

	public void SetbShowFilesOnlyInTo (boolean bValue){
		this.m_bShowFilesOnlyInTo = bValue;
	}
	
	public boolean GetbShowDifferentFiles() {
		return this.m_bShowDifferentFiles;
	}

	public void SetbShowDifferentFiles (boolean bValue){
		this.m_bShowDifferentFiles = bValue;
	}
	
	public boolean GetbShowSameFiles() {
		return this.m_bShowSameFiles;
	}

	public void SetbShowSameFiles (boolean bValue){
		this.m_bShowSameFiles = bValue;
	}
	
	/**
	 * Reads indices 0 to 3, so the array needs at least four entries, in the order
	 * getCommandDialogUseOnFile produces; the assert runs only when assertions are enabled.
	 */
	public void setCommandDialogUseOnFile(BooleanArray aryFileSetting){
		assert(aryFileSetting.size() <= 4);
		this.m_bFileGet = aryFileSetting.get(0);
		this.m_bFileCheckOut = aryFileSetting.get(1);
		this.m_bFileUndoCheckOut = aryFileSetting.get(2);
		this.m_bFileEditAndView = aryFileSetting.get(3);
	}
	
	/**
	 * Follows the same size and order rule as the file version, with Deploy as the fourth entry.
	 */
	public void setCommandDialogUseOnProject(BooleanArray aryProjectSetting){
		assert(aryProjectSetting.size() <= 4);
		this.m_bProjectGet = aryProjectSetting.get(0);
		this.m_bProjectCheckOut = aryProjectSetting.get(1);
		this.m_bProjectUndoCheckOut = aryProjectSetting.get(2);
		this.m_bProjectDeploy = aryProjectSetting.get(3);
	}
	
	public void setEditAndViewTool(String strEditAndViewTool){
		this.m_strEditAndViewTool = strEditAndViewTool;
	}
	
	public void setEditAndViewArguments(String strEditAndViewArguments){
		this.m_strEditAndViewArguments = strEditAndViewArguments;
	}
	
	public void setDiffMergeTool(String strDiffMergeTool){
		this.m_strDiffMergeTool = strDiffMergeTool;
	}
	
	public void setDiffFileArguments(String strDiffFileArguments){
		this.m_strDiffFileArguments = strDiffFileArguments;
	}
	
	public void setDiffDirArguments(String strDiffDirArguments){
		this.m_strDiffDirArguments = strDiffDirArguments;
	}
	
	public void setMergeThreeFileArguments(String MergeThreeFileArguments){
		this.m_strMergeThreeFileArguments = MergeThreeFileArguments;
	}
	
	/**
	 * Keeps the given object itself, so later changes made through the caller's reference are seen
	 * by the next saveAll.
	 */
	public void setFileTypeInfoAry(FileTypeInfoArray aryFileTypeInfo){
		this.m_aryFileTypeInfo = aryFileTypeInfo;
	}
	
	/**
	 * Accepts any int; saveProxyPage writes "None" for a code outside 0 to 3.
	 */
	public void setProxyServerType(int iProxyServerType){
		this.m_iProxyType = iProxyServerType;
	}
	
	public void setProxyServerName(String strProxyServerName){
		this.m_strProxyServerName = strProxyServerName;
	}
	
	/**
	 * The port stays text; it is not checked as a number here or on save.
	 */
	public void setProxyServerPort(String strProxyServerPort){
		this.m_strProxyPort = strProxyServerPort;
	}
	
	public void setProxyServerUserName(String strProxyServerUserName){
		this.m_strProxyUserName = strProxyServerUserName;
	}
	
	public void setProxyServerPassword(String strProxyServerPassword){
		this.m_strProxyPassword = strProxyServerPassword;
	}
	
	/**
	 * No range check; saveViewPage replaces a value outside 0 to 500000 with 2000 at save time.
	 */
	public void setLinesInStatusWindow(int iLinesInStatusWindow){
		this.m_iLinesInStatusWindow = iLinesInStatusWindow;
	}
	
	public void setShowLoginLogWhenLogin(boolean bShowLoginLogWhenLogin){
		this.m_bShowLoginLogWhenLogin = bShowLoginLogWhenLogin;
	}
	
	/**
	 * Needs at least six entries, in the order getFileListColumnsInfo produces, from
	 * CheckOutFolder at index 0 to CheckInDate at index 5.
	 */
	public void setFileListColumnsInfo(BooleanArray aryColumns){
		assert(aryColumns.size() <= 6);
		this.m_bCheckOutFolder = aryColumns.get(0);
		this.m_bRemoteDate = aryColumns.get(1);
		this.m_bRemoteSize	= aryColumns.get(2);
		this.m_bVersion	= aryColumns.get(3);
		this.m_bUser	= aryColumns.get(4);
		this.m_bCheckInDate	= aryColumns.get(5);
	}
	
	public boolean getUndoCheckOutWarning(){
		return this.m_bUndoCheckOutWarning;
	}
	
	public void setUndoCheckOutWarning(boolean bUndoCheckOutWarning){
		this.m_bUndoCheckOutWarning = bUndoCheckOutWarning;
	}
	
	/**
	 * Loads the settings and prints each file type group followed by its patterns. It then adds
	 * "java" and "document" groups and saves, which rewrites the settings file.
	 */
	public static void main(String[] args){
		Option option = new Option();
		FileTypeInfoArray fileAry = new FileTypeInfoArray();
		// The new array made above is dropped here; fileAry now refers to the object's own list,
		// so the adds below change that list directly.
		fileAry = option.getFileTypeInfoAry();
		for(int i = 0; i < fileAry.size(); i++){
			FileTypeNode fileNode = fileAry.get(i);
			System.out.println(fileNode.strFileGroup);
			for(int j = 0; j < fileNode.aryFileType.size(); j++){
				System.out.println(fileNode.aryFileType.get(j));
			}
		}
		
		FileTypeNode fileType = new FileTypeNode();
		fileType.strFileGroup = "java";
		fileType.aryFileType.add("*.java");
		fileType.aryFileType.add("*.jar");
		fileType.aryFileType.add("*.jdk");
		fileAry.add(fileType);
		
		FileTypeNode fileType2 = new FileTypeNode();
		fileType2.strFileGroup = "document";
		// Clears the new node's pattern list, so the three patterns added next are its only
		// entries.
		fileType2.aryFileType.clear();
		fileType2.aryFileType.add("*.txt");
		fileType2.aryFileType.add("*.doc");
		fileType2.aryFileType.add("*.bat");
		fileAry.add(fileType2);
		
		// Sets the list the object already holds, then saveAll writes all groups under the
		// "FileTypesExclude" key.
		option.setFileTypeInfoAry(fileAry);
		option.saveAll();
	}

	/**
	 * Returns 3 for Get or 0 for Ignore after loading; the setter below accepts any value.
	 */
	public int GetiReconcileFilesNotInWorkingFolder() {
		return m_iReconcileFilesNotInWorkingFolder;
	}

	public void SetiReconcileFilesNotInWorkingFolder(
			int iReconcileFilesNotInWorkingFolder) {
		// SaveReconcile writes "Get" for any value other than 3 or 0.
		m_iReconcileFilesNotInWorkingFolder = iReconcileFilesNotInWorkingFolder;
	}

	public int GetiReconcileFilesNotInProject() {
		return m_iReconcileFilesNotInProject;
	}

	/**
	 * Accepted codes are 0 Ignore, 1 Addtoserver and 2 Deletefromlocal; SaveReconcile writes
	 * "Ignore" for any other value.
	 */
	public void SetiReconcileFilesNotInProject(int iReconcileFilesNotInProject) {
		m_iReconcileFilesNotInProject = iReconcileFilesNotInProject;
	}

	public int GetiReconcileFilesHaveCheckedOut() {
		return m_iReconcileFilesHaveCheckedOut;
	}

	public void SetiReconcileFilesHaveCheckedOut(
			int iReconcileFilesHaveCheckedOut) {
		// Accepted codes are 4 CheckIn, 5 UndoCheckOut, 3 Get and 0 Ignore; any other value is
		// saved as "CheckIn".
		m_iReconcileFilesHaveCheckedOut = iReconcileFilesHaveCheckedOut;
	}

	public int GetiReconcileFilesNotCheckedOut() {
		return m_iReconcileFilesNotCheckedOut;
	}

	public void SetiReconcileFilesNotCheckedOut(int iReconcileFilesNotCheckedOut) {
		// Accepted codes are 3 Get and 0 Ignore; any other value is saved as "Get".
		m_iReconcileFilesNotCheckedOut = iReconcileFilesNotCheckedOut;
	}
}

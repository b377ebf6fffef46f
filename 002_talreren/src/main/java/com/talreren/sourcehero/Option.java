package com.talreren.sourcehero;

import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Represents the options that are loaded from and saved to the option file.
 */
public class Option
{

	private String optionFilePath;
	private Properties settings;

	private boolean reserved = false;

	/**
	 * The constructor always loads, and every key has a load default. So these initializers only
	 * survive when a stored name is unrecognized. Several load defaults differ from them: for
	 * example, EndOfLine reads as 0 when missing but starts at 1 here.
	 */
	private int doubleClickFile = 0;
	
	private int checkInUnchangedFile = 1;
	private int connectionType = 1;
	
	private boolean actRecursively = false;
	private boolean defaultSccProvider = false;
	private boolean exclusiveLocks = false;
	private boolean checkSocketValid = false;
	private String temporaryFolder = ""; 

	private boolean keepCheckOut = false;
	private boolean removeLocalCopyAddCheckIn = false;
	private boolean removeLocalCopyDelete = false;
	private boolean readOnlyNotCheckedOut = false;
	private int compareFiles = 1;
	private int replaceWritableFile = 1;
	private int setLocalFileTime = 2;
	private int endOfLine = 1;
	private boolean deployFilesAfterCheckIn = true;

	private boolean ignoreEol = false;
	private boolean ignoreCase = false;
	private boolean showIdenticalFile = false;
	private boolean ignoreWhiteSpace = false;
	private boolean ignoreTab = false;
	
	private boolean includeSubDirectories = false;
	private int reconcileFilesNotInWorkingFolder = 3;
	private int reconcileFilesNotInProject = 0;
	private int reconcileFilesHaveCheckedOut = 4;
	private int reconcileFilesNotCheckedOut = 3;
	
	private boolean showFilesOnlyInCompare = true;
	private boolean showFilesOnlyInTo = true;
	private boolean showDifferentFiles = true;
	private boolean showSameFiles = true;

	private boolean fileGet = false;
	private boolean fileCheckOut = false;
	private boolean fileUndoCheckOut = false;
	private boolean fileEditAndView = false;
	/**
	 * getFileFlags refills this field with a fresh list and returns that object, not a copy.
	 */
	private BooleanList fileFlags = new BooleanList(); //just use as return value

	private boolean projectGet = false;
	private boolean projectCheckOut = false;
	private boolean projectUndoCheckOut = false;
	private boolean projectDeploy = false;
	private BooleanList projectFlags = new BooleanList();	//just use as return value

	private String viewEditFileTool = "";
	private String viewAndEditArguments = "";
	private String diffMergeTool = "";
	private String diffFileArguments = "";
	private String diffDirArguments = "";
	private String mergeThreeFileArguments = "";

	/**
	 * Holds Item objects in the order they are written. The first one must be the All Files entry
	 * for the list to load back.
	 */
	private BList fileTypes = new BList();
	
	
	private int proxyType = 0;
	private String proxyServerName = "";
	private String proxyPort = "";
	private String proxyUserName = "";
	private String proxyPassword = "";
	
	private int linesInStatusWindow = 500;
	private boolean showLoginLogWhenLogin = true;
	
	// remote checkout option

	private boolean checkOutFolder = false;
	private boolean remoteDate = false;
	private boolean remoteSize = false;
	private boolean remoteVersion = false;
	private boolean remoteUser = false;
	private boolean checkInDate = false;
	private BooleanList remoteFlags = new BooleanList();
	
	private boolean undoCheckOutWarning = false;

	/**
	 * Save check in options into config file.
	 */
	private void saveCheckInOptions()
	{
		// Booleans are written as "true" or "false". The load side compares these without regard
		// to case.
		if (keepCheckOut)
		{
			settings.setProperty("KeepCheckOut", "true");
		}
		else if (!keepCheckOut)
		{
			settings.setProperty("KeepCheckOut", "false");
		}
		else
		{
			assert false;
			settings.setProperty("KeepCheckOut", "false");
		}

		if (removeLocalCopyAddCheckIn)
		{
			settings.setProperty("RemoveLocalCopyAddCheckIn", "true");
		}
		else if (!removeLocalCopyAddCheckIn)
		{
			settings.setProperty("RemoveLocalCopyAddCheckIn", "false");
		}
		else
		{
			assert false;
			settings.setProperty("RemoveLocalCopyAddCheckIn", "false");
		}

		if (removeLocalCopyDelete)
		{
			settings.setProperty("RemoveLocalCopyDelete", "true");
		}
		else if (!removeLocalCopyDelete)
		{
			settings.setProperty("RemoveLocalCopyDelete", "false");
		}
		else
		{
			assert false;
			settings.setProperty("RemoveLocalCopyDelete", "false");
		}

		if (readOnlyNotCheckedOut)
		{
			settings.setProperty("ReadOnlyNotCheckedOut", "true");
		}
		else if (!readOnlyNotCheckedOut)
		{
			settings.setProperty("ReadOnlyNotCheckedOut", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ReadOnlyNotCheckedOut", "true");
		}

		// Codes are stored as names, so the file does not depend on the numbers. Any code other
		// than 0 or 1 is written as Checksum.
		if (compareFiles == 0) //time
		{
			settings.setProperty("CompareFiles", "Time");
		}
		else if (compareFiles == 1) //checksum
		{
			settings.setProperty("CompareFiles", "Checksum");
		}
		else
		{
			assert false;
			settings.setProperty("CompareFiles", "Checksum");
		}

		// Any code outside 0 to 4 is written as Ask, which reads back as 1.
		if (replaceWritableFile == 0) //cancel
		{
			settings.setProperty("ReplaceWritableFile", "Cancel");
		}
		else if (replaceWritableFile == 1) //ask
		{
			settings.setProperty("ReplaceWritableFile", "Ask");
		}
		else if (replaceWritableFile == 3) //skip
		{
			settings.setProperty("ReplaceWritableFile", "Skip");
		}
		else if (replaceWritableFile == 4) //merge
		{
			settings.setProperty("ReplaceWritableFile", "Merge");
		}
		else if (replaceWritableFile == 2) //replace
		{
			settings.setProperty("ReplaceWritableFile", "Replace");
		}
		else
		{
			assert false;
			settings.setProperty("ReplaceWritableFile", "Ask");
		}

		// Any code outside 0 to 2 is written as Current, which reads back as 0.
		if (setLocalFileTime == 0)
		{
			settings.setProperty("SetLocalFileTime", "Current");
		}
		else if (setLocalFileTime == 2)
		{
			settings.setProperty("SetLocalFileTime", "CheckIn");
		}
		else if (setLocalFileTime == 1)
		{
			settings.setProperty("SetLocalFileTime", "Modification");
		}
		else
		{
			assert false;
			settings.setProperty("SetLocalFileTime", "Current");
		}

		// Any code outside 0 to 3 is written as Native, which reads back as 0.
		if (endOfLine == 0)
		{
			settings.setProperty("EndOfLine", "Native");
		}
		else if (endOfLine == 3)
		{
			settings.setProperty("EndOfLine", "Mac");
		}
		else if (endOfLine == 2)
		{
			settings.setProperty("EndOfLine", "Unix");
		}
		else if (endOfLine == 1)
		{
			settings.setProperty("EndOfLine", "Windows");
		}
		else
		{
			assert false;
			settings.setProperty("EndOfLine", "Native");
		}

		if (deployFilesAfterCheckIn)
		{
			settings.setProperty("DeployFilesAfterCheckIn", "true");
		}
		else if (!deployFilesAfterCheckIn)
		{
			settings.setProperty("DeployFilesAfterCheckIn", "false");
		}
		else
		{
			assert false;
			settings.setProperty("DeployFilesAfterCheckIn", "true");
		}
	}

	/**
	 * Save compare options into config file.
	 */
	private void saveCompareOptions()
	{
		// Load and save must use the same key spelling, here and in IngoreCase, IncludeSubDict and
		// IgnoerWhiteSpace. Changing one side alone would make the stored value read back as its
		// default.
		if (ignoreEol)
		{
			settings.setProperty("IngoreEOL", "true");
		}
		else if (!ignoreEol)
		{
			settings.setProperty("IngoreEOL", "false");
		}
		else
		{
			assert false;
			settings.setProperty("IngoreEOL", "false");
		}

		if (ignoreCase)
		{
			settings.setProperty("IngoreCase", "true");
		}
		else if (!ignoreCase)
		{
			settings.setProperty("IngoreCase", "false");
		}
		else
		{
			assert false;
			settings.setProperty("IngoreCase", "false");
		}

		if (showIdenticalFile)
		{
			settings.setProperty("ShowIdenticalFile", "true");
		}
		else if (!showIdenticalFile)
		{
			settings.setProperty("ShowIdenticalFile", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ShowIdenticalFile", "false");
		}

		if (includeSubDirectories)
		{
			settings.setProperty("IncludeSubDict", "true");
		}
		else if (!includeSubDirectories)
		{
			settings.setProperty("IncludeSubDict", "false");
		}
		else
		{
			assert false;
			settings.setProperty("IncludeSubDict", "false");
		}

		if (ignoreWhiteSpace)
		{
			settings.setProperty("IgnoerWhiteSpace", "true");
		}
		else if (!ignoreWhiteSpace)
		{
			settings.setProperty("IgnoerWhiteSpace", "false");
		}
		else
		{
			assert false;
			settings.setProperty("IgnoerWhiteSpace", "false");
		}

		if (ignoreTab)
		{
			settings.setProperty("IgnoreTab", "true");
		}
		else if (!ignoreTab)
		{
			settings.setProperty("IgnoreTab", "false");
		}
		else
		{
			assert false;
			settings.setProperty("IgnoreTab", "false");
		}
		
		
		if(showFilesOnlyInCompare)
		{
			settings.setProperty("ShowFilesOnlyInCompare", "true");
		}
		else if (!showFilesOnlyInCompare)
		{
			settings.setProperty("ShowFilesOnlyInCompare", "false");
		}
		else
		{
			settings.setProperty("ShowFilesOnlyInCompare", "true");
		}
		
		
		if(showFilesOnlyInTo)
		{
			settings.setProperty("ShowFilesOnlyInTo", "true");
		}
		else if (!showFilesOnlyInTo)
		{
			settings.setProperty("ShowFilesOnlyInTo", "false");
		}
		else
		{
			settings.setProperty("ShowFilesOnlyInTo", "true");
		}
		
		
		if(showDifferentFiles)
		{
			settings.setProperty("ShowDifferentFiles", "true");
		}
		else if (!showDifferentFiles)
		{
			settings.setProperty("ShowDifferentFiles", "false");
		}
		else
		{
			settings.setProperty("ShowDifferentFiles", "true");
		}
		
		
		if(showSameFiles)
		{
			settings.setProperty("ShowSameFiles", "true");
		}
		else if (!showSameFiles)
		{
			settings.setProperty("ShowSameFiles", "false");
		}
		else
		{
			settings.setProperty("ShowSameFiles", "true");
		}
	}

	/**
	 * Save action options into config file.
	 */
	private void saveActionOptions()
	{
		// Any code outside 0 to 2 is written as Ask, which reads back as 0.
		if (doubleClickFile == 0) //ask
		{
			settings.setProperty("DoubleClickFile", "Ask");
		}
		else if (doubleClickFile == 1) //view
		{
			settings.setProperty("DoubleClickFile", "View");
		}
		else if (doubleClickFile == 2) //edit
		{
			settings.setProperty("DoubleClickFile", "Edit");
		}
		else
		{
			assert false;
			settings.setProperty("DoubleClickFile", "Ask");
		}

		// Any code outside 0 to 3 is written as UndoCheckOut, which reads back as 3.
		if (checkInUnchangedFile == 0) //cancel
		{
			settings.setProperty("CheckInUnchangedFile", "Cancel");
		}
		else if (checkInUnchangedFile == 1) //ask
		{
			settings.setProperty("CheckInUnchangedFile", "Ask");
		}
		else if (checkInUnchangedFile == 2) //checkin
		{
			settings.setProperty("CheckInUnchangedFile", "CheckIn");
		}
		else if (checkInUnchangedFile == 3) //undocheckout
		{
			settings.setProperty("CheckInUnchangedFile", "UndoCheckOut");
		}
		else
		{
			assert false;
			settings.setProperty("CheckInUnchangedFile", "UndoCheckOut");
		}

		// Any code outside 0 to 2 is written as BroadBandConnection, which reads back as 1.
		if (connectionType == 1) //brodband
		{
			settings.setProperty("ConnectionType", "BroadBandConnection");
		}
		else if (connectionType == 0) //localconnection
		{
			settings.setProperty("ConnectionType", "LocalConnection");
		}
		else if (connectionType == 2) //narrowbandconnection
		{
			settings.setProperty("ConnectionType", "NarrowBandConnection");
		}
		else
		{
			assert false;
			settings.setProperty("ConnectionType", "BroadBandConnection");
		}

		if (actRecursively)
		{
			settings.setProperty("ActRecursively", "true");
		}
		else if (!actRecursively)
		{
			settings.setProperty("ActRecursively", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ActRecursively", "false");
		}

		if (defaultSccProvider)
		{
			settings.setProperty("DefaultSCCProvider", "true");
		}
		else if (!defaultSccProvider)
		{
			settings.setProperty("DefaultSCCProvider", "false");
		}
		else
		{
			assert false;
			settings.setProperty("DefaultSCCProvider", "false");
		}

		if (exclusiveLocks)
		{
			settings.setProperty("ExclusiveLocks", "true");
		}
		else if (!exclusiveLocks)
		{
			settings.setProperty("ExclusiveLocks", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ExclusiveLocks", "true");
		}

		if (checkSocketValid)
		{
			settings.setProperty("CheckSocketValid", "true");
		}
		else if (!checkSocketValid)
		{
			settings.setProperty("CheckSocketValid", "false");
		}
		else
		{
			assert false;
			settings.setProperty("CheckSocketValid", "false");
		}

		// A null temporary folder makes setProperty throw, so the setter must not be given null
		// before save.
		settings.setProperty("TemporaryFolder", temporaryFolder);
	}

	/**
	 * Save file and project flags into config file.
	 */
	private void saveFileAndProjectFlags()
	{
		if (fileGet)
		{
			settings.setProperty("FileGet", "true");
		}
		else if (!fileGet)
		{
			settings.setProperty("FileGet", "false");
		}
		else
		{
			assert false;
			settings.setProperty("FileGet", "true");
		}
		if (fileCheckOut)
		{
			settings.setProperty("FileCheckOut", "true");
		}
		else if (!fileCheckOut)
		{
			settings.setProperty("FileCheckOut", "false");
		}
		else
		{
			assert false;
			settings.setProperty("FileCheckOut", "true");
		}

		if (fileUndoCheckOut)
		{
			settings.setProperty("FileUndoCheckOut", "true");
		}
		else if (!fileUndoCheckOut)
		{
			settings.setProperty("FileUndoCheckOut", "false");
		}
		else
		{
			assert false;
			settings.setProperty("FileUndoCheckOut", "true");
		}

		if (fileEditAndView)
		{
			settings.setProperty("FileEditAndView", "true");
		}
		else if (!fileEditAndView)
		{
			settings.setProperty("FileEditAndView", "false");
		}
		else
		{
			assert false;
			settings.setProperty("FileEditAndView", "true");
		}

		if (projectGet)
		{
			settings.setProperty("ProjectGet", "true");
		}
		else if (!projectGet)
		{
			settings.setProperty("ProjectGet", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ProjectGet", "true");
		}

		if (projectCheckOut)
		{
			settings.setProperty("ProjectCheckOut", "true");
		}
		else if (!projectCheckOut)
		{
			settings.setProperty("ProjectCheckOut", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ProjectCheckOut", "true");
		}

		if (projectUndoCheckOut)
		{
			settings.setProperty("ProjectUndoCheckOut", "true");
		}
		else if (!projectUndoCheckOut)
		{
			settings.setProperty("ProjectUndoCheckOut", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ProjectUndoCheckOut", "true");
		}

		if (projectDeploy)
		{
			settings.setProperty("ProjectDeploy", "true");
		}
		else if (!projectDeploy)
		{
			settings.setProperty("ProjectDeploy", "false");
		}
		else
		{
			assert false;
			settings.setProperty("ProjectDeploy", "true");
		}

	}

	private void saveRemoteFlags()
	{
		if (checkOutFolder)
		{
			settings.setProperty("CheckOutFolder", "true");
		}
		else if (!checkOutFolder)
		{
			settings.setProperty("CheckOutFolder", "false");
		}
		else
		{
			assert false;
			settings.setProperty("CheckOutFolder", "true");
		}

		if (remoteDate)
		{
			settings.setProperty("RemoteDate", "true");
		}
		else if (!remoteDate)
		{
			settings.setProperty("RemoteDate", "false");
		}
		else
		{
			assert false;
			settings.setProperty("RemoteDate", "true");
		}

		if (remoteSize)
		{
			settings.setProperty("RemoteSize", "true");
		}
		else if (!remoteSize)
		{
			settings.setProperty("RemoteSize", "false");
		}
		else
		{
			assert false;
			settings.setProperty("RemoteSize", "false");
		}

		if (remoteVersion)
		{
			// These remote flags are stored under the short keys "Version" and "User", not under
			// names matching the fields. loadRemoteFlags reads the same keys.
			settings.setProperty("Version", "true");
		}
		else if (!remoteVersion)
		{
			settings.setProperty("Version", "false");
		}
		else
		{
			assert false;
			settings.setProperty("Version", "false");
		}

		if (remoteUser)
		{
			settings.setProperty("User", "true");
		}
		else if (!remoteUser)
		{
			settings.setProperty("User", "false");
		}
		else
		{
			assert false;
			settings.setProperty("User", "true");
		}

		if (checkInDate)
		{
			settings.setProperty("CheckInDate", "true");
		}
		else if (!checkInDate)
		{
			settings.setProperty("CheckInDate", "false");
		}
		else
		{
			assert false;
			settings.setProperty("CheckInDate", "false");
		}
		
		if(undoCheckOutWarning)
		{
			settings.setProperty("UndoCheckOutWarning", "true");
		}
		else if(!undoCheckOutWarning)
		{
			settings.setProperty("UndoCheckOutWarning", "false");
		}
		else
		{
			assert false;
			settings.setProperty("UndoCheckOutWarning", "true");
		}
	}

	/**
	 * Load check in options from config file.
	 */
	private void loadCheckInOptions()
	{
		String temp = "";

		// Booleans are read case-insensitively, so "TRUE" counts as true. Any other text,
		// including "yes" or "1", reads as false.
		if (settings.getProperty("KeepCheckOut", "false").compareToIgnoreCase(
				"true") == 0)
		{
			keepCheckOut = true;
		}
		else
		{
			keepCheckOut = false;
		}
		if (settings.getProperty("RemoveLocalCopyAddCheckIn", "false")
				.compareToIgnoreCase("true") == 0)
		{
			removeLocalCopyAddCheckIn = true;
		}
		else
		{
			removeLocalCopyAddCheckIn = false;
		}
		if (settings.getProperty("RemoveLocalCopyDelete", "false")
				.compareToIgnoreCase("true") == 0)
		{
			removeLocalCopyDelete = true;
		}
		else
		{
			removeLocalCopyDelete = false;
		}
		// A missing key reads as true here, even though the field starts as false.
		if (settings.getProperty("ReadOnlyNotCheckedOut", "true")
				.compareToIgnoreCase("true") == 0)
		{
			readOnlyNotCheckedOut = true;
		}
		else
		{
			readOnlyNotCheckedOut = false;
		}
		// Text that matches none of the names leaves compareFiles at its previous value, which is
		// the initializer on first load.
		temp = settings.getProperty("CompareFiles", "Checksum");
		if (temp.compareToIgnoreCase("Time") == 0)
		{
			compareFiles = 0;
		}
		else if (temp.compareToIgnoreCase("Checksum") == 0)
		{
			compareFiles = 1;
		}

		// Unrecognized text leaves replaceWritableFile unchanged. Note that the codes are not in
		// name order: Replace is 2, Skip is 3 and Merge is 4.
		temp = settings.getProperty("ReplaceWritableFile", "Ask");
		if (temp.compareToIgnoreCase("Cancel") == 0)
		{
			replaceWritableFile = 0;
		}
		else if (temp.compareToIgnoreCase("Ask") == 0)
		{
			replaceWritableFile = 1;
		}
		else if (temp.compareToIgnoreCase("Skip") == 0)
		{
			replaceWritableFile = 3;
		}
		else if (temp.compareToIgnoreCase("Merge") == 0)
		{
			replaceWritableFile = 4;
		}
		else if (temp.compareToIgnoreCase("Replace") == 0)
		{
			replaceWritableFile = 2;
		}
		// A missing key gives 0 (Current), while the field initializer is 2. Unrecognized text
		// keeps the 2.
		temp = settings.getProperty("SetLocalFileTime", "Current");
		if (temp.compareToIgnoreCase("Current") == 0)
		{
			setLocalFileTime = 0;
		}
		else if (temp.compareToIgnoreCase("CheckIn") == 0)
		{
			setLocalFileTime = 2;
		}
		else if (temp.compareToIgnoreCase("Modification") == 0)
		{
			setLocalFileTime = 1;
		}
		// A missing key gives 0 (Native); unrecognized text keeps the initializer 1.
		temp = settings.getProperty("EndOfLine", "Native");

		if (temp.compareToIgnoreCase("Native") == 0)
		{
			endOfLine = 0;
		}
		else if (temp.compareToIgnoreCase("Mac") == 0)
		{
			endOfLine = 3;
		}
		else if (temp.compareToIgnoreCase("Unix") == 0)
		{
			endOfLine = 2;
		}
		else if (temp.compareToIgnoreCase("Windows") == 0)
		{
			endOfLine = 1;
		}

		if (settings.getProperty("DeployFilesAfterCheckIn", "true")
				.compareToIgnoreCase("true") == 0)
		{
			deployFilesAfterCheckIn = true;
		}
		else
		{
			deployFilesAfterCheckIn = false;
		}
	}

	/**
	 *  Load action options from config file.
	 */
	private void loadActionOptions()
	{
		String temp = "";
		temp = settings.getProperty("DoubleClickFile", "Ask");

		if (temp.compareToIgnoreCase("Ask") == 0)
		{
			doubleClickFile = 0;
		}
		else if (temp.compareToIgnoreCase("View") == 0)
		{
			doubleClickFile = 1;
		}
		else if (temp.compareToIgnoreCase("Edit") == 0)
		{
			doubleClickFile = 2;
		}

		// A missing key gives 3 (UndoCheckOut), not the initializer 1.
		temp = settings.getProperty("CheckInUnchangedFile", "UndoCheckOut");

		if (temp.compareToIgnoreCase("Cancel") == 0)
		{
			checkInUnchangedFile = 0;
		}
		else if (temp.compareToIgnoreCase("Ask") == 0)
		{
			checkInUnchangedFile = 1;
		}
		else if (temp.compareToIgnoreCase("CheckIn") == 0)
		{
			checkInUnchangedFile = 2;
		}
		else if (temp.compareToIgnoreCase("UndoCheckOut") == 0)
		{
			checkInUnchangedFile = 3;
		}

		// Unrecognized text keeps the previous connection type. Local is 0, broadband 1 and
		// narrowband 2.
		temp = settings.getProperty("ConnectionType", "BroadBandConnection");

		if (temp.compareToIgnoreCase("BroadBandConnection") == 0)
		{
			connectionType = 1;
		}
		else if (temp.compareToIgnoreCase("LocalConnection") == 0)
		{
			connectionType = 0;
		}
		else if (temp.compareToIgnoreCase("NarrowBandConnection") == 0)
		{
			connectionType = 2;

		}

		if (settings.getProperty("ActRecursively", "false").compareToIgnoreCase(
				"true") == 0)
		{
			actRecursively = true;
		}
		else
		{
			actRecursively = false;
		}
		if (settings.getProperty("DefaultSCCProvider", "false")
				.compareToIgnoreCase("true") == 0)
		{
			defaultSccProvider = true;
		}
		else
		{
			defaultSccProvider = false;
		}
		// A missing key gives true here, although the field starts as false.
		if (settings.getProperty("ExclusiveLocks", "true").compareToIgnoreCase(
				"true") == 0)
		{
			exclusiveLocks = true;
		}
		else
		{
			exclusiveLocks = false;
		}
		if (settings.getProperty("CheckSocketValid", "false").compareToIgnoreCase(
				"true") == 0)
		{
			checkSocketValid = true;
		}
		else
		{
			checkSocketValid = false;
		}
		// A missing key gives an empty string, never null.
		temporaryFolder = settings.getProperty("TemporaryFolder", "");
	}
	
	
	
	private void saveReconcileOptions()
	{
		
		// Only 3 and 0 have names here. Any other code is written as Get, which reads back as 3.
		if(reconcileFilesNotInWorkingFolder == 3)
		{
			settings.setProperty("ReconcileFilesNotInWorkingFolder", "Get");
		}
		else if(reconcileFilesNotInWorkingFolder == 0)
		{
			settings.setProperty("ReconcileFilesNotInWorkingFolder", "Ignore");
		}
		else
		{
			assert false;
			settings.setProperty("ReconcileFilesNotInWorkingFolder", "Get");
		}
		
		
		// Codes 0 to 2 map to Ignore, Addtoserver and Deletefromlocal. Any other code is written
		// as Ignore.
		if(reconcileFilesNotInProject == 0)
		{
			settings.setProperty("ReconcileFilesNotInProject", "Ignore");
		}
		else if(reconcileFilesNotInProject == 1)
		{
			settings.setProperty("ReconcileFilesNotInProject", "Addtoserver");
		}
		else if(reconcileFilesNotInProject == 2)
		{
			settings.setProperty("ReconcileFilesNotInProject", "Deletefromlocal");
		}
		else
		{
			assert false;
			settings.setProperty("ReconcileFilesNotInProject", "Ignore");
		}
		
		
		// Any code other than 4, 3, 0 or 5 is written as CheckIn, which reads back as 4.
		if(reconcileFilesHaveCheckedOut == 4)
		{
			settings.setProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
		}
		else if(reconcileFilesHaveCheckedOut == 3)
		{
			settings.setProperty("ReconcileFilesHaveCheckedOut", "Get");
		}
		else if(reconcileFilesHaveCheckedOut == 0)
		{
			settings.setProperty("ReconcileFilesHaveCheckedOut", "Ignore");
		}
		else if(reconcileFilesHaveCheckedOut == 5)
		{
			settings.setProperty("ReconcileFilesHaveCheckedOut", "UndoCheckOut");
		}
		else
		{
			settings.setProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
		}
		
		
		// Any code other than 3 or 0 is written as Get.
		if(reconcileFilesNotCheckedOut == 3)
		{
			settings.setProperty("ReconcileFilesNotCheckedOut", "Get");
		}
		else if(reconcileFilesNotCheckedOut == 0)
		{
			settings.setProperty("ReconcileFilesNotCheckedOut", "Ignore");
		}
		else
		{
			settings.setProperty("ReconcileFilesNotCheckedOut", "Get");
		}
		
	}
	
	

	private void loadReconcileOptions()
	{
		String temp = "";
		
		// Unlike the other int options, unrecognized reconcile names fall back explicitly, so the
		// result is always one of the codes saveReconcileOptions writes.
		temp = settings.getProperty("ReconcileFilesNotInWorkingFolder", "Get");
		if(temp.compareToIgnoreCase("Get") == 0)
		{
			reconcileFilesNotInWorkingFolder = 3;
		}
		else if (temp.compareToIgnoreCase("Ignore") == 0 )
		{
			reconcileFilesNotInWorkingFolder = 0;
		}
		else
		{
			reconcileFilesNotInWorkingFolder = 3;
		}
		
		
		temp = settings.getProperty("ReconcileFilesNotInProject", "Ignore");
		if(temp.compareToIgnoreCase("Ignore") == 0)
		{
			reconcileFilesNotInProject = 0;
		}
		else if (temp.compareToIgnoreCase("Addtoserver") == 0)
		{
			reconcileFilesNotInProject = 1;
		}
		else if(temp.compareToIgnoreCase("Deletefromlocal") == 0)
		{
			reconcileFilesNotInProject = 2;
		}
		else
		{
			reconcileFilesNotInProject = 0;
		}
		
		
		// The codes used here are 4 for CheckIn, 5 for UndoCheckOut, 3 for Get and 0 for Ignore; 1
		// and 2 are not used.
		temp = settings.getProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
		if(temp.compareToIgnoreCase("CheckIn") == 0)
		{
			reconcileFilesHaveCheckedOut = 4;
		}
		else if(temp.compareToIgnoreCase("UndoCheckOut") == 0)
		{
			reconcileFilesHaveCheckedOut = 5;
		}
		else if(temp.compareToIgnoreCase("Get") == 0)
		{
			reconcileFilesHaveCheckedOut = 3;
		}
		else if(temp.compareToIgnoreCase("Ignore") == 0)
		{
			reconcileFilesHaveCheckedOut = 0;
		}
		else
		{
			reconcileFilesHaveCheckedOut = 4;
		}
		
		temp = settings.getProperty("ReconcileFilesNotCheckedOut", "Get");
		if(temp.compareToIgnoreCase("Get") == 0)
		{
			reconcileFilesNotCheckedOut = 3;
		}
		else if (temp.compareToIgnoreCase("Ignore") == 0)
		{
			reconcileFilesNotCheckedOut = 0;
		}
		else
		{
			reconcileFilesNotCheckedOut = 3;
		}
		
	}
	
	/**
	 * Load compare options from config file.
	 */
	private void loadCompareOptions()
	{
		// These keys must match saveCompareOptions exactly, including the spellings IngoreEOL,
		// IngoreCase, IncludeSubDict and IgnoerWhiteSpace.
		if (settings.getProperty("IngoreEOL", "false").compareToIgnoreCase(
				"true") == 0)
		{
			ignoreEol = true;
		}
		else
		{
			ignoreEol = false;
		}
		if (settings.getProperty("IngoreCase", "false")
				.compareToIgnoreCase("true") == 0)
		{
			ignoreCase = true;
		}
		else
		{
			ignoreCase = false;
		}
		if (settings.getProperty("ShowIdenticalFile", "false")
				.compareToIgnoreCase("true") == 0)
		{
			showIdenticalFile = true;
		}
		else
		{
			showIdenticalFile = false;
		}
		if (settings.getProperty("IncludeSubDict", "false")
				.compareToIgnoreCase("true") == 0)
		{
			includeSubDirectories = true;
		}
		else
		{
			includeSubDirectories = false;
		}
		if (settings.getProperty("IgnoerWhiteSpace", "false")
				.compareToIgnoreCase("true") == 0)
		{
			ignoreWhiteSpace = true;
		}
		else
		{
			ignoreWhiteSpace = false;
		}
		if (settings.getProperty("IgnoreTab", "false").compareToIgnoreCase(
				"true") == 0)
		{
			ignoreTab = true;
		}
		else
		{
			ignoreTab = false;
		}
		
		if(settings.getProperty("ShowFilesOnlyInCompare", "true").compareToIgnoreCase("true") == 0)
		{
			showFilesOnlyInCompare = true;
		}
		else
		{
			showFilesOnlyInCompare = false;
		}
		
		
		if(settings.getProperty("ShowFilesOnlyInTo", "true").compareToIgnoreCase("true") == 0)
		{
			showFilesOnlyInTo = true;
		}
		else
		{
			showFilesOnlyInTo = false;
		}
		
		
		if(settings.getProperty("ShowDifferentFiles", "true").compareToIgnoreCase("true") == 0)
		{
			showDifferentFiles = true;
		}
		else
		{
			showDifferentFiles = false;
		}
		
		
		if(settings.getProperty("ShowSameFiles", "true").compareToIgnoreCase("true") == 0)
		{
			showSameFiles = true;
		}
		else
		{
			showSameFiles = false;
		}
	}

	/**
	 * Load file and project flags from config file.
	 */
	private void loadFileFlags()
	{
		// All eight file and project flags read as true when their key is missing.
		if (settings.getProperty("FileGet", "true").compareToIgnoreCase("true") == 0)
		{
			fileGet = true;
		}
		else
		{
			fileGet = false;
		}
		
		if (settings.getProperty("FileCheckOut", "true").compareToIgnoreCase(
				"true") == 0)
		{
			fileCheckOut = true;
		}
		else
		{
			fileCheckOut = false;
		}
		
		if (settings.getProperty("FileUndoCheckOut", "true").compareToIgnoreCase(
				"true") == 0)
		{
			fileUndoCheckOut = true;
		}
		else
		{
			fileUndoCheckOut = false;
		}
		
		if (settings.getProperty("FileEditAndView", "true").compareToIgnoreCase(
				"true") == 0)
		{
			fileEditAndView = true;
		}
		else
		{
			fileEditAndView = false;
		}
		
		if (settings.getProperty("ProjectGet", "true")
				.compareToIgnoreCase("true") == 0)
		{
			projectGet = true;
		}
		else
		{
			projectGet = false;
		}
		
		if (settings.getProperty("ProjectCheckOut", "true")
				.compareToIgnoreCase("true") == 0)
		{
			projectCheckOut = true;
		}
		else
		{
			projectCheckOut = false;
		}
		
		if (settings.getProperty("ProjectUndoCheckOut", "true")
				.compareToIgnoreCase("true") == 0)
		{
			projectUndoCheckOut = true;
		}
		else
		{
			projectUndoCheckOut = false;
		}
		
		if (settings.getProperty("ProjectDeploy", "true").compareToIgnoreCase(
				"true") == 0)
		{
			projectDeploy = true;
		}
		else
		{
			projectDeploy = false;
		}
	}

	/**
	 * Load remote checkout flags from config file.
	 */
	private void loadRemoteFlags()
	{
		// CheckOutFolder, RemoteDate and User read as true when missing. The other remote flags
		// read as false.
		if (settings.getProperty("CheckOutFolder", "true")
				.compareToIgnoreCase("true") == 0)
		{
			checkOutFolder = true;
		}
		else
		{
			checkOutFolder = false;
		}

		if (settings.getProperty("RemoteDate", "true").compareToIgnoreCase(
				"true") == 0)
		{
			remoteDate = true;
		}
		else
		{
			remoteDate = false;
		}

		if (settings.getProperty("RemoteSize", "false").compareToIgnoreCase(
				"true") == 0)
		{
			remoteSize = true;
		}
		else
		{
			remoteSize = false;
		}

		if (settings.getProperty("Version", "false").compareToIgnoreCase("true") == 0)
		{
			remoteVersion = true;
		}
		else
		{
			remoteVersion = false;
		}

		if (settings.getProperty("User", "true").compareToIgnoreCase("true") == 0)
		{
			remoteUser = true;
		}
		else
		{
			remoteUser = false;
		}

		if (settings.getProperty("CheckInDate", "false").compareToIgnoreCase(
				"true") == 0)
		{
			checkInDate = true;
		}
		else
		{
			checkInDate = false;
		}
		
		// A missing key reads as true, although the field starts as false.
		if (settings.getProperty("UndoCheckOutWarning", "true").compareToIgnoreCase(
		"true") == 0)
		{
			undoCheckOutWarning = true;
		}
		else
		{
			undoCheckOutWarning = false;
		}

	}

	/**
	 * Get the remote check out flags, these always be sorted as: <code>Checkout Folder</code> <code>Date</code> <code>Size</code>,
	 * <code>Version</code> <code>User</code> <code>Check In Date</code>
	 * 
	 * @return the remote check out flags
	 */
	public BooleanList getRemoteFlags()
	{
		// Appends six entries in the order documented above, then returns the remoteFlags field
		// itself.
		remoteFlags = new BooleanList();
		if (checkOutFolder)
		{
			remoteFlags.add(Boolean.TRUE);
		}
		else
		{
			remoteFlags.add(Boolean.FALSE);
		}

		if (remoteDate)
		{
			remoteFlags.add(Boolean.TRUE);
		}
		else
		{
			remoteFlags.add(Boolean.FALSE);
		}

		if (remoteSize)
		{
			remoteFlags.add(Boolean.TRUE);
		}
		else
		{
			remoteFlags.add(Boolean.FALSE);
		}

		if (remoteVersion)
		{
			remoteFlags.add(Boolean.TRUE);
		}
		else
		{
			remoteFlags.add(Boolean.FALSE);
		}

		if (remoteUser)
		{
			remoteFlags.add(Boolean.TRUE);
		}
		else
		{
			remoteFlags.add(Boolean.FALSE);
		}

		if (checkInDate)
		{
			remoteFlags.add(Boolean.TRUE);
		}
		else
		{
			remoteFlags.add(Boolean.FALSE);
		}

		return remoteFlags;
	}

	/**
	 * Load the supported file types from config file.
	 */
	private void loadFileTypes()
	{
		String temp = "";
		temp = settings.getProperty("FileTypesExclude",
				"All Files(*.*;),");
		// The plain default text is the common case, so it is handled without parsing. It yields
		// one "All Files" item with the pattern "*.*".
		if (temp.compareToIgnoreCase("All Files(*.*;),") == 0)
		{
			Item folder = new Item();
			folder.label = "All Files";
			folder.settings.add("*.*");
			fileTypes.add(folder);
			return;
		}
		// The stored list is only read back when it begins with the exact "All Files(*.*;),"
		// entry. Any other text is replaced by a single All Files entry, so saved lists must keep
		// All Files first.
		if (temp.startsWith("All Files(*.*;),"))
		{
			// Splitting on "," drops trailing empty strings, so the final comma of the stored text
			// adds no extra piece. For example, "All Files(*.*;),java(*.java;*.jar;)," gives the
			// two pieces "All Files(*.*;)" and "java(*.java;*.jar;)".
			String[] items = temp.split(",");
			for (int i = 0;i < items.length;i ++)
			{
				String item = items[i];
				int index = 0;
				Item folder = new Item();
				// A piece with no "(" carries no pattern list and is skipped, so it adds no item.
				if ( (index = item.indexOf("(")) == -1)
				{
					continue;
				}
				folder.label = item.substring(0, index);
				// This takes everything between the first "(" and the last character, which is
				// taken to be ")". For "java(*.java;*.jar;)" that gives "*.java;*.jar;".
				String pattern = item.substring(item.indexOf("(") + 1,
						item.length() - 1);
				String[] fileNames = pattern.split(";");
				for (int j = 0;j < fileNames.length;j ++)
				{
					// The trailing ";" leaves no empty string after split, but "a;;b" would; empty
					// parts are dropped so no item holds a blank pattern.
					if (fileNames[j].compareToIgnoreCase("") != 0)
					{
						folder.settings.add(fileNames[j]);
					}
				}
				// Items are appended to the list that already exists in the field, in stored
				// order. The constructor runs this once on a new, empty list.
				fileTypes.add(folder);
			}
		}
		else
		{
			Item folder = new Item();
			folder.label = "All Files";
			folder.settings.add("*.*");
			fileTypes.add(folder);
		}
	}

	
	/**
	 * Writes the file types as label(pattern;pattern;), with one entry per item and a comma after
	 * each. This is the same format loadFileTypes parses. For example, All Files [*.*] plus java
	 * [*.java, *.jar] becomes "All Files(*.*;),java(*.java;*.jar;),".
	 */
	private void saveFileTypes()
	{
		String fileTypesExclude = "";
		int itemCount = fileTypes.size();
		// An empty list is stored as the default text, which reads back as a single All Files
		// entry.
		if (itemCount <= 0)
		{
			fileTypesExclude = "All Files(*.*;),";
		}
		else
		{
			for (int i = 0;i < itemCount;i ++)
			{
				// Each entry must be an Item; any other object fails the cast.
				Item currentItem = (Item) fileTypes.get(i);
				String labelString = currentItem.label;
				String extensionString = "";
				StringList extensionList = currentItem.settings;
				for (int j = 0;j < extensionList.size();j ++)
				{
					// Every pattern, including the last, is followed by ";". loadFileTypes
					// discards the resulting empty part.
					extensionString += (String) extensionList.get(j);
					extensionString += ";";
				}
				// Labels and patterns are joined with no escaping. A "(" in a label, or a "," or
				// ";" in a pattern, would change how the text splits on reload.
				fileTypesExclude += labelString;
				fileTypesExclude += "(";
				fileTypesExclude += extensionString;
				fileTypesExclude += ")";
				fileTypesExclude += ",";
			}
		}
		settings.setProperty("FileTypesExclude", fileTypesExclude);
		return;
	}
	
	
	private void saveStatusWindowSettings()
	{
		// an out of range value is stored as 2000
		if (linesInStatusWindow < 0|| linesInStatusWindow > 500000)
		{
			// The field itself is changed, so getLinesInStatusWindow reports 2000 after a save.
			// For example, 600000 is saved and then reads back as 2000.
			linesInStatusWindow = 2000;
		}
		settings.setProperty("LinesInStatusWindow", String.valueOf(linesInStatusWindow));
		if (showLoginLogWhenLogin)
		{
			settings.setProperty("ShowLoginLogWhenLogin", "true");
		}
		else 
		{
			settings.setProperty("ShowLoginLogWhenLogin", "false");
		}
		
		
	}

	/**
	 * a test main method for the option class.
	 * 
	 * @param args main method parameters
	 */
	public static void main(String[] args)
	{
		// Running this reads the real option file, adds two file types after the loaded ones, and
		// writes the option file back.
		Option option = new Option();
		BList fileTypes = new BList();
		fileTypes = option.getFileTypes();
		for (int i = 0;i < fileTypes.size();i ++)
		{
			Item item = (Item) fileTypes.get(i);
			System.out.println(item.label);
			for (int j = 0;j < item.settings.size();j ++)
			{
				System.out.println(item.settings.get(j));
			}
		}
		Item folder = new Item();
		folder.label = "java";
		folder.settings.add("*.java");
		folder.settings.add("*.jar");
		folder.settings.add("*.jdk");
		fileTypes.add(folder);
		Item folder2 = new Item();
		folder2.label = "document";
		folder2.settings.clear();
		folder2.settings.add("*.txt");
		folder2.settings.add("*.doc");
		folder2.settings.add("*.bat");
		fileTypes.add(folder2);
		// getFileTypes returned the internal list, so this sets the same object back before
		// saving.
		option.setFileTypes(fileTypes);
		option.save();
	}

	/**
	 * Save the options into the option file.
	 */
	public void save()
	{
		// Each save step writes its own keys into the shared settings object, so their order does
		// not matter. Nothing reaches disk until the single store call below.
		saveActionOptions();
		saveCheckInOptions();
		saveCompareOptions();

		saveFileAndProjectFlags();

		saveToolSettings();
		saveFileTypes();

		saveProxySettings();
		saveStatusWindowSettings();
		saveRemoteFlags();
		
		saveReconcileOptions();
		
		// settings is the object filled by loadSettings, so keys in the file that this class does
		// not manage are written back unchanged.
		File inifile = new File(optionFilePath);
		if (!inifile.exists())
		{
			try
			{
				// A failure to create the file is ignored here. The write below then gets its own
				// attempt.
				inifile.createNewFile();
			} 
			catch (Exception e)
			{
				
			}
		}
		// Any exception while writing ends save silently, and the in-memory values stay as they
		// were.
		DataOutputStream out = null;
		try
		{
			out = new DataOutputStream(
					new FileOutputStream(inifile));
			settings.store(out, "Option");
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Get the file flags, these flags always be sorted as: <code>Get</code> <code>Check Out</code> <code>Undo Check Out</code> <code>Edit and View</code>
	 * 
	 * @return the file flags
	 */
	public BooleanList getFileFlags()
	{
		// Appends four entries in the order Get, Check Out, Undo Check Out, Edit and View, then
		// returns the fileFlags field itself.
		fileFlags = new BooleanList();
		if (fileGet)
		{
			fileFlags.add(Boolean.TRUE);
		}
		else
		{
			fileFlags.add(Boolean.FALSE);
		}

		if (fileCheckOut)
		{
			fileFlags.add(Boolean.TRUE);
		}
		else
		{
			fileFlags.add(Boolean.FALSE);
		}

		if (fileUndoCheckOut)
		{
			fileFlags.add(Boolean.TRUE);
		}
		else
		{
			fileFlags.add(Boolean.FALSE);
		}

		if (fileEditAndView)
		{
			fileFlags.add(Boolean.TRUE);
		}
		else
		{
			fileFlags.add(Boolean.FALSE);
		}

		return fileFlags;
	}

	/**
	 * Set the file flags.
	 * 
	 * <p>
	 * These flags always be sorted as: <code>Get</code> <code>Check Out</code> <code>Undo Check Out</code> <code>Edit and View</code>
	 * </p>
	 * 
	 * @param fileFlags contains the new file flags
	 */
	public void setFileFlags(BooleanList fileFlags)
	{
		// Indices 0 to 3 are read, so the list needs at least four entries; the assertion, when
		// enabled, allows no more than four. Each entry must be a Boolean or the cast fails.
		assert (fileFlags.size() <= 4);
		fileGet = ((Boolean) fileFlags.get(0)).booleanValue();
		fileCheckOut = ((Boolean) fileFlags.get(1)).booleanValue();
		fileUndoCheckOut = ((Boolean) fileFlags.get(2)).booleanValue();
		fileEditAndView = ((Boolean) fileFlags.get(3)).booleanValue();
	}

	/**
	 * Get the project flags.
	 * 
	 * <p>
	 * These flags always be sorted as:<code>Get</code> <code>Check Out</code> <code>Undo Check Out</code> <code>Deploy</code>
	 * </p>
	 * 
	 * @return the project flags
	 */
	public BooleanList getProjectFlags()
	{
		// Appends four entries in the order Get, Check Out, Undo Check Out, Deploy, then returns
		// the projectFlags field itself.
		projectFlags = new BooleanList();
		if (projectGet)
		{
			projectFlags.add(Boolean.TRUE);
		}
		else
		{
			projectFlags.add(Boolean.FALSE);
		}

		if (projectCheckOut)
		{
			projectFlags.add(Boolean.TRUE);
		}
		else
		{
			projectFlags.add(Boolean.FALSE);
		}

		if (projectUndoCheckOut)
		{
			projectFlags.add(Boolean.TRUE);
		}
		else
		{
			projectFlags.add(Boolean.FALSE);
		}

		if (projectDeploy)
		{
			projectFlags.add(Boolean.TRUE);
		}
		else
		{
			projectFlags.add(Boolean.FALSE);
		}

		return projectFlags;
	}

	/**
	 * Set the project flags.
	 * 
	 * <p>
	 * These flags always be sorted as:<code>Get</code> <code>Check Out</code> <code>Undo Check Out</code> <code>Deploy</code>
	 * </p>
	 * 
	 * @param projectFlags contains the new project flags
	 */
	public void setProjectFlags(BooleanList projectFlags)
	{
		// Indices 0 to 3 are read, so exactly four Boolean entries are expected, in the order
		// documented above.
		assert (projectFlags.size() <= 4);
		projectGet = ((Boolean) projectFlags.get(0)).booleanValue();
		projectCheckOut = ((Boolean) projectFlags.get(1)).booleanValue();
		projectUndoCheckOut = ((Boolean) projectFlags.get(2)).booleanValue();
		projectDeploy = ((Boolean) projectFlags.get(3)).booleanValue();
	}

	/**
	 * Set the remote checkout flag.
	 * 
	 * <p>
	 * These flags always be sorted as:<code>Checkout Folder</code> <code>Date</code> <code>Size</code> <code>Version</code> <code>User</code> <code>Check In Date</code>
	 * </p>
	 * 
	 * @param remoteFlags contains the new remote checkout flags
	 */
	public void setRemoteFlags(BooleanList remoteFlags)
	{
		// Indices 0 to 5 are read, so exactly six Boolean entries are expected in the documented
		// order. undoCheckOutWarning is not part of this list.
		assert (remoteFlags.size() <= 6);
		checkOutFolder = ((Boolean) remoteFlags.get(0)).booleanValue();
		remoteDate = ((Boolean) remoteFlags.get(1)).booleanValue();
		remoteSize = ((Boolean) remoteFlags.get(2)).booleanValue();
		remoteVersion = ((Boolean) remoteFlags.get(3)).booleanValue();
		remoteUser = ((Boolean) remoteFlags.get(4)).booleanValue();
		checkInDate = ((Boolean) remoteFlags.get(5)).booleanValue();
	}

	/**
	 * Load options from the option file.
	 */
	private void loadSettings()
	{
		// A fresh Properties object is used on every load. If the file is missing or unreadable,
		// it stays empty and every load method below falls back to its own defaults.
		settings = new Properties();
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(new File(optionFilePath));
			settings.load(in);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		// The load methods only read from settings, so they can run in any order. Each one
		// supplies a default for a missing key.
		loadActionOptions();
		loadCheckInOptions();
		loadCompareOptions();

		loadFileFlags();
		loadToolSettings();
		loadFileTypes();
		
		loadProxySettings();
		loadStatusWindowSettings();
		loadRemoteFlags();
		loadReconcileOptions();
		
	}

	private void loadToolSettings()
	{
		viewEditFileTool = settings.getProperty("ViewEditFileTool", "");
		viewAndEditArguments = settings.getProperty("ViewAndEditArguments", "");
		diffMergeTool = settings.getProperty("DiffMergeTool", "");
		diffFileArguments = settings.getProperty("DiffFileArguments", "");
		// The key DiffDirArugments must match saveToolSettings exactly, or the stored arguments
		// read back as "".
		diffDirArguments = settings.getProperty("DiffDirArugments", "");
		mergeThreeFileArguments = settings.getProperty("MergeThreeFileArguments", "");
	}

	private void saveToolSettings()
	{
		// Properties rejects null values, so none of these tool strings may be null when save
		// runs.
		settings.setProperty("ViewEditFileTool", viewEditFileTool);
		settings.setProperty("ViewAndEditArguments", viewAndEditArguments);
		settings.setProperty("DiffMergeTool", diffMergeTool);
		settings.setProperty("DiffFileArguments", diffFileArguments);
		// Same key spelling as loadToolSettings uses.
		settings.setProperty("DiffDirArugments", diffDirArguments);
		settings.setProperty("MergeThreeFileArguments", mergeThreeFileArguments);

	}

	/**
	 * 
	 * <p>
	 * the option can be: <code>int DOUBLE_CLICK_FILE_ASK = 0;</code><br />
	 * <code>int DOUBLE_CLICK_FILE_VIEW = 1;</code><br />
	 * <code>int DOUBLE_CLICK_FILE_EDIT = 2;</code>
	 * </p>
	 * 
	 * @return the option double click file command
	 */
	public int getDoubleClickFile()
	{
		return doubleClickFile;
	}

	/**
	 * 
	 * <p>
	 * the option can be: <code>int CHECK_IN_UNCHANGED_FILE_CANCEL = 0;</code><br />
	 * <code>int CHECK_IN_UNCHANGED_FILE_ASK = 1;</code><br />
	 * <code>int CHECK_IN_UNCHANGED_FILE_CHECK_IN = 2;</code><br />
	 * <code>int CHECK_IN_UNCHANGED_FILE_UNDO_CHECK_OUT = 3;</code>
	 * </p>
	 * 
	 * @return option check in unchanged file command
	 */
	public int getCheckInUnchangedFile()
	{
		return checkInUnchangedFile;
	}

	/**
	 * 
	 * <p>
	 * the connection type can be: <code>0</code> local, <code>1</code> broadband, <code>2</code> narrowband.
	 * </p>
	 * 
	 * @return connection type
	 */
	public int getConnectionType()
	{
		return connectionType;
	}

	/**
	 * Whether actions affect all files in the project recursively.
	 * 
	 * @return <code>true</code> if the actions affect all files in the project, otherwise<code> false</code>
	 */
	public boolean isActRecursively()
	{
		return actRecursively;
	}

	/**
	 * Whether use default SCC provider.
	 * 
	 * @return <code>true</code> if use default SCC provider, otherwise <code>false</code>
	 */
	public boolean isDefaultSccProvider()
	{
		return defaultSccProvider;
	}

	/**
	 * Whether exclusive locks are used.
	 * 
	 * @return <code>true</code> if use the exclusive locks, otherwise <code>false</code>
	 */
	public boolean isExclusiveLocks()
	{
		return exclusiveLocks;
	}

	/**
	 * Whether to check that the socket is valid.
	 * 
	 * @return <code>true</code> if the socket is checked, otherwise <code>false</code>
	 */
	public boolean isCheckSocketValid()
	{
		return checkSocketValid;
	}

	/**
	 * Get temporary folder path.
	 * 
	 * @return the temporary folder path name
	 */
	public String getTemporaryFolder()
	{
		return temporaryFolder;
	}

	/**
	 * Whether keeps a writable copy of the file after it's checked in.
	 * 
	 * @return <code>true</code> if keeps a writable copy of the file after it's checked in, otherwise <code>false</code>
	 */
	public boolean isKeepCheckOut()
	{
		return keepCheckOut;
	}

	/**
	 * Whether removes local copy when adding a file and checking in to the server.
	 * 
	 * @return <code>true</code> if removes local copy, otherwise <code>false</code>
	 */
	public boolean isRemoveLocalCopyAddCheckIn()
	{
		return removeLocalCopyAddCheckIn;
	}

	/**
	 * Whether removes local copy when deleting a file from the server.
	 * 
	 * @return <code>true</code> if removes local copy, otherwise <code>false</code>
	 */
	public boolean isRemoveLocalCopyDelete()
	{
		return removeLocalCopyDelete;
	}

	/**
	 * Whether set local files which have not been checked out to read only.
	 * 
	 * @return <code>true</code> if set local files which have not been checked out to read only, otherwise <code>false</code>
	 */
	public boolean isReadOnlyNotCheckedOut()
	{
		return readOnlyNotCheckedOut;
	}

	/**
	 * 
	 * <p>
	 * The compare file command can be: <code>int COMPARE_FILE_TIME = 0;</code><br />
	 * <code>int COMPARE_FILE_CHECKSUM = 1;</code><br />
	 * </p>
	 * 
	 * @return the compare file command
	 */
	public int getCompareFiles()
	{
		return compareFiles;
	}

	/**
	 * 
	 * <p>
	 * The replace writable command can be: <code>int REPLACE_WRITABLE_CANCEL = 0;</code><br />
	 * <code>int REPLACE_WRITABLE_ASK = 1;</code><br />
	 * <code>int REPLACE_WRITABLE_REPLACE = 2;</code><br />
	 * <code>int REPLACE_WRITABLE_SKIP = 3;</code><br />
	 * <code>int REPLACE_WRITABLE_MERGE = 4;</code><br />
	 * </p>
	 * 
	 * @return the replace writable command
	 */
	public int getReplaceWritableFile()
	{
		return replaceWritableFile;
	}

	/**
	 * 
	 * <p>
	 * The define of the set local file information. it can be: <code>static final int SET_LOCAL_FILETIME_CURRENT		= 0;</code><br />
	 * <code>static final int SET_LOCAL_FILETIME_MODIFICATION	= 1;</code> <br />
	 * <code>static final int SET_LOCAL_FILETIME_CHECKIN		= 2;</code>
	 * </p>
	 * 
	 * @return the set local file time
	 */
	public int getSetLocalFileTime()
	{
		return setLocalFileTime;
	}

	/**
	 * 
	 * <p>
	 * The end of line can be: <code>static final int END_OF_LINE_NATIVE	= 0;</code><br />
	 * <code>static final int END_OF_LINE_WINDOWS = 1;</code><br />
	 * <code>static final int END_OF_LINE_UNIX	 = 2;</code> <br />
	 * <code>static final int END_OF_LINE_MAC	 = 3;</code>
	 * </p>
	 * 
	 * @return the end of line
	 */
	public int getEndOfLine()
	{
		return endOfLine;
	}

	/**
	 * Whether deploy files after checked in to the server.
	 * 
	 * @return <code>true</code> if deploys files after checked in, otherwise <code>false</code>
	 */
	public boolean isDeployFilesAfterCheckIn()
	{
		return deployFilesAfterCheckIn;
	}

	/**
	 * Set whether deploy files after checked in to the server.
	 * 
	 * @param deployFilesAfterCheckIn <code>true</code> if deploy files after checked in, otherwise <code>false</code>
	 */
	public void setDeployFilesAfterCheckIn(boolean deployFilesAfterCheckIn)
	{
		this.deployFilesAfterCheckIn = deployFilesAfterCheckIn;
	}

	/**
	 * Whether ignore end of line in the comparison.
	 * 
	 * @return <code>true</code> if ignore end of line, otherwise <code>false</code>
	 */
	public boolean isIgnoreEol()
	{
		return ignoreEol;
	}

	/**
	 * Whether ignore the character case in the comparison.
	 * 
	 * @return <code>true</code> if ignore the character case in the comparison, otherwise <code>false</code>
	 */
	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	/**
	 * Whether include the identical files in the comparison.
	 * 
	 * @return <code>true</code> if include the identical files in the comparison, otherwise <code>false</code>
	 */
	public boolean isShowIdenticalFile()
	{
		return showIdenticalFile;
	}

	/**
	 * Whether include the sub directories during the comparison.
	 * 
	 * @return <code>true</code> if include the sub directories, otherwise <code>false</code>
	 */
	public boolean isIncludeSubDirectories()
	{
		return includeSubDirectories;
	}

	/**
	 * Whether ignore blank space.
	 * 
	 * @return <code>true</code> ignore blank space, otherwise <code>false</code>
	 */
	public boolean isIgnoreWhiteSpace()
	{
		return ignoreWhiteSpace;
	}

	/**
	 * Set whether ignore blank space.
	 * 
	 * @param ignoreWhiteSpace <code>true</code> ignore blank space, otherwise <code>false</code>
	 */
	public void setIgnoreWhiteSpace(boolean ignoreWhiteSpace)
	{
		this.ignoreWhiteSpace = ignoreWhiteSpace;
	}

	/**
	 * Whether ignore tabs.
	 * 
	 * @return <code>true</code> ignore tabs, otherwise <code>false</code>
	 */
	public boolean isIgnoreTab()
	{
		return ignoreTab;
	}

	/**
	 * Set whether ignore tabs.
	 * 
	 * @param ignoreTab <code>true</code> ignore tabs, otherwise <code>false</code>
	 */
	public void setIgnoreTab(boolean ignoreTab)
	{
		this.ignoreTab = ignoreTab;
	}

	/**
	 * Get the view edit tool command.
	 * 
	 * @return the view edit tool command
	 */
	public String getViewEditFileTool()
	{
		return viewEditFileTool;
	}

	/**
	 * Get the arguments for the view edit tool command.
	 * 
	 * @return the arguments for the view edit tool
	 */
	public String getViewAndEditArguments()
	{
		return viewAndEditArguments;
	}

	/**
	 * Get the diff merge tool command.
	 * 
	 * @return the diff merge tool command
	 */
	public String getDiffMergeTool()
	{
		return diffMergeTool;
	}

	/**
	 * Get the diff file arguments.
	 * 
	 * @return the diff file arguments
	 */
	public String getDiffFileArguments()
	{
		return diffFileArguments;
	}

	/**
	 * Get the diff directory arguments.
	 * 
	 * @return the diff directory arguments
	 */
	public String getDiffDirArguments()
	{
		return diffDirArguments;
	}

	/**
	 * Get the merge three file arguments.
	 * 
	 * @return the merge three file arguments
	 */
	public String getMergeThreeFileArguments()
	{
		return mergeThreeFileArguments;
	}

	/**
	 * Get the file types as a BList object.
	 * 
	 * @return the file types as a BList object
	 */
	public BList getFileTypes()
	{
		// Returns the internal list itself; changes to it are saved without calling setFileTypes.
		return fileTypes;
	}

	/**
	 * Get the proxy type.
	 * 
	 * @return the proxy type value can be: <code>0</code> none, <code>1</code> socks4, <code>2</code> socks5, <code>3</code> http
	 */
	public int getProxyType()
	{
		return proxyType;
	}

	/**
	 * Get the proxy server name.
	 * 
	 * @return the proxy server name
	 */
	public String getProxyServerName()
	{
		return proxyServerName;
	}

	/**
	 * Get the proxy port.
	 * 
	 * @return the proxy port
	 */
	public String getProxyPort()
	{
		return proxyPort;
	}

	/**
	 * Get the proxy user name.
	 * 
	 * @return the proxy user name
	 */
	public String getProxyUserName()
	{
		return proxyUserName;
	}

	/**
	 * Get the proxy password.
	 * 
	 * @return the proxy password
	 */
	public String getProxyPassword()
	{
		return proxyPassword;
	}

	//lines in status window
	public int getLinesInStatusWindow()
	{
		return linesInStatusWindow;
	}

	public boolean isShowLoginLogWhenLogin()
	{
		return showLoginLogWhenLogin;
	}

	/**
	 * Set the double click file command.
	 * 
	 * <p>
	 * The option can be: <code>int DOUBLE_CLICK_FILE_ASK = 0;</code><br />
	 * <code>int DOUBLE_CLICK_FILE_VIEW = 1;</code><br />
	 * <code>int DOUBLE_CLICK_FILE_EDIT = 2;</code>
	 * </p>
	 * 
	 * @param doubleClickFile the double click file command
	 */
	public void setDoubleClickFile(int doubleClickFile)
	{
		this.doubleClickFile = doubleClickFile;
	}

	/**
	 * Set the default check in unchanged file command.
	 * 
	 * <p>
	 * the option can be: <code>int CHECK_IN_UNCHANGED_FILE_CANCEL = 0;</code><br />
	 * <code>int CHECK_IN_UNCHANGED_FILE_ASK = 1;</code><br />
	 * <code>int CHECK_IN_UNCHANGED_FILE_CHECK_IN = 2;</code><br />
	 * <code>int CHECK_IN_UNCHANGED_FILE_UNDO_CHECK_OUT = 3;</code>
	 * </p>
	 * 
	 * @param checkInUnchangedFile the check in unchanged file
	 */
	public void setCheckInUnchangedFile(int checkInUnchangedFile)
	{
		this.checkInUnchangedFile = checkInUnchangedFile;
	}

	/**
	 * Set the connection type.
	 * 
	 * <p>
	 * The connection type can be: <code>0</code> local, <code>1</code> broadband, <code>2</code> narrowband.
	 * </p>
	 * 
	 * @param connectionType the new connection type
	 */
	public void setConnectionType(int connectionType)
	{
		this.connectionType = connectionType;
	}

	/**
	 * Set whether act recursively.
	 * 
	 * @param actRecursively <code>true</code> act recursively, otherwise <code>false</code>
	 */
	public void setActRecursively(boolean actRecursively)
	{
		this.actRecursively = actRecursively;
	}

	/**
	 * Set whether use default SCC provider
	 * 
	 * @param defaultSccProvider <code>true</code> set default SCC provider, otherwise <code>false</code>
	 */
	public void setDefaultSccProvider(boolean defaultSccProvider)
	{
		this.defaultSccProvider = defaultSccProvider;
	}

	/**
	 * Set whether use exclusive locks
	 * 
	 * @param exclusiveLocks <code>true</code> set as the exclusive locks, otherwise <code>false</code>
	 */
	public void setExclusiveLocks(boolean exclusiveLocks)
	{
		this.exclusiveLocks = exclusiveLocks;
	}

	/**
	 * Set whether check the socket for validation.
	 * 
	 * @param checkSocketValid <code>true</code> if check the socket for validation, otherwise <code>false</code>
	 */
	public void setCheckSocketValid(boolean checkSocketValid)
	{
		this.checkSocketValid = checkSocketValid;
	}

	/**
	 * Set the temporary folder name.
	 * 
	 * @param temporaryFolder the temporary folder name
	 */
	public void setTemporaryFolder(String temporaryFolder)
	{
		this.temporaryFolder = temporaryFolder;
	}

	/**
	 * Set whether keeps a writable copy of the file after it's checked in
	 * 
	 * @param keepCheckOut <code>true</code> keeps a writable copy of the file after it's checked in, otherwise <code>false</code>
	 */
	public void setKeepCheckOut(boolean keepCheckOut)
	{
		this.keepCheckOut = keepCheckOut;
	}

	/**
	 * Set whether removes local copy when adding a file and checking in to the server.
	 * 
	 * @param removeLocalCopyAddCheckIn <code>true</code> removes local copy, otherwise <code>false</code>
	 */
	public void setRemoveLocalCopyAddCheckIn(boolean removeLocalCopyAddCheckIn)
	{
		this.removeLocalCopyAddCheckIn = removeLocalCopyAddCheckIn;
	}

	/**
	 * Set whether removes local copy when deleting a file from the server.
	 * 
	 * @param removeLocalCopyDelete <code>true</code> removes local copy, otherwise <code>false</code>
	 */
	public void setRemoveLocalCopyDelete(boolean removeLocalCopyDelete)
	{
		this.removeLocalCopyDelete = removeLocalCopyDelete;
	}

	/**
	 * Set whether set local files which have not been checked out to read only.
	 * 
	 * @param readOnlyNotCheckedOut <code>true</code> set local files which have not been checked out to read only, otherwise <code>false</code>
	 */
	public void setReadOnlyNotCheckedOut(boolean readOnlyNotCheckedOut)
	{
		this.readOnlyNotCheckedOut = readOnlyNotCheckedOut;
	}

	/**
	 * 
	 * <p>
	 * The compare file command can be: <code>int COMPARE_FILE_TIME = 0;</code><br />
	 * <code>int COMPARE_FILE_CHECKSUM = 1;</code><br />
	 * </p>
	 * 
	 * @param compareFiles the compare file command
	 */
	public void setCompareFiles(int compareFiles)
	{
		this.compareFiles = compareFiles;
	}

	/**
	 * 
	 * <p>
	 * The replace writable command can be: <code>int REPLACE_WRITABLE_CANCEL = 0;</code><br />
	 * <code>int REPLACE_WRITABLE_ASK = 1;</code><br />
	 * <code>int REPLACE_WRITABLE_REPLACE = 2;</code><br />
	 * <code>int REPLACE_WRITABLE_SKIP = 3;</code><br />
	 * <code>int REPLACE_WRITABLE_MERGE = 4;</code><br />
	 * </p>
	 * 
	 * @param replaceWritableFile the replace writable command
	 */
	public void setReplaceWritableFile(int replaceWritableFile)
	{
		this.replaceWritableFile = replaceWritableFile;
	}

	/**
	 * 
	 * <p>
	 * The set local file time command can be: <code>int SET_LOCAL_FILE_TIME_CURRENT = 0;</code><br />
	 * <code>int SET_LOCAL_FILE_TIME_MODIFICATION = 1;</code><br />
	 * <code>int SET_LOCAL_FILE_TIME_CHECKIN = 2;</code><br />
	 * </p>
	 * 
	 * @param setLocalFileTime the set local file time command
	 */
	public void setSetLocalFileTime(int setLocalFileTime)
	{
		this.setLocalFileTime = setLocalFileTime;
	}

	/**
	 * 
	 * <p>
	 * the end of line command can be: <code>int END_OF_LINE_NATIVE	= 0;</code><br />
	 * <code>int END_OF_LINE_WINDOWS = 1;</code><br />
	 * <code>int END_OF_LINE_UNIX	 = 2;</code> <br />
	 * <code>int END_OF_LINE_MAC	 = 3;</code>
	 * </p>
	 * 
	 * @param endOfLine the new end of line command
	 */
	public void setEndOfLine(int endOfLine)
	{
		this.endOfLine = endOfLine;
	}

	/**
	 * Set whether ignores eol.
	 * 
	 * @param ignoreEol <code>true</code> ignores eol, otherwise <code>false</code>
	 */
	public void setIgnoreEol(boolean ignoreEol)
	{
		this.ignoreEol = ignoreEol;
	}

	/**
	 * Set whether ignore character case.
	 * 
	 * @param ignoreCase <code>true</code> ignore character case, otherwise <code>false</code>
	 */
	public void setIgnoreCase(boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Set whether include identical files in the comparison.
	 * 
	 * @param showIdenticalFile <code>true</code> include identical files in the comparison, otherwise<code> false</code>
	 */
	public void setShowIdenticalFile(boolean showIdenticalFile)
	{
		this.showIdenticalFile = showIdenticalFile;
	}

	/**
	 * Set whether include the sub directory files in the comparison.
	 * 
	 * @param includeSubDirectories <code>true</code> include the sub directory files in the comparison, otherwise<code> false</code>
	 */
	public void setIncludeSubDirectories(boolean includeSubDirectories)
	{
		this.includeSubDirectories = includeSubDirectories;
	}
	
	
	public boolean getShowFilesOnlyInCompare()
	{
		return showFilesOnlyInCompare;
	}
	
	public void setShowFilesOnlyInCompare(boolean showFilesOnlyInCompare)
	{
		this.showFilesOnlyInCompare = showFilesOnlyInCompare;
	}
	
	public boolean isShowFilesOnlyInTo()
	{
		return showFilesOnlyInTo;
	}
	
	public void setShowFilesOnlyInTo(boolean showFilesOnlyInTo)
	{
		this.showFilesOnlyInTo = showFilesOnlyInTo;
	}
	
	public boolean isShowDifferentFiles()
	{
		return showDifferentFiles; 
	}
	
	public void setShowDifferentFiles(boolean showDifferentFiles)
	{
		this.showDifferentFiles = showDifferentFiles;
	}
	
	public boolean isShowSameFiles()
	{
		return showSameFiles;
	}
	
	public void setShowSameFiles(boolean showSameFiles)
	{
		this.showSameFiles = showSameFiles;
	}

	/**
	 * Set view edit file tool command.
	 * 
	 * @param viewEditFileTool view edit file tool command
	 */
	public void setViewEditFileTool(String viewEditFileTool)
	{
		this.viewEditFileTool = viewEditFileTool;
	}

	/**
	 * Set arguments for the view edit file tool.
	 * 
	 * @param viewAndEditArguments view edit file tool arguments
	 */
	public void setViewAndEditArguments(String viewAndEditArguments)
	{
		this.viewAndEditArguments = viewAndEditArguments;
	}

	/**
	 * Set diff merge tool command.
	 * 
	 * @param diffMergeTool diff merge tool command
	 */
	public void setDiffMergeTool(String diffMergeTool)
	{
		this.diffMergeTool = diffMergeTool;
	}

	/**
	 * Set diff file arguments.
	 * 
	 * @param diffFileArguments diff file arguments
	 */
	public void setDiffFileArguments(String diffFileArguments)
	{
		this.diffFileArguments = diffFileArguments;
	}

	/**
	 * Set diff directory arguments.
	 * 
	 * @param diffDirArguments diff directory arguments
	 */
	public void setDiffDirArguments(String diffDirArguments)
	{
		this.diffDirArguments = diffDirArguments;
	}

	/**
	 * Set the merge three file arguments.
	 * 
	 * @param mergeThreeFileArguments the merge three file arguments
	 */
	public void setMergeThreeFileArguments(String mergeThreeFileArguments)
	{
		this.mergeThreeFileArguments = mergeThreeFileArguments;
	}

	/**
	 * Set the file types options as a BList object. 
	 * 
	 * @param fileTypes the file types options as a BList object
	 */
	public void setFileTypes(BList fileTypes)
	{
		// The given list object itself is kept, so later changes the caller makes to it are
		// written by the next save.
		this.fileTypes = fileTypes;
	}

	/**
	 * Set the proxy type.
	 * 
	 * @param proxyType the proxy type value can be: <code>0</code> none, <code>1</code> socks4, <code>2</code> socks5, <code>3</code> http
	 */
	public void setProxyType(int proxyType)
	{
		this.proxyType = proxyType;
	}

	/**
	 * Set the proxy server name.
	 * 
	 * @param proxyServerName the proxy server name
	 */
	public void setProxyServerName(String proxyServerName)
	{
		this.proxyServerName = proxyServerName;
	}

	/**
	 * Set the proxy port.
	 * 
	 * @param proxyPort the proxy port
	 */
	public void setProxyPort(String proxyPort)
	{
		this.proxyPort = proxyPort;
	}

	/**
	 * Set the proxy user name.
	 * 
	 * @param proxyUserName the proxy user name
	 */
	public void setProxyUserName(String proxyUserName)
	{
		this.proxyUserName = proxyUserName;
	}

	/**
	 * Set the proxy password.
	 * 
	 * @param proxyPassword the proxy password
	 */
	public void setProxyPassword(String proxyPassword)
	{
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Set the number of lines in the status window.
	 * 
	 * @param linesInStatusWindow the number of lines in the status window
	 */
	public void setLinesInStatusWindow(int linesInStatusWindow)
	{
		this.linesInStatusWindow = linesInStatusWindow;
	}

	/**
	 * Set whether shows login log when login.
	 * 
	 * @param showLoginLogWhenLogin <code>true</code> shows login log when login, otherwise <code>false</code>
	 */
	public void setShowLoginLogWhenLogin(boolean showLoginLogWhenLogin)
	{
		this.showLoginLogWhenLogin = showLoginLogWhenLogin;
	}
	
	public boolean isUndoCheckOutWarning()
	{
		return undoCheckOutWarning;
	}
	
	public void setUndoCheckOutWarning(boolean undoCheckOutWarning)
	{
		this.undoCheckOutWarning = undoCheckOutWarning;
	}

	public int getReconcileFilesNotInWorkingFolder()
	{
		return reconcileFilesNotInWorkingFolder;
	}

	public void setReconcileFilesNotInWorkingFolder(
			int reconcileFilesNotInWorkingFolder)
	{
		this.reconcileFilesNotInWorkingFolder = reconcileFilesNotInWorkingFolder;
	}

	public int getReconcileFilesNotInProject()
	{
		return reconcileFilesNotInProject;
	}

	public void setReconcileFilesNotInProject(int reconcileFilesNotInProject)
	{
		this.reconcileFilesNotInProject = reconcileFilesNotInProject;
	}

	public int getReconcileFilesHaveCheckedOut()
	{
		return reconcileFilesHaveCheckedOut;
	}

	public void setReconcileFilesHaveCheckedOut(int reconcileFilesHaveCheckedOut)
	{
		this.reconcileFilesHaveCheckedOut = reconcileFilesHaveCheckedOut;
	}

	public int getReconcileFilesNotCheckedOut()
	{
		return reconcileFilesNotCheckedOut;
	}

	public void setReconcileFilesNotCheckedOut(int reconcileFilesNotCheckedOut)
	{
		this.reconcileFilesNotCheckedOut = reconcileFilesNotCheckedOut;
	}


	/**
	 * Create a options object.
	 */
	public Option()
	{
		String path = ProductInfo.getDataPath();
		File inifile = new File(path);
		if (!inifile.exists())
		{
			// The folder is created here so that save can later create the option file inside it.
			inifile.mkdirs();
		}
		// edition 0 uses its own option file name
		if (ProductInfo.edition == 0)
		{
			// The separator is added only when the data path lacks one. For example, "/data" and
			// "/data/" both give "/data/SAWH_Option.ini".
			optionFilePath = path+(path.endsWith(File.separator) ? "" : File.separator)+"SAWH_Option.ini";
		}
		else
		{
			optionFilePath = path+ (path.endsWith(File.separator) ? "" : File.separator)+"SAWS_Option.ini";
		}

		// The values come from the file at construction time, so the getters reflect the stored
		// options rather than the field initializers.
		loadSettings();
		return;
	}

	private void loadProxySettings()
	{
		String temp = "";
		// Unrecognized text leaves proxyType unchanged. Http is 3, Socks4 is 1 and Socks5 is 2.
		temp = settings.getProperty("ProxyType", "None");
		if (temp.compareToIgnoreCase("None") == 0)
		{
			proxyType = 0;
		}
		else if (temp.compareToIgnoreCase("Http") == 0)
		{
			proxyType = 3;
		}
		else if (temp.compareToIgnoreCase("Socks4") == 0)
		{
			proxyType = 1;
		}
		else if (temp.compareToIgnoreCase("Socks5") == 0)
		{
			proxyType = 2;
		}

		proxyServerName = settings.getProperty("ProxyServerName", "");
		// The port defaults to the text "0", not an empty string.
		proxyPort = settings.getProperty("ProxyPort", "0");
		proxyUserName = settings.getProperty("ProxyUserName", "");
		proxyPassword = settings.getProperty("ProxyPassword", "");
	}

	private void loadStatusWindowSettings()
	{
		String temp = "";
		// Start from 500 so that a parse failure or an out-of-range value both end at 500.
		temp = settings.getProperty("LinesInStatusWindow", "500");
		linesInStatusWindow = 500;
		try
		{
			linesInStatusWindow = Integer.parseInt(temp);
		}
		catch (Exception e)
		{
			linesInStatusWindow = 500;
		}
		// The accepted range is 0 to 500000, the same range save checks.
		if (linesInStatusWindow < 0 || linesInStatusWindow > 500000)
		{
			linesInStatusWindow = 500;
		}

		// Only "false", in any case, turns the option off. Any other text reads as true.
		temp = settings.getProperty("ShowLoginLogWhenLogin", "true");
		if (temp.compareToIgnoreCase("true") == 0)
		{
			showLoginLogWhenLogin = true;
		}
		else if (temp.compareToIgnoreCase("false") == 0)
		{
			showLoginLogWhenLogin = false;
		}
		else
		{
			showLoginLogWhenLogin = true;
		}
	}

	private void saveProxySettings()
	{
		// Any code outside 0 to 3 is written as None, which reads back as 0.
		if (proxyType == 0)
		{
			settings.setProperty("ProxyType", "None");
		}
		else if (proxyType == 3)
		{
			settings.setProperty("ProxyType", "Http");
		}
		else if (proxyType == 1)
		{
			settings.setProperty("ProxyType", "Socks4");
		}
		else if (proxyType == 2)
		{
			settings.setProperty("ProxyType", "Socks5");
		}
		else
		{
			assert false;
			settings.setProperty("ProxyType", "None");
		}
		// As with the tool strings, null values here make setProperty throw. The port is kept as
		// text and is never checked as a number.
		settings.setProperty("ProxyServerName", proxyServerName);
		settings.setProperty("ProxyPort", proxyPort);
		settings.setProperty("ProxyUserName", proxyUserName);
		settings.setProperty("ProxyPassword", proxyPassword);
	}
}

/*
 * Wraps cache-level source control operations for a console client and turns their integer return
 * codes into booleans. Each run* method starts a ConsoleCommandReader bound to this object, makes
 * one or two calls to the inherited operation through super, treats return code 0 as success, then
 * interrupts the reader until it stops. The reader therefore exists only for the length of one
 * wrapper call. The three prompt overrides read a one-letter choice from standard input and store
 * a handling code and an apply-to-all flag in the caller's two BaseDataObject outputs. Status
 * messages are printed only when the ArgumentValidator given to the constructor has hasProxy set,
 * and collectSubPaths walks the inherited m_cacheDirectory to list nested project paths.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.EnumCheckinUnchangedFileHandling;
import com.talreren.sourcehero.common.operate.EnumModifiedFileHandling;
import com.talreren.sourcehero.common.operate.EnumUndoCheckOutChangedFileHandling;

import java.io.IOException;
import java.util.Calendar;

/**
 * The wrappers reach the inherited operations through super, so they run the SHCacheLevel versions
 * directly even if this class overrides a method of the same name. The hooks overridden here are
 * the prompts, progress and status callbacks.
 */
public class SHCancelLevel extends SHCacheLevel
{
    /**
     * Holds the validator passed to the constructor and stays null until then. onSendStatusMessage
     * reads its hasProxy flag on every status message.
     */
    ArgumentValidator argumentValidator = null;
    /**
     * Appends every descendant of folderPath to subPaths depth-first, adding each path before
     * recursing into it. For a tree /root > x > y plus /root > z, the order is /root/x, /root/x/y,
     * /root/z. subPaths is appended to and never cleared, and a folder with no sub projects adds
     * nothing. The recursion is as deep as the project tree.
     */
    private void collectSubPaths(String folderPath,StringArray subPaths)
    {
    	// A Java assert is checked only when assertions are enabled. Otherwise a null list is
    	// first used at subPaths.add, and only when at least one sub project exists.
    	assert(subPaths != null);
    	// A fresh list for each call keeps each recursion level's children apart, so a deeper call
    	// cannot change the list that the loop above it is still indexing.
    	ProjectInfoCachedArray subDirInfoList = new ProjectInfoCachedArray();
    	// The children are taken from the inherited m_cacheDirectory, not from the server. The
    	// result therefore reflects whatever the cache holds at this point.
    	m_cacheDirectory.getSubProjectsInfo(folderPath, subDirInfoList);
    	for(int i = 0; i < subDirInfoList.size(); i++)
    	{
    		// A slash is added only when folderPath lacks a trailing one. Both "/root" and
    		// "/root/" with child "x" give "/root/x", which avoids a double slash.
    		String subPath = folderPath + (folderPath.endsWith("/")? "":"/")
                + subDirInfoList.get(i).m_strProjectName;
    		subPaths.add(subPath);
    		// Recursion happens after the add, so a parent always precedes its children in
    		// subPaths.
    		collectSubPaths(subPath, subPaths);
    	}
    }
    /**
     * Runs refresh on projectFullName, then collects its sub paths. The return value reflects
     * only refresh, because sub paths are collected whether or not it succeeded.
     */
    public boolean runRefreshAndCollectSubPaths(String projectFullName,StringArray subPaths,PrimitiveHolder canceled,PrimitiveHolder error)
    {
    	// The reader is started before the operation and receives this object, so it is running
    	// for the whole refresh and for the sub path walk.
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
    	// The two fresh holders receive outputs that this method discards; only canceled and
    	// error reach the caller.
    	int returnCode = super.refresh(projectFullName,false,true,false,new PrimitiveHolder(),new PrimitiveHolder(),canceled,error);
    	boolean ret = (returnCode == 0);
    	// Runs after refresh, so the walk sees the cache as refresh left it, even if refresh
    	// failed or was canceled.
    	collectSubPaths(projectFullName,subPaths);
    	// The interrupt is repeated until isAlive reports false, so the method returns only after
    	// the reader thread has ended. No result is read from the reader.
    	while(cR.isAlive())
    	{
    		cR.interrupt();
    	}
    	cR = null;
        return ret;
    }
	/**
	 * Choices map to two outputs: a and c store 2, b and d store 3, and e stores 0.
	 * applyToAllItems is false only for the single-file choices a and b. The other two
	 * prompt methods use the same mapping, so the codes must stay aligned across all three.
	 */
	@Override
	protected void promptCheckinOrUndoUnchangedFile(BaseDataObject fileHandling,
			BaseDataObject applyToAllItems,
			String localPath)
	{
		// The path is printed before the menu so the user knows which file the choice applies to.
		System.out.println(localPath);
        System.out.println("   a --- check in unchanged file.");
        System.out.println("   b --- not check in unchanged file.");
        System.out.println("   c --- check in all unchanged file.");
        System.out.println("   d --- not check in all unchanged file.");
        System.out.println("   e --- cancel check in.");
        // Loops until a recognized letter is entered or input ends. Empty lines, unknown letters
        // and read errors all lead back to the prompt.
        while(true)
        {
        	System.out.print("Please enter your choice:");
        	// A new 1024-byte buffer is made on each pass, so one read sees at most 1024 bytes of
        	// a line.
        	byte[] buffer = new byte[1024];
			int len = 0;
			try
			{
				// read returns the byte count, or -1 once standard input has reached end of
				// stream.
				int n = System.in.read(buffer);
				// At end of input the prompt can never get an answer, so it records a cancel with
				// apply-to-all set to true, the same as choice e, instead of looping forever.
				if(n < 0)
				{
					fileHandling.setIntValue(EnumCheckinUnchangedFileHandling.enumAskUnchangedHandlingCanceled);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				// Strips the line terminator by its length on this platform. With "\n", the input
				// "a\n" gives n = 2 and len = 1; with "\r\n", "a\r\n" gives n = 3 and len = 1. A
				// read that arrives without a terminator loses its last bytes, and a lone "a"
				// gives len 0.
				len = n - System.getProperty("line.separator").length();
			}
			catch (IOException e)
			{
				// A failed read is not reported; the prompt is simply shown again.
				continue;
			}
			// A bare Enter gives len 0, or less for a short read, and is skipped, so the prompt
			// repeats.
			if(len > 0)
			{
				byte[] inputCmdBuffer = new byte[len];
				// Copies only the bytes before the terminator into an exact-size array, so the
				// string does not pick up unused zero bytes from the buffer.
				for(int i = 0; i < len; i++)
				{
					inputCmdBuffer[i] = buffer[i];
				}
				// new String uses the platform default charset. trim drops surrounding spaces, so
				// " a " is accepted, and compareToIgnoreCase accepts "A" as well as "a".
				String input = (new String(inputCmdBuffer)).trim();
				if(input.compareToIgnoreCase("a") == 0){
					fileHandling.setIntValue(EnumCheckinUnchangedFileHandling.enumCheckinUnchangedFile);
					applyToAllItems.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("b") == 0){
					fileHandling.setIntValue(EnumCheckinUnchangedFileHandling.enumUndoCheckinUnchangedFile);
					applyToAllItems.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("c") == 0){
					fileHandling.setIntValue(EnumCheckinUnchangedFileHandling.enumCheckinUnchangedFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("d") == 0){
					fileHandling.setIntValue(EnumCheckinUnchangedFileHandling.enumUndoCheckinUnchangedFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("e") == 0){
					fileHandling.setIntValue(EnumCheckinUnchangedFileHandling.enumAskUnchangedHandlingCanceled);
					applyToAllItems.setBooleanValue(true);
					break;
				}
			}
        }
	}

	/**
	 * Same input handling and codes as promptCheckinOrUndoUnchangedFile; threeWayMerge is not consulted.
	 */
	@Override
	protected void promptLeaveOrReplaceModifiedFile(BaseDataObject fileHandling,
			BaseDataObject applyToAllItems,
			boolean threeWayMerge, String localPath)
	{
		// The path comes first, as in promptCheckinOrUndoUnchangedFile.
		System.out.println(localPath);
        System.out.println("   a --- replace writable file.");
        System.out.println("   b --- skip writable file.");
        System.out.println("   c --- replace all writable  file.");
        System.out.println("   d --- skip all writable file.");
        System.out.println("   e --- cancel.");
        while(true)
        {
        	System.out.print("Please enter your choice:");
        	byte[] buffer = new byte[1024];
			int len = 0;
			try
			{
				int n = System.in.read(buffer);
				// End of input records enumAskModifiedHandlingCanceled with apply-to-all, the same
				// pair as choice e.
				if(n < 0)
				{
					fileHandling.setIntValue(EnumModifiedFileHandling.enumAskModifiedHandlingCanceled);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				// The same terminator-length arithmetic as the check-in prompt. For "c\n", n = 2
				// and len = 1.
				len = n - System.getProperty("line.separator").length();
			}
			catch (IOException e)
			{
				continue;
			}
			if(len > 0)
			{
				byte[] inputCmdBuffer = new byte[len];
				for(int i = 0; i < len; i++)
				{
					inputCmdBuffer[i] = buffer[i];
				}
				String input = (new String(inputCmdBuffer)).trim();
				// a and c both store enumReplaceModifiedFile; they differ only in the apply-to-all
				// flag.
				if(input.compareToIgnoreCase("a") == 0){
					fileHandling.setIntValue(EnumModifiedFileHandling.enumReplaceModifiedFile);
					applyToAllItems.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("b") == 0){
					fileHandling.setIntValue(EnumModifiedFileHandling.enumSkipModifiedFile);
					applyToAllItems.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("c") == 0){
					fileHandling.setIntValue(EnumModifiedFileHandling.enumReplaceModifiedFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("d") == 0){
					fileHandling.setIntValue(EnumModifiedFileHandling.enumSkipModifiedFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("e") == 0){
					fileHandling.setIntValue(EnumModifiedFileHandling.enumAskModifiedHandlingCanceled);
					applyToAllItems.setBooleanValue(true);
					break;
				}
			}
        }		
	}
	/**
	 * Same input handling and codes as promptCheckinOrUndoUnchangedFile.
	 */
	@Override
	protected void promptUndoCheckoutChangedFile(BaseDataObject fileHandling,
			BaseDataObject applyToAllItems,
			String localPath)
	{
		// The menu lists the undo choices before reading, as in the other two prompts.
		System.out.println(localPath);
        System.out.println("   a --- undo check out changed file.");
        System.out.println("   b --- not undo check out changed file.");
        System.out.println("   c --- undo check out all changed file.");
        System.out.println("   d --- not undo check out all changed file.");
        System.out.println("   e --- cancel undo check out.");
        while(true)
        {
        	System.out.print("Please enter your choice:");
        	byte[] buffer = new byte[1024];
			int len = 0;
			try
			{
				int n = System.in.read(buffer);
				// Closed input is taken as enumCancelUndoCheckOutChangeFile for all items, so an
				// unattended run stops instead of spinning.
				if(n < 0)
				{
					fileHandling.setIntValue(EnumUndoCheckOutChangedFileHandling.enumCancelUndoCheckOutChangeFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				len = n - System.getProperty("line.separator").length();
			}
			catch (IOException e)
			{
				continue;
			}
			if(len > 0)
			{
				byte[] inputCmdBuffer = new byte[len];
				for(int i = 0; i < len; i++)
				{
					inputCmdBuffer[i] = buffer[i];
				}
				// Matching is case-insensitive after trimming, so "E" cancels just as "e" does.
				String input = (new String(inputCmdBuffer)).trim();
				if(input.compareToIgnoreCase("a") == 0){
					fileHandling.setIntValue(EnumUndoCheckOutChangedFileHandling.enumUndoCheckOutChangeFile);
					applyToAllItems.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("b") == 0){
					fileHandling.setIntValue(EnumUndoCheckOutChangedFileHandling.enumNotUndoCheckOutChangeFile);
					applyToAllItems.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("c") == 0){
					fileHandling.setIntValue(EnumUndoCheckOutChangedFileHandling.enumUndoCheckOutChangeFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("d") == 0){
					fileHandling.setIntValue(EnumUndoCheckOutChangedFileHandling.enumNotUndoCheckOutChangeFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("e") == 0){
					fileHandling.setIntValue(EnumUndoCheckOutChangedFileHandling.enumCancelUndoCheckOutChangeFile);
					applyToAllItems.setBooleanValue(true);
					break;
				}
			}
        }
	}
	/**
	 * Progress reports are ignored, and nothing is printed for any percent value.
	 */
	@Override
	public void onPercentDone(int percent)
	{
		
	}
	/**
	 * Prints only when the validator's hasProxy is set, and prints nothing otherwise; successful
	 * does not change the output. The validator must be non-null here because it is read without a
	 * check.
	 */
	@Override
	public void onSendStatusMessage(String message, boolean successful)
	{
		// Returning early makes output depend only on hasProxy. Both successful and failed
		// messages are dropped when it is false.
		if(!argumentValidator.hasProxy)
		{
			return;
		}
		System.out.println(message);
	}
	/**
	 * av is kept for onSendStatusMessage, which dereferences it.
	 */
	public SHCancelLevel(ArgumentValidator av)
	{
		argumentValidator = av;
	}
	/**
	 * Logs in, then sets repositoryName only if login returned 0 and repositoryName is
	 * non-empty. The result is that of the last step run. repositoryName must not be null.
	 */
	public boolean runLoginAndSetRepository(String userName,String password,String repositoryName,byte[] userKey,
			PrimitiveHolder mustChangePassword,PrimitiveHolder howManyDaysLaterWillPasswordExpire,PrimitiveHolder canceled,PrimitiveHolder error)
	{
		// One reader covers both login and the optional setRepository, so it is stopped only after
		// both calls.
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		// A fresh SVRepositoryInfoArray is passed, so whatever login puts in it is not
		// returned.
		int returnCode =  super.login(userName,password,userKey,mustChangePassword,howManyDaysLaterWillPasswordExpire,new SVRepositoryInfoArray(),canceled,error);
		boolean ret = (returnCode == 0);
		// The && means repositoryName.length() is evaluated only after a successful login. Login 0
		// with "" returns true without calling setRepository, while a failed login returns false
		// whatever the name.
		if(ret && repositoryName.length() != 0)
		{
            // Reusing returnCode makes setRepository's result replace login's. Login 0 followed by
            // setRepository failing returns false.
            returnCode = super.setRepository(repositoryName,canceled,error);
            ret = (returnCode == 0);
		}
		// Stops the reader only after every step is done, with the same repeated interrupt used by
		// every wrapper.
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Same start, call and stop pattern as runRefreshAndCollectSubPaths; true only for return code 0.
	 */
	public boolean runPinFile(String fileFullNameToPin, long versionNumber, PrimitiveHolder pinnedFileFullName, PrimitiveHolder canceled, PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		// pinnedFileFullName, canceled and error are forwarded as they are. The boolean depends
		// only on the return code, not on what these holders contain.
		int returnCode = super.pinFile(fileFullNameToPin,versionNumber,pinnedFileFullName,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Wraps unpinFile in the same start, call and stop pattern as runPinFile, with
	 * unpinnedFileFullName forwarded to the inherited call as it is.
	 */
	public boolean runUnpinFile(String fileFullNameToUnpin, PrimitiveHolder unpinnedFileFullName,PrimitiveHolder canceled,PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.unpinFile(fileFullNameToUnpin,unpinnedFileFullName,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
    /**
     * Arguments are forwarded in the order received, with the date range after error.
     * projectHistoryInfo is the caller's own array, not a fresh one.
     */
    public boolean runGetProjectHistoryByVersion(String projectFullName, HistoryArray projectHistoryInfo, PrimitiveHolder canceled,PrimitiveHolder error,Calendar dateFrom, Calendar dateTo)
    {
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getProjectHistoryByVersion(projectFullName,projectHistoryInfo,canceled,error,dateFrom,dateTo);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
    }
    /**
     * All fourteen arguments go to getProjectHistoryByItem in the same order, with no filtering or
     * defaults applied here. A change to either signature must keep the two aligned.
     */
    public boolean runGetProjectHistoryByItem(String projectFullName, boolean recursive, StringArray users, StringArray fileExtensions, StringArray fileSubStrings, int actionType, boolean includeAnyComments, String commentSubString, HistoryOrderByArray filterHistorySortOrderBy,HistoryArray projectHistoryInfo, PrimitiveHolder canceled, PrimitiveHolder error, Calendar dateFrom, Calendar dateTo)
    {
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        int returnCode = super.getProjectHistoryByItem(projectFullName,recursive, users, fileExtensions, fileSubStrings, actionType, includeAnyComments, commentSubString, filterHistorySortOrderBy, projectHistoryInfo,  canceled,  error, dateFrom, dateTo);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
    }
    /**
     * pinned and fileHistoryInfo belong to the caller and are passed straight through, unlike the
     * fresh holders used in runRefresh.
     */
    public boolean runGetFileHistory(String remoteFileFullName, StringArray users, int actionType, boolean includeAnyComments, String commentSubString, HistoryOrderByArray historyOrderBy,PrimitiveHolder pinned, HistoryArray fileHistoryInfo,PrimitiveHolder canceled,PrimitiveHolder error,Calendar dateFrom, Calendar dateTo)
    {
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getFileHistory(remoteFileFullName,users,actionType,includeAnyComments,commentSubString, historyOrderBy,pinned,fileHistoryInfo,canceled,error,dateFrom,dateTo);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
    }
    /**
     * The caller's allRepositoriesInfo is forwarded, unlike the throwaway SVRepositoryInfoArray
     * passed during login.
     */
    public boolean runGetAllRepositories(SVRepositoryInfoArray allRepositoriesInfo, PrimitiveHolder canceled, PrimitiveHolder error)
    {
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getAllRepositories(allRepositoriesInfo,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
    }
	/**
	 * Forwards the caller's allUsers list and reports success only for return code 0.
	 */
	public boolean runGetAllUsers(StringArray allUsers, PrimitiveHolder canceled, PrimitiveHolder error) 
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getAllUsers(allUsers,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * false and "" are fixed arguments between error and proxyType, and callers cannot set them.
	 */
	public boolean runConnectToServer(String server, int port, PrimitiveHolder encryptType, PrimitiveHolder b1, PrimitiveHolder b2, PrimitiveHolder realServer, PrimitiveHolder dbServerName, PrimitiveHolder dbName, PrimitiveHolder canceled, PrimitiveHolder error, int proxyType, String proxyServer, int proxyPort, boolean proxyNeedAuthentication, String proxyUserName, String proxyPassword)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		// The fixed false and "" sit between error and proxyType, so the proxy arguments line up
		// with connectToServer's later parameters. b1 and b2 are forwarded as named.
		int returnCode = super.connectToServer(server, port, encryptType, b1, b2, realServer, dbServerName, dbName, canceled, error,false,"", proxyType, proxyServer, proxyPort,proxyNeedAuthentication, proxyUserName, proxyPassword);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * Same reader lifecycle as the other wrappers around a single refresh call.
	 */
	public boolean runRefresh(String projectFullName, PrimitiveHolder canceled, PrimitiveHolder error) 
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		// The same call runRefreshAndCollectSubPaths makes, without collecting sub paths.
		int returnCode = super.refresh(projectFullName,false, true,false, new PrimitiveHolder(), new PrimitiveHolder(), canceled, error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * Forwards the parent path and new project name separately; no path joining is done here.
	 */
	public boolean runCreateProject(String parentProjectFullName, String projectToCreate, String comment, PrimitiveHolder canceled, PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.createProject(parentProjectFullName,projectToCreate,comment,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Passes an int where the other runPinFile passes a long. The first two outputs go to fresh
	 * holders and are dropped; only error is returned.
	 */
	public boolean runPinFile(String fileFullNameToPin, int versionNumber, PrimitiveHolder error)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		// An int versionNumber widens to long if pinFile takes a long. The overload chosen depends
		// on the static type of the caller's argument.
		int returnCode = super.pinFile(fileFullNameToPin,versionNumber,new PrimitiveHolder(), new PrimitiveHolder(),error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * Like the four-holder runUnpinFile, with its first two outputs dropped.
	 */
	public boolean runUnpinFile(String fileFullNameToUnpin, PrimitiveHolder error)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		// Only error reaches the caller; the first two holders are discarded after the call.
		int returnCode = super.unpinFile(fileFullNameToUnpin,new PrimitiveHolder(), new PrimitiveHolder(),error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * Unlike runShareFilesTo, the destination is given as one full name and is split before the
	 * call.
	 */
	public boolean runShareProjectTo(String projectNewFullName, String projectShareFrom, boolean branchAfterShare, boolean recursive, String comment, PrimitiveHolder canceled, PrimitiveHolder error)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        PrimitiveHolder projectShareTo = new PrimitiveHolder();
        PrimitiveHolder projectNewName = new PrimitiveHolder();
        // splitPath writes into the two fresh holders, and their string values are read on the
        // next call, so the split must finish first.
        CMDCommonFunction.splitPath(projectNewFullName, projectShareTo, projectNewName);
		// The split parts are passed as projectNewName first, then projectShareTo; keep this order
		// when changing either call.
		int returnCode = super.shareProjectTo(projectNewName.getStringValue(), projectShareTo.getStringValue(), projectShareFrom, branchAfterShare,recursive,comment,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * The caller's operatorResult is forwarded, so per-item results stay with the caller.
	 */
	public boolean runShareFilesTo(String projectFullNameShareTo, StringArray filesShareFrom, boolean branchAfterShare, String comment, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.shareFilesTo(projectFullNameShareTo,filesShareFrom,branchAfterShare,comment,canceled, error,operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	/**
	 * versionNumbers is forwarded beside labeledFiles, so the two arrays are read together by the
	 * inherited call.
	 */
	public boolean runLabelFiles(StringArray labeledFiles, long[] versionNumbers, String labelName, String comment, PrimitiveHolder canceled, PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		// A fresh ItemOperateResultArray is passed, so per-file label results are dropped and the
		// caller sees only canceled, error and the boolean.
		int returnCode = super.labelFiles(labeledFiles,versionNumbers,labelName,comment,canceled,error,new ItemOperateResultArray());
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	/**
	 * Labels one project at one versionNumber and forwards every argument unchanged.
	 */
	public boolean runLabelProject(String labeledProject, long versionNumber, String labelName, String comment, PrimitiveHolder canceled, PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.labelProject(labeledProject,versionNumber,labelName,comment,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;			
	}
	/**
	 * The caller's list of files and operatorResult are forwarded unchanged.
	 */
	public boolean runBranchFileAfterShare(StringArray fileFullNameToBranch, String comment, PrimitiveHolder canceled,PrimitiveHolder error,ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.branchFileAfterShare(fileFullNameToBranch,comment,canceled,error,operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;			
	}	
	/**
	 * Passes the mergeable flag straight through; no file-type mapping is done here.
	 */
	public boolean runSetFileType(String remoteFileFullName, boolean mergeable,PrimitiveHolder canceled,PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.setFileType(remoteFileFullName,mergeable,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * The handling and comparison codes are ints passed as received. The boolean says only whether
	 * undoCheckoutFiles returned 0.
	 */
	public boolean runUndoCheckoutFiles(StringArray fileFullNameToUndoCheckout, StringArray localFileFullName, int localFileHandling, int undoCheckOutChangedFile, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.undoCheckoutFiles(fileFullNameToUndoCheckout, localFileFullName, localFileHandling, undoCheckOutChangedFile, compareFileBy, eol, useReadOnly, setLocalFileTime, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runDeleteProject(String projectToDelete, boolean destroyPermanently, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult) 
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        // The single projectToDelete is wrapped in a one-element list for deleteProject.
        StringArray projectsToDelete = new StringArray();
        projectsToDelete.add(projectToDelete);
		// destroyPermanently and operatorResult are forwarded unchanged; only the project argument
		// is wrapped.
		int returnCode = super.deleteProject(projectsToDelete, destroyPermanently, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Unlike runDeleteProject, the caller already supplies a StringArray, which is forwarded
	 * directly.
	 */
	public boolean runDeleteFiles(StringArray fileFullNameToDelete,boolean destroyPermanently, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.deleteFiles(fileFullNameToDelete,destroyPermanently,canceled,error,operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;			
	}
	/**
	 * newProjectName is forwarded as given, with no path splitting, unlike runShareProjectTo.
	 */
	public boolean runRenameProject(String projectFullNameToRename,String newProjectName,PrimitiveHolder canceled,PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.renameProject(projectFullNameToRename,newProjectName,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * Same lifecycle as runRenameProject, applied to a file.
	 */
	public boolean runRenameFile(String fileFullNameToRename, String newFileName, PrimitiveHolder canceled,PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.renameFile(fileFullNameToRename, newFileName,canceled,error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * modifiedFileHandling is passed as received. If the inherited call asks about a modified
	 * file, promptLeaveOrReplaceModifiedFile above is the override that answers.
	 */
	public boolean runCheckoutFiles(StringArray filesFullNameToCheckout, StringArray localFileFullName, boolean exclusivelyCheckout,String comment, boolean doNotGetLocalCopy, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult) 
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkoutFiles(filesFullNameToCheckout, localFileFullName, exclusivelyCheckout, comment, doNotGetLocalCopy, modifiedFileHandling, eol, compareFileBy, setLocalFileTime, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Twelve arguments are forwarded in their given order, localDir and recursive included.
	 */
	public boolean runUndoCheckoutProject(String projectFullNameToUndoCheckout, String localDir, boolean recursive, int localFileHandling, int undoCheckOutChangedFile, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.undoCheckoutProject(projectFullNameToUndoCheckout, localDir, recursive, localFileHandling, undoCheckOutChangedFile, compareFileBy, eol, useReadOnly, setLocalFileTime, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	/**
	 * diffMergeParameters and forceCheckin are passed through. If the inherited call prompts about
	 * an unchanged file, promptCheckinOrUndoUnchangedFile above is the override that answers.
	 */
	public boolean runCheckInFiles(StringArray filesFullNameToCheckIn, StringArray localFile, boolean keepCheckout, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, int checkinUnchangedFileHandling, String comment, SDiffMergeParameters diffMergeParameters, boolean forceCheckin, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkInFiles(filesFullNameToCheckIn, localFile, keepCheckout, removeLocalCopy, compareFileBy, eol, useReadOnly, setLocalFileTime, checkinUnchangedFileHandling, comment, diffMergeParameters, forceCheckin, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * The project form of runCheckInFiles, with localDir and recursive in place of the two file
	 * lists.
	 */
	public boolean runCheckInProject(String projectToCheckIn, String localDir, boolean recursive, boolean keepCheckout, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int setLocalFileTime, int checkinUnchangedFileHandling, String comment, SDiffMergeParameters diffMergeParameters, boolean forceCheckin, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkInProject(projectToCheckIn, localDir, recursive, keepCheckout, removeLocalCopy, compareFileBy, eol, useReadOnly, setLocalFileTime, checkinUnchangedFileHandling, comment, diffMergeParameters, forceCheckin, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * comment comes third here, while runCheckoutFiles takes it after exclusivelyCheckout, so
	 * callers must follow each signature separately.
	 */
	public boolean runCheckoutProject(String projectFullNameToCheckout, String localDir, String comment, boolean exclusivelyCheckout, boolean doNotGetLocalCopy, boolean recursive, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkoutProject(projectFullNameToCheckout,localDir,comment,exclusivelyCheckout,doNotGetLocalCopy,recursive,modifiedFileHandling,eol,compareFileBy,setLocalFileTime,canceled,error,operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * The order modifiedFileHandling, eol, compareFileBy is preserved when forwarding.
	 */
	public boolean runGetLatestProject(String projectToGet, String localFolder, boolean recursive, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, PrimitiveHolder canceled, PrimitiveHolder error,ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getLatestProject(projectToGet, localFolder, recursive, makeWritable, modifiedFileHandling, eol, compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * This overload and the next differ only in the second parameter. A String selects a version
	 * by label name, a long selects it by version number, and the compiler chooses by static type.
	 */
	public boolean runGetOldVersionFile(String fileFullNameToGet, String labelName, String localFileFullName, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, PrimitiveHolder canceled, PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getOldVersionFile(fileFullNameToGet, labelName, localFileFullName, makeWritable, modifiedFileHandling, eol, compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	/**
	 * The long overload; an int literal also resolves here through widening, since the int cannot
	 * convert to String.
	 */
	public boolean runGetOldVersionFile(String fileFullNameToGet, long versionNo, String localFileFullName, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, PrimitiveHolder canceled, PrimitiveHolder error)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getOldVersionFile(fileFullNameToGet, versionNo, localFileFullName, makeWritable, modifiedFileHandling, eol, compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * The order compareFileBy, eol, modifiedFileHandling differs from runGetLatestProject's.
	 * Values are forwarded exactly as positioned, so callers must follow this signature's order.
	 */
	public boolean runGetOldVersionProject(String projectFullName, String localDirectory, String labelName, boolean recursive, boolean makeWritable, int compareFileBy, int eol, int modifiedFileHandling, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getOldVersionProject(projectFullName, localDirectory, labelName, recursive, makeWritable, compareFileBy, eol, modifiedFileHandling, setLocalFileTime, diffMergeParameters, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * fileToGet and localFile are forwarded side by side and presumably pair up by index; nothing
	 * here checks their sizes.
	 */
	public boolean runGetLatestFiles(StringArray fileToGet, StringArray localFile, boolean makeWritable, int modifiedFileHandling, int eol, int compareFileBy, int setLocalFileTime, SDiffMergeParameters diffMergeParameters, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getLatestFiles(fileToGet, localFile, makeWritable, modifiedFileHandling, eol, compareFileBy, setLocalFileTime, diffMergeParameters, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * fileTypes is forwarded with the two file lists. The wrapper passes useReadOnly and
	 * removeLocalCopy without interpreting them.
	 */
	public boolean runAddFiles(StringArray serverFileFullName, StringArray localFileFullName, IntegerArray fileTypes, boolean useReadOnly, String comment, int compareFileBy, int setLocalFileTime, boolean removeLocalCopy, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.addFiles(serverFileFullName, localFileFullName, fileTypes, useReadOnly, comment, compareFileBy, setLocalFileTime, removeLocalCopy, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	/**
	 * A single fileType int is used here, where runAddFiles takes one entry per file.
	 */
	public boolean runAddFolder(String projectFullName, String localFolderToAdd, boolean recursive, String comment, boolean useReadonly, int fileType, int compareFileBy, int setLocalFileTime, boolean removeLocalCopy, PrimitiveHolder canceled, PrimitiveHolder error, ItemOperateResultArray operatorResult)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.addFolder(projectFullName, localFolderToAdd, recursive, comment, useReadonly, fileType, compareFileBy, setLocalFileTime, removeLocalCopy, canceled, error, operatorResult);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
}

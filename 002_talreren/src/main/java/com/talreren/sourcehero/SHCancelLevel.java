package com.talreren.sourcehero;

import com.talreren.directorycache.ProjectInfoCached;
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

import java.io.IOException;
import java.util.Calendar;

/**
 * Console front end for SHCacheLevel. Prompts are answered from standard input, and each run
 * method turns the inherited int return code into a boolean that is true only for 0.
 */
public class SHCancelLevel extends SHCacheLevel
{
    ArgumentValidator argumentValidator = null;
    /**
     * Only appends, never clears. Every folder below folderPath is added depth first, each folder
     * before its own descendants, and folderPath itself is not added.
     */
    private void collectSubPaths(String folderPath,StringArray subPaths)
    {
    	// The assert fires only when assertions are enabled; otherwise a null list fails at the
    	// first add.
    	assert(subPaths != null);
    	ProjectInfoCachedArray subDirInfoList = new ProjectInfoCachedArray();
    	m_cacheDirectory.getSubProjectsInfo(folderPath, subDirInfoList);
    	for(int i = 0; i < subDirInfoList.size(); i++)
    	{
    		// A slash is inserted only when folderPath lacks a trailing one, so "/src" and "/src/"
    		// both give "/src/lib" for a child named "lib".
    		String subPath = folderPath + (folderPath.endsWith("/")? "":"/")
                + ((ProjectInfoCached)subDirInfoList.get(i)).m_strProjectName;
    		subPaths.add(subPath);
    		// Recursion depth equals the folder nesting depth below folderPath.
    		collectSubPaths(subPath, subPaths);
    	}
    }
    /**
     * Runs the prompt command on folderPath, then collects its sub paths. The return value
     * reflects only the command, because sub paths are collected whether or not it succeeded.
     */
    public boolean collectAndRun(String folderPath,StringArray subPaths,PrimitiveHolder overallAttr,PrimitiveHolder overallCode)
    {
    	// The reader is given this level and started before the command, so it is running for the
    	// whole call.
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
    	// The two fresh holders receive outputs that this method discards; only overallAttr and
    	// overallCode reach the caller.
    	int returnCode = super.refresh(folderPath,false,true,false,new PrimitiveHolder(),new PrimitiveHolder(),overallAttr,overallCode);
    	boolean ret = (returnCode == 0);
    	// Listing happens after the command, so it reflects the folder tree as the command left
    	// it.
    	collectSubPaths(folderPath,subPaths);
    	// One interrupt does not force a thread to end, so interrupt is repeated until the reader
    	// has exited. The method returns only after the reader thread is gone.
    	while(cR.isAlive())
    	{
    		cR.interrupt();
    	}
    	cR = null;
        return ret;
    }
	/**
	 * Choices map to two outputs: a and c store 2, b and d store 3, and e stores 0.
	 * needActionAfterFirstCommand is false only for the single-file choices a and b. The other two
	 * prompt methods use the same mapping, so the codes must stay aligned across all three.
	 */
	@Override
	protected void promptCheckinOrUndoUnchangedFile(BaseDataObject overallAction,
			BaseDataObject needActionAfterFirstCommand,
			String localPath)
	{
		System.out.println(localPath);
        System.out.println("   a --- check in unchanged file.");
        System.out.println("   b --- not check in unchanged file.");
        System.out.println("   c --- check in all unchanged file.");
        System.out.println("   d --- not check in all unchanged file.");
        System.out.println("   e --- cancel check in.");
        // Loops until one of a to e is entered; anything else, including an empty line, prompts
        // again.
        while(true)
        {
        	System.out.print("Please enter your choice:");
        	byte[] buffer = new byte[1024];
			int len = 0;
			try
			{
				// The line separator length is subtracted so the count covers only the typed text.
				// For example, "a" plus Enter reads 2 bytes with "\n" or 3 with "\r\n", giving 1
				// either way. At most 1024 bytes are read per call.
				int n = System.in.read(buffer);
				if(n < 0)
				{
					overallAction.setIntValue(0);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				len = n - System.getProperty("line.separator").length();
			}
			catch (IOException e)
			{
				continue;
			}
			// A count of zero or less means nothing was typed before the separator.
			if(len > 0)
			{
				byte[] inputCmdBuffer = new byte[len];
				for(int i = 0; i < len; i++)
				{
					inputCmdBuffer[i] = buffer[i];
				}
				// Whitespace is trimmed and case is ignored, so " A " selects a.
				String input = (new String(inputCmdBuffer)).trim();
				if(input.compareToIgnoreCase("a") == 0){
					overallAction.setIntValue(2);
					needActionAfterFirstCommand.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("b") == 0){
					overallAction.setIntValue(3);
					needActionAfterFirstCommand.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("c") == 0){
					overallAction.setIntValue(2);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("d") == 0){
					overallAction.setIntValue(3);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("e") == 0){
					overallAction.setIntValue(0);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
			}
        }
	}

	/**
	 * Same input handling and codes as promptCheckinOrUndoUnchangedFile; remote is not consulted.
	 */
	@Override
	protected void promptLeaveOrReplaceModifiedFile(BaseDataObject overallAction,
			BaseDataObject needActionAfterFirstCommand,
			boolean remote, String localPath)
	{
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
				if(n < 0)
				{
					overallAction.setIntValue(0);
					needActionAfterFirstCommand.setBooleanValue(true);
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
				String input = (new String(inputCmdBuffer)).trim();
				if(input.compareToIgnoreCase("a") == 0){
					overallAction.setIntValue(2);
					needActionAfterFirstCommand.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("b") == 0){
					overallAction.setIntValue(3);
					needActionAfterFirstCommand.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("c") == 0){
					overallAction.setIntValue(2);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("d") == 0){
					overallAction.setIntValue(3);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("e") == 0){
					overallAction.setIntValue(0);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
			}
        }		
	}
	/**
	 * Same input handling and codes as promptCheckinOrUndoUnchangedFile.
	 */
	@Override
	protected void promptUndoCheckoutChangedFile(BaseDataObject overallAction,
			BaseDataObject needActionAfterFirstCommand,
			String localPath)
	{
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
				if(n < 0)
				{
					overallAction.setIntValue(0);
					needActionAfterFirstCommand.setBooleanValue(true);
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
				String input = (new String(inputCmdBuffer)).trim();
				if(input.compareToIgnoreCase("a") == 0){
					overallAction.setIntValue(2);
					needActionAfterFirstCommand.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("b") == 0){
					overallAction.setIntValue(3);
					needActionAfterFirstCommand.setBooleanValue(false);
					break;
				}
				else if(input.compareToIgnoreCase("c") == 0){
					overallAction.setIntValue(2);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("d") == 0){
					overallAction.setIntValue(3);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
				else if(input.compareToIgnoreCase("e") == 0){
					overallAction.setIntValue(0);
					needActionAfterFirstCommand.setBooleanValue(true);
					break;
				}
			}
        }
	}
	/**
	 * Does nothing; callers of the run methods get the outcome from their boolean return.
	 */
	@Override
	public void onPercentDone(int returnCode)
	{
		
	}
	/**
	 * Prints only when the validator's hasProxy is set, and prints nothing otherwise; isError does
	 * not change the output. The validator must be non-null here because it is read without a
	 * check.
	 */
	@Override
	public void onSendStatusMessage(String message, boolean isError)
	{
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
	 * Runs the command, then processes localPath only if the command returned 0 and localPath is
	 * non-empty. The result is that of the last step run. localPath must not be null.
	 */
	public boolean runCommandWithOutput(String command,String folderPath,String localPath,byte[] modifiedTime,
			PrimitiveHolder lockPath,PrimitiveHolder alreadyCheckOut,PrimitiveHolder moreFileModified,PrimitiveHolder undoCheckOut)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		// A fresh SVRepositoryInfoArray is passed, so whatever the command puts in it is not
		// returned.
		int returnCode =  super.login(command,folderPath,modifiedTime,lockPath,alreadyCheckOut,new SVRepositoryInfoArray(),moreFileModified,undoCheckOut);
		boolean ret = (returnCode == 0);
		if(ret && localPath.length() != 0)
		{
            returnCode = super.setRepository(localPath,moreFileModified,undoCheckOut);
            ret = (returnCode == 0);
		}
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Same start, call and stop pattern as collectAndRun; true only for return code 0.
	 */
	public boolean runWithLongArg(String s, long l, PrimitiveHolder b, PrimitiveHolder b1, PrimitiveHolder b2)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.pinFile(s,l,b,b1,b2);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithResponses(String s, PrimitiveHolder b,PrimitiveHolder ah,PrimitiveHolder b1)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.unpinFile(s,b,ah,b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
    public boolean runWithDateRange(String s, HistoryArray af, PrimitiveHolder b,PrimitiveHolder ah,Calendar c1, Calendar c2)
    {
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getProjectHistoryByVersion(s,af,b,ah,c1,c2);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
    }
    public boolean runWithFileFilter(String s, boolean flag0, StringArray aq, StringArray aq1, StringArray aq2, int i, boolean flag1, String s1, HistoryOrderByArray af,HistoryArray af1, PrimitiveHolder b, PrimitiveHolder b1, Calendar c1, Calendar c2)
    {
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        int returnCode = super.getProjectHistoryByItem(s,flag0, aq, aq1, aq2, i, flag1, s1, af, af1,  b,  b1, c1, c2);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
    }
    public boolean runWithReport(String s, StringArray aq, int i, boolean flag, String path, HistoryOrderByArray af,PrimitiveHolder b, HistoryArray af1,PrimitiveHolder xml,PrimitiveHolder pathFlag,Calendar c1, Calendar c2)
    {
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getFileHistory(s,aq,i,flag,path, af,b,af1,xml,pathFlag,c1,c2);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
    }
    public boolean runWithOptions(SVRepositoryInfoArray fo, PrimitiveHolder b, PrimitiveHolder overallAction)
    {
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getAllRepositories(fo,b,overallAction);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
    }
	public boolean runWithList(StringArray aq, PrimitiveHolder b, PrimitiveHolder b1) 
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getAllUsers(aq,b,b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * false and "" are fixed arguments between b7 and i1, and callers cannot set them.
	 */
	public boolean runWithFullOptions(String path, int i, PrimitiveHolder b, PrimitiveHolder b1, PrimitiveHolder b2, PrimitiveHolder b3, PrimitiveHolder b4, PrimitiveHolder b5, PrimitiveHolder b6, PrimitiveHolder b7, int i1, String m, int i2, boolean makeReadOnlyRemote, String describe, String localPath)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.connectToServer(path, i, b, b1, b2, b3, b4, b5, b6, b7,false,"", i1, m, i2,makeReadOnlyRemote, describe, localPath);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithPrompt(String s, PrimitiveHolder b, PrimitiveHolder b1) 
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		// The same call collectAndRun makes, without collecting sub paths.
		int returnCode = super.refresh(s,false, true,false, new PrimitiveHolder(), new PrimitiveHolder(), b, b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithThreeStrings(String s, String s1, String s2, PrimitiveHolder b, PrimitiveHolder b1)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.createProject(s,s1,s2,b,b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	/**
	 * Passes i where runWithLongArg passes a long. The first two outputs go to fresh holders and
	 * are dropped; only b is returned.
	 */
	public boolean runWithIntArg(String s, int i, PrimitiveHolder b)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.pinFile(s,i,new PrimitiveHolder(), new PrimitiveHolder(),b);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	/**
	 * Like runWithResponses, with its first two outputs dropped.
	 */
	public boolean runWithStringArg(String s, PrimitiveHolder b)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.unpinFile(s,new PrimitiveHolder(), new PrimitiveHolder(),b);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithSplitPath(String remotePath, String localPath, boolean flag1, boolean flag2, String s, PrimitiveHolder b, PrimitiveHolder b1)
	{
    	ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        PrimitiveHolder indexSeq = new PrimitiveHolder();
        PrimitiveHolder indexLocal = new PrimitiveHolder();
        // splitPath fills both holders before the call that reads them.
        CMDCommonFunction.splitPath(remotePath, indexSeq, indexLocal);
		// The split parts are passed as indexLocal first, then indexSeq; keep this order when
		// changing either call.
		int returnCode = super.shareProjectTo(indexLocal.getStringValue(), indexSeq.getStringValue(), localPath, flag1,flag2,s,b,b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithListAndFlag(String localPath, StringArray srcPaths, boolean makeLocalWriteable, String mapPath, PrimitiveHolder allowReplace, PrimitiveHolder allowReplaceAll, ItemOperateResultArray excepts)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        StringArray src = new StringArray();
		int returnCode = super.shareFilesTo(localPath,srcPaths,makeLocalWriteable,mapPath,allowReplace, allowReplaceAll,excepts);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	/**
	 * The result list is a fresh one, so callers cannot see its contents.
	 */
	public boolean runWithSizes(StringArray paths, long[] sizes, String mapPath, String comment, PrimitiveHolder displayAction, PrimitiveHolder applyChoice)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.labelFiles(paths,sizes,mapPath,comment,displayAction,applyChoice,new ItemOperateResultArray());
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	public boolean runWithSizeAndStrings(String mapPath, long totalSize, String comment, String priority, PrimitiveHolder displayState, PrimitiveHolder queueSize)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.labelProject(mapPath,totalSize,comment,priority,displayState,queueSize);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;			
	}
	public boolean runWithListAndString(StringArray fileList, String s1, PrimitiveHolder s2,PrimitiveHolder s3,ItemOperateResultArray f)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.branchFileAfterShare(fileList,s1,s2,s3,f);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;			
	}	
	public boolean runWithFlag(String path, boolean doDeleteRemoteSource,PrimitiveHolder displayAction,PrimitiveHolder applyChoice)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.setFileType(path,doDeleteRemoteSource,displayAction,applyChoice);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithListRange(StringArray preferenceStrings, StringArray paths, int listCommand, int sizeRule, int minSizeExByte, int maxSizeExByte, boolean z, int sizeLimitByte, PrimitiveHolder displayAction, PrimitiveHolder applyChoice, ItemOperateResultArray fixReadOnly)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();		
		int returnCode = super.undoCheckoutFiles(preferenceStrings, paths, listCommand, sizeRule, minSizeExByte, maxSizeExByte, z, sizeLimitByte, displayAction, applyChoice, fixReadOnly);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithSingleItem(String mapPath, boolean makeReadable, PrimitiveHolder tellUser, PrimitiveHolder applyChoice, ItemOperateResultArray outdated) 
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
        // The single mapPath is wrapped in a one-element list for deleteProject.
        StringArray filter = new StringArray();
        filter.add(mapPath);
		int returnCode = super.deleteProject(filter, makeReadable, tellUser, applyChoice, outdated);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithPathList(StringArray mapPaths,boolean makeReadable, PrimitiveHolder completeUp, PrimitiveHolder rollBackAction, ItemOperateResultArray missingPaths)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.deleteFiles(mapPaths,makeReadable,completeUp,rollBackAction,missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;			
	}
	public boolean runWithTwoStrings(String path1,String path2,PrimitiveHolder b,PrimitiveHolder b1)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.renameProject(path1,path2,b,b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithTwoStringsAlt(String mapPath, String s1, PrimitiveHolder b,PrimitiveHolder b1)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.renameFile(mapPath, s1,b,b1);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithListCommand(StringArray pathList, StringArray targetList, boolean uploadToTarget,String mapPath, boolean recursively, int pieceLen, int commandLen, int expFileSize, int expFileSizeKB, PrimitiveHolder displayState, PrimitiveHolder text, ItemOperateResultArray missingPaths) 
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkoutFiles(pathList, targetList, uploadToTarget, mapPath, recursively, pieceLen, commandLen, expFileSize, expFileSizeKB, displayState, text, missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithIntOptions(String mapPath, String executeCmd, boolean makeLocalWriteable, int undoHijack, int fileRevLabelDate, int fileRevDate, int itemRevDate, boolean forceAction, int undoHijackLogLevel, PrimitiveHolder displayState, PrimitiveHolder selectedOption, ItemOperateResultArray missingFiles)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.undoCheckoutProject(mapPath, executeCmd, makeLocalWriteable, undoHijack, fileRevLabelDate, fileRevDate, itemRevDate, forceAction, undoHijackLogLevel, displayState, selectedOption, missingFiles);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	public boolean runWithListOptions(StringArray pathList, StringArray mapPathList, boolean populateCache, boolean makeWriteable, int undoHijack, int fileRevDate, boolean forceAction, int undoHijackLogLevel, int cmdType, String mapPath, SDiffMergeParameters subtypes, boolean autoRename, PrimitiveHolder displayState, PrimitiveHolder selectedOption, ItemOperateResultArray missingPaths)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkInFiles(pathList, mapPathList, populateCache, makeWriteable, undoHijack, fileRevDate, forceAction, undoHijackLogLevel, cmdType, mapPath, subtypes, autoRename, displayState, selectedOption, missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithExtendedOptions(String folderPath, String localFolder, boolean checkedOutOnly, boolean doNotUpdateCacheOnly, boolean includeArchiveFile, int depth, int scanDepth, boolean includeSinceLabel, int sinceLabelCode, int sinceDateCode, String remotePath, SDiffMergeParameters subItemTypes, boolean needFootprint, PrimitiveHolder displayState, PrimitiveHolder selectedOption, ItemOperateResultArray missingPaths)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkInProject(folderPath, localFolder, checkedOutOnly, doNotUpdateCacheOnly, includeArchiveFile, depth, scanDepth, includeSinceLabel, sinceLabelCode, sinceDateCode, remotePath, subItemTypes, needFootprint, displayState, selectedOption, missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithTriFlags(String path0, String path1, String path2, boolean b3, boolean b4, boolean b5, int i6, int i7, int i8, int i9, PrimitiveHolder displayState, PrimitiveHolder selectedOption, ItemOperateResultArray missingPaths)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.checkoutProject(path0,path1,path2,b3,b4,b5,i6,i7,i8,i9,displayState,selectedOption,missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithCommandFlags(String folderPath, String commandString, boolean doSendCommand, boolean preventPrompt, int overwriteCode, int arg2, int argLevelCode, int doNotCreateArchiveCode, SDiffMergeParameters configStrings, PrimitiveHolder displayState, PrimitiveHolder allowOverwrite_allowOverwriteAll,ItemOperateResultArray missingPaths)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getLatestProject(folderPath, commandString, doSendCommand, preventPrompt, overwriteCode, arg2, argLevelCode, doNotCreateArchiveCode, configStrings, displayState, allowOverwrite_allowOverwriteAll, missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithCommandStrings(String remotePath, String commandString, String uploadPath, boolean isUpload, int arg2, int pathLabel, int includeChild, int doNotCreateArchiveCode, SDiffMergeParameters configStrings, PrimitiveHolder displayState, PrimitiveHolder allowOverwrite_allowOverwriteAll)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getOldVersionFile(remotePath, commandString, uploadPath, isUpload, arg2, pathLabel, includeChild, doNotCreateArchiveCode, configStrings, displayState, allowOverwrite_allowOverwriteAll);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	public boolean runWithCommandLong(String remotePath, long commandValue, String uploadPath, boolean isUploadPathNew, int arg4, int fixTimestampCode, int restoreWriteableCode, int doNotCreateArchiveCode, SDiffMergeParameters configStrings, PrimitiveHolder displayState, PrimitiveHolder allowOverwrite_allowOverwriteAll)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getOldVersionFile(remotePath, commandValue, uploadPath, isUploadPathNew, arg4, fixTimestampCode, restoreWriteableCode, doNotCreateArchiveCode, configStrings, displayState, allowOverwrite_allowOverwriteAll);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithCommandArgs(String remotePath, String uploadPath, String findTextString, boolean restoreWriteable, boolean allowOverwrite, int replaceArchive, int replaceTime, int restoreAttribute, int restoreRights, SDiffMergeParameters configStrings, PrimitiveHolder displayState, PrimitiveHolder allowOverwrite_allowOverwriteAll, ItemOperateResultArray failOnMissingCmdLevel)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getOldVersionProject(remotePath, uploadPath, findTextString, restoreWriteable, allowOverwrite, replaceArchive, replaceTime, restoreAttribute, restoreRights, configStrings, displayState, allowOverwrite_allowOverwriteAll, failOnMissingCmdLevel);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;
	}
	public boolean runWithCommand(StringArray pathList, StringArray targetList, boolean copyToLocal_copyToSecondLocal_copyToRemote, int overwrite, int arg3, int checkoutCode, int keepRemoteTimestamp, SDiffMergeParameters configStrings, PrimitiveHolder displayState, PrimitiveHolder allowOverwrite_allowOverwriteAll, ItemOperateResultArray failOnMissingCmdLevel)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.getLatestFiles(pathList, targetList, copyToLocal_copyToSecondLocal_copyToRemote, overwrite, arg3, checkoutCode, keepRemoteTimestamp, configStrings, displayState, allowOverwrite_allowOverwriteAll, failOnMissingCmdLevel);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;	
	}
	public boolean runWithPolicy(StringArray sourceTypes, StringArray mapPathList, IntegerArray policyLabels, boolean verifyCmd, String mapPath, int depth, int scanDepth, boolean includeRenewLabelsCmd, PrimitiveHolder resBits, PrimitiveHolder folder_attr, ItemOperateResultArray output)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.addFiles(sourceTypes, mapPathList, policyLabels, verifyCmd, mapPath, depth, scanDepth, includeRenewLabelsCmd, resBits, folder_attr, output);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
	public boolean runWithRetries(String path, String s1, boolean populateCache, String processor, boolean shared_unshared_locked_checkedouotByMaster_checkedOutNoMaster, int idleTimeoutSeconds, int maxTimeoutSeconds, int changePerTimeout, boolean continueWhenNoNotifier, PrimitiveHolder displayState, PrimitiveHolder selectedOption, ItemOperateResultArray missingPaths)
	{
		ConsoleCommandReader cR = new ConsoleCommandReader(this);
        cR.start();
		int returnCode = super.addFolder(path, s1, populateCache, processor, shared_unshared_locked_checkedouotByMaster_checkedOutNoMaster, idleTimeoutSeconds, maxTimeoutSeconds, changePerTimeout, continueWhenNoNotifier, displayState, selectedOption, missingPaths);
		boolean ret = (returnCode == 0);
		while(cR.isAlive())
		{
			cR.interrupt();
		}
		cR = null;
		return ret;		
	}
}

/*
 * Wraps inherited source-control operations (file status, purge, delete, get, rename and share) in
 * methods that return an int code and fill caller-supplied holders and lists. Each public method
 * first calls checkConnection and checkLogin, then sets the message holder to "Completed". Most of
 * them then turn parallel path and version lists into a list of operation views and pass it to the
 * lower-level call. That call writes a result code and message into each view, and the method
 * copies them into ProgressResult entries or flag lists. Any Throwable is passed to
 * rethrowUnchecked, so callers see codes for expected failures and unchecked exceptions for the
 * rest.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.PathList;
import com.talreren.sourcehero.common.ProgressResult;
import com.talreren.sourcehero.common.ResultList;
import com.talreren.sourcehero.common.VersionList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.DeleteOperationList;
import com.talreren.sourcehero.common.operate.DeleteOperationView;
import com.talreren.sourcehero.common.operate.FileStatusList;
import com.talreren.sourcehero.common.operate.LicenseLimits;
import com.talreren.sourcehero.common.operate.PurgeOperationList;
import com.talreren.sourcehero.common.operate.PurgeOperationView;
import com.talreren.sourcehero.common.operate.ShareOperationList;
import com.talreren.sourcehero.common.operate.ShareOperationView;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Subclasses must supply what the abstract base leaves open; this layer only adds list building,
 * logging and progress reporting around the base operations.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner{
	
	private static final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
	private static final String SCC_FILE_NAME = "vssver.scc";
	private int state;
	/**
	 * Compared against each file's checkout users in getFilesStatus to decide the per-file delete
	 * flag.
	 */
	private String userName2;
	/**
	 * Read in shareFiles, where a maxFiles of zero means no limit on how many files can be shared
	 * at once.
	 */
	private LicenseLimits limits;
	private static final int ERROR_CODE_30030 = 30030;
	private static final int ERROR_CODE_30033 = 30033;
	private static final int ERROR_CODE_30036 = 30036;
	private static final int ERROR_CODE_30038 = 30038;
    
    // Holds only FileEntry items and compares them by name, ignoring case.
    private class FileEntryList extends ArrayList implements Comparator{
    	/**
    	 * Anything that is not a FileEntry is silently dropped, so the list never holds other
    	 * types and compare can cast without checking.
    	 */
    	@Override
    	public void add(int index, Object entry){
    		if(!(entry instanceof FileEntry))
    			return;
    		
    		super.add(index, entry);
    	}
    	
    	@Override
    	public boolean add(Object entry){
    		// Returns false instead of throwing when the entry is rejected, so callers that ignore
    		// the result lose the item without notice.
    		if(!(entry instanceof FileEntry))
    			return false;
    			
    		return super.add(entry);
    	}
    	
    	@Override
    	public Object set(int index, Object entry){
    		// A rejected entry leaves the slot unchanged and returns null, which callers cannot
    		// tell apart from replacing a null element.
    		if(!(entry instanceof FileEntry))
    			return null;
    			
    		return (FileEntry)super.set(index, entry);
    	}
    	
    	/**
    	 * Nulls sort before everything, and non-null entries sort by name ignoring case, so
    	 * "Readme" and "readme" compare equal.
    	 */
    	public int compare(Object obj1, Object obj2){
    		 if(obj1 == null)
    			return -1;
    		 
    		 if(obj2 == null)
    		 	return 1;
    			
    		 return ((FileEntry)obj1).name.compareToIgnoreCase(((FileEntry)obj2).name);    		 
    	}
    	
    	FileEntryList(){}
    }
    
    /**
     * Fills status, adds and deletes with one entry per input path, in input order, after a single
     * batched status query. revisions must hold a Long at every index of filepaths.
     */
    public int getFilesStatus(PathList filepaths, VersionList revisions, IntegerList
    			status, com.talreren.sourcehero.common.BooleanList adds, com.talreren.sourcehero.common.BooleanList
    			deletes,com.talreren.sourcehero.common.ValueHolder projPathHolder,
                com.talreren.sourcehero.common.ValueHolder messageHolder){
    	try{
    	super.checkConnection();
    	super.checkLogin();
    	// Set before any work so that a successful run leaves "Completed", while failing lower
    	// calls can overwrite it with their own text.
    	messageHolder.setValue("Completed");
    	// Only checked when assertions are enabled; otherwise a null output list fails later with
    	// an exception that rethrowUnchecked passes on.
    	assert (status != null && adds != null && projPathHolder != null && messageHolder != null && deletes != null);
    	
    	FileStatusList fileList = new FileStatusList();
    	com.talreren.sourcehero.common.operate.FileStatusView validFileList = null;
    	for(int i = 0;  i < filepaths.size(); i++){
    		com.talreren.sourcehero.common.operate.FileStatusView info = new com.talreren.sourcehero.common.operate.FileStatusView();
    		info.path = (String)filepaths.get(i);
    		info.version = ((Long)revisions.get(i)).longValue();
    		info.selected = true;
    		// Views start with localVersion 0 and selected true, so the query treats every path as
    		// part of the request.
    		info.localVersion = 0;
    		fileList.add(info);
    	}
    	
    	logMessage("Getting files status ... ", true);
    	// The query writes resultCode, status and checkoutUsers back into the same view objects
    	// that were just added to fileList.
    	int ret = super.queryFilesStatus(fileList, projPathHolder, messageHolder);
    	logMessage(messageHolder.stringValue(), ret == 0);
    	// On a failed query the three output lists get no new entries, so callers must check the
    	// code before indexing them.
    	if(ret != 0)
    		return ret;
    	
    	// The output lists are appended to, not cleared, so entries already in them shift the
    	// indexes that match filepaths.
    	for(int i = 0; i < fileList.size(); i++){
    		validFileList = (com.talreren.sourcehero.common.operate.FileStatusView)fileList.get(i);
    		// A per-file failure still adds an entry to each list (false, 0, false) so that all
    		// three stay aligned with the input paths.
    		if(validFileList.resultCode != 0){
    			adds.add(new Boolean(false));
    			status.add(new Integer(0));
    			deletes.add(new Boolean(false));
    		}
    		else{
    			adds.add(new Boolean(true));
    			status.add(new Integer(validFileList.status));
    			// The delete flag comes from containsItem over the file's checkout users and
    			// userName2.
    			deletes.add(new Boolean(containsItem(validFileList.checkoutUsers, userName2)));
    		}
    	}
    		
    	return ret;
    	}catch(Throwable e){
    		throw rethrowUnchecked(e);
    	}
    }
    
    /**
    * Purges the given workspace items.
    * projPaths: the workspace file paths with project name to be purged
    * vers: the version numbers for the paths, one for each path
    * resultList: receives one result for each purged item
    **/
    public int purgeItems(PathList projPaths, VersionList vers, com.talreren.sourcehero.common.ValueHolder projPathHolder, com.talreren.sourcehero.common.ValueHolder messageHolder, 
    	ResultList resultList)
    {
    	try{
    	super.checkConnection();
    	super.checkLogin();
    	messageHolder.setValue("Completed");
    	assert resultList!=null;
    	assert projPathHolder!=null;
    	assert messageHolder!=null;

    	// Cleared first so that resultList holds only this call's results, one per purged item.
    	resultList.clear();
    	
    	logMessage("Purging items...", true);
    	if(projPaths.size()==0)
    	{
    		// An empty request is reported as success and trips only when assertions are enabled.
    		assert false;
    		logMessage("Completed", true);
    		return 0;
    	}

    	int i=0;
    	int stRetCode = 0;
    	PurgeOperationList wsOperateResultList = new PurgeOperationList();
    	for(i=0; i < projPaths.size(); i++){
    		PurgeOperationView wsOpertView = new PurgeOperationView();
    		wsOpertView.path = (String)projPaths.get(i);
    		// vers must hold a Long at every index of projPaths, or the cast or get throws and
    		// rethrowUnchecked passes it on.
    		wsOpertView.version = ((Long)vers.get(i)).longValue();
    		wsOpertView.selected = true;
    		wsOperateResultList.add(wsOpertView);
    	}

    	// A non-zero code means the whole purge failed; resultList then stays empty.
    	stRetCode = super.purge(wsOperateResultList,projPathHolder,messageHolder);
    	if(stRetCode!=0){ 
    		logMessage(messageHolder.stringValue(), false);
    		return stRetCode;
    	}

    	// Per-item failures do not change the method's return value of 0; callers must read each
    	// result's resultCode.
    	for(i=0;i<wsOperateResultList.size();i++)
    	{
    		ProgressResult progRslt = new ProgressResult();
    		PurgeOperationView wsOpertView = (PurgeOperationView) wsOperateResultList.get(i);
    		progRslt.resultCode = wsOpertView.resultCode;
    		progRslt.message = wsOpertView.message;
    		
    		resultList.add(progRslt);
    		logMessage(new StringBuffer("Purging ").append(wsOpertView.path).append("... : ").append(wsOpertView.message).toString(), progRslt.resultCode==0);
    	}
    	
    	logMessage("Completed", true);
    	return 0;
    	}catch(Throwable e){
    		throw rethrowUnchecked(e);
    	}
    }
    
    /**
    * Deletes the given workspace files or folders.
    * filepaths: the workspace file/folder paths with project name to be deleted
    * Vers: the version numbers for the paths, one for each path
    * resultList: receives one result for each deleted item
    * @return error code
    */
    public int deleteProject(PathList filepaths, VersionList Vers, boolean deleteFiles, com.talreren.sourcehero.common.ValueHolder projPathHolder, com.talreren.sourcehero.common.ValueHolder messageHolder, ResultList resultList)
    {
    	try{
    	super.checkConnection();
    	super.checkLogin();
    	messageHolder.setValue("Completed");
    	assert projPathHolder!=null;
    	assert messageHolder!=null;
    	assert resultList!=null;

    	// Cleared so that resultList holds only the entries built below.
    	resultList.clear();
    	
    	int i=0;
    	int stRetCode = 0;
    	logMessage("Deleting project...", true);
    	if(filepaths.size()==0)
    	{
    		assert false;
    		logMessage("Completed", true);
    		return 0;
    	}

    	DeleteOperationList wsOperateResultList = new DeleteOperationList();
    	for(i=0; i < filepaths.size(); i++)
    	{
    		DeleteOperationView deleteView = new DeleteOperationView();
    		deleteView.path = (String)filepaths.get(i);
    		deleteView.version = ((Long)Vers.get(i)).longValue();
    		deleteView.selected = true;
    		wsOperateResultList.add(deleteView);
    	}
    	// deleteFiles is passed through unchanged; the lower call also writes a flag into
    	// projPathHolder that is read next.
    	stRetCode = super.deleteItems(wsOperateResultList, deleteFiles,projPathHolder, messageHolder);
    	// A true flag in projPathHolder stops the method before results are built, and the return
    	// value can then still be 0 with resultList empty.
    	if(stRetCode!=0 || projPathHolder.booleanValue())
    	{
    		logMessage(messageHolder.stringValue(), false);
    		return stRetCode;
    	}
    	
    	for(i=0; i < wsOperateResultList.size(); i++)
    	{
    		DeleteOperationView wsOpertView = (DeleteOperationView)wsOperateResultList.get(i);
    		
    		ProgressResult progRslt = new ProgressResult();
    		// Entries keep the requested version and path, and added is false to set them apart
    		// from the share results, which use true.
    		progRslt.version = wsOpertView.version;
    		progRslt.added = false;
    		progRslt.resultCode = wsOpertView.resultCode;
    		progRslt.message = wsOpertView.message;
    		progRslt.path = wsOpertView.path;
    		
    		resultList.add(progRslt);
    		logMessage(new StringBuffer("Deleting ").append(wsOpertView.path).append(" ...: ").append(wsOpertView.message).toString(), wsOpertView.resultCode==0);
    	}

    	logMessage("Completed", true);
    	return stRetCode;
    	}catch(Throwable e){
    		throw rethrowUnchecked(e);
    	}
    }
    
    /**
     * Ensures the local folder exists, prepares the get, refreshes a directory cache for path,
     * downloads the collected entries and lists the outcomes in resultList. Unlike the public
     * methods it checks neither connection nor login.
     */
    private int getProject(String path, long ver, String localPath, boolean recursive, 
    				boolean getReadOnly, boolean createLastVer, int eolType, int type, int mask, 
    				int expanded, com.talreren.sourcehero.ProgressStatus status, com.talreren.sourcehero.common.ValueHolder messagePath,
    				com.talreren.sourcehero.common.ValueHolder messageHolder, ResultList resultList)
    {
    	try{
    	assert resultList != null;
    	assert messageHolder != null;
    	assert messagePath != null;
    	
    	ProgressResult progRslt;
    	int stRetCode = 0;
    	
		// Returns 30007 before any server call when the local folder cannot be created.
		if(!ensureDirectoryExists(localPath)){
			logMessage(new StringBuffer("Failed to create folder ").append(localPath).toString(), false);
			return 30007;
		}

		// Resets progress to 0–100 before the lower calls report progress.
		setProgressRange(0, 100);
		ActionList operageResult = new ActionList();
		com.talreren.sourcehero.common.ValueHolder haveFileForUpdateHolder = new com.talreren.sourcehero.common.ValueHolder();
		com.talreren.sourcehero.common.ValueHolder absentFileHolder = new com.talreren.sourcehero.common.ValueHolder();
		// Passed as a separate argument next to recursive, so prepareGet receives both the flag
		// and its inverse.
		boolean nonRecursive = !recursive;
		
		stRetCode = super.prepareGet(path, ver, nonRecursive, recursive, true, operageResult, haveFileForUpdateHolder, absentFileHolder, messagePath, messageHolder);
		if(stRetCode != 0){
			logMessage(messageHolder.stringValue(), false);
			return stRetCode;
		}
			
		// 30002 is returned only when nothing needs updating and the item is reported absent;
		// nothing to update with the item present goes on to the download step.
		if(!haveFileForUpdateHolder.booleanValue() && absentFileHolder.booleanValue())
		{
			logMessage("Project not found", false);
			return 30002;
		}
		
		// A fresh cache is filled for path and then updated with the prepared actions, so the
		// later collection reads the state after updateFile.
		DirectoryCache rootCache =  new DirectoryCache();
		syncDirectoryCache(path, rootCache);
		
		stRetCode = updateFile(operageResult, path, nonRecursive, rootCache, messageHolder);
		if(stRetCode != 0){
			logMessage(messageHolder.stringValue(), false);
			return stRetCode;
		}
		
		FileEntryList dirTreeRootNodeList = new FileEntryList();
		collectCacheEntries(path, localPath, recursive, getReadOnly, false, true,  rootCache, dirTreeRootNodeList);
		// The download code is not checked here: results are still built from the list, and the
		// code is returned at the end.
		stRetCode = downloadItems(dirTreeRootNodeList, false, false, createLastVer, eolType, type, mask, expanded, status, messagePath, messageHolder);
			
		toOperationList(dirTreeRootNodeList,resultList);
		// A recursive get lists entries from the cache; a non-recursive get adds one "Completed"
		// entry for path at ver.
		if(recursive) 
		{
			collectEntries(resultList, path, rootCache);
		}
		else 
		{
			progRslt = new ProgressResult();
			progRslt.added = false;
			progRslt.resultCode = 0;
			progRslt.message = "Completed";
			progRslt.version = ver;
			progRslt.path = path;
			resultList.add(progRslt);
		}

		return stRetCode;
    	}catch(Throwable e){
    		throw rethrowUnchecked(e);
    	}
    }
    
    public int renameItem(String fileName, long ver, String newName, com.talreren.sourcehero.common.ValueHolder lockUserHolder, com.talreren.sourcehero.common.ValueHolder messagePath, 
    				com.talreren.sourcehero.common.ValueHolder messageHolder)
    {
    	try{
    	super.checkConnection();
    	super.checkLogin();
    	messageHolder.setValue("Completed");
    	assert messagePath!=null;
    	assert messageHolder!=null;
    	
    	logMessage(new StringBuffer("Renaming ").append(fileName).append(" to ").append(newName).append("...").toString(), true);
    	
		// the source control configuration and cache files can not be used as new names
		if(newName.compareToIgnoreCase(SCC_PROJECT_FILE) != 0 && newName.compareToIgnoreCase(SCC_FILE_NAME) != 0)
		{
			// Names that are not reserved go straight to the lower rename, which fills
			// lockUserHolder and messageHolder, and its code is returned.
			int stRetCode = super.rename(fileName, ver, true, newName, lockUserHolder, new PathList(), messagePath,messageHolder);

	    	logMessage(messageHolder.stringValue(), stRetCode == 0);
	    	return stRetCode;
		}
		// Chooses between configuration-file and cache-file wording; Edition.type 0 selects the
		// first wording of each pair.
		if(newName.compareToIgnoreCase(SCC_PROJECT_FILE) == 0)
		{
			if (com.talreren.sourcehero.define.Edition.type == 0)
			{
				messageHolder.setValue(new StringBuffer("The ").
						append(newName).
						append(" is a Examplesoft SourceAnywhere Hosted configuration file and can not be added").toString());
			}
			else
			{
				messageHolder.setValue(new StringBuffer("The ").
						append(newName).
						append(" is a Examplesoft SourceAnywhere Standalone configuration file and can not be added").toString());
			}
		}
		else if(com.talreren.sourcehero.define.Edition.type == 0)
		{
			messageHolder.setValue(new StringBuffer("The ").
					append(newName).
					append(" is a Examplesoft SourceAnywhere Hosted local cache file and can not be added").toString());
		}
		else
		{
			messageHolder.setValue(new StringBuffer("The ").
					append(newName).
					append(" is a Examplesoft SourceAnywhere Standalone local cache file and can not be added").toString());
		}
		logMessage(messageHolder.stringValue(), false);
		// Either reserved name returns 30017 without calling the server, with the explanation left
		// in messageHolder.
		return 30017;
    	}catch(Throwable e){
    		throw rethrowUnchecked(e);
    	}
    }

    
    public int shareFiles(String projectPath, long ver, PathList filePathList, VersionList Vers, boolean shareDenpFiles, String comment, com.talreren.sourcehero.common.ValueHolder messagePath, com.talreren.sourcehero.common.ValueHolder messageHolder,
    				ResultList addProgessResultList)
    {
    	try{
    	super.checkConnection();
    	super.checkLogin();
    	
    	messageHolder.setValue("Completed");
    	
    	assert messagePath!=null;
    	assert messageHolder!=null;
    	assert addProgessResultList!=null;
    	
    	int stRetCode = 0;
    	addProgessResultList.clear();
    	
		logMessage("Sharing files...", true);
		// The limit applies to the number of listed paths. For example, maxFiles 100 with 101
		// paths returns 30039, and with maxFiles 0 any count goes on.
		if(limits.maxFiles != 0 && filePathList.size() > limits.maxFiles){
			messageHolder.setValue("The total number of files to share exceeds the maximum allowed number.");
			logMessage(messageHolder.stringValue(), false);
			return 30039;
		}
		
		// Sets the overall range, then narrows it to 0–10 for building the view list; share later
		// reports within 10–90.
		setProgressRange(0, 100);
		
		setProgressRange(0, 10);
		
		ShareOperationList updateResultList = new ShareOperationList();
		for(int i = 0 ; i < filePathList.size(); i++){
			ShareOperationView affectFile = new ShareOperationView();
			affectFile.path = ((String)filePathList.get(i));
			// Vers must hold a Long at every index of filePathList.
			affectFile.version = ((Long)Vers.get(i)).longValue();
			affectFile.selected = true;
			updateResultList.add(affectFile);
		}
		
		onProgress(10);
		setProgressRange(10, 90);
		// shareDenpFiles and comment are passed through unchanged; the share call writes
		// resultCode, message and newVersion into each view.
		stRetCode = super.share(updateResultList, projectPath, ver, true, shareDenpFiles, comment, new PathList(), messagePath,messageHolder);
		if(stRetCode != 0){
			logMessage(messageHolder.stringValue(), false);
			return stRetCode;
		}
		
		// Adds two results per file, first the source entry and then the new shared entry, so
		// resultList holds twice as many items as filePathList.
		for(int i = 0; i < updateResultList.size(); i++){
			ShareOperationView sourceFile = (ShareOperationView)updateResultList.get(i);
			ProgressResult progressSourceFileResult = new ProgressResult();
			progressSourceFileResult.added = true;
			progressSourceFileResult.resultCode = sourceFile.resultCode;
			progressSourceFileResult.path = sourceFile.path;
			progressSourceFileResult.message = sourceFile.message;
			progressSourceFileResult.version = sourceFile.version;
			addProgessResultList.add(progressSourceFileResult);
		
			ProgressResult progressNewFileResult = new ProgressResult();
			progressNewFileResult.added = true;
			progressNewFileResult.resultCode = sourceFile.resultCode;
			progressNewFileResult.message = sourceFile.message;
			com.talreren.sourcehero.common.ValueHolder projectName = new com.talreren.sourcehero.common.ValueHolder();
			com.talreren.sourcehero.common.ValueHolder fileName = new com.talreren.sourcehero.common.ValueHolder();
			splitPath(sourceFile.path, fileName, projectName);
			// Joins projectPath and the holder filled by splitPath with one slash; for "$/app" and
			// a holder value of "a.txt" the path is "$/app/a.txt", and "$/app/" gives the same
			// path.
			progressNewFileResult.path = new StringBuffer(projectPath).append(projectPath.endsWith("/")? "":"/").append(projectName.stringValue()).toString();
			// The new entry takes the version the share produced, while the source entry keeps the
			// requested version.
			progressNewFileResult.version = sourceFile.newVersion;
			addProgessResultList.add(progressNewFileResult);
		}
		onProgress(100);
		logMessage("Completed", true);
		
		return stRetCode;
    	}catch(Throwable e){
    		throw rethrowUnchecked(e);
    	}
    }

}

/*
 * Adds file-level operations on top of SHLowLevelInner: login, file history, labeling, check-out
 * and whole-folder downloads. Each operation wraps inherited low-level calls, writes progress and
 * outcome through logMessage, reports text through PrimitiveHolder out-parameters and returns an
 * int code where 0 means success. The public entry points first call checkConnection and
 * resetLastError. The folder downloads query the server, refresh a new DirectoryCache, gather
 * FileEntry records from it, download them and copy per-file results into an UploadStatusList.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.FileVersionList;
import com.talreren.sourcehero.common.FilteredObjectList;
import com.talreren.sourcehero.common.HistoryFilterList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.UploadStatusList;
import com.talreren.sourcehero.common.operate.ActionList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.EntryRequest;
import com.talreren.sourcehero.common.operate.FileRecord;
import com.talreren.sourcehero.common.operate.OperateList;
import com.talreren.sourcehero.common.operate.SortedEntryList;
import com.talreren.sourcehero.common.operate.WorkspaceItem;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
	private static final int ERROR_CODE_30030 = 30030;
	private static final int ERROR_CODE_30033 = 30033;
	private static final int ERROR_CODE_30040 = 30040;
	
	
	private static final String SCC_FILE_NAME = "vssver.scc";
	
	private static final int MAX_PATH_LENGTH = 256+4;
	

	/**
	 * Working record for one file, shared by the download, status and check-out paths.
	 * checkOutFiles reuses size to carry the requested revision and localPath to carry the tag.
	 * digest holds 16 bytes, matching the 16-byte copyBytes calls below.
	 */
	private class FileEntry 
	{
		String name = "";
		String localPath = "";
		long version = 0;
		long size = 0;
		long modifiedTime;
		long localRevision;
		String comment = "";
		Calendar createdDate;
		Calendar modifiedDate;
		byte[] digest = new byte[16];
		int  flags;
		int errorCode = 0;
		String errorMessage = "";
		boolean changed;
	    }
	
	/**
	 * Raw list that only stores FileEntry objects and acts as its own comparator, so it can be
	 * passed to Collections.sort as both arguments.
	 */
	private class FileEntryList extends ArrayList implements Comparator 
	{
	/**
	 * Any other object is dropped without notice, so the size stays the same.
	 */
	public void add(int arg0, Object arg1) 
	 	{
	 	if (!(arg1 instanceof FileEntry)) 
	 		return;
	 	super.add(arg0, arg1);
	 	}
	
	public boolean add(Object arg0) 
	 {
	     if (!(arg0 instanceof FileEntry)) 
	    	 return false;
	     return super.add(arg0);
	 }

	 /**
	  * A non-FileEntry value leaves the slot unchanged and returns null instead of the previous
	  * element.
	  */
	 public Object set(int arg0, Object arg1) 
	 {
	     if (!(arg1 instanceof FileEntry)) 
	    	 return null;
	     return (FileEntry)super.set(arg0, arg1);
	 }

		/**
		 * A null first argument orders first; otherwise a null second argument orders last. Names
		 * compare without case, so "Readme.txt" and "README.TXT" are equal.
		 */
		public int compare(Object arg0, Object arg1)
		{
			if (arg0 == null)
				return -1;
			if (arg1 == null)
				return 1;
			return ((FileEntry)arg0).name.compareToIgnoreCase(((FileEntry)arg1).name);
		}
	}
	
	private class StringMap extends HashMap // a simple wrapper of HashMap
	 {
		void removeEntry(String key)
		   {
			super.remove(key);
		   }
		String getEntry(String key)
		   {
		    // Returns null when the key is absent. The cast assumes values were stored through
		    // putEntry.
		    return (String)super.get(key);
		   }
		    public void putEntry(String key, String value) 
		    {
		       super.put(key, value);
		    }

	 }
	
	
	/**
	 * Its historyLimit is the value getFileHistory passes to searchRecords.
	 */
	private ConnectionSettings limits = new ConnectionSettings();
	private String userName2; // user name of the last successful login
	
	
	private class ChangeInfo
	 {
	  String  name;
	  long revision;
	 }
	
	
	/**
	 * Same guarded list as FileEntryList, but for ChangeInfo. It orders by name without case and
	 * is used only by sortPairs.
	 */
	private class ChangeInfoList extends ArrayList implements Comparator
	 {
	 public void add(int arg0, Object arg1) 
	     {
		 if (!(arg1 instanceof ChangeInfo)) 
			 return;
		 super.add(arg0, arg1);
	     }

	 public boolean add(Object arg0) 
	     {
		 if (!(arg0 instanceof ChangeInfo)) 
	    	   return false;
		 return super.add(arg0);
	     }

	 public Object set(int arg0, Object arg1) 
	     {
		 if (!(arg1 instanceof ChangeInfo)) 
			 return null;
		 return (ChangeInfo)super.set(arg0, arg1);
	     }

	public int compare(Object arg0, Object arg1)
		{
		if (arg0 == null)
			return -1;
		if (arg1 == null)
			return 1;
		return ((ChangeInfo)arg0).name.compareToIgnoreCase(((ChangeInfo)arg1).name);
		}
	 }
	
	/**
	 * Downloads one remote folder into localPath. It resolves the folder to an id pair, fetches
	 * its items, rebuilds the cache, gathers entries and downloads them. Per-file results go into
	 * filter, and the last step's code is returned.
	 */
	private int downloadFolder(String remoteName, long localDirIndex, String recordName,
			String localPath, boolean recursive, boolean preserveTimes, int eolConfig,
			int owsConfig, int autoMergeConfig, int offlineConfig, ConfigStrings listConfig,
			PrimitiveHolder error, PrimitiveHolder success, UploadStatusList filter)
	{
		assert error != null && success != null && filter != null;
	    String t = "Failed to create folder "+localPath;
		// Returns 30007 before any server call when the local folder cannot be created.
		if (ensureDirectoryExists(localPath) == false)
		 { 
		   logMessage(t, false);
		   return 30007;
		 }
		
		ActionList resultFiles = new ActionList();
		PrimitiveHolder encodedName = new PrimitiveHolder(); 
		PrimitiveHolder attributeName = new PrimitiveHolder();
		PrimitiveHolder encodedData = new PrimitiveHolder();
		
		// Fills encodedName and attributeName with the long ids that fetchItems needs next. On
		// failure, the text placed in success is logged.
		int result = super.queryIdPair(localDirIndex, remoteName, recordName, encodedName, attributeName, error, success);
		if (result != 0)
		 {
		   logMessage(success.getStringValue(), false);
		   return result;
		 }
		
		result = super.fetchItems(encodedName.getLongValue(), attributeName.getLongValue(), resultFiles, encodedData, error, success);
		if (result != 0)
		  {
		   logMessage(success.getStringValue(),false); 
		   return result;
		  }
		
		DirectoryCache directoryCache = new DirectoryCache();
		
    	     //1. Update cache for this directory and synchronize cache with remote info
    	   syncDirectoryCache(remoteName, directoryCache); 
    	   // The cache is synced before updateFile merges the fetched items into it. recursive is
    	   // passed inverted.
    	   result = updateFile(resultFiles, remoteName, !recursive, directoryCache, success);
    	   if (result != 0)
    		 {
    		  logMessage(success.getStringValue(), false);
    		  return result;
    		 }
    	   //2. Collect data for download
    	   FileEntryList entries = new FileEntryList();
    	   gatherCacheEntries(remoteName, localPath, recursive, true, true, true, directoryCache, entries);
    	   //3. Download
    	   result = downloadItems(entries, true,  false, preserveTimes, eolConfig, owsConfig, autoMergeConfig, offlineConfig, listConfig, error, success);
    	   //4. Fill filter
    	   toOperationList(entries, filter);
    	// filter is filled even when downloadItems failed, so callers get per-file status either
    	// way. The download's own code is returned.
    	return result;
	}
	
  /**
   * Sorts two parallel lists by name without case, keeping each name paired with its revision. For
   * example, names [b, A] with revisions [5, 3] become [A, b] with [3, 5].
   */
  private void sortPairs(StringList names, LongList revisions)
  {
	assert names != null;
	assert revisions != null;
	int nameCount = names.size();
	int revisionCount = revisions.size();
	// Only checked when assertions are enabled. A shorter revisions list otherwise throws
	// IndexOutOfBoundsException in the loop.
	assert nameCount == revisionCount;
	ChangeInfoList list = new ChangeInfoList();
	for (int i = 0; i < nameCount; ++i) //1st pass - fill buffer
    {
	ChangeInfo temp = new ChangeInfo();
    temp.name = (String)names.get(i);
    // Unboxing throws NullPointerException if a revision is null.
    temp.revision = (Long)revisions.get(i);
    list.add(temp);
    }
	
	// Collections.sort is stable, so equal names keep their input order.
	Collections.sort(list, list);
	// Both lists are refilled in place, so the caller's list objects stay the same.
	names.clear();
	revisions.clear();
	for (int i = 0; i < list.size(); ++i)
		 {
	     ChangeInfo current = (ChangeInfo)list.get(i);
	     names.add(current.name);
	     Long L = new Long((long)(current.revision));
	     revisions.add(L);
		 }
	}
  
    /**
     * Reads version records of one file through searchRecords, passing limits.historyLimit along
     * with the caller's time, version and date filters. status reports whether searchRecords set
     * its flag to 1.
     */
    public int getFileHistory(String fileName, long localDirIndex, 
			StringList timeLimits, int versionLimit, boolean exclude, 
			String recordName, FileVersionList fileVersions, PrimitiveHolder status,
			HistoryFilterList filters, PrimitiveHolder error, PrimitiveHolder success,
			Calendar fromDate, Calendar toDate )
	{
	 super.checkConnection();
	 super.resetLastError();
	 success.setStringValue("Completed");
	 assert filters != null;
	 assert error != null;
	 assert success != null;
	 String message = "Getting file history...";
	 logMessage(message, true);
	 PrimitiveHolder flags = new PrimitiveHolder();
	 
	 int result;
	 // The search is sent with true as its third argument.
	 result = super.searchRecords(fileName, localDirIndex, true, timeLimits, versionLimit, exclude, recordName, fileVersions, limits.historyLimit, flags, filters, error, success, fromDate, toDate);
	 if  (flags.getIntValue() == 1)
	 	   status.setBooleanValue(true);
	      else status.setBooleanValue( false);
	    // The success text is logged as a success only when result is 0.
	    logMessage(success.getStringValue(), (result == 0));
	  return result;
	} //getFileHistory()
    
    
    /**
     * Replaces the cached entries for remoteName with the record chain that starts at
     * entries[revision].firstIndex. Labelled entries keep the comments they had before. Returns
     * true on every path.
     */
    private boolean updateCache(String remoteName, int revision, ActionList entries, DirectoryCache cache)
    {
     	// revision is used as an index into entries, not as a revision number. Each record's
     	// nextIndex links to the next record, and a value of 0 or below ends the chain.
     	int current = ((FileRecord)entries.get(revision)).firstIndex;
     	ActionList tempList = new ActionList();
        //1. Search records for revision chain
    	while (current > 0)
    	    {
    	     // Record 0 can never be part of a chain, because index 0 stops the walk.
    	     FileRecord temp = (FileRecord)entries.get(current);
    	     tempList.add(temp);
    	     current = temp.nextIndex;
    	    }
    	 	//2. Remember comments of the cached entries
    	com.talreren.directorycache.CacheEntryList snapShot = new com.talreren.directorycache.CacheEntryList();
    	// Comments are copied out by entry name before clearEntries wipes them.
    	cache.getEntries(remoteName, snapShot);
    	int snapShotSize = snapShot.size();
    	StringMap comments = new StringMap();
      for (int i = 0; i < snapShotSize; ++i)
    		   {
    		   com.talreren.directorycache.CacheEntry entry  = 
    		  (com.talreren.directorycache.CacheEntry)snapShot.get(i);
       		   if (entry.comment != "") //remember comment
    			    comments.putEntry(entry.name, entry.comment);
               }
      // Every entry is removed, so names missing from the new chain drop out of the cache.
      cache.clearEntries(remoteName);
      for (int i = 0; i < tempList.size(); ++i)
    	 {
    	  FileRecord temp = (FileRecord)tempList.get(i);
    	  com.talreren.directorycache.CacheEntry entry = new com.talreren.directorycache.CacheEntry();
    	  cache.createEntry(remoteName, temp.name);
    	  entry.name = temp.name;
    	  entry.attributes = temp.attributes;
    	  entry.label = temp.label;
    	     // Only labelled entries get their old comment back. A labelled name absent from the
    	     // snapshot gets null from getEntry, and an unlabelled entry gets an empty comment.
    	     if (entry.label.compareTo("") != 0)
    		    entry.comment = (String)comments.getEntry(entry.name);
    	       else 
    		     entry.comment = ""; 
    	  entry.modifiedTime = temp.modifiedTime;
    	  entry.createdTime = temp.createdTime;
    	  entry.localPath = temp.localPath;
    	  entry.state = temp.state;
    	  entry.revision = temp.revision;
    	  entry.status = temp.status;
    	  entry.version = temp.version;
    	  copyBytes(entry.digest, temp.digest, 16);
    	  cache.setEntry(remoteName, temp.name, entry);
         }
     return true;
    }
    
    
   /**
    * Sorts resultFiles with its own ordering, then sends it with the label in one sendEntryList
    * call. On success, each entry's message is logged as good only when its errorCode is 0.
    */
   public int labelItems(SortedEntryList resultFiles, String label, String fileName, PrimitiveHolder error, PrimitiveHolder success)
    {
     super.checkConnection();
     super.resetLastError();
     success.setStringValue("Completed");
     assert error != null;
     assert success != null;
     String message = "Labeling items...";
     logMessage(message, true);
     // SortedEntryList serves as both the list and its comparator, so the request goes out in that
     // list's own order.
     Collections.sort(resultFiles, resultFiles);
     int result = super.sendEntryList(resultFiles, label, fileName, error, success);
     if (result != 0)
    	   logMessage(success.getStringValue(), false); 
     else
      {
       for (int i = 0; i < resultFiles.size(); ++i)     
    	    {
    		 EntryRequest entry = (EntryRequest)resultFiles.get(i);
    		 message = "Labeling "+entry.name + "... : "+entry.message;
    		 logMessage(message, (entry.errorCode == 0));
    		} 
       message = "Completed";
       logMessage(message, true);
      }	
     return result;
    }
    
    
    /**
     * Asks the server for the current state of each entry and copies the answers back into the
     * same FileEntry objects. It returns 0 when the list is empty, and otherwise the updateRecords
     * result.
     */
    private int getFileStatus(FileEntryList entries, int tag)
    {
	assert entries != null;
	//Build request
    OperateList operationList = new OperateList();
	 for (int i = 0; i < entries.size(); ++i)
    	{
	    FileEntry entry = (FileEntry)entries.get(i);
    	WorkspaceItem item = new WorkspaceItem();
    	item.selected = false;
    	item.size = entry.size;
    	item.name = entry.name;
    	item.version = entry.version;
    	operationList.add(item);
    	}
	 // An empty list returns 0 without contacting the server.
	 if (operationList.size() > 0)
	    {
    	PrimitiveHolder status = new PrimitiveHolder();
    	PrimitiveHolder success = new PrimitiveHolder();
    	int result = super.updateRecords(operationList, status, success);
    	// Answers are copied back only when the call succeeded and status is false. The copy pairs
    	// entries and items by index, which relies on updateRecords keeping the list's order and
    	// size.
    	if (result == 0 && status.getBooleanValue() == false)
    			{ //store status into local buffer
    			 for (int i = 0; i < entries.size(); ++i)
    			    {
    				FileEntry entry = (FileEntry)entries.get(i);
    			    WorkspaceItem item = (WorkspaceItem)operationList.get(i);
    			    entry.comment = item.comment;
    			    entry.flags = item.flags;
    			    entry.errorCode = item.errorCode;
    			    entry.createdDate = item.createdDate;
    			    entry.modifiedDate = item.modifiedDate;
    			    entry.changed = item.changed;
    			    entry.errorMessage = item.errorMessage;
    			    entry.size = item.size;
    			    entry.modifiedTime = item.modifiedTime;
    			    copyBytes(entry.digest, item.digest, 16);
    			    entry.version = item.version;
    			    entries.set(i, entry);
    			    }	
    			return 0;
    			}
    		   // When result is 0 but status is true, the text is logged and 0 is still returned.
    		   logMessage(success.getStringValue(), false);
    		   return result;
	    }
	return 0;
    }
    
    /**
     * Authenticates through authenticate, filling the version, state and compatibility holders.
     * The user name is remembered only when the code is 0.
     */
    public int login(String name, String password, byte[] clientId, PrimitiveHolder clientVersion,
     PrimitiveHolder serverVersion, FilteredObjectList states, PrimitiveHolder compatible,
     PrimitiveHolder error)
    {
	super.checkConnection();
    super.resetLastError();
    // error starts as "Completed" and is overwritten by authenticate with the text that is logged
    // below.
    error.setStringValue("Completed");
    assert clientVersion != null && serverVersion != null;
    assert compatible != null && error != null;
    String message = "Logging in ...";
    logMessage(message, true);

    int result = super.authenticate(name, password, clientId, clientVersion, serverVersion, states, compatible, error);
    if (result == 0)
    	userName2 = name;
    logMessage(error.getStringValue(), (result==0));
  return result;
  }

	/**
	 * Same four steps as downloadFolder, but the item list comes from sendStreamRequest for one
	 * revision. exclude is passed where downloadFolder passes recursive.
	 */
	private int downloadFolderByRevision(String remoteName, long localDirIndex, String localPath, long revision,
			boolean exclude, boolean preserveTimes, int eolConfig, int owsConfig, int autoMergeConfig, int offlineConfig,
			ConfigStrings listConfig, PrimitiveHolder error, PrimitiveHolder success, UploadStatusList filter)
	{
		assert error != null && success != null && filter != null;
	     String t = "Failed to create folder "+localPath;
		if (ensureDirectoryExists(localPath) == false)
		 { 
		   logMessage(t, false);
		   return 30007;
		 }
		
		ActionList resultFiles = new ActionList();
		PrimitiveHolder encodedName = new PrimitiveHolder();
		
    	// exclude and its negation are both passed, so the two flags are always opposite.
    	int result  = super.sendStreamRequest(remoteName, localDirIndex, true, revision, !exclude, exclude, true, resultFiles, encodedName, error, success);
        if (result != 0)
        {
         logMessage(success.getStringValue(), false); 
         return result;
        }

        DirectoryCache directoryCache = new DirectoryCache();
	     //1. Update cache for this directory and synchronize cache with remote info
        syncDirectoryCache(remoteName, directoryCache); 
	    // updateFile gets !exclude, mirroring the !recursive of downloadFolder.
	    result = updateFile(resultFiles, remoteName, !exclude, directoryCache, success);
	    if (result != 0)
	    	{
	    	logMessage(success.getStringValue(), false); 
	        return result;
	    	}
        
        //2. Collect data for download
        FileEntryList entries = new FileEntryList();
        gatherCacheEntries(remoteName, localPath, exclude, true, true, true, directoryCache, entries);
        //3. Download
        result = downloadItems(entries, true, false, preserveTimes, eolConfig, owsConfig, autoMergeConfig, offlineConfig, listConfig, error, success);
        //4. Fill filter
        toOperationList(entries, filter);
		return result;
	} //downloadFolderByRevision()
    
    /**
     * Checks out the named files at the given revisions and tags into workDir through
     * checkOutEntries. One UploadStatus per name is reported in filter whatever the overall
     * result.
     */
    public int checkOutFiles(StringList names, LongList revisions,
            StringList tags, boolean changeStatus, String workDir, boolean exclude, int offlineConfig,
            int eolConfig, int owsConfig, int autoMergeConfig, PrimitiveHolder error,
            PrimitiveHolder success, UploadStatusList filter)
	{
	 super.checkConnection();
	 super.resetLastError();
     success.setStringValue("Completed");
     assert error != null && success != null && filter != null;

	  // filter is cleared first, so it only holds results from this call.
	  filter.clear();
      String message = "Checking out files...";
	  logMessage(message, true);
	FileEntryList  operateList = new FileEntryList();	
	// revisions and tags are read at each index of names, so both must be at least as long as
	// names.
	for (int i = 0; i < names.size(); ++i)
	{
		FileEntry entry = new FileEntry();
		// size carries the revision into checkOutEntries, and localPath carries the tag. version
		// starts at 0.
		entry.size = (Long)revisions.get(i);
	 	entry.localPath = (String)tags.get(i);
		entry.version = 0;
		entry.name = (String)names.get(i);
	    operateList.add(entry);
	}
	int result =  checkOutEntries(operateList, true, changeStatus, workDir, exclude, owsConfig, eolConfig, offlineConfig, autoMergeConfig, error, success);
           
	// Results are copied out before result is checked, so filter lists every entry even on
	// failure. Each status is marked processed, with size taken from the entry after the call.
	for (int i = 0; i < operateList.size(); ++i)
	 {
	  UploadStatus tempStatus = new UploadStatus();
	  FileEntry fileEntry = (FileEntry)operateList.get(i);
	  tempStatus.errorCode = fileEntry.errorCode;
 	  tempStatus.errorMessage = fileEntry.errorMessage;
	  tempStatus.processed = true;
 	  tempStatus.size = fileEntry.size;
 	  tempStatus.name = fileEntry.name;
	  filter.add(tempStatus);
	 } 
      // On failure, returns without logging the completion message.
      if (result != 0)
	  {
	   return result;
	  }
	 
	 message = "Check out files completed";
	 logMessage(message, true);
	 
     return result;
	 }
   
 } //SHIDELevelInner class end

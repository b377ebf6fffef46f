/*
 * Checks out a list of file entries. It rejects the whole request when the file count or total
 * size is over the limits, and marks entries that are pinned, already checked out by userName2 or
 * exclusively held. It prepares each local working copy, then sends the accepted entries to the
 * inherited fillResultList, in batches when there are more than BATCH_SIZE. checkOutFiles keeps
 * requests and resultFiles aligned by position, while IndexMap records which fileList index each
 * one came from for remapItems. Progress is reported in three bands: 0–20 for checking, 20–90 for
 * the remote calls and 90–100 for applying results.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.ProgressListener;
import com.talreren.sourcehero.common.operate.SyncOptions;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class SHIDELevelInner extends SHLowLevelInner
{
    private static final String SCC_PROJECT_FILE            = "MSSCCPRJ.SCC";
    private static final String SCC_FILE_NAME               = "vssver.scc";
    /**
     * Largest number of requests sent in one fillResultList call once the request count exceeds
     * it; it also sets each batch's share of the progress bar.
     */
    private static int BATCH_SIZE;

    /**
     * Per-file record carrying local and remote metadata plus an error code and message; a nonzero
     * errorCode makes later steps skip the entry.
     */
    private class FileEntry
    {
        String      name;
        String      localPath;
        long        size;
        long        version;
        long        localRevision;
        long        modifiedTime;
        int         flags;
        String      comment;
        Calendar    createdDate;
        Calendar    modifiedDate;
        /**
         * Sixteen-byte buffer handed to copyFileData for the local file's digest.
         */
        byte[]      digest = new byte[16];
        boolean     changed;
        int         errorCode;
        String      errorMessage;

        /**
         * Starts strings as empty and numbers at zero, so a fresh entry counts as error-free
         * (errorCode 0) and its messages concatenate without null text.
         */
        FileEntry()
        {
            name = "";
            localPath = "";
            size = 0;
            version = 0;
            errorCode = 0;
            errorMessage = "";
            comment = "";
        }
    }

    /**
     * Returns 0 on success or a numeric code that stops the whole run (30035, 30036, 30007, 30016,
     * a getFileStatus code or a fillResultList code); per-file failures stay in each entry's
     * errorCode and errorMessage, so a 0 result can still carry failed entries.
     */
    private int checkOutFiles(FileEntryList fileList,
                              boolean bForce,
                              boolean bPrompt,
                              String remoteDir,
                              boolean skipAutoSync,
                              int nFlags,
                              int type,
                              int defChoice,
                              int nLockType,
                              PrimitiveHolder cancelled,
                              PrimitiveHolder resultMsg)
    {
        assert fileList != null && cancelled != null && resultMsg != null;
        // An empty list succeeds at once, without touching progress or limits.
        if (fileList.size() == 0)
        {
            return 0;
        }

		// A maxFileCount of 0 disables this check, so only a positive limit can reject the list.
		if (limits.maxFileCount != 0 && fileList.size() > limits.maxFileCount)
		{
			resultMsg.setStringValue("The total number of files to check out exceeds the maximum allowed number.");
            logMessage(resultMsg.getStringValue(), false);
            return 30035;
		}
		// The list is its own comparator, giving a case-insensitive order by name, so the later
		// indexes and the map all refer to this sorted order.
		Collections.sort(fileList, fileList);
		setProgressRange(0, 100);
		// With bForce, getFileStatus is called on the sorted list first; a nonzero result aborts
		// before any entry is examined.
		if (bForce)
        {
            int nRetCode = getFileStatus(fileList, type);
            if (nRetCode != 0)
            {
                return nRetCode;
            }
        }

		// A maxTotalSizeMB of 0 disables this check; otherwise the limit is in megabytes, so 5
		// becomes 5 × 1024 × 1024 = 5242880 before comparison.
		if (limits.maxTotalSizeMB != 0)
		{
			long ulTotalSize = 0;
			for (int i = 0; i < fileList.size(); i++)
			{
				ulTotalSize += (((FileEntry)(fileList.get(i))).modifiedTime);
			}
			if ( ulTotalSize > limits.maxTotalSizeMB * 1024L * 1024L)
			{
				resultMsg.setStringValue("The total size of files to check out exceeds the maximum allowed size.");
				logMessage(resultMsg.getStringValue(), false);
				return 30036;
			}
		}
        ProgressListener  requests = new ProgressListener();
        FileEntryList   resultFiles = new FileEntryList();
        // Maps a position in requests/resultFiles (count) to the entry's index in fileList,
        // because skipped entries leave gaps: if entries 0 and 2 are accepted, it holds 0→0 and
        // 1→2.
        IndexMap                map = new IndexMap();
        int                   count = 0;
        boolean                askFlag = false;
        PrimitiveHolder autoSyncFlag = new PrimitiveHolder();
        PrimitiveHolder     choice = new PrimitiveHolder();
        // choice starts at defChoice and is reset to it after each file unless autoSyncFlag says
        // to keep the answer.
        choice.setIntValue(defChoice);
        String temp = "";
        for (int i = 0; i < fileList.size(); i++)
        {
            FileEntry entry = (FileEntry)(fileList.get(i));
            // Entries already carrying an error are only logged and left out of the requests.
            if (entry.errorCode != 0)
            {
                temp = "Getting ";
                temp += entry.name;
                temp += " ... : ";
                temp += entry.errorMessage;
                logMessage(temp, false);
                continue;
            }
            if (entry.flags == 1)
            {
                entry.errorCode = 30023;
                entry.errorMessage = entry.name + " is pinned to a specific version";
                temp = "Checking out ";
                temp += entry.name;
                temp += "... : ";
                temp += entry.errorMessage;
                logMessage(temp, false);
                fileList.set(i, entry);
                continue;
            }

            // A match between the local path and userName2 means the file is already checked out
            // to that user, so it fails with 30020.
            if (containsItem(entry.localPath, userName2))
            {
                entry.errorCode = 30020;
                entry.errorMessage = "You currently have file " +
                                      entry.name + " checked out";
                temp = "Checking out ";
                temp += entry.name;
                temp += "... : ";
                temp += entry.errorMessage;
                logMessage(temp, false);
                fileList.set(i, entry);
                continue;
            }
            // Flag values 7 and 8 mean an exclusive check-out by someone else, which also yields
            // 30020.
            if (entry.flags == 7 ||
                   entry.flags == 8)
            {
                entry.errorCode = 30020;
                entry.errorMessage = entry.name + " has been exclusively checked out by others";
                temp = "Checking out ";
                temp += entry.name;
                temp += "... : ";
                temp += entry.errorMessage;
                logMessage(temp, false);
                fileList.set(i, entry);
                continue;
            }
            SyncOptions item = new SyncOptions();
            item.name = entry.name;
            item.size = entry.size;
            item.hasSize = (item.size != 0);
            item.localPath = entry.localPath;
            item.modifiedTime = entry.modifiedTime;
            // Local files are overwritten only when auto-sync is on; later steps may switch this
            // off for a single file.
            item.overwriteLocal = !skipAutoSync;
            item.prompt = bPrompt;
            item.type = type;
            item.context = context;
            if (!skipAutoSync)
            {
                PrimitiveHolder flag = new PrimitiveHolder();
                PrimitiveHolder existedFolder = new PrimitiveHolder();
                probeFileType(entry.localPath, flag, existedFolder);

                // When probeFileType finds neither a file nor a folder at the path, the parent
                // folder is created. Failing to create it aborts the whole run with 30007, not
                // just this entry.
                if (!flag.getBooleanValue() && !existedFolder.getBooleanValue()) // create new folder
                {
                       PrimitiveHolder folderName = new PrimitiveHolder();
                       PrimitiveHolder tmp = new PrimitiveHolder();
                       splitFileName(entry.localPath, folderName, tmp);

                       if (!ensureDirectoryExists(folderName.getStringValue()))
                       {
                            temp = "Checking out ";
                            temp += entry.name;
                            temp += " ... : ";
                            temp += "Failed to create Folder ";
                            temp += folderName.getStringValue();
                            logMessage(temp, false);
                            return 30007;
                       }
                }
                else if  (!flag.getBooleanValue())
                {
                    entry.errorCode = 30012;
                    entry.errorMessage = "A directory with the name " + entry.localPath + " exists";
                    temp = "Checking out ";
                    temp += entry.name;
                    temp += " ... : ";
                    temp += entry.errorMessage;
                    logMessage(temp, false);
                    fileList.set(i, entry);
                    continue;
                }
                else                                      // local file exists
                {
                    boolean    localFileChanged =
                        copyFileData(entry.localPath,
                                     nFlags,
                                     entry.digest,
                                     entry.createdDate,
                                     entry.modifiedDate,
                                     nLockType);

                    // When copyFileData reports the local file as changed, the request keeps the
                    // local copy and is queued at once, skipping the writable-file prompt.
                    if (localFileChanged)
                    {
                           item.overwriteLocal = false;
                        requests.add(item);
                        resultFiles.add(entry);
                        map.putIndex(new Integer(count), new Integer(i));
                        ++count;
                        continue;
                    }

                    if (!isReadOnly(entry.localPath))         // writable
                    {
                        // Choice 1 means the user should be asked. onFileResult may update choice
                        // and autoSyncFlag for this file.
                        if (choice.getIntValue() == 1)
                        {
                            onFileResult(choice,
                                         autoSyncFlag,
                                         askFlag,
                                         "Your working folder contains a writable and modified copy of " + entry.name);
                        }
                        // Choice 0 cancels the whole check-out with 30016, even if other files
                        // were already queued.
                        if (choice.getIntValue() == 0)
                        {
                            logMessage("Canceled", false);
                            return 30016;
                        }
                        // Choices 3 and 4 both keep the writable local copy instead of overwriting
                        // it.
                        if (choice.getIntValue() == 3)
                        {
                               item.overwriteLocal = false;
                        }
                        else
                        {
                            if (choice.getIntValue() == 4)
                            {
                                   item.overwriteLocal = false;
                            }
                        }
                    }
                    // Unless the answer is to apply to all later files, the next writable file
                    // starts again from defChoice.
                    if (!autoSyncFlag.getBooleanValue())
                    {
                        choice.setIntValue(defChoice);
                    }
                }
            }
            // requests, resultFiles and the map grow together, so index count refers to the same
            // file in all three.
            requests.add(item);
            resultFiles.add(entry);
            map.putIndex(new Integer(count), new Integer(i));
            ++count;
        }

		onProgress(20);
		setProgressRange(20, 90);
		StringList remotePathes = new StringList();
		if (requests.size() > 0)
		{
			// Above BATCH_SIZE the requests go out in chunks, each given its own slice of the
			// 20–90 band.
			if (requests.size() > BATCH_SIZE)
			{
				int nStart = 20;
				// With 250 requests and a batch of 100, flickStep is 0.28, so the batches cover
				// 20–48, 48–76 and the remainder 76–90.
				double flickStep = (double)70 / requests.size();
				ProgressListener outgoingRequests = new ProgressListener();
				StringList remotePathBatch = new StringList();
				for (int i = 0, j = 0; i < requests.size(); i++)
				{
					outgoingRequests.add((SyncOptions)requests.get(i));
					if (outgoingRequests.size() == BATCH_SIZE)
					{
						int nEnd = (int)(nStart + BATCH_SIZE * flickStep);
						setProgressRange(nStart, nEnd);
						nStart = nEnd;
						// A nonzero result or a cancel stops at once. Earlier batches keep their
						// results, but nothing is written back to fileList.
						int ret = super.fillResultList(outgoingRequests, remoteDir, nLockType, remotePathBatch, cancelled, resultMsg);
						if (ret != 0 || cancelled.getBooleanValue())
						{
							logMessage(resultMsg.getStringValue(), false);
							return ret;
						}
						// j carries on across batches, so each processed request replaces the
						// original at the same position in requests.
						for (int k = 0; k < outgoingRequests.size(); k++, j++)
						{
							requests.set(j, outgoingRequests.get(k));
						}
						for (int k = 0; k < remotePathBatch.size(); k++)
						{
							remotePathes.add((String)remotePathBatch.get(k));
						}
						outgoingRequests.clear();
						remotePathBatch.clear();
					}
				}
				// The remainder smaller than BATCH_SIZE is sent last and is given all the progress
				// left up to 90.
				if (outgoingRequests.size() > 0)
				{
					setProgressRange(nStart, 90);
					int ret = super.fillResultList(outgoingRequests, remoteDir, nLockType, remotePathBatch, cancelled, resultMsg);
					if (ret != 0 || cancelled.getBooleanValue())
					{
						logMessage(resultMsg.getStringValue(), false);
						return ret;
					}
					// The leftover batch is always the tail of requests, so writing back starts at
					// size minus batch length.
					int j = requests.size() - outgoingRequests.size();
					for (int k = 0; k < outgoingRequests.size(); k++, j++)
					{
						requests.set(j, outgoingRequests.get(k));
					}
					for (int k = 0; k < remotePathBatch.size(); k++)
					{
						remotePathes.add((String)remotePathBatch.get(k));
					}
				}
			}
			else
			{
				// Small request sets go out in one call that updates requests in place and fills
				// remotePathes directly.
				int ret = super.fillResultList(requests, remoteDir, nLockType, remotePathes, cancelled, resultMsg);
				if (ret != 0 || cancelled.getBooleanValue())
				{
					logMessage(resultMsg.getStringValue(), false);
					return ret;
				}
			}
		}
		onProgress(90);
		setProgressRange(90, 100);
		for (int i = 0; i < requests.size(); i++)
        {
            SyncOptions reqEntry = (SyncOptions)(requests.get(i));
            FileEntry resultEntry = (FileEntry)resultFiles.get(i);
			resultEntry.errorCode = reqEntry.errorCode;
			resultEntry.errorMessage = reqEntry.errorMessage;
			// Metadata is copied, and the file made writable, only for successful requests with
			// auto-sync on; otherwise just the error fields are carried over.
			if (reqEntry.errorCode == 0 &&
				!skipAutoSync)
			{
				setFileReadOnly(reqEntry.localPath, false);
				resultEntry.flags = reqEntry.flags;
				resultEntry.comment = reqEntry.comment;
				resultEntry.createdDate = reqEntry.createdDate;
				resultEntry.modifiedDate = reqEntry.modifiedDate;
				resultEntry.modifiedTime = reqEntry.modifiedTime;
				resultEntry.version = reqEntry.version;
				// The server's dates are stamped on the local file only when it was overwritten,
				// so kept local copies retain their own times.
				if (reqEntry.overwriteLocal)
				{
					setFileTime(resultEntry.localPath, resultEntry.createdDate, resultEntry.modifiedDate, nLockType);
				}
			}
            resultFiles.set(i, resultEntry);
		}
        // resultFiles, the original fileList and the position map all go to remapItems, since
        // resultFiles lacks the skipped entries.
        remapItems(resultFiles, fileList, map);
        onProgress(100);
        return 0;
    }

    /**
     * Integer-to-Integer HashMap that pairs positions in the request lists with indexes in the
     * sorted file list.
     */
    private class IndexMap extends HashMap
    {
        IndexMap()
        {}
        void removeIndex(Integer cell)
        {
            super.remove(cell);
        }
        Integer getIndex(Integer cell)
        {
            return (Integer)super.get(cell);
        }
        public void putIndex(Integer pos, Integer index)
        {
            super.put(pos, index);
        }
    }

    /**
     * ArrayList of FileEntry objects that also serves as its own name comparator for
     * Collections.sort.
     */
    private class FileEntryList extends ArrayList implements Comparator
    {
        /**
         * Compares names ignoring case; a null argument sorts before any entry.
         */
        public int compare(Object obj1, Object obj2)
        {
            if (obj1 == null)
            {
                return -1;
            }
            if (obj2 == null)
            {
                return 1;
            }
            return (((FileEntry)obj1).name.compareToIgnoreCase(
                ((FileEntry)obj2).name));
        }
        /**
         * Adding anything other than a FileEntry is silently ignored.
         */
        public void   add(int cell, Object arg)
        {
            if (!(arg instanceof FileEntry))
            {
                return;
            }
            super.add(cell, arg);
        }
        /**
         * Returns false, adding nothing, when arg is not a FileEntry.
         */
        public boolean add(Object arg)
        {
            if (!(arg instanceof FileEntry))
            {
                return false;
            }
            return super.add(arg);
        }
        /**
         * Replacing an element with anything other than a FileEntry changes nothing and returns
         * null.
         */
        public Object set(int cell, Object arg)
        {
            if (!(arg instanceof FileEntry))
            {
                return null;
            }
            return (FileEntry)super.set(cell, arg);
        }
        FileEntryList()
        {}
    }
    private StringList folderCache;
    /**
     * Passed with each local path to containsItem; a match marks the file as already checked out
     * with code 30020.
     */
    private String userName2;
    /**
     * Supplies maxFileCount and maxTotalSizeMB, where a zero value disables that limit.
     */
    private ConnectionSettings limits = new ConnectionSettings();
}

/*
 * Adds local files to a server folder and compares two file versions, using the transfer, logging
 * and progress calls inherited from the base class. addFiles rejects the whole batch if it breaks
 * the file-count or total-size limits. Otherwise it sorts the entries by name and screens each
 * one, saving a per-entry error code. It then sends the accepted files and the removal items in
 * one upload and copies each result back into the original list through an index map. compareFiles
 * downloads both sides into temporary files, then either compares their digests or opens a diff of
 * them. matchesFileState checks a local file against stored times or a 16-byte digest.
 */
package com.talreren.sourcehero;

import com.talreren.security.FileDigester;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadStatus;
import com.talreren.sourcehero.common.operate.ConnectionSettings;
import com.talreren.sourcehero.common.operate.FileEntry1;
import com.talreren.sourcehero.common.operate.SelectedFileList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import com.talreren.sourcehero.util.CommUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/** 
 * SHIDELevelInner class extends SHLowLevelInner class.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner
{
	/**
	 * The two names are compared, ignoring case, against each file's bare name in addFiles, and a
	 * match is refused with error 30017.
	 */
	static private final String SCC_PROJECT_FILE = "MSSCCPRJ.SCC";
	static private final String SCC_FILE_NAME = "vssver.scc";

	/**
	 * Upload limits read by addFiles; a zero maxFileCount or maxTotalSizeMB turns that check off.
	 */
	private ConnectionSettings limits = new ConnectionSettings();

	static private final int ERROR_30042 = 30042;

	/**
	 * Per-file record used for both adding and comparing. errorCode 0 means success, and otherwise
	 * errorMessage holds the reason. Fields the constructor skips start at Java defaults (0, false
	 * or null), and digest is sized for the 16-byte comparisons below.
	 */
	private class FileEntry
	{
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
		String name;
		String localPath;
		String comment;
		long size;
		long version;
		long localRevision;
		Calendar createdDate;
		Calendar modifiedDate;
		
		int flags;
		boolean changed;
		long modifiedTime;
		byte digest[] = new byte[16];	
		
		int errorCode;
		String errorMessage;
	}
	
	/**
	 * Maps an entry's position among the accepted files to its position in the sorted input list,
	 * so upload results can be written back to the right input entry.
	 */
	private class IndexMap extends HashMap
	{
		void removeIndex(Integer key)
		{
			super.remove (key);
		}
		
		Integer getIndex(Integer key)
		{
			return (Integer)super.get (key);			
		}
		
		public void putIndex(Integer key, Integer value)
		{
			super.put (key, value);
		}
	}

	/**
	 * A list that is also its own comparator: it orders entries by name ignoring case, with nulls
	 * first. Its add and set methods drop any object that is not a FileEntry: add returns false,
	 * add at an index does nothing and set returns null.
	 */
	private class FileEntryList extends ArrayList implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			if (o1 == null) 
			{
				return -1;
			}
			
			if (o2 == null)
			{
				return 1;
			}
			
			FileEntry item1 = (FileEntry)o1;
			FileEntry item2 = (FileEntry)o2;
			
			// For example, "Readme.TXT" and "readme.txt" compare as 0, so their relative order
			// after sorting is not set by name.
			return item1.name.compareToIgnoreCase (item2.name);
		}
		
		public void add(int index, Object element)
		{
			if (! (element instanceof FileEntry))
				return;

			super.add (index, element);
		}
			
		public boolean add(Object o)
		{
			if (! (o instanceof FileEntry))
				return false;
			
			return super.add (o);
		}
		
		public Object set(int index, Object element)
		{
			if (! (element instanceof FileEntry))
				return null;
			
			return (FileEntry)super.set (index, element);
		}
	}	

	/**
	 * Returns 0 even when single entries fail, because each failure is stored in that entry's
	 * errorCode and errorMessage. A nonzero return means the batch broke a limit (30029 for count,
	 * 30030 for size) or the upload itself failed. removeItems must not be null, since its size is
	 * read before any check.
	 */
	private int addFiles(String treeFolder, long parentId, FileEntryList files, StringList removeItems, boolean isKeepLocal, String comment, int curLocalTimeMode, int timeZone, boolean isPurge, LongList itemVersion, PrimitiveHolder transactionID, PrimitiveHolder exceptionInfo, FilteredListY uploadStatus)
	{
		assert (files != null && transactionID != null && exceptionInfo != null);

		int error = 0;
		setProgressRange (0, 100);

		// Nothing to add and nothing to remove ends the call at once, with no upload.
		if ((files.size() == 0) && (removeItems.size() == 0))
		{
			exceptionInfo.setStringValue ("Completed");
			return 0;
		}
		StringList filesName = new StringList();
		for (int i = 0; i < files.size(); i++)
		{
			FileEntry fe = (FileEntry)files.get (i);
			filesName.add (fe.localPath);
		}
		
		// For example, with maxFileCount 100, a batch of 101 files is refused as a whole before
		// any file is checked one by one.
		if (limits.maxFileCount != 0 && filesName.size() > limits.maxFileCount)
		{
			exceptionInfo.setStringValue ("The total number of files to add exceeds the maximum allowed number.");
			logMessage (exceptionInfo.getStringValue(), false);		
			return 30029;
		}
		 
		// The L suffixes keep the product in long arithmetic, so large limits cannot overflow int;
		// a limit of 5 MB allows 5 × 1024 × 1024 = 5,242,880 bytes.
		if (limits.maxTotalSizeMB != 0 && totalFileSize(filesName) > (limits.maxTotalSizeMB * 1024L * 1024L))
		{
			exceptionInfo.setStringValue ("The total size of files to add exceeds the maximum allowed size.");
			logMessage (exceptionInfo.getStringValue(), false);		
			return 30030;
		}
		// The sort comes first so that every index i below, and every value stored in the map,
		// refers to the sorted order.
		Collections.sort (files, files);
		setProgressRange (0, 10);

		SelectedFileList item = new SelectedFileList();		
		FileEntryList filesSrc = new FileEntryList();
		IndexMap map = new IndexMap();
		
		// item, filesSrc and indexSrc grow together, so position k in item, position k in filesSrc
		// and map key k all describe the same accepted file.
		int indexSrc = 0;
		for (int i = 0; i < files.size(); i++)
		{

			FileEntry fe = (FileEntry)files.get (i);
			// A path of 259 characters passes, and one of 260 or more is rejected with 30005
			// without touching the file system.
			if (fe.localPath.length() >= 260) // MAX_PATH
			{			
				resolvePath(treeFolder, fe);
				fe.errorCode = 30005;
				fe.errorMessage = "The name of the local file name " + fe.localPath + " is too long";
				logMessage("Adding " + fe.localPath + " ... : " + fe.errorMessage, false);
				files.set (i, fe);	
				continue;
			}
			else
			{
				PrimitiveHolder isExisted = new PrimitiveHolder();
				PrimitiveHolder isFolder = new PrimitiveHolder();
				probeFileType (fe.localPath, isExisted, isFolder);
				
				if (isExisted.getBooleanValue() == false)
				{
					resolvePath(treeFolder, fe);
					fe.errorCode = 30004;
					fe.errorMessage = "Local File " + fe.localPath + " not found";
					logMessage ("Adding " + fe.localPath + " ... : " + fe.errorMessage, false);
					files.set (i, fe);	
					continue;
				}
				else if (isFolder.getBooleanValue()) 
				{
					resolvePath(treeFolder, fe);
					fe.errorCode = 30011;
					fe.errorMessage = "A folder with the name " + fe.localPath + " exists,can not to add file";
					logMessage ("Adding " + fe.localPath + " ... : " + fe.errorMessage, false);
					files.set (i, fe);	
					continue;
				}
				else if (containsKnownName(fe.localPath))
				{
					resolvePath(treeFolder, fe);
					fe.errorCode = 30018;
					fe.errorMessage = "The file type is excluded by server";
					logMessage ("Adding " + fe.localPath + " ... : " + fe.errorMessage, false);
					files.set (i, fe);	
					continue;
				}
				else
				{
					PrimitiveHolder filePath = new PrimitiveHolder();
					PrimitiveHolder fileName = new PrimitiveHolder();
					splitFileName(fe.localPath, filePath, fileName);
					String name = fileName.getStringValue();
					// The message depends only on which of the two names matched and on whether
					// the edition is 0; both cases share error 30017.
					if ((name.compareToIgnoreCase(SCC_PROJECT_FILE) == 0) || 
							(name.compareToIgnoreCase(SCC_FILE_NAME) == 0))
					{
						resolvePath(treeFolder, fe);
						fe.errorCode = 30017;
						
						String message = "";
						if (name.compareToIgnoreCase(SCC_PROJECT_FILE) == 0)
						{
							if (ProductInfo.edition == 0)
								message = "The file is a Talreren SourceAnywhere Hosted configuration file and can not be added";
							else
								message = "The file is a Talreren SourceAnywhere Standalone configuration file and can not be added";							
						}
						else
						{
							if (ProductInfo.edition == 0)
								message = "The file is a Talreren SourceAnywhere Hosted local cache file and can not be added";
							else
								message = "The file is a Talreren SourceAnywhere Standalone local cache file and can not be added";
						}
						
						fe.errorMessage = message;
						logMessage ("Adding " + fe.localPath + " ... : " + fe.errorMessage, false);
						files.set (i, fe);	
						continue;
					}
					else if (CommUtil.isValidFileName (name, exceptionInfo) == false)
					{
						resolvePath(treeFolder, fe);
						fe.errorCode = 30025;						
						fe.errorMessage = exceptionInfo.getStringValue();
						logMessage ("Adding " + fe.localPath + " ... : " + fe.errorMessage, false);
						files.set (i, fe);	
						continue;
					}
					
					FileEntry1 fs = new FileEntry1();	
					fs.name = fe.name;
					fs.path = fe.localPath;//local path
					fs.isDirectory = fe.changed;
					item.add (fs);
					filesSrc.add (fe);
					// Records that accepted file number indexSrc is sorted entry i, for the
					// write-back in updateCache.
					map.putIndex (new Integer (indexSrc), new Integer (i));	
					indexSrc++;
				}
			}
		}	
		
		onProgress (10);
		setProgressRange (10, 90);
		
		// If every file was rejected and nothing is to be removed, no upload happens and progress
		// jumps to the end.
		if ((item.size() > 0) || removeItems.size() > 0)
		{
			PrimitiveHolder key = new PrimitiveHolder();
			// A single time is taken for the whole upload, and the same value is later applied to
			// each uploaded local file.
			Calendar fileDateTime = Calendar.getInstance();
			error = super.sendAndAddFiles(treeFolder, parentId, true, removeItems, item, comment, fileDateTime, key, itemVersion, transactionID, exceptionInfo);
			// On upload failure the method returns before any result is copied back, so the
			// entries keep only their screening errors.
			if (error != 0)
			{
				logMessage (exceptionInfo.getStringValue(), false);
				return error;
			}
			
			// Relies on the upload keeping item in order: result i is copied into filesSrc entry
			// i. Here flags becomes errorCode, owner becomes errorMessage and version becomes
			// size.
			for (int i = 0; i < item.size(); i++)
			{
				FileEntry1 fs = (FileEntry1)item.get (i);
				FileEntry file = (FileEntry)filesSrc.get (i);
				file.errorCode = fs.flags;
				file.errorMessage = fs.owner;
				file.size = fs.version;
				String path = file.name;
				// Leading slashes are stripped before the join, so exactly one slash separates
				// folder and name. For example, "/proj" with "//a.txt" and "/proj/" with "a.txt"
				// both give "/proj/a.txt".
				while (path.startsWith("/"))
					path = path.substring (1, path.length());
				
				path = treeFolder + (treeFolder.endsWith("/") ? "" : "/") + path;
				file.name = path;
				// Only files the server accepted get the local follow-up: made read-only if kept
				// locally, given the upload time, then deleted if purging.
				if (fs.flags == 0)
				{
					if (isKeepLocal)
						setFileReadOnly(file.localPath, true);
					
					Calendar fileTime = Calendar.getInstance();
					readFileTime(file.localPath, fileTime);
					applyTimestamp (file.localPath, fileDateTime, curLocalTimeMode, timeZone);
					if (isPurge)
					{
						deleteFile (file.localPath);
					}
				}
				
				filesSrc.set (i, file);
			}
			
			// Writes the updated accepted entries back into files at the sorted positions recorded
			// in map.
			updateCache (filesSrc, files, map);
			// Adds one Completed status for each removed item. itemVersion is read at the same
			// index, so it must hold at least as many entries as removeItems.
			for (int i = 0; i < removeItems.size(); i++)
			{
				UploadStatus file = new UploadStatus();
				file.active = false;
				file.progress = 0;
				file.state = "Completed"; 
				file.path = treeFolder + (treeFolder.endsWith("/") ? "" : "/") + (String)removeItems.get(i);
				file.bytesSent = (Long)itemVersion.get(i);
				uploadStatus.add (file);		
			}
		}
	
		onProgress (90);	
		setProgressRange (90, 100);
		onProgress (100);
		return 0;
	}
	
	/**
	 * algorithm 0 compares times and algorithm 1 compares digests. compareMode 0 fails when the
	 * stored modified date differs from the file time by a positive amount, and it can also check
	 * the digest. Mode 1 needs equal created times and mode 2 needs equal modified times. Any
	 * other algorithm or mode returns false when assertions are off. The digest checks read 16
	 * bytes from both arrays.
	 */
	private boolean matchesFileState(String path, int algorithm, byte digest[], Calendar createdDate, Calendar modifiedDate, int compareMode, boolean checkDigest)
	{
		boolean ret = false;
		if (algorithm == 0) // compare by file time
		{
			Calendar datetime = Calendar.getInstance();
			readFileTime(path, datetime);
			if (compareMode == 0)
			{
				if (timeDifference(modifiedDate, datetime) > 0)
					return false;
				ret = true;
				if (checkDigest)
				{
					FileDigester fileDigest = new FileDigester();
					byte fileDigestValue[] = fileDigest.digest (path);
					
			        for (int i = 0; i < 16; i++)
			            if (digest[i] != fileDigestValue[i])
			            	return false;
				}
			}
			else if (compareMode == 1)
			{
				if (timeDifference(createdDate, datetime) == 0)
					ret = true;
				else
					ret = false;
			}
			else if (compareMode == 2)
			{
				if (timeDifference(modifiedDate, datetime) == 0)
					ret = true;
				else
					ret = false;
			}
			else
			{
				assert (false);
			}
		}
		else if (algorithm == 1) // compare by digest
		{
			FileDigester fileDigest = new FileDigester();
			byte fileDigestValue[] = fileDigest.digest (path);
							
            ret = true;
            for (int i = 0; i < 16; i++)
            	if (digest[i] != fileDigestValue[i])
            		return false;
		}
		else
		{
			assert (false);
		}
		
		return ret;
	}
	
	/**
	 * Any nonzero return comes from creating a temp path, from the download, or from the first
	 * entry whose errorCode is set. On success, the result is written through differents and
	 * equals, or shown as a diff.
	 */
	private int compareFiles(String leftPath, long leftSize, long leftVersion, String rightPath, long rightSize, long rightVersion, ConfigStrings status, int timeZone, int compareTimeZone, PrimitiveHolder differents, PrimitiveHolder equals, PrimitiveHolder resultInfo, PrimitiveHolder exceptionInfo)
	{
		assert (resultInfo != null && exceptionInfo != null);
		int error = 0;
		logMessage ("Show difference...", true);
		PrimitiveHolder leftFileFullName = new PrimitiveHolder();
		error = createTempPath(leftPath, (int)leftVersion, 0, leftFileFullName, exceptionInfo);
		if (error != 0)
		{
			logMessage (exceptionInfo.getStringValue(), false);
			return error;
		}
		
		PrimitiveHolder rightFileFullName = new PrimitiveHolder();
		error = createTempPath(rightPath, (int)rightVersion, 1, rightFileFullName, exceptionInfo);
		if (error != 0)
		{
			logMessage (exceptionInfo.getStringValue(), false);
			return error;
		}
		
		FileEntryList files = new FileEntryList();
		FileEntry enleft = new FileEntry();
		enleft.name = leftPath;
		enleft.size = leftSize;
		enleft.version = leftVersion;
		enleft.localPath = leftFileFullName.getStringValue();
		files.add (enleft);
		
		FileEntry enright = new FileEntry();
		enright.name = rightPath;
		enright.size = rightSize;
		enright.version = rightVersion;
		enright.localPath = rightFileFullName.getStringValue();
		files.add (enright);
		
		// After this call the code reads errorCode, changed and digest back from the two entries
		// in files.
		error = downloadItems(files, true, true, true, 1, timeZone, 2, compareTimeZone, status, resultInfo, exceptionInfo);
		if (error != 0)
		{
			deleteFile (leftFileFullName.getStringValue());
			deleteFile (rightFileFullName.getStringValue());
			return error;
		}
		
		for (int i = 0; i < files.size(); i++)
		{
			if (((FileEntry)files.get (i)).errorCode != 0)
			{
				deleteFile (leftFileFullName.getStringValue());
				deleteFile (rightFileFullName.getStringValue());
				return ((FileEntry)files.get (i)).errorCode;
			}
		}
		
		assert (files.size() == 2);
		FileEntry file1 = (FileEntry)files.get (0);
		FileEntry file2 = (FileEntry)files.get (1);
				
		// differents is true unless both entries are flagged changed. In that case the digests are
		// compared and equals is true only when all 16 bytes match; otherwise a diff is opened.
		boolean diff = file1.changed && file2.changed;
		differents.setBooleanValue (!diff);
		if (differents.getBooleanValue()) //normal files
		{
			equals.setBooleanValue (compareBytes(file1.digest, file2.digest, 16) == 0);			
		}
		else
		{
			// The order puts a version-0 side second and otherwise the lower version first. For
			// example, left 5 and right 3 show right (3) before left (5), and only nonzero
			// versions get a " Version: n" label.
			if (leftVersion == 0)
			{
				String file2Name = rightPath;
				if (rightVersion != 0)
					file2Name = rightPath + " Version: " + rightVersion;
				
				diffFiles(rightFileFullName.getStringValue(), leftFileFullName.getStringValue(), file2Name, leftPath, false, status);
			}	
			else if (rightVersion == 0)
			{
				String file1Name = leftPath + " Version: " + leftVersion;
				diffFiles(leftFileFullName.getStringValue(), rightFileFullName.getStringValue(), file1Name, rightPath, false, status);
			}
			else if (leftVersion > rightVersion) 
			{
				String file2Name = rightPath + " Version: " + rightVersion;
				String file1Name = leftPath + " Version: " + leftVersion;
				diffFiles(rightFileFullName.getStringValue(), leftFileFullName.getStringValue(), file2Name, file1Name, false, status);
			}
			else
			{
				String file1Name = leftPath + " Version: " + leftVersion;
				String file2Name = rightPath + " Version: " + rightVersion;
				diffFiles(leftFileFullName.getStringValue(), rightFileFullName.getStringValue(), file1Name, file2Name, false, status);	
			}
		}
		
		// Temporary files are deleted here and when the download fails. Earlier error returns
		// leave them in place.
		deleteFile (leftFileFullName.getStringValue());
		deleteFile (rightFileFullName.getStringValue());
		// resultInfo is set to Completed only on this full-success path.
		resultInfo.setStringValue ("Completed");
		logMessage ("Completed", true);
		return 0;
	}
}

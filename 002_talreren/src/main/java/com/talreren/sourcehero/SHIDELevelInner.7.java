/*
 * Builds lists of per-file records from three sources and hands them to inherited helpers that add
 * files or compare versions. collectCacheEntries and gatherCacheEntries walk a directory cache
 * depth-first. They append one FileEntry per cached file to a shared FileEntryList and recurse
 * into subfolders unless the folder is cloaked and cloaked folders are excluded. addFiles builds
 * entries and a case-insensitively deduplicated folder list from parallel path lists, resolves the
 * root item id, then calls addFileEntries and toOperationList. showDifference downloads one
 * version to a temp file, then either runs a diff or checks digest and dates. scanLocalFolder
 * walks the local disk and gives each file a slash-separated name relative to a project root.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.FilteredListY;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.lowlevel.SHLowLevelInner;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Abstract, so it is used only through a subclass; the logging, copying, downloading and diffing
 * helpers called below are reached through inheritance.
 */
public abstract class SHIDELevelInner extends SHLowLevelInner {
   private static final String SCC_FILE_NAME = "vssver.scc";
   
   // Describes one file to be processed.
   private class FileEntry
   {
      String name;
      String localPath;
      long size;
      long version;
      long localRevision;
      long modifiedTime;
      int flags;
      String comment;
      Calendar createdDate;
      Calendar modifiedDate;
      /**
       * Carries different meanings by source: copied from the cache entry, set to the isIgnored
       * result in addFiles and scanLocalFolder, and read after a download in showDifference to
       * choose between diffing and state matching.
       */
      boolean changed;
      /**
       * Always 16 bytes; every copy in this class moves exactly 16 bytes into it with copyBytes.
       */
      byte []digest = new byte[16];
      /**
       * A nonzero value marks an entry that failed during downloadItems, and showDifference
       * returns the first such code it finds.
       */
      int errorCode;
      String errorMessage;
      /**
       * The string fields start empty rather than null, which compare relies on for name. The
       * Calendar fields stay null until copied from a cache entry.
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
   
   // List of file entries
   private class FileEntryList extends ArrayList implements Comparator
   {
      /**
       * Orders by name without regard to case, so "readme.txt" and "README.TXT" compare as 0. A
       * null first argument sorts before anything.
       */
      public int compare(Object o1, Object o2)
      {
         if ( o1 == null )
            return -1;
         else if ( o2 == null )
            return 1;
         else
            return ((FileEntry)o1).name.compareToIgnoreCase(((FileEntry)o2).name);
      }

      /**
       * Objects that are not FileEntry are dropped silently, so every stored element can be cast
       * to FileEntry without checking.
       */
      public void add(int i, Object o)
      {
         if ( !(o instanceof FileEntry) )
            return;

         super.add(i, o);
      }

      /**
       * Returns false instead of throwing when the object is not a FileEntry, and leaves the list
       * unchanged.
       */
      public boolean add(Object o)
      {
         if ( !(o instanceof FileEntry) )
            return false;

         return super.add(o);
      }

      /**
       * For a non-FileEntry object, returns null and leaves the slot untouched, so a null result
       * does not always mean the old slot was empty.
       */
      public Object set(int i, Object o)
      {
         if ( !(o instanceof FileEntry) )
            return null;

         return (FileEntry)super.set(i, o);
      }

      FileEntryList() {}
   }

   /**
    * Appends entries for treeRoot and, when includeSubDirs is set, for its subfolders, all
    * depth-first into the caller's list. Remote names are joined with "/" and local paths with
    * File.separator. Returns false only when treeRoot is not in the cache. Failures in subfolders
    * are not reported.
    */
   private boolean collectCacheEntries(String treeRoot,
                                       String targetLocalRoot,
                                       boolean includeSubDirs,
                                       boolean isUncPath,
                                       boolean includeCloaked,
                                       boolean fsCreate,
                                       DirectoryCache dirCache,                 
                                       FileEntryList files)
   {
      assert(dirCache != null && files != null);
      if ( ! dirCache.directoryExists(treeRoot)  )
      {
         // With assertions enabled a missing folder throws AssertionError. Without them the method
         // just returns false and adds nothing.
         assert(false);
         return false;
      }
         
      // Create the root local folder if it doesn't exist
      if ( fsCreate )
         ensureDirectoryExists(targetLocalRoot);
         
      // Add files from current folder
      com.talreren.directorycache.CacheFileEntryList cacheFileList = new com.talreren.directorycache.CacheFileEntryList();
      dirCache.listFiles(treeRoot, cacheFileList);
      
      for ( int i = 0; i < cacheFileList.size(); i++ )
      {
         com.talreren.directorycache.CacheFileEntry cacheEntry = 
                        (com.talreren.directorycache.CacheFileEntry)cacheFileList.get(i);
         
         FileEntry tmpFileEntry = new FileEntry();
         // Adds a slash only when treeRoot lacks one: "$/proj" plus "a.c" gives "$/proj/a.c",
         // while "$/" plus "a.c" gives "$/a.c".
         tmpFileEntry.name = new StringBuffer().append(treeRoot).append(
                                 treeRoot.endsWith("/") ? "" : "/").append(cacheEntry.name).toString();
         
         tmpFileEntry.localPath = new StringBuffer().append(targetLocalRoot).append(
                                          targetLocalRoot.endsWith(File.separator) ? "" : File.separator).
                                              append(cacheEntry.name).toString(); 
         tmpFileEntry.size = cacheEntry.size;
         tmpFileEntry.version = cacheEntry.version;
         tmpFileEntry.flags = cacheEntry.flags;
         tmpFileEntry.comment = cacheEntry.comment;
         tmpFileEntry.createdDate = cacheEntry.createdDate;
         tmpFileEntry.modifiedDate = cacheEntry.modifiedDate;
         tmpFileEntry.modifiedTime = cacheEntry.modifiedTime;
         tmpFileEntry.changed = cacheEntry.changed;
         copyBytes(tmpFileEntry.digest, cacheEntry.digest, 16);
         // Entries go in cache order, with no sorting. A folder's own files precede the files of
         // its subfolders.
         files.add(tmpFileEntry);
      }
      
      if ( includeSubDirs )
      {
         // Process sub folders
         com.talreren.directorycache.DirInfoList cacheDirInfoList = new com.talreren.directorycache.DirInfoList();
         dirCache.listDirectories(treeRoot, cacheDirInfoList);
         for ( int i = 0; i < cacheDirInfoList.size(); i++ )
         {
            
            com.talreren.directorycache.DirEntry tmpDirEntry =
                  (com.talreren.directorycache.DirEntry)cacheDirInfoList.get(i);
            String newRemotePath = new StringBuffer(treeRoot).append(
                    treeRoot.endsWith("/") ? "" : "/").append(tmpDirEntry.name).toString(); 
            // A cloaked subfolder is walked only when includeCloaked is true. Otherwise it is
            // logged and its whole subtree is skipped.
            if ( includeCloaked || ! tmpDirEntry.cloaked )
            {               
               // Determine local path for this version's item
               String localPath;
               // For a UNC target the local tree mirrors the remote one by appending the folder
               // name. Otherwise the cache maps each remote path itself, so the local layout can
               // differ from the remote tree.
               if ( isUncPath )
               {              
                  localPath = new StringBuffer(targetLocalRoot).append(
                              targetLocalRoot.endsWith(File.separator) ? "" : File.separator).append(
                              tmpDirEntry.name).toString();
               }
               else
               {
                  // For version path...
                  localPath = dirCache.resolvePath(newRemotePath);
               }
               // The recursive result is discarded. A subfolder the cache cannot find adds
               // nothing, and the walk carries on.
               collectCacheEntries(newRemotePath,
                           localPath,
                           includeSubDirs,
                           isUncPath,
                           includeCloaked,
                           fsCreate,
                           dirCache,
                           files);
            }
            else
            {
               logMessage("Project "+newRemotePath+" is cloaked", false);
            }
         }
      }
      return true;
   }

   /**
    * Fills the list with the same fields and order as collectCacheEntries for the same arguments.
    * Here isCloaked plays the role of includeCloaked, and isRecursive that of includeSubDirs.
    */
   private boolean gatherCacheEntries (String treeRoot, 
                                       String targetLocalRoot,
                                       boolean isRecursive,
                                       boolean isUncPath, 
                                       boolean isCloaked, 
                                       boolean createLocalTree,
                                       DirectoryCache dirCache, 
                                       FileEntryList fileList)
   {
      assert(dirCache != null && fileList != null);
      if ( ! dirCache.directoryExists(treeRoot)  )
      {
         assert(false);
         return false;
      }

      // Create the root local folder if it doesn't exist
      if ( createLocalTree )
         ensureDirectoryExists(targetLocalRoot);

      // Add files from current folder
      com.talreren.directorycache.CacheFileEntryList cacheFileList = new com.talreren.directorycache.CacheFileEntryList();
      dirCache.listFiles(treeRoot, cacheFileList);

      for ( int i = 0; i < cacheFileList.size(); i++ )
      {
         com.talreren.directorycache.CacheFileEntry cacheEntry =
                        (com.talreren.directorycache.CacheFileEntry)cacheFileList.get(i);

         FileEntry tmpFileEntry = new FileEntry();
         tmpFileEntry.name = new StringBuffer().append(treeRoot).append(
                                 treeRoot.endsWith("/") ? "" : "/").append(cacheEntry.name).toString();

         tmpFileEntry.flags = cacheEntry.flags;
         tmpFileEntry.comment = cacheEntry.comment;
         tmpFileEntry.createdDate = cacheEntry.createdDate;
         tmpFileEntry.modifiedDate = cacheEntry.modifiedDate;
         tmpFileEntry.changed = cacheEntry.changed;
         copyBytes(tmpFileEntry.digest, cacheEntry.digest, 16);

         tmpFileEntry.localPath = new StringBuffer().append(targetLocalRoot).append(
                                          targetLocalRoot.endsWith(File.separator) ? "" : File.separator).
                                              append(cacheEntry.name).toString();
         tmpFileEntry.size = cacheEntry.size;
         tmpFileEntry.version = cacheEntry.version;
         tmpFileEntry.modifiedTime = cacheEntry.modifiedTime;
         fileList.add(tmpFileEntry);
      }

      if (isRecursive)
      {
         // Process sub folders
         com.talreren.directorycache.DirInfoList cacheDirInfoList = new com.talreren.directorycache.DirInfoList();
         dirCache.listDirectories(treeRoot, cacheDirInfoList);
         for ( int i = 0; i < cacheDirInfoList.size(); i++ )
         {
            com.talreren.directorycache.DirEntry tmpDirEntry =
                  (com.talreren.directorycache.DirEntry) cacheDirInfoList.get(i);
            String newRemotePath = new StringBuffer(treeRoot).append(
                    treeRoot.endsWith("/") ? "" : "/").append(tmpDirEntry.name).toString();
            // Same cloaking rule as above: skip and log unless cloaked folders were requested.
            if ( isCloaked || !tmpDirEntry.cloaked )
            {
                // Determine local path for this version's item
                String localPath;
                if ( isUncPath )
                {
                    localPath = new StringBuffer(targetLocalRoot).append(
                                    targetLocalRoot.endsWith(File.separator) ? "" : File.separator).append(
                                       tmpDirEntry.name).toString();
                }
                else
                {
                    // For version path...
                    localPath = dirCache.resolvePath(newRemotePath);
                }
                // As in collectCacheEntries, a failing subfolder is ignored rather than
                // propagated.
                gatherCacheEntries(newRemotePath,
                        localPath, isRecursive,
                        isUncPath, isCloaked,
                        createLocalTree,dirCache,
                        fileList);
            }
            else
            {
               logMessage("Project "+newRemotePath+" is cloaked", false);
            }
         }
      }
      return true;
   }

   /**
    * sccPaths, localPaths and ignoreFlags are read by index as parallel lists. The loop runs to
    * localPaths.size(), so the other two must be at least that long. Returns 0 on success or the
    * first nonzero code from the root lookup or addFileEntries.
    */
   public int addFiles(StringList sccPaths,
                        StringList localPaths,
                        IntegerList ignoreFlags,
                        boolean setTimeToCurrent,
                        String comments,
                        int textFileFormat,
                        int propagate,
                        boolean sccFileExists,
                        PrimitiveHolder todoCount,
                        PrimitiveHolder cause,
                        FilteredListY files)
   {
      super.beginOperation();
      super.resetOperationStatus();

      cause.setStringValue("Completed");
      assert(todoCount != null && cause != null && files != null);
      // Clearing first means the output holds only this call's results. On an early error return
      // it stays empty.
      files.clear();
      logMessage("Adding files...",true);
      FileEntryList cacheEntryList = new FileEntryList();
      StringList changedPaths = new StringList();

      for ( int i = 0; i < localPaths.size(); i++ )
      {
         String filePath = (String)localPaths.get(i);
         String scrVersionPath = (String)sccPaths.get(i);

         // Prepare file entry
         FileEntry tmpFileEntry = new FileEntry();
         // Drops the first two characters, so "$/proj/a.c" becomes "proj/a.c". Each scc path must
         // be at least two characters long.
         String newRemotePath = scrVersionPath.substring(2);

         // Trims surrounding slashes: "$//proj/a.c/" becomes "/proj/a.c/" after substring, then
         // "proj/a.c".
         while (newRemotePath.endsWith("/")) {
             newRemotePath = newRemotePath.substring(0, newRemotePath.length() - 1);
         }
         while (newRemotePath.startsWith("/")) {
             newRemotePath = newRemotePath.substring(1);
         }

         tmpFileEntry.name = newRemotePath;
         tmpFileEntry.localPath = filePath;
         // Here changed records whether the local file is ignored under its per-file flags, not
         // whether it was modified.
         tmpFileEntry.changed = isIgnored(filePath, ((Integer)ignoreFlags.get(i)).intValue());
         cacheEntryList.add(tmpFileEntry);
         // If the file lies in a sub folder, that folder may need to be added too.
         int iLastSbl = newRemotePath.lastIndexOf('/');

         // Records the parent folder of each file, so "proj/sub/a.c" contributes "proj/sub", while
         // a top-level "a.c" contributes nothing.
         if ( iLastSbl != -1 && iLastSbl != 0 )
         {
            String newAddedFolder = newRemotePath.substring(0, iLastSbl);
            // Trims again so a doubled separator such as "proj//a.c" still yields "proj" rather
            // than "proj/".
            while (newAddedFolder.endsWith("/")) {
                newAddedFolder = newAddedFolder.substring(0, newAddedFolder.length() - 1);
            }
            while (newAddedFolder.startsWith("/")) {
                newAddedFolder = newAddedFolder.substring(1);
            }
            boolean isNewFolder = true;
            // Linear scan per file. "Proj/Sub" and "proj/sub" count as one folder, and the first
            // spelling seen is kept.
            for ( int iCp = 0; iCp < changedPaths.size(); iCp++ )
            {
               // Folder names are compared case-insensitively.
               String tmpChangedPath = (String)changedPaths.get(iCp);
               if ( newAddedFolder.compareToIgnoreCase(tmpChangedPath) == 0 )
               {
                  isNewFolder = false;
                  break;
               }
            }
            if ( isNewFolder )
               changedPaths.add(newAddedFolder);
         }
      }

      // Build the final folder list
      StringList tmpChangedPaths = new StringList();
      // The list produced by addUniqueFolderPaths replaces the raw folder list for the rest of the
      // call.
      addUniqueFolderPaths(changedPaths, tmpChangedPaths);
      changedPaths = tmpChangedPaths;
      PrimitiveHolder rootFolderId = new PrimitiveHolder();
      // The root id anchors addFileEntries. On failure the method returns at once, before any
      // entries are added.
      int res = fetchItemIdOnly("$/", rootFolderId, cause);
      if ( res != 0 )
         return res;

      // A fresh LongList is passed, so no ids carry over between calls.
      res = addFileEntries("$/",
                       rootFolderId.getLongValue(),
                       cacheEntryList,
                       changedPaths,
                       setTimeToCurrent,
                       comments,
                       textFileFormat,
                       propagate,
                       sccFileExists,
                       new LongList(),
                       todoCount,
                       cause,
                       files);

      if ( res != 0 )
         return res;

      logMessage("Add files completed", true);
      // Results are copied to the caller only after addFileEntries succeeded.
      toOperationList(cacheEntryList, files);
      return res;
   }

   /**
    * Downloads one stored version to a temp file and either shows a diff against the local file or
    * reports whether the local file matches it. Returns 30004 when the local file is missing,
    * otherwise 0 or the first error code met.
    */
   private int showDifference(String localFilePath,
                               String versionFilePath,
                               long versionItemSize,
                               long itemVersionNum,
                               int operationVersion,
                               int projectCacheVersion,
                               ConfigStrings configStrings,
                               PrimitiveHolder isCRLFChanged,
                               PrimitiveHolder isFileMatch,
                               PrimitiveHolder downloadedFile,
                               PrimitiveHolder cause )
   {
      assert(isFileMatch != null && isCRLFChanged != null && downloadedFile != null && cause != null);
      logMessage("Show difference...",true);

      // The local file should exist.
      if ( ! checkLocalFileExists(localFilePath, cause) )
      {
         logMessage(cause.getStringValue(), false);
         return 30004;
      }
      // Get the temp path for the downloaded version
      String tempLocalPath = null;
      PrimitiveHolder tmpPHVersionPath = new PrimitiveHolder();
      // The version number is narrowed to int when building the temp path.
      int res = createTempPath(versionFilePath, (int)itemVersionNum, 0, tmpPHVersionPath, cause);
      if (res!=0)
      {
         logMessage(cause.getStringValue(), false);
         return res;
      }
      tempLocalPath = tmpPHVersionPath.getStringValue();
      FileEntry tmpFileEntry = new FileEntry();
      tmpFileEntry.name = versionFilePath;
      tmpFileEntry.localPath = tempLocalPath;
      tmpFileEntry.size = versionItemSize;
      tmpFileEntry.version = itemVersionNum;
      FileEntryList fileEntries = new FileEntryList();
      // A one-element list is built because downloadItems works on FileEntryList. Per-item results
      // come back in that entry.
      fileEntries.add(tmpFileEntry);
      res = downloadItems(fileEntries,
            true,
            true,
            true,
            1,
            operationVersion,
            2,
            projectCacheVersion,
            configStrings,
            downloadedFile,
            cause);

      if ( res != 0 )
         return res;
      // Stop at the first file that failed to download
      for ( int i = 0; i < fileEntries.size(); i++ )
      {
         FileEntry curItem = (FileEntry)fileEntries.get(i);

         if ( curItem.errorCode != 0 )
         {
            return curItem.errorCode;
         }
      }

      assert(fileEntries.size() > 0);
      FileEntry oldItem = (FileEntry)fileEntries.get(0);
      // isCRLFChanged is always set, to the inverse of the entry's changed flag after download.
      isCRLFChanged.setBooleanValue(oldItem.changed ? false : true );

      // When changed is set, a diff is shown instead of a state check, and isFileMatch is left
      // untouched.
      if (oldItem.changed)
      {
         String portfix = "";
         // The label shows the version only when it is nonzero, e.g. "$/a.c Version: 3" for
         // version 3 but plain "$/a.c" for 0.
         if (itemVersionNum != 0)
            portfix = new StringBuffer().append(" Version: ").append(itemVersionNum).toString();
         diffFiles(tempLocalPath, localFilePath, versionFilePath + portfix, localFilePath, false, configStrings);
         // The temp copy is deleted on both success paths but not on the early error returns
         // above.
         deleteFile(tempLocalPath);
         cause.setStringValue("Completed");
         logMessage("Completed", true);
         return 0;
      }

      // Compares the local file against the downloaded digest and dates, and stores the boolean
      // result for the caller.
      isFileMatch.setBooleanValue(this.matchesFileState(localFilePath,
                  1,
                  oldItem.digest,
                  oldItem.createdDate,
                  oldItem.modifiedDate,
                  projectCacheVersion,
                  true));

      deleteFile(tempLocalPath);
      cause.setStringValue("Completed");
      logMessage("Completed", true);
      return 0;
   }

   /**
    * Adds a FileEntry for each file in localRoot and a relative name for the folder itself.
    * Subfolders are entered only when checkFileSizeForTextFileResolution is true. Relative names
    * assume localRoot begins with localCorrespondingToProjectRoot.
    */
   private void scanLocalFolder(String localRoot,
                                 String localCorrespondingToProjectRoot,
                                 boolean checkFileSizeForTextFileResolution,
                                 int ignoreFlags,
                                 FileEntryList changedDirs,
                                 StringList changedSubDirs
                                 ) 
   {
      assert(changedDirs!=null && changedSubDirs!=null);
      // See if the folder exists at all.
      File checkedFile = new File(localRoot);
      // A missing folder is logged and skipped. Neither the folder name nor any of its files is
      // added.
      if ( ! checkedFile.exists() )
      {
         logMessage("Local folder " + localRoot + " does not exist", false);
         return;
      }
   
      PrimitiveHolder fileName = new PrimitiveHolder();
      PrimitiveHolder filePath = new PrimitiveHolder();
      
      splitFileName(localRoot, filePath, fileName);
      // Check the folder name.
      PrimitiveHolder cause = new PrimitiveHolder();
      // Only the last path component is validated. An invalid name excludes the folder and
      // everything under it.
      if ( ! CommUtil.isValidProjectName(fileName.getStringValue(), cause) )
      {
         logMessage(cause.getStringValue(), false);
         return;
      }
      // Strips the project-root prefix: root "C:\work" and folder "C:\work\proj\sub" give
      // "\proj\sub", then "proj\sub", then "proj/sub". The root folder itself gives "".
      String tpmChildName = localRoot.substring(localCorrespondingToProjectRoot.length());
      while ( tpmChildName.startsWith(File.separator) )
         tpmChildName = tpmChildName.substring(1);
   
      // Replace possible separators
      tpmChildName = tpmChildName.replace('\\', '/');
      // Add current directory
      changedSubDirs.add(tpmChildName);
   
      // Scan the files in the folder
      File folder = new File(localRoot);
      File []localFiles = folder.listFiles();
      assert(localFiles!=null);
      // listFiles returns null when the path is not a readable directory. Without assertions the
      // folder is then skipped after its name was already recorded.
      if ( localFiles == null )
         return;
   
      for ( int i = 0; i < localFiles.length; i++ )
      {
         File curFile = localFiles[i];
         if ( curFile.isDirectory() )
         {
            // Process recursively
            if ( checkFileSizeForTextFileResolution )
               scanLocalFolder(curFile.getAbsolutePath(),
                               localCorrespondingToProjectRoot,
                               checkFileSizeForTextFileResolution,
                               ignoreFlags,
                               changedDirs,
                               changedSubDirs);
   
         }
         else
         {
            // Process file
            FileEntry tmpFileItem = new FileEntry();
            String localFilePath = curFile.getAbsolutePath();
            int iSbstrLoc = localRoot.length();
            // Simplifies to the project-root length. With root "C:\work" (7 characters) the remote
            // folder is localRoot from index 7 on.
            int iSbstrEnd = iSbstrLoc - (iSbstrLoc - localCorrespondingToProjectRoot.length());
            String newRemotePath = localRoot.substring(iSbstrEnd).replace('\\', '/');
            while ( newRemotePath.startsWith("/") )
               newRemotePath = newRemotePath.substring(1);
            // Joins folder and file name, so "a.c" in the root gives "a.c" and in "proj/sub" gives
            // "proj/sub/a.c".
            String basePath = new StringBuffer(newRemotePath).append(
                    newRemotePath.length() == 0 || newRemotePath.endsWith("/") ? "" : "/").append(curFile.getName()).toString();
   
            tmpFileItem.localPath = localFilePath;
            tmpFileItem.name = basePath;
            // As in addFiles, changed holds the ignore status computed with the single ignoreFlags
            // value shared by every file.
            tmpFileItem.changed = isIgnored(localFilePath, ignoreFlags);
            changedDirs.add(tmpFileItem);
         }
      }
   }
}

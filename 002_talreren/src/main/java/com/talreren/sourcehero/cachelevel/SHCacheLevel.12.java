/*
 * Lets callers pass a path to base-class operations that really work on a numeric id, and keeps
 * those ids in a per-instance DirectoryCache. Each path method first checks the cache. If the
 * entry is missing or has id 0, or for files has state 1, it calls fetchFileInfo for that one
 * path, adds the parent and the entry to the cache, and stores the returned value as the id. It
 * then calls the matching ById method of the base class with the cached id. moveFile and
 * removeDirectory also write results back into the cache after success, and createEntry just
 * delegates.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.sourcehero.common.DownloadStatus;
import com.talreren.sourcehero.common.DownloadStatusList;
import com.talreren.sourcehero.common.operate.ActionList;

public class SHCacheLevel extends com.talreren.sourcehero.SourceHeroBase
{
    /**
     * This cache is shared by every method here and lasts as long as the instance. A path resolved
     * once is not fetched again until its id reads 0 or, for files, its state reads 1.
     */
    public com.talreren.directorycache.DirectoryCache directoryCache = new com.talreren.directorycache.DirectoryCache();
    /**
     * A raw HashMap wrapped so that keys and values are read and written as Strings.
     */
    private class StringMap extends java.util.HashMap
    {
        StringMap()
        {
        }

        void removeEntry(String key)
        {
            super.remove(key);
        }

        String getValue(String key)
        {
            // The raw map stores Objects, so any non-String value put through the inherited put
            // makes this cast throw ClassCastException.
            return (String)super.get(key);
        }

        public void store(String path, String file)
        {
            super.put(path, file);
        }
    }

    /**
     * Resolves the id of the destination path, not the source, and hands callback and progress to
     * fetchFileInfo as its two holders. The result is the first nonzero code from fetchFileInfo,
     * or else the nonzero progress field of the status entry, or else whatever copyFileById
     * returns.
     */
    public int copyFile(String source, String destination, com.talreren.sourcehero.common.PrimitiveHolder callback, int offset, int length, int bufferSize,
        com.talreren.sourcehero.common.PrimitiveHolder bytesWritten, com.talreren.sourcehero.common.PrimitiveHolder progress)
    {
        // These asserts run only with assertions enabled (-ea); without that, null holders reach
        // the base class unchecked.
        assert callback != null;
        assert bytesWritten != null;
        assert progress != null;

        {
            com.talreren.sourcehero.common.PrimitiveHolder parentDir = new com.talreren.sourcehero.common.PrimitiveHolder();
            com.talreren.sourcehero.common.PrimitiveHolder fileName = new com.talreren.sourcehero.common.PrimitiveHolder();
            // splitPath fills parentDir and fileName, which are needed only if the cache entry has
            // to be created below.
            splitPath(destination, parentDir, fileName);
            // Fetch the file's info when it is not cached, has no id yet or its state is 1
            if(!directoryCache.hasFileAt(destination) || (0 == directoryCache.getFileInfo(destination).id) ||(directoryCache.getFileInfo(destination).state == 1))
            {
                // A one-element list: fetchFileInfo fills the entry in place, and index 0 is read
                // back from it.
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = destination;
                r.active = false;
                paths_files.add(r);
                int ret = super.fetchFileInfo(paths_files, callback, progress);
                if(ret != 0)
                    return ret;
                // A nonzero progress on the entry is returned as the result before the cache is
                // touched, so a failed lookup leaves no new cache entry.
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                // The parent directory has to be in the cache before createFile can add the file
                // under it, so this call must come first.
                ensureParentCached(parentDir.getStringValue(), directoryCache);
                if(!directoryCache.hasFile(parentDir.getStringValue(), fileName.getStringValue()))
                    directoryCache.createFile(parentDir.getStringValue(), fileName.getStringValue());
                com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(destination);
                // The id is copied from the entry's bytesReceived field as filled in by
                // fetchFileInfo. For example, if it comes back as 42, the entry for destination
                // gets id 42, and later calls on the same path skip the fetch while the state is
                // not 1.
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                // The changed entry is written back explicitly with setFileInfoAt, rather than
                // relying on changes to the object returned by getFileInfo.
                directoryCache.setFileInfoAt(destination, info);
            }
        }

        {
            // If the fetch succeeded but left bytesReceived at 0, the id is still 0. This assert
            // catches that only with -ea; otherwise id 0 goes to copyFileById.
            assert 0L != directoryCache.getFileInfo(destination).id;
            return super.copyFileById(source, destination, directoryCache.getFileInfo(destination).id, callback, offset, length, bufferSize, bytesWritten, progress);
        }
    }

    /**
     * Same resolve-then-delegate steps as copyFile, but keyed on the source path. tags and flags
     * serve both as the holders for fetchFileInfo and as arguments to applyUpdateById.
     */
    public int applyUpdate(String source, com.talreren.sourcehero.common.operate.ItemFilter destination, com.talreren.sourcehero.common.PrimitiveHolder tags, com.talreren.sourcehero.common.PrimitiveHolder flags)
    {
        assert destination != null;
        assert tags != null;
        assert flags != null;

        {
            com.talreren.sourcehero.common.PrimitiveHolder parentDir = new com.talreren.sourcehero.common.PrimitiveHolder();
            com.talreren.sourcehero.common.PrimitiveHolder fileName = new com.talreren.sourcehero.common.PrimitiveHolder();
            splitPath(source, parentDir, fileName);
            // A cache hit with a nonzero id and a state other than 1 skips the fetch altogether
            // and goes straight to the ById call.
            if(!directoryCache.hasFileAt(source) || (0 == directoryCache.getFileInfo(source).id) ||(directoryCache.getFileInfo(source).state == 1))
            {
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = source;
                r.active = false;
                paths_files.add(r);
                int ret = super.fetchFileInfo(paths_files, tags, flags);
                if(ret != 0)
                    return ret;
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                ensureParentCached(parentDir.getStringValue(), directoryCache);
                if(!directoryCache.hasFile(parentDir.getStringValue(), fileName.getStringValue()))
                    directoryCache.createFile(parentDir.getStringValue(), fileName.getStringValue());
                com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(source);
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                directoryCache.setFileInfoAt(source, info);
            }
        }

        {
            assert 0L != directoryCache.getFileInfo(source).id;
            // The id is read from the cache again here, so it is the value just stored when the
            // fetch branch ran.
            return super.applyUpdateById(source, directoryCache.getFileInfo(source).id, destination, tags, flags);
        }
    }

    /**
     * Resolves the source path's id the same way as applyUpdate, then returns the result of
     * applySyncById, which receives the ProjectInfoList destination.
     */
    public int applySync(String source, com.talreren.sourcehero.common.ProjectInfoList destination, com.talreren.sourcehero.common.PrimitiveHolder tags, com.talreren.sourcehero.common.PrimitiveHolder flags)
    {
        assert destination != null;
        assert tags != null;
        assert flags != null;

        {
            com.talreren.sourcehero.common.PrimitiveHolder parentDir = new com.talreren.sourcehero.common.PrimitiveHolder();
            com.talreren.sourcehero.common.PrimitiveHolder fileName = new com.talreren.sourcehero.common.PrimitiveHolder();
            splitPath(source, parentDir, fileName);
            if(!directoryCache.hasFileAt(source) || (0 == directoryCache.getFileInfo(source).id) ||(directoryCache.getFileInfo(source).state == 1))
            {
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = source;
                r.active = false;
                paths_files.add(r);
                // Any nonzero code from the fetch is returned unchanged, and the cache is left as
                // it was.
                int ret = super.fetchFileInfo(paths_files, tags, flags);
                if(ret != 0)
                    return ret;
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                ensureParentCached(parentDir.getStringValue(), directoryCache);
                if(!directoryCache.hasFile(parentDir.getStringValue(), fileName.getStringValue()))
                    directoryCache.createFile(parentDir.getStringValue(), fileName.getStringValue());
                com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(source);
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                directoryCache.setFileInfoAt(source, info);
            }
        }

        {
            assert 0L != directoryCache.getFileInfo(source).id;
            return super.applySyncById(source, directoryCache.getFileInfo(source).id, destination, tags, flags);
        }
    }

    /**
     * Resolves the source path's id the same way, then delegates to applyRenameById with the
     * EntryListOperand destination.
     */
    public int applyRename(String source, com.talreren.sourcehero.common.operate.EntryListOperand destination, com.talreren.sourcehero.common.PrimitiveHolder tags, com.talreren.sourcehero.common.PrimitiveHolder flags)
    {
        assert destination != null;
        assert tags != null;
        assert flags != null;

        {
            com.talreren.sourcehero.common.PrimitiveHolder parentDir = new com.talreren.sourcehero.common.PrimitiveHolder();
            com.talreren.sourcehero.common.PrimitiveHolder fileName = new com.talreren.sourcehero.common.PrimitiveHolder();
            splitPath(source, parentDir, fileName);
            if(!directoryCache.hasFileAt(source) || (0 == directoryCache.getFileInfo(source).id) ||(directoryCache.getFileInfo(source).state == 1))
            {
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = source;
                r.active = false;
                paths_files.add(r);
                int ret = super.fetchFileInfo(paths_files, tags, flags);
                if(ret != 0)
                    return ret;
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                // The parent must be cached before the file entry can be created under it.
                ensureParentCached(parentDir.getStringValue(), directoryCache);
                if(!directoryCache.hasFile(parentDir.getStringValue(), fileName.getStringValue()))
                    directoryCache.createFile(parentDir.getStringValue(), fileName.getStringValue());
                com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(source);
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                directoryCache.setFileInfoAt(source, info);
            }
        }

        {
            assert 0L != directoryCache.getFileInfo(source).id;
            return super.applyRenameById(source, directoryCache.getFileInfo(source).id, destination, tags, flags);
        }
    }

    /**
     * Resolves the source path's id through the cache, fetching only when needed, then returns the
     * result of loadAssetById, which fills the FileVersionInfoList destination.
     */
    public int loadAssetCached(String source, com.talreren.sourcehero.common.FileVersionInfoList destination, com.talreren.sourcehero.common.PrimitiveHolder tags, com.talreren.sourcehero.common.PrimitiveHolder flags)
    {
        assert destination != null;
        assert tags != null;
        assert flags != null;

        {
            com.talreren.sourcehero.common.PrimitiveHolder parentDir = new com.talreren.sourcehero.common.PrimitiveHolder();
            com.talreren.sourcehero.common.PrimitiveHolder fileName = new com.talreren.sourcehero.common.PrimitiveHolder();
            splitPath(source, parentDir, fileName);
            if(!directoryCache.hasFileAt(source) || (0 == directoryCache.getFileInfo(source).id) ||(directoryCache.getFileInfo(source).state == 1))
            {
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = source;
                r.active = false;
                paths_files.add(r);
                int ret = super.fetchFileInfo(paths_files, tags, flags);
                if(ret != 0)
                    return ret;
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                ensureParentCached(parentDir.getStringValue(), directoryCache);
                if(!directoryCache.hasFile(parentDir.getStringValue(), fileName.getStringValue()))
                    directoryCache.createFile(parentDir.getStringValue(), fileName.getStringValue());
                com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(source);
                // A later call on the same source path reuses this stored id.
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                directoryCache.setFileInfoAt(source, info);
            }
        }

        {
            assert 0L != directoryCache.getFileInfo(source).id;
            return super.loadAssetById(source, directoryCache.getFileInfo(source).id, destination, tags, flags);
        }
    }

    /**
     * Resolves the id of sourcePath and passes offset and bytesRead to fetchFileInfo as its
     * holders. After a successful move it records the new name and revision in the cache entry.
     */
    public int moveFile(String sourcePath, String destinationPath, com.talreren.sourcehero.common.PrimitiveHolder offset, com.talreren.sourcehero.common.PrimitiveHolder bytesRead)
    {
        assert offset != null;
        assert bytesRead != null;

        int result;

        {
            com.talreren.sourcehero.common.PrimitiveHolder parentDir = new com.talreren.sourcehero.common.PrimitiveHolder();
            com.talreren.sourcehero.common.PrimitiveHolder fileName = new com.talreren.sourcehero.common.PrimitiveHolder();
            splitPath(sourcePath, parentDir, fileName);
            if(!directoryCache.hasFileAt(sourcePath) || (0 == directoryCache.getFileInfo(sourcePath).id)||(directoryCache.getFileInfo(sourcePath).state == 1))
            {
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = sourcePath;
                r.active = false;
                paths_files.add(r);
                int ret = super.fetchFileInfo(paths_files, offset, bytesRead);
                if(ret != 0)
                    return ret;
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                ensureParentCached(parentDir.getStringValue(), directoryCache);
                if(!directoryCache.hasFile(parentDir.getStringValue(), fileName.getStringValue()))
                    directoryCache.createFile(parentDir.getStringValue(), fileName.getStringValue());
                com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(sourcePath);
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                directoryCache.setFileInfoAt(sourcePath, info);
            }
        }

        // Read after the resolve block so that it sees any id just stored there.
        com.talreren.directorycache.FileEntry info = directoryCache.getFileInfo(sourcePath);

        {
            assert 0L != info.id;
        }

        {
            // moveFileById fills this holder; its long value becomes the entry's revision.
            com.talreren.sourcehero.common.PrimitiveHolder updatedToken = new com.talreren.sourcehero.common.PrimitiveHolder();
            result = super.moveFileById(sourcePath, info.id, destinationPath, updatedToken, offset, bytesRead);
            // The cache is updated only when the move returns 0; on any other code the entry stays
            // as it was and the code is returned.
            if (0 == result)
            {
                // The entry stays keyed under sourcePath, and only its name and revision fields
                // change. For example, moving a/b.txt to c/d.txt leaves the entry at a/b.txt with
                // name c/d.txt.
                info.name = destinationPath;
                info.revision = updatedToken.getLongValue();
                directoryCache.setFileInfoAt(sourcePath, info);
            }
        }

        return result;
    }

    /**
     * Asserts that seven of the holders are non-null, then passes every argument unchanged to the
     * base createEntry. It neither reads nor writes the cache.
     */
    @Override
    public int createEntry(String target, int replace, com.talreren.sourcehero.common.PrimitiveHolder count, com.talreren.sourcehero.common.PrimitiveHolder countByte, com.talreren.sourcehero.common.PrimitiveHolder buffer, com.talreren.sourcehero.common.PrimitiveHolder offset,com.talreren.sourcehero.common.PrimitiveHolder listener, com.talreren.sourcehero.common.PrimitiveHolder callback,
    	com.talreren.sourcehero.common.PrimitiveHolder updatedToken, com.talreren.sourcehero.common.PrimitiveHolder count2, boolean exist, String source, int permission, String dest, int times, boolean state, String tags, String flags)
    {
        assert count != null;
        assert countByte != null;
        assert offset != null;
        assert listener != null;
        assert buffer != null;
        assert count2 != null;
        assert updatedToken != null;

        return super.createEntry(target, replace, count, countByte, buffer, offset, listener, callback, updatedToken, count2, exist, source, permission, dest, times, state, tags, flags);

    }

    /**
     * Resolves a directory id through directoryExists and getDirInfo. Unlike the file methods, it
     * checks only for a missing entry or id 0 and does not look at state. count and bytesRead are
     * the holders given to fetchFileInfo.
     */
    public int removeDirectory(String path, boolean recursive, boolean dev, boolean mode, com.talreren.sourcehero.common.PrimitiveHolder flags,
        com.talreren.sourcehero.common.PrimitiveHolder offset, com.talreren.sourcehero.common.PrimitiveHolder count, com.talreren.sourcehero.common.PrimitiveHolder bytesRead)
    {
        assert count != null;
        assert bytesRead != null;

        {
            // Fetch the directory's info when it is not cached or has no id yet
            if(!directoryCache.directoryExists(path) || (0 == directoryCache.getDirInfo(path).id))
            {
                DownloadStatusList paths_files = new DownloadStatusList();
                com.talreren.sourcehero.common.DownloadStatus r = new com.talreren.sourcehero.common.DownloadStatus();
                r.path = path;
                r.active = false;
                paths_files.add(r);
                // As in the file methods, a nonzero return code or a nonzero progress on the
                // single entry ends the call before the cache changes.
                int ret = super.fetchFileInfo(paths_files, count, bytesRead);
                if(ret != 0)
                    return ret;
                if (((DownloadStatus) paths_files.get(0)).progress != 0)
                    return ((DownloadStatus) paths_files.get(0)).progress;
                // Here ensureParentCached is given the directory path itself, with no splitPath,
                // and the next line reads that same path's DirEntry to store the id.
                ensureParentCached(path, directoryCache);
                com.talreren.directorycache.DirEntry info = directoryCache.getDirInfo(path);
                info.id = ((DownloadStatus) paths_files.get(0)).bytesReceived;
                // The DirEntry is written back with setDirectoryInfo, in the same way the file
                // methods use setFileInfoAt.
                directoryCache.setDirectoryInfo(path, info);
            }
        }

        // Read after resolution, so it carries the id that was cached or just fetched.
        com.talreren.directorycache.DirEntry info = directoryCache.getDirInfo(path);

        {
            assert 0L != info.id;
        }

        {
            // removeDirectoryById fills this list; its contents decide whether the cache needs
            // further changes.
            ActionList actionList = new ActionList();
            int ret = super.removeDirectoryById(path, info.id, recursive, dev, mode, actionList, flags, offset, count, bytesRead);
            if (ret != 0)
                return ret;
            // Only on success and a non-empty list is the list applied to the cache for this path,
            // through applyFileEntry with both flags false and bytesRead as its holder.
            if (actionList.size() > 0)
                applyFileEntry(actionList, path, false, false, directoryCache, bytesRead);
            // ret is always 0 at this point, since nonzero codes were returned above.
            return ret;
        }
    }

}

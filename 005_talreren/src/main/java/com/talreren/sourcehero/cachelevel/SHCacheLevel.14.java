/*
 * Wraps an IdleTimerWrapper so that each repository call is passed to the superclass unchanged,
 * after asserting that its output holders are non-null. It also keeps a DirectoryCache of project
 * paths in step with what the server reports. getFileInfo reads a size through getVersionCode,
 * makes sure the path and its parents exist in the cache, and then writes the size into that
 * path's entry. updateCachedFile and updateCacheEntry copy a directory node's name, size, time and
 * version into the matching cache entry. The status and prompt callbacks have empty bodies, so
 * this level ignores them.
 */
package com.talreren.sourcehero.cachelevel;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.DirectoryEntry;
import com.talreren.sourcehero.IdleTimerWrapper;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ObjectDataArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.DirectoryNode;
import com.talreren.sourcehero.common.operate.DirectoryNodeArray;
import com.talreren.sourcehero.common.operate.RecordList;
import com.talreren.sourcehero.util.CommUtil;
import java.util.HashMap;

public class SHCacheLevel extends IdleTimerWrapper
{
    /**
     * Cache of project paths that getFileInfo and the private helpers read and update; field
     * initializers run before the constructor body, so it is already set there.
     */
    public DirectoryCache directoryCache = new DirectoryCache();
    
    public SHCacheLevel()
    {
        // Assigns the private basePath field declared at the end of the class; that field has no
        // initializer, so this value stays.
        basePath = "^-^_SH_TEMP_PROJECT_^-^";
        if (directoryCache == null)
        {
            directoryCache = new DirectoryCache();
        }
    }
            
    /**
     * These overrides pass their arguments straight to the superclass and add no behaviour of
     * their own.
     */
    @Override
    public void setRootPath(String uncPath)
    {
        super.setRootPath(uncPath);
    }

    @Override
    public void setLockTimeout(int msTimeout)
    {
        super.setLockTimeout(msTimeout);
        
    }

    @Override
    public void setOptions(boolean bUseThreadSuffix,boolean bUseCompression)
    {
        super.setOptions(bUseThreadSuffix, bUseCompression);

    }

    @Override
    public void reset()
    {
        super.reset();
    }

    // -----------------------------------------------
    // Overwritten operations.
    // -----------------------------------------------
    @Override
    public int storeFileBytes(String localPathName, String projectFilePath, byte[] fileContent, BaseDataObject out, BaseDataObject err, SVRepositoryInfoArray repoInfoArray, BaseDataObject errCode, BaseDataObject errMsg)
    {
        // The asserts are checked only when the JVM runs with assertions enabled; otherwise null
        // holders reach the superclass unchecked.
        assert(fileContent != null);
        assert(out != null);
        assert(err != null);
        assert(errCode != null);
        assert(errMsg != null);
        // The superclass result code is returned unchanged, so success and failure codes mean the
        // same as at the lower level.
        int priResult = super.storeFileBytes(localPathName, projectFilePath, fileContent, out, err, repoInfoArray, errCode, errMsg);
        return priResult;
    }

    /**
     * Splits at the last slash: "$/a/b.txt" gives "$/a" and "b.txt", while "$/a" gives "$", which
     * is rewritten to "$/" so the root keeps its slash.
     */
    private void splitPathAndName(String uncFilePath, BaseDataObject projectPathOnly, BaseDataObject namePartOnly)
    {
        assert(projectPathOnly != null);
        assert(namePartOnly != null);
        // Special case.
        if (uncFilePath.compareToIgnoreCase("$/") == 0)
        {
            projectPathOnly.setStringValue("$/");
            namePartOnly.setStringValue("");
            return;
        }
        int lastSlash = uncFilePath.lastIndexOf("/");
        // With no slash there is no parent, and both holders keep whatever value they held before.
        if (lastSlash == -1)
        {
            assert(false);
            return;
        }
        String projectPart = uncFilePath.substring(0, lastSlash);
        String fileNamePart = uncFilePath.substring(lastSlash + 1);
        if (projectPart.compareToIgnoreCase("$") == 0)
        {
            projectPart = "$/";
        }
        projectPathOnly.setStringValue(projectPart);
        namePartOnly.setStringValue(fileNamePart);
    }
    /**
     * Treats element 0 of nodeArray as the file's node, so requestPath must end with that node's
     * name; dirPathOut receives a status text rather than a path.
     */
    private boolean updateCachedFile(DirectoryNodeArray nodeArray, String requestPath, boolean bAsOfTime, boolean bFreshServerData, DirectoryCache diretoryCache, BaseDataObject dirPathOut)
    {
        assert(dirPathOut != null && nodeArray.size() > 0);

        DirectoryNode dirNode = (DirectoryNode)nodeArray.get(0);
        String fileName = dirNode.name;
        assert(requestPath.endsWith(fileName));

        // The entry must already be cached; when it is not, the method reports "File or project
        // not found" and touches nothing.
        if (diretoryCache.existsDirectory(requestPath) ==false)
        {
            assert(false);
            dirPathOut.setStringValue("File or project not found");
            return false;
        }

        updateCacheEntry(requestPath, dirNode, diretoryCache);
        // The cache entry is updated first and the tree clean starts at depth 0 from the same
        // request path.
        cleanDirectoryTree(requestPath, nodeArray, bAsOfTime, 0, bFreshServerData, diretoryCache);

        dirPathOut.setStringValue("Completed");
        return true;
    }

    @Override
        public int getRepositories(SVRepositoryInfoArray repoInfoArray, BaseDataObject errCode, BaseDataObject errMsg)
    {
        assert(repoInfoArray != null);
        assert(errCode != null);
        assert(errMsg != null);
        int priResult = super.getRepositories(repoInfoArray, errCode, errMsg);
        return priResult;
    }

    @Override
    public int getItems(StringArray projectOnlyPathArray, BaseDataObject errCode, BaseDataObject errMsg)
    {
        assert(projectOnlyPathArray != null);
        assert(errCode != null);
        assert(errMsg != null);
        int priResult = super.getItems(projectOnlyPathArray, errCode, errMsg);
        return priResult;
    }

    @Override
    public int requestRecordList(long versionFrom, long versionTo, RecordList list, BaseDataObject errCode, BaseDataObject errMsg)
    {
        assert(list != null);
        assert(errCode != null);
        assert(errMsg != null);
        int priResult = super.requestRecordList(versionFrom, versionTo, list, errCode, errMsg);
        return priResult;
    }

    @Override
    public int processItem(ObjectDataArray paramObjectDataArray, BaseDataObject errCode, BaseDataObject errMsg)
    {
        assert(paramObjectDataArray != null);
        assert(errCode != null);
        assert(errMsg != null);
        int priResult = super.processItem(paramObjectDataArray, errCode, errMsg);
        return priResult;
    }

    public int getFileInfo(String projectPath, String extraInfo, BaseDataObject errCode, BaseDataObject errMsg)
    {
        assert(errCode != null);
        assert(errMsg != null);
        BaseDataObject fSize = new BaseDataObject();
        // getVersionCode fills fSize; the cache is changed only when the result code is 0.
        int priResult = super.getVersionCode(projectPath, extraInfo, fSize, errCode, errMsg);
        if (priResult == 0)
        {
            // Parents are added first so that getDirectoryInfo can find an entry for projectPath;
            // the boolean result is not checked.
            isCacheValidRecursive(projectPath, directoryCache);
            DirectoryEntry entry = directoryCache.getDirectoryInfo(projectPath);
            entry.size = fSize.getLongValue();
            directoryCache.updateDirectory(projectPath, entry);
        }
        return priResult;
    }

    /**
     * Copies the first bytesRead bytes only when both buffers are at least that long; for example,
     * bytesRead 4 with a 3-byte target copies nothing.
     */
    private void copyBytes(byte[] targetBuffer, byte[] readBuffer, int bytesRead)
    {
        if (targetBuffer.length >= bytesRead && readBuffer.length >= bytesRead)
        {
            for (int i = 0; i < bytesRead; i++)
            {
                targetBuffer[i] = readBuffer[i];
            }
            
            return;
        }
        else
        {
            assert(false);
        }        
    }

    @Override
    public int setTagName(long tagVersion, String tagMessage, BaseDataObject errCode, BaseDataObject errMsg)
    {
        assert(errCode != null);
        assert(errMsg != null);
        int priResult = super.setTagName(tagVersion, tagMessage, errCode, errMsg);
        return priResult;
    }

        @Override
        public int getRepositoryInfo( String repoName, BaseDataObject repoInfo, BaseDataObject errCode)
        {
            assert(repoInfo != null);
            assert(errCode != null);
            int priResult = super.getRepositoryInfo(repoName, repoInfo, errCode);
            return priResult;
        }

    // Makes sure the path and all of its parent folders are present in the cache.
    private boolean isCacheValidRecursive(String projectOnlyPath, DirectoryCache dirCache)
    {
        BaseDataObject errMsg = new BaseDataObject();
        // An invalid path returns false before the cache is touched.
        if (!CommUtil.validateProjectPath(projectOnlyPath, errMsg))
        {
            assert(false);
            return false;
        }
                boolean bSuc = false;
        if (dirCache.existsDirectory(projectOnlyPath))
        {
            return true;
        }
        BaseDataObject pathPart = new BaseDataObject();
        BaseDataObject namePart = new BaseDataObject();
    // Recursion walks up one level per call: for "$/a/b" with only "$/" cached, it adds "a" under
    // "$/" and then "b" under "$/a".
    splitPathAndName(projectOnlyPath, pathPart, namePart);

        bSuc = isCacheValidRecursive(pathPart.getStringValue(), dirCache);
        if (!bSuc)
        {
            return false;
        }
        // The result is that of the last addDirectory call, so a failure at any level propagates
        // up to the caller.
        return dirCache.addDirectory(pathPart.getStringValue(), namePart.getStringValue());
    }

    // indexOf gives -1 for each absent character, so the sum equals -length only when none occurs.
    private boolean containsAnyChar(String refChars, char[] targetChars)
    {
        int prev = 0;
        for (int i = 0, cnt = targetChars.length; i < cnt; i++)
        {
            prev += refChars.indexOf(targetChars[i]);
        }
        // For refChars "ab" and targets {'x','b'} the sum is -1 + 1 = 0, not -2, so the method
        // returns true; a hit at index 0 still lifts the sum above -length.
        if (prev == -targetChars.length)
        {
            return false;
        }
        return true;
    }

    // Stores the node's properties in the cache entry of the path, adding the entry if needed.
    private boolean updateCacheEntry(String requestPath, DirectoryNode dirNode, DirectoryCache diretoryCache)
    {
        DirectoryEntry dirEntry = new DirectoryEntry();
        DirectoryEntry targetEntry = dirEntry;

        // When the path is missing, it is added and the node's fields are written into a fresh
        // entry passed to updateDirectory; otherwise the cached entry is changed in place and
        // written back.
        if (diretoryCache.existsDirectory(requestPath) == false)
        {
            BaseDataObject pathPart = new BaseDataObject();
            BaseDataObject namePart = new BaseDataObject();
            splitPathAndName(requestPath, pathPart, namePart);
            diretoryCache.addDirectory(pathPart.getStringValue(), namePart.getStringValue());
        }
        else
        {
            targetEntry = diretoryCache.getDirectoryInfo(requestPath);
        }
        targetEntry.name = dirNode.name;
        targetEntry.size = dirNode.size;
        targetEntry.modifiedTime = dirNode.modifiedTime;
        targetEntry.version = dirNode.version;
        diretoryCache.updateDirectory(requestPath, targetEntry);
        return true;
    }
/**
 * Typed helpers over a raw HashMap; getValue casts the stored value to String and returns null for
 * an absent key.
 */
private class StringMap extends HashMap {
        StringMap() {
        }
        void removeKey(String strKey) {
            super.remove(strKey);
    }
    String getValue(String strKey)
    {
        return (String)super.get(strKey);
    }
    public void putValue(String strKey, String strValue) {
        super.put(strKey, strValue);
    }
    }
    /**
     * Status and progress notifications from the superclass are dropped at this level.
     */
    @Override
    protected void onSendStatusMessage(String message, boolean bUpdateStatus)
    {
    }
    @Override
    protected void onPercentDone(int nPercentDone)
    {
    }

    /**
     * The prompt callbacks leave optionStr and errCode unchanged, so whatever the caller set
     * beforehand stays in effect.
     */
    @Override
    protected void promptUndoCheckoutChangedFile(BaseDataObject optionStr, BaseDataObject errCode, String filePath)
    {
    }
    
    @Override
    protected void promptLeaveOrReplaceModifiedFile(BaseDataObject optionStr, BaseDataObject errCode, boolean bConflictWithOthers, String filePath)
    {    
    }
    
    @Override
    protected void promptCheckinOrUndoUnchangedFile(BaseDataObject optionStr, BaseDataObject errCode, String filePath)
    {        
    }

    
    /**
     * Assigned only in the constructor.
     */
    private String basePath;    


}

package com.talreren.sourcehero.common.operate;

/**
 * The session options the server hands out at login and the client sends back with its requests.
 */
public class LabelOperations
{
    public int totalFiles;
    public int totalSize;
    public int lastModified;
    public int uploadCount;
    public int downloadCount;
    public int deleteCount;
    public int moveCount;
    public int renameCount;
    public int copyCount;
    public int listCount;
    public int tagCount;
    public int flagCount;
    public boolean enabled;
    public int limit;
    public int offset;
    public int pageIndex;
    public int sortOrder;
    public boolean readOnly;
    public boolean hidden;
    public boolean locked;
    public boolean archived;
    public boolean shared;
    public boolean starred;
    public boolean favorite;
    public boolean trashed;
    public boolean encrypted;
    public boolean synced;
    public boolean verified;
    public boolean published;
    public boolean sslDenied;
    public boolean javaGuiDenied;
    public boolean readWriteLocked;
    public boolean eolLocked;
    public int maxGetFileCount;
    public int maxGetSizeMb;
    public int maxCheckOutFileCount;
    public int maxCheckOutSizeMb;
    public int maxFileCount;
    public int maxTotalSizeMb;
    public int maxCheckInFiles;
    public int maxCheckInSizeMb;
    public int maxUndoCheckOutFiles;
    public int maxShareFiles;
    public int maxBranchFiles;
    public int historyLimit;
    public int maxShareCount;
}

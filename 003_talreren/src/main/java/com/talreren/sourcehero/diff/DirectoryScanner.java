/*
 * Fills one side's DirectoryTree for a diff from one of three sources, chosen by the FileStat's
 * kind: a folder on disk (0), a project in the session's directory cache (1), or the projects
 * recorded under a label (2). Disk folders are read through listDirectory and scanTree.
 * Cache-based sources go through scanEntry and scanChildren, and earlier revisions and labels are
 * first replayed by scanProject into a fresh DirectoryCache. Each source adds a root node first
 * and then adds each folder's children under that folder's path, so a parent is registered before
 * its children. A nonzero return code reports a failure, and the comparison itself is left to
 * DiffEngine.
 */
package com.talreren.sourcehero.diff;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.diff.common.FileEntry;
import com.talreren.sourcehero.diff.common.FileEntryList;
import com.talreren.sourcehero.diff.common.FileStat;
import com.talreren.sourcehero.diff.common.FileStatList;
import com.talreren.sourcehero.util.ExplorerUtils;

import java.io.File;
import java.text.DateFormat;

public class DirectoryScanner extends DiffEngine 
//////////////////////////////////////////////////////////////////////////
{
	public DirectoryScanner(FileStat lvalue, FileStat rvalue, boolean recursive, 
    		boolean showLeftOnly, boolean showRightOnly, boolean showChanged, boolean showMatching)
    { 
		super(lvalue, rvalue, recursive, showLeftOnly, showRightOnly, showChanged, showMatching);
	}

    protected int collectEntries(FileStat value, DirectoryTree entries, ValueHolder pErrorMessage)
    {
        assert (value.path != null);
        assert (entries != null);
        if(value.kind == 0)
        {
        	FileEntry item = new FileEntry();
            item.isFile = false;
            item.path = value.path;
            item.name = ExplorerUtils.getFolderName(value.path);
            // The root must exist before addChildren runs, because addChildren looks up its parent
            // by path.
            entries.addRoot(item, pErrorMessage);

            FileEntryList children = new FileEntryList();
            FileStatList folders = new FileStatList();
            int returnCode = listDirectory(value, children, folders, pErrorMessage);
            if(returnCode != 0)
                return returnCode;

            // Top-level children hang under value.path, the same string the root is stored under.
            // Subfolders were given absolute paths, which scanTree then uses as their keys.
            entries.addChildren(value.path, children, pErrorMessage);
            for(int i = 0; i < folders.size(); i++)
            {
            	FileStat child = (FileStat)folders.get(i);
                scanTree(child, entries, pErrorMessage);
            }

        } else
        if(value.kind == 1)
        {
            // -1 scans the cached project as is, 0 loads it into the cache first
            if(value.version == -1L || value.version == 0)
            {
                // For both of these versions the shared cache must already know the project.
                if(!Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(value.path))
                {
                    pErrorMessage.setStringValue("Project does not exsit!");
                    return 1;
                }

                if(value.version == 0)
                {
                    // Refreshes the project in the shared cache, recursively, before it is read.
                    boolean recursive = true;
                    ValueHolder pCanceled = new ValueHolder();
                    int returnCode;
                    // A nonzero itemId is passed as a flag alongside the itemId itself.
                    returnCode = Explorer.getInstance().getSessionState().updateProject
                    (value.path, value.itemId, value.itemId != 0L, recursive, pCanceled, pErrorMessage);
                    if(returnCode != 0)
                        return returnCode;
                }
                return scanEntry(value.path, Explorer.getInstance().getSessionState().getDirectoryCache(), entries, pErrorMessage);
            }

            // Any other version goes to getSubItemsByRevision with value.itemId. The returned
            // sessions are replayed into a new cache rather than the shared one.
            SessionRecordList sessions = new SessionRecordList();
            // Requests the full tree at that revision, including files inside subprojects, rather
            // than only one level.
            boolean onlyGetOneLevelSubFiles = false;
            boolean recursive = true;
            boolean includeFilesInSubProjects = true;
            ValueHolder pParentFullName = new ValueHolder();
            ValueHolder pCanceled = new ValueHolder();
            int returnCode;
            returnCode = Explorer.getInstance().getSessionState().getSubItemsByRevision(value.path, value.itemId, value.itemId != 0L,
            															value.version, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects,
                    									sessions, pParentFullName, pCanceled, pErrorMessage);
            if(returnCode != 0)
                return returnCode;

            return scanProject(value.path, sessions, entries, pErrorMessage);

        } else
        if(value.kind == 2)
        {
            SessionRecordList sessions = new SessionRecordList();
            ValueHolder pCanceled = new ValueHolder();
            int returnCode;
            // Type 2 selects its sessions by the FileStat's labelId and historyId, not by a
            // path.
            returnCode = Explorer.getInstance().getSessionState().getProjectsByLabel(value.labelId, value.historyId, sessions,
            															pCanceled, pErrorMessage);

            if(returnCode != 0)
                return returnCode;

            // The label's sessions are replayed into a cache named by value.path.
            return scanProject(value.path, sessions, entries, pErrorMessage);
        } else
        {
        	// A kind other than 0, 1 or 2 is rejected with code 1.
        	pErrorMessage.setStringValue("PathType Error!");
            return 1;
        }
        // Reached only from the kind 0 branch, once the whole disk tree has been added.
        return 0;
    }

    /**
     * Adds nothing to DiffEngine's comparison; the call passes straight through.
     */
    public int compare(ValueHolder pErrorMessage)
    {
        return super.compare(pErrorMessage);
    }

    /**
     * Depth-first walk of one disk folder: its children are added under its own path before any
     * subfolder is visited, so addChildren finds the parent. Returns a nonzero code only when the
     * listing of this folder does.
     */
    private int scanTree(FileStat lvalue, DirectoryTree entries, ValueHolder pErrorMessage)
    {
        FileEntryList children = new FileEntryList();
        FileStatList folders = new FileStatList();
        int returnCode = listDirectory(lvalue, children, folders, pErrorMessage);
        if(returnCode != 0)
            return returnCode;
        entries.addChildren(lvalue.path, children, pErrorMessage);
        for(int i = 0; i < folders.size(); i++)
        {
        	FileStat value = (FileStat)folders.get(i);
            scanTree(value, entries, pErrorMessage);
        }

        return 0;
    }

    /**
     * In this tree the isFile flag is false for folders and true for files. scanChildren uses
     * the same convention, and DiffTree groups pairs by that flag.
     */
    private int listDirectory(FileStat lvalue, FileEntryList entries, FileStatList folders, ValueHolder pErrorMessage)
    {
        File searcher = new File(lvalue.path);
        try
        {
        	// listFiles gives null when the path is not a directory or cannot be read, which
        	// leaves both lists empty. Entries that are neither folders nor plain files are
        	// skipped. An exception is caught, what was gathered so far is kept, and the method
        	// returns 0.
        	File[] files = searcher.listFiles();
            if(files != null)
            {
            	for(int i=0; i < files.length; i++)
                {
                    if(files[i].isDirectory())
                    {
                    	// Each subfolder is recorded twice: as a FileStat for the recursive scan,
                    	// and as an entry shown inside this folder.
                    	FileStat value = new FileStat();
                        value.kind = 0;
                        value.path = files[i].getAbsolutePath();
                        folders.add(value);

                        FileEntry item = new FileEntry();
                        item.isFile = false;
                        item.name = files[i].getName();
                        item.path = files[i].getAbsolutePath();
                        entries.add(item);
                        
                    } else
                    if(files[i].isFile())
                    {
                        FileEntry item = new FileEntry();
                        item.isFile = true;
                        item.name = files[i].getName();
                        item.path = files[i].getAbsolutePath();
                        entries.add(item);
                    }
                }
            }
        }
        catch(Exception e) { }
        return 0;
    }

    /**
     * Builds a DirectoryCache for the project, applies the recorded sessions to it with sync not
     * suspended, and scans the result. Returns 1 when applying the sessions fails.
     */
    private int scanProject(String project, SessionRecordList sessions, DirectoryTree entries,
    						ValueHolder pErrorMessage)
    {
        DirectoryCache cache = new DirectoryCache(project);
        boolean suspendSync = false;
        if(!ExplorerUtils.applyOperations(sessions, project, suspendSync, cache, pErrorMessage))
            return 1;
        else
            return scanEntry(project, cache, entries, pErrorMessage);
    }

    /**
     * The cache must hold directory info for key. The root entry takes the current version as version
     * and the history id as position.
     */
    private int scanEntry(String key, DirectoryCache cache, DirectoryTree entries, ValueHolder pErrorMessage)
    {
    	ProjectInfoCached info = cache.getProjectInfo(key);
        FileEntry item = new FileEntry();
        item.isFile = false;
        item.itemId = info.m_lProjectID;
        item.version = info.m_lCurrentVersion;
        item.name = info.m_strProjectName;
        item.path = key;
        item.position = info.m_lHistoryID;
        // addRoot refuses a second root, so each DirectoryTree takes one scan.
        int returnCode = entries.addRoot(item, pErrorMessage);
        if(returnCode != 0)
            return returnCode;
        return scanChildren(key, cache, entries, pErrorMessage);
    }

    /**
     * Adds one project's files and then its subprojects as a single batch of children under key.
     * It then recurses into each subproject in the same order and stops at the first nonzero code.
     * A subproject named $Temp$, in any letter case, is neither listed nor scanned, which is why
     * both loops test for it.
     */
    private int scanChildren(String key, DirectoryCache cache, DirectoryTree entries, ValueHolder pErrorMessage)
    {
        FileEntryList children = new FileEntryList();
        FileInfoCachedArray children_files = new FileInfoCachedArray();
        cache.getFilesInfoInProject(key, children_files);
        for(int i = 0; i < children_files.size(); i++)
        {
        	FileEntry child = new FileEntry();
            FileInfoCached childinfo = children_files.get(i);
            child.isFile = true;
            child.modifiedTime = childinfo.m_timeCheckin;
            child.createdTime = childinfo.m_timeRemote;
            child.mode = childinfo.m_enumFileStatus;
            child.checkoutFolder = childinfo.m_strCheckoutDir;
            DateFormat formatter = DateFormat.getDateTimeInstance(
            				DateFormat.MEDIUM,DateFormat.MEDIUM);
            // The time is formatted in the remote timestamp's own time zone rather than the
            // default one.
            formatter.setTimeZone(childinfo.m_timeRemote.getTimeZone());
            child.parent = formatter.format(childinfo.m_timeRemote.getTime());
            child.path = ExplorerUtils.joinPath(key, childinfo.m_strFileName);
            child.name = childinfo.m_strFileName;
            // The file status is carried in mode; the remote time was put in parent above as text,
            // which the comparison later replaces with the parent path.
            child.checkoutUsers = childinfo.m_strUser;
            child.itemId = childinfo.m_lFileID;
            child.version = childinfo.m_lCurrentVersion;
            child.digest = childinfo.m_strMD5;
            children.add(child);
        }

        ProjectInfoCachedArray children_dirs = new ProjectInfoCachedArray();
        cache.getSubProjectsInfo(key, children_dirs);
        for(int x = 0; x < children_dirs.size(); x++)
        {
        	ProjectInfoCached childinfo = children_dirs.get(x);
            if(childinfo.m_strProjectName.compareToIgnoreCase("$Temp$") == 0)
                continue;
            FileEntry item = new FileEntry();
            item.isFile = false;
            // Only subprojects set hidden, from the cloaked flag, and DiffTree skips hidden folder
            // pairs; files do not set it here.
            item.hidden = childinfo.m_bCloaked;
            item.itemId = childinfo.m_lProjectID;
            item.version = childinfo.m_lCurrentVersion;
            item.name = childinfo.m_strProjectName;
            item.path = ExplorerUtils.joinPath(key, childinfo.m_strProjectName);
            item.position = childinfo.m_lHistoryID;
            children.add(item);
        }

        int returnCode = entries.addChildren(key, children, pErrorMessage);
        if(returnCode != 0)
            return returnCode;

        for(int y = 0; y < children_dirs.size(); y++)
        {
        	ProjectInfoCached childinfo = children_dirs.get(y);
            if(childinfo.m_strProjectName.compareToIgnoreCase("$Temp$") == 0)
                continue;
            // Built with joinPath exactly as the child entry's path was above, so this key matches
            // the node name that addChildren stored.
            String cKey = ExplorerUtils.joinPath(key, childinfo.m_strProjectName);
            returnCode = scanChildren(cKey, cache, entries, pErrorMessage);
            if(returnCode != 0)
                return returnCode;
		}
        return 0;
    }
    
}

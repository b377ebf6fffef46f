/*
 * Wraps inherited source-control operations in public overloads that pause an idle countdown while
 * each operation runs. Every wrapper first cancels the current java.util.Timer. It then calls one
 * superclass method with its arguments unchanged, schedules a fresh one-shot task for
 * timeoutMillis later and returns the superclass status as is. If no later wrapper cancels that
 * task first, it calls triggerExpiry on the timer's own thread, which calls the subclass's
 * onIdleTimeout. The timer and timeoutTask fields are the shared state, replaced together on every
 * restart, and runGuarded is the name used where an invokeGuarded overload already has the same
 * parameter types.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.UploadTaskList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.common.operate.ValueList;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

// Every call stops the idle timer while it runs and starts it again afterwards.
public abstract class TimedCallGuard extends AbstractSourceControl
{
    /**
     * Once a guarded call has returned, this holds the task scheduled on the current timer.
     * writeProtocolHeader replaces it on every restart, because Timer.schedule rejects a TimerTask
     * that has already been scheduled.
     */
    private SettingsSaveTask timeoutTask = new SettingsSaveTask(this, null);

    /**
     * Created up front so the first guarded call's cancelTimer has a timer to cancel. Nothing is
     * scheduled on this first timer, so the countdown begins only when the first guarded call
     * returns. The true flag makes its thread a daemon, which does not keep the JVM running.
     */
    private Timer timer = new Timer(true);

    protected abstract void onProgressChanged(int i);

    /**
     * Forwards all eighteen arguments to super.connect in declaration order, passing the
     * ValueHolder objects through as they are, and returns the int status untouched.
     */
    public int invokeGuarded(String projectUri, int protocolVersion, ValueHolder hostConnection, ValueHolder conversation, ValueHolder protocol, ValueHolder protocolStream, ValueHolder connectionAttributes, ValueHolder requestAttributes,
                                   ValueHolder responseAttributes, ValueHolder userData, boolean autoProxy, String rootCertPath, int concurrentMode, String functionName,
                                   int proxyPort, boolean mergeBeforeDelete, String errorMessage, String tempDir)
    {
        // Cancelling before the call means the idle task cannot fire while a slow connect is still
        // running. Timer.cancel also leaves the timer unusable, which is why the restart below
        // builds a new one.
        cancelTimer();
        int status = super.connect(projectUri, protocolVersion, hostConnection, conversation, protocol, protocolStream, connectionAttributes, requestAttributes, responseAttributes, userData,
				autoProxy, rootCertPath, concurrentMode, functionName, proxyPort, mergeBeforeDelete, errorMessage, tempDir);
        // The restart comes only after the call returns, so the idle interval is measured from the
        // end of the operation, not its start. If connect throws, this line is skipped and no
        // countdown runs until a later guarded call completes.
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards to super.login2. The byte[] and the ConfigItemList are handed over as the caller's
     * own objects; Java passes the references, not copies.
     */
    public int invokeGuarded(String stdUriString, String sessionInfo, byte[] messages, ValueHolder callerName, ValueHolder fileList, ConfigItemList nullFlag, ValueHolder protocol,
                                   ValueHolder userData)
    {
        cancelTimer();
        int status = super.login2(stdUriString, sessionInfo, messages, callerName, fileList, nullFlag, protocol, userData);
        writeProtocolHeader();
        return status;
    }

    /**
     * Has the same (String, ValueHolder, ValueHolder) parameter types as the runGuarded overload
     * at the end. Calling this name reaches changePassword2; calling that one reaches
     * selectRepository.
     */
    public int invokeGuarded(String password, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.changePassword2(password, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches the five-argument super.updateProject. runGuarded(String, long, boolean,
     * ValueHolder, ValueHolder) has identical parameter types but calls unpinFile, so a caller
     * picks the operation by name alone.
     */
    public int invokeGuarded(String projectPath, long itemId, boolean byId, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.updateProject(projectPath, itemId, byId, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Adds the recursive flag and reaches the six-argument updateProject. The runGuarded overload
     * with the same parameter types calls setFileType instead.
     */
    public int invokeGuarded(String projectPath, long itemId, boolean byId, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.updateProject(projectPath, itemId, byId, recursive, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards ten arguments to getFileGeneralInfo. modifiedTime is the caller's Calendar object,
     * so any change the superclass makes to it is visible to the caller afterwards.
     */
    public int invokeGuarded(String itemPath, long itemId, boolean byId, ValueHolder nameHolder, ValueHolder ownerHolder, Calendar modifiedTime, ValueHolder versionHolder, ValueHolder sizeHolder,
                                   ValueHolder typeHolder, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getFileGeneralInfo(itemPath, itemId, byId, nameHolder, ownerHolder, modifiedTime, versionHolder, sizeHolder, typeHolder, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards fourteen arguments to getProjectGeneralInfo, including a RoleList and a Calendar
     * passed as the caller's own objects.
     */
    public int invokeGuarded(String projectPath, long itemId, boolean byId, ValueHolder nameHolder, ValueHolder ownerHolder, ValueHolder versionHolder, ValueHolder fileCountHolder, ValueHolder projectCountHolder, ValueHolder sizeHolder, Calendar modifiedTime, ValueHolder commentHolder, RoleList roles, ValueHolder labelHolder, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getProjectGeneralInfo(projectPath, itemId, byId, nameHolder, ownerHolder, versionHolder, fileCountHolder, projectCountHolder, sizeHolder, modifiedTime, commentHolder, roles, labelHolder, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Named runGuarded because its parameter types match the recursive updateProject overload;
     * here the fourth boolean goes to setFileType as isBinary.
     */
    public int runGuarded(String itemPath, long itemId, boolean byId, boolean isBinary, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.setFileType(itemPath, itemId, byId, isBinary, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches getAccessRights. Its parameter types match the runGuarded overload that calls
     * unpinItem. The fourth parameter, a ValueHolder here, is all that separates it from the
     * overloads taking SessionInfoList, ModuleList, FileDetailList or ToneList in that position.
     */
    public int invokeGuarded(String itemPath, long itemId, boolean byId, ValueHolder rights, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getAccessRights(itemPath, itemId, byId, rights, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * projectName and then comment, both Strings, go to createProject in that order. Swapping them
     * would still compile, so the order must be kept by hand.
     */
    public int invokeGuarded(String parentPath, long itemId, boolean byId, String projectName, String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.createProject(parentPath, itemId, byId, projectName, comment, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Takes an explicit StringList of files and goes to addFiles. The next overload takes a single
     * fileSpec String plus a TaskInfoList and goes to addFilesWithResult instead.
     */
    public int invokeGuarded(String projectPath, long itemId, boolean byId, StringList fileList, int fileType, boolean useReadOnly, String checkInComment, int compareFileBy, int localFileTime, boolean removeLocalCopy,
                                   ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.addFiles(projectPath, itemId, byId, fileList, fileType, useReadOnly, checkInComment, compareFileBy, localFileTime, removeLocalCopy, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * The order differs from the addFiles overload above: checkInComment comes before useReadOnly
     * and fileType. All fourteen arguments go to addFilesWithResult in exactly this order.
     */
    public int invokeGuarded(String projectPath, long itemId, boolean byId, String fileSpec, boolean includeSubDirs, String checkInComment, boolean useReadOnly, int fileType,
                                   int compareFileBy, int localFileTime, boolean removeSource, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults)
    {
        cancelTimer();
        int status = super.addFilesWithResult(projectPath, itemId, byId, fileSpec, includeSubDirs, checkInComment, useReadOnly, fileType, compareFileBy, localFileTime, removeSource, cancelled, errorMessage, taskResults);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards to getFiles. This overload and those for checkOutFiles, checkInFiles and
     * undoCheckOutFiles all open with StringList, LongList, boolean, StringList, and only the
     * parameters after that tell them apart.
     */
    public int invokeGuarded(StringList filePaths, LongList fileIds, boolean byIds, StringList localPaths, boolean makeWritable, int compareFileBy, int eol, int replaceWritable,
                                   int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults)
    {
        cancelTimer();
        int status = super.getFiles(filePaths, fileIds, byIds, localPaths, makeWritable, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, taskResults);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches getProject. Its fourteen parameters differ from the getProjectTree overload only in
     * the fifth: a boolean here, a long there. Passing a number in that position therefore selects
     * getProjectTree.
     */
    public int invokeGuarded(String sourcePath, long projectId, boolean byId, String destPath, boolean recursive, boolean buildLocalTree, boolean makeWritable, int compareFileBy,
                                   int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.getProject(sourcePath, projectId, byId, destPath, recursive, buildLocalTree, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
				cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards fifteen arguments to getFile. md5Digest, createdTime and modifiedTime are the
     * caller's own array and Calendar objects, handed on without copying.
     */
    public int invokeGuarded(String fileName, long fileId, boolean byId, String localPath, byte[] md5Digest, Calendar createdTime, Calendar modifiedTime, long versionNumber, boolean makeWritable, int compareFileBy,
                                   int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getFile(fileName, fileId, byId, localPath, md5Digest, createdTime, modifiedTime, versionNumber, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches getProjectTree, with versionNumber as the fifth argument; the getProject overload
     * above explains how the two are told apart.
     */
    public int invokeGuarded(String sourcePath, long projectId, boolean byId, String destPath, long versionNumber, boolean recursive, boolean makeWritable, int compareFileBy,
                                   int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.getProjectTree(sourcePath, projectId, byId, destPath, versionNumber, recursive, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
				cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Opens with two longs, projectId then version, and goes to getProjectById. The path Strings
     * follow them, unlike the overloads above that open with a path.
     */
    public int invokeGuarded(long projectId, long version, String projectPath, String destPath, boolean recursive, boolean makeWritable, int compareFileBy, int eol,
                                   int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.getProjectById(projectId, version, projectPath, destPath, recursive, makeWritable, compareFileBy, eol, replaceWritable, localFileTime,
				cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls checkOutFiles. Among the four overloads that open with StringList, LongList, boolean,
     * StringList, this is the one with a boolean fifth parameter followed by a String comment.
     */
    public int invokeGuarded(StringList filePaths, LongList fileIds, boolean byIds, StringList localPaths, boolean exclusive, String comment, boolean noLocalCopy, int compareFileBy,
                                   int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.checkOutFiles(filePaths, fileIds, byIds, localPaths, exclusive, comment, noLocalCopy, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Routes sixteen arguments to checkOutProject. Here comment sits right after destPath, whereas
     * checkOutFiles takes it after exclusive.
     */
    public int invokeGuarded(String sourcePath, long projectId, boolean byId, String destPath, String comment, boolean exclusive, boolean noLocalCopy, boolean recursive, boolean buildTree,
                                   int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.checkOutProject(sourcePath, projectId, byId, destPath, comment, exclusive, noLocalCopy, recursive, buildTree, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Goes to checkInFiles. The comment String comes late, after unchangedFileHandling, and the
     * three trailing arguments are cancelHolder, statusHolder and outList, in that order.
     */
    public int invokeGuarded(StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol,
                                   boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList)
    {
        cancelTimer();
        int status = super.checkInFiles(fileNames, fileIds, useIds, localPaths, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime, unchangedFileHandling,
				comment, cancelHolder, statusHolder, outList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Goes to checkInProject with seventeen arguments. From compareFileBy onward the parameters
     * match checkInFiles, but there are recursive and buildTree flags after localFolder.
     */
    public int invokeGuarded(String projectName, long projectId, boolean useIds, String localFolder, boolean recursive, boolean buildTree, boolean keepCheckedOut, boolean removeLocalCopy,
                                   int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList)
    {
        cancelTimer();
        int status = super.checkInProject(projectName, projectId, useIds, localFolder, recursive, buildTree, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime,
				unchangedFileHandling, comment, cancelHolder, statusHolder, outList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Routes to undoCheckOutFiles. Its fifth parameter is the int localFileHandling, which alone
     * keeps it apart from the getFiles, checkOutFiles and checkInFiles overloads with the same
     * four opening types.
     */
    public int invokeGuarded(StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths, int localFileHandling, int changeFileHandling, int compareFileBy, int eol,
                                   boolean useReadOnly, int localFileTime, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList resultInfoList)
    {
        cancelTimer();
        int status = super.undoCheckOutFiles(fileNames, fileIds, useIds, localPaths, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelHolder, statusHolder, resultInfoList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches undoCheckOut with fifteen arguments. The trailing cancelled, errorMessage and
     * errorList sit in the same three positions as undoCheckOutFiles' cancelHolder, statusHolder
     * and resultInfoList.
     */
    public int invokeGuarded(String srcPath, long projectId, boolean byId, String destPath, boolean recursive, boolean buildTree, int localFileHandling, int changeFileHandling,
                                   int compareFileBy, int eol, boolean useReadOnly, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList errorList)
    {
        cancelTimer();
        int status = super.undoCheckOut(srcPath, projectId, byId, destPath, recursive, buildTree, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelled, errorMessage, errorList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls deleteFiles with two booleans after byIds, remote then local. Both are plain booleans,
     * so passing them in swapped order still compiles.
     */
    public int invokeGuarded(StringList srcFileList, LongList fileIds, boolean byIds, boolean remote, boolean local, ValueHolder cancelled, ValueHolder errorMessage,
                                   TaskInfoList errorList)
    {
        cancelTimer();
        int status = super.deleteFiles(srcFileList, fileIds, byIds, remote, local, cancelled, errorMessage, errorList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls deleteProject. It has only the remote flag, one boolean fewer than deleteFiles, and
     * that arity is what separates the two overloads.
     */
    public int invokeGuarded(StringList pathList, LongList projectIds, boolean byIds, boolean remote, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList errorList)
    {
        cancelTimer();
        int status = super.deleteProject(pathList, projectIds, byIds, remote, cancelled, errorMessage, errorList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards to pinFile, with versionNumber as the fourth argument, a long.
     */
    public int invokeGuarded(String srcPath, long fileId, boolean byId, long versionNumber, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.pinFile(srcPath, fileId, byId, versionNumber, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Carries the runGuarded name because the five-argument updateProject wrapper has the same
     * parameter types; this one calls unpinFile.
     */
    public int runGuarded(String path, long fileId, boolean byId, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.unpinFile(path, fileId, byId, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards to pinRevision, with labelId and historyId as two longs and destPath as a
     * ValueHolder rather than a String.
     */
    public int invokeGuarded(String srcPath, long labelId, long historyId, ValueHolder destPath, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.pinRevision(srcPath, labelId, historyId, destPath, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Named runGuarded because invokeGuarded with these types already reaches getAccessRights;
     * this one calls unpinItem, with remotePath as a ValueHolder.
     */
    public int runGuarded(String itemPath, long itemId, boolean byId, ValueHolder remotePath, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.unpinItem(itemPath, itemId, byId, remotePath, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls recoverItems. The runGuarded overload just below has identical parameter types and
     * calls purgeItems, so confusing the two names changes the operation without any compile
     * error.
     */
    public int invokeGuarded(StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.recoverItems(itemPaths, itemIds, byIds, cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches purgeItems; the recoverItems wrapper above shares its exact signature.
     */
    public int runGuarded(StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.purgeItems(itemPaths, itemIds, byIds, cancelled, errorMessage, results);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls renameFile. runGuarded with the same parameter list reaches renameProject.
     */
    public int invokeGuarded(String filePath, long fileId, boolean byId, String newName, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.renameFile(filePath, fileId, byId, newName, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches renameProject; it shares its signature with the renameFile wrapper, so only the name
     * routes the call here.
     */
    public int runGuarded(String projectPath, long projectId, boolean byId, String newName, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.renameProject(projectPath, projectId, byId, newName, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Passes a NamedItemList to labelItems, followed by labelName and comment in that order.
     */
    public int invokeGuarded(NamedItemList items, String labelName, String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.labelItems(items, labelName, comment, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches the six-argument super.getItemLabels. The next overload adds enabled, depth and
     * marked and reaches the nine-argument form.
     */
    public int invokeGuarded(String itemPath, long itemId, boolean byId, SessionInfoList labelInfos, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getItemLabels(itemPath, itemId, byId, labelInfos, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * The three booleans sit between byId and labelInfos and are forwarded in the order enabled,
     * depth, marked.
     */
    public int invokeGuarded(String itemPath, long itemId, boolean byId, boolean enabled, boolean depth, boolean marked, SessionInfoList labelInfos, ValueHolder cancelled,
            ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getItemLabels(itemPath, itemId, byId, enabled, depth, marked, labelInfos, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getProjectsByLabel. It has the same (long, long, list, ValueHolder, ValueHolder) shape
     * as the addItemsToLabel overload below; SessionRecordList versus TagList alone decides which
     * one runs.
     */
    public int invokeGuarded(long labelId, long historyId, SessionRecordList subItems, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getProjectsByLabel(labelId, historyId, subItems, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches addItemsToLabel with the caller's TagList.
     */
    public int invokeGuarded(long labelId, long projectId, TagList items, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.addItemsToLabel(labelId, projectId, items, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Passes labelId and a ChoiceList to deleteItemsFromLabel.
     */
    public int invokeGuarded(long labelId, ChoiceList items, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.deleteItemsFromLabel(labelId, items, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Three longs, labelId, fileHistoryId and versionNumber, go to changeFileVersionInLabel. The
     * third long is what keeps this apart from the list-taking label overloads.
     */
    public int invokeGuarded(long labelId, long fileHistoryId, long versionNumber, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.changeFileVersionInLabel(labelId, fileHistoryId, versionNumber, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * deleteLabel needs only labelId alongside the two ValueHolders.
     */
    public int invokeGuarded(long labelId, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.deleteLabel(labelId, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls renameLabel. runGuarded(long, String, ValueHolder, ValueHolder) has the same types and
     * calls saveComment, so the method name decides.
     */
    public int invokeGuarded(long labelId, String labelName, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.renameLabel(labelId, labelName, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches saveComment with changeSetId and comment; its signature matches the renameLabel
     * wrapper above.
     */
    public int runGuarded(long changeSetId, String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.saveComment(changeSetId, comment, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * The LoginSettingsList goes to getWebProjects. The same (list, ValueHolder, ValueHolder)
     * shape recurs below with CapabilityList, UploadTaskList, ConfigItemList, NoteItemList and
     * StringList, and each reaches a different superclass method.
     */
    public int invokeGuarded(LoginSettingsList webProjects, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getWebProjects(webProjects, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Takes only the two ValueHolders and calls refreshWebProjects.
     */
    public int invokeGuarded(ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.refreshWebProjects(cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * A CapabilityList routes to getLastVersionNumber.
     */
    public int invokeGuarded(CapabilityList items, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getLastVersionNumber(items, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * An UploadTaskList routes to fetchItemIds.
     */
    public int invokeGuarded(UploadTaskList uploadQueue, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.fetchItemIds(uploadQueue, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * A ConfigItemList routes to getRepositories.
     */
    public int invokeGuarded(ConfigItemList repositories, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getRepositories(repositories, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * A NoteItemList routes to getLoginInfo.
     */
    public int invokeGuarded(NoteItemList loginInfos, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getLoginInfo(loginInfos, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards three Strings and six ValueHolders to super.login. login2 is reached through the
     * (String, String, byte[], ...) overload near the top.
     */
    public int invokeGuarded(String userName, String credentials, String password, ValueHolder url, ValueHolder cert, ValueHolder certPath, ValueHolder sessionId, ValueHolder capabilities,
                                   ValueHolder certPassword)
    {
        cancelTimer();
        int status = super.login(userName, credentials, password, url, cert, certPath, sessionId, capabilities, certPassword);
        writeProtocolHeader();
        return status;
    }

    /**
     * Forwards nineteen arguments to connectToHostedServer in declaration order. Only position
     * decides what each argument becomes, whatever the parameter names here suggest.
     */
    public int invokeGuarded(int userName, boolean credentials, boolean keepAliveEnabled, String password, int connectionTimeout, int host, String url, int cert, boolean certPath, String userHome, String tempDir,
                                   int port, ValueHolder maxConcurrentRequests, ValueHolder random, ValueHolder capabilities, ProfileRecordList s, LabelOperations additionalFilter, ValueHolder intsA,
                                   ValueHolder file)
    {
        cancelTimer();
        int status = super.connectToHostedServer(userName, credentials, keepAliveEnabled, password, connectionTimeout, host, url, cert, certPath, userHome, tempDir, port,
				maxConcurrentRequests, random, capabilities, s, additionalFilter, intsA, file);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls diffWithOptions with two paths and an isFile flag; errorMessage is its only
     * ValueHolder.
     */
    public int invokeGuarded(String firstPath, String secondPath, boolean isFile, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.diffWithOptions(firstPath, secondPath, isFile, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls diffRevisions. binaryFile and binaryIdentical are ValueHolders passed ahead of
     * cancelled and errorMessage.
     */
    public int invokeGuarded(String localPath, String remotePath, long itemId, long versionNumber, boolean byId, boolean isFile, boolean recursive, int eol, int compareFileBy, int localFileTime,
                                   ValueHolder binaryFile, ValueHolder binaryIdentical, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.diffRevisions(localPath, remotePath, itemId, versionNumber, byId, isFile, recursive, eol, compareFileBy, localFileTime, binaryFile, binaryIdentical,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls showDiffLocal, with the local path first and the remote path after labelId and
     * historyId.
     */
    public int invokeGuarded(String localPath, long labelId, long historyId, String remotePath, int eol, int localFileTime, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.showDiffLocal(localPath, labelId, historyId, remotePath, eol, localFileTime, recursive,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls diffRemoteRevisions with two (path, id, version) triples and a single byIds flag
     * covering both sides.
     */
    public int invokeGuarded(String firstPath, long firstId, long firstVersion, String secondPath, long secondId, long secondVersion, boolean byIds, boolean isFile, boolean recursive, int eol,
                                   int localFileTime, ValueHolder binaryFile, ValueHolder binaryIdentical, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.diffRemoteRevisions(firstPath, firstId, firstVersion, secondPath, secondId, secondVersion, byIds, isFile, recursive, eol, localFileTime, binaryFile, binaryIdentical,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls showDiffPairs with two (labelId, historyId, path) triples. Within each triple the
     * longs come first, the reverse of diffRemoteRevisions.
     */
    public int invokeGuarded(long firstLabelId, long firstHistoryId, String firstPath, long secondLabelId, long secondHistoryId, String secondPath, int eol, int localFileTime, boolean recursive,
                                   ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.showDiffPairs(firstLabelId, firstHistoryId, firstPath, secondLabelId, secondHistoryId, secondPath, eol, localFileTime, recursive,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls diffMixed. The first side is given as path, id, version and its own byId; the second
     * as path, labelId, historyId.
     */
    public int invokeGuarded(String firstPath, long firstId, long firstVersion, boolean firstById, String secondPath, long secondLabelId, long secondHistoryId, int eol, int localFileTime,
                                   boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.diffMixed(firstPath, firstId, firstVersion, firstById, secondPath, secondLabelId, secondHistoryId, eol, localFileTime, recursive,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls share. Target and source each carry their own byId flag, and both are passed to share
     * separately.
     */
    public int invokeGuarded(String shareName, String targetPath, long targetId, boolean targetById, String sourcePath, long sourceId, boolean sourceById, boolean branchAfterShare, boolean recursive,
                                   String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.share(shareName, targetPath, targetId, targetById, sourcePath, sourceId, sourceById, branchAfterShare, recursive, comment,
				cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls shareFiles with one target given by path, id and byId, and a file list addressed by
     * byIds.
     */
    public int invokeGuarded(String targetPath, long targetId, boolean targetById, StringList filePaths, LongList fileIds, boolean byIds, boolean branchAfterShare, String comment,
                                   ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
    {
        cancelTimer();
        int status = super.shareFiles(targetPath, targetId, targetById, filePaths, fileIds, byIds, branchAfterShare, comment, cancelled, errorMessage,
				results);
        writeProtocolHeader();
        return status;
    }

    /**
     * The first of two deployItems overloads. This one takes a StringList and a LongList of files;
     * the next takes a single project path, id and byId.
     */
    public int invokeGuarded(String webProjectPath, String deployDestination, StringList filePaths, LongList fileIds, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, ResultInfoList results,
                                   ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.deployItems(webProjectPath, deployDestination, filePaths, fileIds, anonymous, ftpUserName, ftpPassword, makeWritable, results, cancelled,
				errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * The second deployItems overload. It adds inputLoginInfo and eol, which the list form does
     * not take.
     */
    public int invokeGuarded(String webProjectPath, long projectId, boolean byId, String deployDestination, boolean inputLoginInfo, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, int eol,
                                   ResultInfoList results, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.deployItems(webProjectPath, projectId, byId, deployDestination, inputLoginInfo, anonymous, ftpUserName, ftpPassword, makeWritable, eol,
				results, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls moveItem, with source and target each addressed by path, id and byId.
     */
    public int invokeGuarded(String path, long itemId, boolean byId, String targetPath, long targetId, boolean targetById, String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.moveItem(path, itemId, byId, targetPath, targetId, targetById, comment, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls branchFiles with a file list and a comment; the TaskInfoList is passed last.
     */
    public int invokeGuarded(StringList fileNames, LongList fileIds, boolean byIds, String comment, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskInfoList)
    {
        cancelTimer();
        int status = super.branchFiles(fileNames, fileIds, byIds, comment, cancelled, errorMessage, taskInfoList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls branchWithDates. remoteTime and checkinTime are Calendar objects handed over by
     * reference, and currentVersion is a second long separate from versionNumber.
     */
    public int invokeGuarded(String sourcePath, long sourceId, boolean bySourceId, long versionNumber, String targetPath, long targetId, boolean byTargetId, String comment, long currentVersion,
                                   Calendar remoteTime, Calendar checkinTime, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.branchWithDates(sourcePath, sourceId, bySourceId, versionNumber, targetPath, targetId, byTargetId, comment, currentVersion, remoteTime,
				checkinTime, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls branchItem with a recursive flag and a comment.
     */
    public int invokeGuarded(String path, long projectId, boolean byId, boolean recursive, String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.branchItem(path, projectId, byId, recursive, comment, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls branchIntoProject. newProjectName comes before versionNumber, and the target's path,
     * id and byId follow.
     */
    public int invokeGuarded(String sourcePath, long sourceId, boolean bySourceId, String newProjectName, long versionNumber, String targetPath, long targetId, boolean byTargetId, String comment, ValueHolder cancelled,
                                   ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.branchIntoProject(sourcePath, sourceId, bySourceId, newProjectName, versionNumber, targetPath, targetId, byTargetId, comment, cancelled,
				errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls branchToPath. The source is addressed by labelId and historyId instead of a path and
     * id.
     */
    public int invokeGuarded(long labelId, long historyId, String targetPath, String newProjectName, long targetId, boolean byTargetId, String comment, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.branchToPath(labelId, historyId, targetPath, newProjectName, targetId, byTargetId, comment, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls moveFiles. Compared with branchFiles it adds a target path, id and byId before the
     * comment.
     */
    public int invokeGuarded(StringList fileNames, LongList fileIds, boolean byIds, String targetPath, long targetId, boolean targetById, String comment,
                                   ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskInfoList)
    {
        cancelTimer();
        int status = super.moveFiles(fileNames, fileIds, byIds, targetPath, targetId, targetById, comment, cancelled, errorMessage,
				taskInfoList);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls rollback with version, a masterBranch flag, a long timestamp and then destPath.
     */
    public int invokeGuarded(String path, long version, boolean masterBranch, long timestamp, String destPath, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.rollback(path, version, masterBranch, timestamp, destPath, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getProjectHistory with sixteen arguments. startDate and endDate come last, after the
     * output holders.
     */
    public int invokeGuarded(String path, long projectId, boolean byId, boolean recursive, StringList users, StringList fileExtensions, StringList fileSubStrings, int actionType, boolean includeAnyComments, String commentSubString,
                                   IndexedFlagList orderBy, LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate)
    {
        cancelTimer();
        int status = super.getProjectHistory(path, projectId, byId, recursive, users, fileExtensions, fileSubStrings, actionType, includeAnyComments, commentSubString,
				orderBy, resultList, cancelled, errorMessage, startDate, endDate);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getProjectHistorySimple with only the location and result list, plus the same trailing
     * startDate and endDate.
     */
    public int invokeGuarded(String path, long projectId, boolean byId, LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate)
    {
        cancelTimer();
        int status = super.getProjectHistorySimple(path, projectId, byId, resultList, cancelled, errorMessage, startDate, endDate);
        writeProtocolHeader();
        return status;
    }

    /**
     * A StringList alone routes to getAllUsers.
     */
    public int invokeGuarded(StringList users, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getAllUsers(users, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getFileHistory. Compared with getProjectHistory it has no recursive flag and no
     * extension or substring lists.
     */
    public int invokeGuarded(String path, long fileId, boolean byId, StringList users, int actionType, boolean includeAnyComments, String commentSubString, IndexedFlagList orderBy,
                                   LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate)
    {
        cancelTimer();
        int status = super.getFileHistory(path, fileId, byId, users, actionType, includeAnyComments, commentSubString, orderBy, resultList, cancelled,
				errorMessage, startDate, endDate);
        writeProtocolHeader();
        return status;
    }

    /**
     * This differs from the next overload only in ModuleList versus FileDetailList: this one reaches
     * getShareLinks, the next getBranchLinks. A null fourth argument would be ambiguous between them.
     */
    public int invokeGuarded(String path, long fileId, boolean byId, ModuleList resultList, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getShareLinks(path, fileId, byId, resultList, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    public int invokeGuarded(String path, long fileId, boolean byId, FileDetailList resultList, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getBranchLinks(path, fileId, byId, resultList, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls branchFromRemote. The branch, source and ancestor are each given by path and id, with
     * branchLocalPath after the branch pair, ancestorVersion after the ancestor, and one byIds
     * flag for all of them.
     */
    public int invokeGuarded(String branchPath, long branchId, String branchLocalPath, String sourcePath, long sourceId, String ancestorPath, long ancestorId, long ancestorVersion, boolean byIds,
                                   boolean readOnlyNotCheckedOut, int eol, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.branchFromRemote(branchPath, branchId, branchLocalPath, sourcePath, sourceId, ancestorPath, ancestorId, ancestorVersion, byIds, readOnlyNotCheckedOut,
				eol, localFileTime, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Reaches getCheckoutStatus with a ToneList. For the (String, long, boolean, X, ValueHolder,
     * ValueHolder) shape, X may be ValueHolder, SessionInfoList, ModuleList, FileDetailList or
     * ToneList, and each reaches a different method.
     */
    public int invokeGuarded(String filePath, long fileId, boolean byId, ToneList checkoutStatus, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getCheckoutStatus(filePath, fileId, byId, checkoutStatus, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getSubItems. The three booleans after byId are passed in order, and two ValueHolders
     * carry parentProjectExists and parentProjectDeleted.
     */
    public int invokeGuarded(String projectPath, long projectId, boolean byId, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects, SessionRecordList subItems, ValueHolder parentProjectExists,
                                   ValueHolder parentProjectDeleted, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getSubItems(projectPath, projectId, byId, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems, parentProjectExists, parentProjectDeleted, cancelled,
				errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getSubItemsByRevision. versionNumber is inserted after byId, and a single
     * parentFullName holder takes the place of the two parent holders of getSubItems.
     */
    public int invokeGuarded(String projectPath, long projectId, boolean byId, long versionNumber, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects, SessionRecordList subItems,
                                   ValueHolder parentFullName, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getSubItemsByRevision(projectPath, projectId, byId, versionNumber, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems, parentFullName, cancelled,
				errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * Calls getChangeSet with itemId, changeSetId and a ValueList.
     */
    public int invokeGuarded(long itemId, long changeSetId, ValueList resultList, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.getChangeSet(itemId, changeSetId, resultList, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    /**
     * This shares its parameter types with invokeGuarded(String, ValueHolder, ValueHolder), which
     * calls changePassword2. Only the name routes here to selectRepository.
     */
    public int runGuarded(String repositoryName, ValueHolder cancelled, ValueHolder errorMessage)
    {
        cancelTimer();
        int status = super.selectRepository(repositoryName, cancelled, errorMessage);
        writeProtocolHeader();
        return status;
    }

    // Starts a fresh idle timer that fires after timeoutMillis unless the next call cancels it.
    private void writeProtocolHeader()
    {
        // A cancelled Timer cannot schedule again, so each restart makes a new daemon Timer, and
        // with it a new background thread.
        timer = new Timer(true);
        // A fresh task is needed as well, since Timer.schedule throws IllegalStateException for a
        // task that was already scheduled or cancelled.
        timeoutTask = new SettingsSaveTask(this,null);
        // This is a one-shot schedule. With timeoutMillis at 180000, the task runs 180 seconds
        // later unless cancelTimer runs first. For a call returning at time t, a next call at
        // t+120 s cancels it; with no call until t+180 s, onIdleTimeout runs once.
        timer.schedule(timeoutTask, timeoutMillis);
    }

    private void cancelTimer()
    {
        // Timer.cancel discards the scheduled task and lets the timer thread end. It does not stop
        // a task already running, so onIdleTimeout may still be executing when a guarded call
        // begins.
        timer.cancel();
    }

    protected abstract void showMessage(String msg, boolean b);

    protected abstract void onMergeResult(ValueHolder file, ValueHolder file1, boolean b, String s);

    protected abstract void onFileSaved(ValueHolder file, ValueHolder file1, String s);

    protected abstract void importRootCertificate(String s, ValueHolder file);

    protected abstract void onFileUpdated(ValueHolder file, ValueHolder file1, String s);

    // What the session does once no guarded call came for timeoutMillis.
    protected abstract void onIdleTimeout();

    /**
     * Static, so one value serves every instance: 180000 ms is 180 seconds, three minutes of quiet
     * after a guarded call returns. It is read at each restart.
     */
    private static int timeoutMillis = 180000;

    // Invoked by the timer task once the idle time has run out.
    static void triggerExpiry(TimedCallGuard timedCallGuard)
    {
        // Runs on the timer's thread, not the thread that made the guarded call. Any state
        // onIdleTimeout shares with guarded calls is therefore reached from two threads.
        timedCallGuard.onIdleTimeout();
    }

    // The one-shot countdown task: when it runs, the idle time is over.
    static class SettingsSaveTask extends TimerTask
    {
        /**
         * The guard whose onIdleTimeout this task triggers. The task keeps it reachable for as
         * long as the timer holds the task.
         */
        private final TimedCallGuard guard;

        SettingsSaveTask(TimedCallGuard guard, Object unused)
        {
            this.guard = guard;
        }

        public void run()
        {
            // If onIdleTimeout throws here, the exception ends this Timer's thread. Because
            // writeProtocolHeader builds a new Timer at every restart, the next guarded call still
            // gets a working countdown.
            triggerExpiry(guard);
        }
    }
}

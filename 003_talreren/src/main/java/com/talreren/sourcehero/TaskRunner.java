/*
 * Runs each remote task on its own worker thread while the calling window shows a progress dialog,
 * then returns the integer code the worker left behind. Every task method follows the same path:
 * reject a null window with -1, record the window in shell, create a fresh output holder, start
 * the worker with this runner, the caller's arguments and output, open a ProgressDialog on that
 * window, clear progressDialog once open() returns, and read output. Both fields are shared by all
 * calls, so they describe only the most recent run. The protected callbacks hand prompts to the
 * SWT display thread with syncExec and copy the answers back into the caller's holders.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.TaskInfoList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.LoginSettingsList;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.FileDetailList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.operate.ValueList;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.RoleList;
import com.talreren.sourcehero.common.operate.ModuleList;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.common.operate.NamedItemList;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.common.operate.LabelOperations;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.ToneList;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.dialogs.ProgressDialog;
import com.talreren.sourcehero.threads.*;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Each call starts one worker thread and keeps the caller waiting on a progress dialog until that
 * dialog closes. Each method is named after the operation its worker runs. Every worker receives
 * this runner and a fresh output holder for its return code.
 */
public class TaskRunner extends TimedCallGuard{

	/**
	 * Refers to the dialog of the run in progress and is null otherwise: each task method assigns
	 * it just before open() and nulls it right after. Because the worker is started first, a
	 * worker that looks at this field early in its run can still see null. It is public, and each
	 * dialog is built with this runner, so the dialog and other classes can reach it directly.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Holds the window of the most recent task call and is read through
	 * getShell. It stays null until the first call with a non-null window.
	 */
	private Shell shell;

	/**
	 * CompareThread receives all nineteen arguments after the window, in the order given here,
	 * with output appended last; this method reads none of them, so any rules on their values are
	 * set by the worker.
	 */
	public int connectToHostedServer(Shell win, int item1, boolean item2, boolean item3, String item4, int item5, int item6, String item7, int item8, boolean item9, String item10, String item11, int item12, ValueHolder result, ValueHolder item13, ValueHolder item14, ProfileRecordList item15, LabelOperations item16, ValueHolder item17, ValueHolder item18)
{
	// A null window ends the call with -1 before shell, progressDialog or any thread is touched;
	// for example, a call with window A followed by one with null leaves getShell still returning
	// A.
	if(win == null)
		return -1;
	
	// Recorded before the dialog is built, since the dialog is created from this.shell rather than
	// from win.
	this.shell = win;

	int  ret;
	
	// A new holder per call, so a code stored by an earlier worker can never be read as this
	// call's result.
	ValueHolder output = new ValueHolder();
	
	// the worker thread stores its return code in output while the modal dialog blocks
	Thread th = new CompareThread(this, item1, item2, item3, item4, item5, item6, item7, item8, item9, item10, item11, item12, result, item13, item14, item15, item16, item17, item18, output);
	
	// The worker starts before the dialog exists, so a short task may already have stored its code
	// in output by the time open() is called.
	th.start();

	// The dialog gets this runner as well as the window, which is how it can reach the runner
	// while the worker runs.
	progressDialog = new ProgressDialog(this, this.shell, "");

	// The bar is hidden for this call; the transfer and diff calls further down leave this step
	// out and keep the bar as the dialog builds it.
	progressDialog.hideProgressBar();
	// The calling thread stays here until open() returns, and only then goes on to read output.
	progressDialog.open();
	// Cleared straight after open() returns so the field never points at a finished dialog between
	// calls.
	progressDialog = null;

	// The code returned is whatever the worker stored in output; this method adds no code of its
	// own apart from the -1 for a null window.
	ret = output.getIntValue();

	return ret;
}

/**
 * The three strings come first, then result and five more holders, all passed through to
 * MultiStringOperationThread in the same order with output added at the end.
 */
public int login(Shell win, String value, String checksum, String createTime,  ValueHolder result, ValueHolder item1, ValueHolder item2, ValueHolder item3, ValueHolder item4, ValueHolder item5)
{
	// Here -1 only means no window was given; no worker is started and the caller's holders are
	// left as they were.
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// value, checksum and createTime go to the worker as given; this method checks none of them
	// for null or emptiness.
	Thread th = new MultiStringOperationThread(this, value, checksum, createTime, result, item1, item2, item3, item4, item5, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Single-string task run by TaskThreadSeven. selectRepository has the same parameter list and
 * runs another operation.
 */
public int changePassword2(Shell win, String password, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The password string is passed on untouched; cancelled and errorMessage are the caller's own
	// holder objects, so the worker and the caller share them for the whole run.
	Thread th = new TaskThreadSeven(this, password, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * The caller's NoteItemList object is passed on, not a new list, so the caller and TaskThreadTwo
 * refer to the same list during and after the run.
 */
public int getLoginInfo(Shell win, NoteItemList loginInfos, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	Thread th = new TaskThreadTwo(this, loginInfos, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
/**
 * ExportThread gets the eighteen caller arguments in declaration order, the int, String and
 * boolean options after the seven holders included, and output last.
 */
public int connect(Shell win, String item1, int item2, ValueHolder result, ValueHolder item3, ValueHolder item4, ValueHolder item5, ValueHolder item6, ValueHolder item7, ValueHolder item8, ValueHolder item9, int item10, String item11, int item12, boolean item13, String item14, String item15, boolean item16, String item17)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	Thread th = new ExportThread(this, item1, item2, result, item3, item4, item5, item6, item7, item8, item9, item10, item11, item12, item13, item14, item15, item16, item17, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Same shape as getLoginInfo with a ConfigItemList: the caller's list object goes to
 * SourceTaskThread unchanged.
 */
public int getRepositories(Shell win, ConfigItemList repositories, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	Thread th = new SourceTaskThread(this, repositories, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * item3 is a byte array passed as a reference, so the caller and ByteArrayOperationThread see the
 * same array contents during the run.
 */
public int login2(Shell win, String item1, String item2, byte[] item3, ValueHolder result, ValueHolder item4, ConfigItemList item5, ValueHolder item6, ValueHolder item7)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// item5 is a ConfigItemList placed between the holders; several neighbours share the
	// ValueHolder type, so a swap here would still compile and the order must follow
	// ByteArrayOperationThread's constructor.
	Thread th = new ByteArrayOperationThread(this, item1, item2, item3, result, item4, item5, item6, item7, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Waits in open() and returns the worker's code just as the other methods do. changePassword2
 * has the same parameter list (Shell, String, ValueHolder, ValueHolder).
 */
public int selectRepository(Shell win, String repositoryName, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// repositoryName goes to PathQueryThread as given, with no check for null or empty names here.
	Thread th = new PathQueryThread(this, repositoryName, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Runs PlainScanWorker. unpinFile, run by RegionScanWorker, has the same parameter
 * types, so only the method name selects between the two workers.
 */
public int updateProject(Shell win, String projectPath, long itemId, boolean byId, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Overload choice is by argument count: updateProject(w, path, 7L, true, c, e) reaches
	// PlainScanWorker here, while one more boolean, updateProject(w, path, 7L, true, false, c, e),
	// reaches TaskThreadThirteen.
	Thread th = new PlainScanWorker(this, projectPath, itemId, byId, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
/**
 * modifiedTime is a Calendar object rather than a holder; the caller's own instance reaches
 * CalendarOperationThread, so any field the worker sets on it shows up in the caller's object.
 */
public int getFileGeneralInfo(Shell win, String itemPath, long itemId, boolean byId, ValueHolder nameHolder, ValueHolder ownerHolder, Calendar modifiedTime, ValueHolder versionHolder, ValueHolder sizeHolder, ValueHolder typeHolder, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Five ValueHolders sit around the Calendar; sharing one type, they can be reordered without a
	// compile error, so this order must match the worker's constructor.
	Thread th = new CalendarOperationThread(this, itemPath, itemId, byId, nameHolder, ownerHolder, modifiedTime, versionHolder, sizeHolder, typeHolder, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * CalendarTaskThread gets fourteen caller arguments, the roles list and modifiedTime Calendar
 * among them, passed as the caller's own objects.
 */
public int getProjectGeneralInfo(Shell win, String projectPath, long itemId, boolean byId, ValueHolder nameHolder, ValueHolder ownerHolder, ValueHolder versionHolder, ValueHolder fileCountHolder, ValueHolder projectCountHolder, ValueHolder sizeHolder, Calendar modifiedTime, ValueHolder commentHolder, RoleList roles, ValueHolder labelHolder, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	Thread th = new CalendarTaskThread(this, projectPath, itemId, byId, nameHolder, ownerHolder, versionHolder, fileCountHolder, projectCountHolder, sizeHolder, modifiedTime, commentHolder, roles, labelHolder, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Two booleans select TaskThreadThirteen. runTaskAsync has the same parameter list and runs
 * FlaggedScanWorker, which makes the same updateProject call.
 */
public int updateProject(Shell win, String projectPath, long itemId, boolean byId, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The worker gets recursive right after byId, matching the parameter order, and output at the
	// end.
	Thread th = new TaskThreadThirteen(this, projectPath, itemId, byId, recursive, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Runs TimedConfigOperationThread. unpinItem, with the same types, runs
 * PartialScanWorker.
 */
public int getAccessRights(Shell win, String itemPath, long itemId, boolean byId, ValueHolder rights, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// rights is a holder placed ahead of cancelled; TimedConfigOperationThread receives it in that
	// position.
	Thread th = new TimedConfigOperationThread(this, itemPath, itemId, byId, rights, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * The two extra strings go before cancelled for UploadThread.
 */
public int createProject(Shell win, String parentPath, long itemId, boolean byId, String projectName, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// projectName and comment follow byId; neither is checked here, so empty or null strings reach
	// UploadThread as they are.
	Thread th = new UploadThread(this, parentPath, itemId, byId, projectName, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * The twelve arguments after the window go to TextLevelTaskThread in order, fileList being the
 * caller's own StringList object.
 */
public int addFiles(Shell win, String projectPath, long itemId, boolean byId, StringList fileList, int fileType, boolean useReadOnly, String checkInComment, int compareFileBy, int localFileTime, boolean removeLocalCopy, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	Thread th = new TextLevelTaskThread(this, projectPath, itemId, byId, fileList, fileType, useReadOnly, checkInComment, compareFileBy, localFileTime, removeLocalCopy, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	// hideProgressBar is not called here, so this file-adding run keeps the bar as the dialog
	// builds it; the list and query calls further down hide it.
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
/**
 * TaskThreadSix is the one worker here that takes output before its last argument. Here taskResults
 * follows output, so the order must stay matched to its constructor.
 */
public int addFilesWithResult(Shell win, String projectPath, long itemId, boolean byId, String fileSpec, boolean includeSubDirs, String checkInComment, boolean useReadOnly, int fileType, int compareFileBy, int localFileTime, boolean removeSource, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// output goes before taskResults on purpose, because that is where TaskThreadSix's constructor
	// takes it.
	Thread th = new TaskThreadSix(this, projectPath, itemId, byId, fileSpec, includeSubDirs, checkInComment, useReadOnly, fileType, compareFileBy, localFileTime, removeSource, cancelled, errorMessage, output, taskResults);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	// Like addFiles, this run opens the dialog without hiding the bar.
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getFiles(Shell win, StringList filePaths, LongList fileIds, boolean byIds, StringList localPaths, boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskResults)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Both filePaths and fileIds are passed on together with byIds; this method does not pick one
	// of them or check that their sizes agree.
	Thread th = new FullOperationThread(this, filePaths, fileIds, byIds, localPaths, makeWritable, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, taskResults, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	// No hideProgressBar call precedes open() for this transfer.
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getProject(Shell win, String sourcePath, long projectId, boolean byId, String destPath, boolean recursive, boolean buildLocalTree, boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// TaskThreadOne receives buildLocalTree after recursive and the four int options after
	// makeWritable, in the order declared here.
	Thread th = new TaskThreadOne(this, sourcePath, projectId, byId, destPath, recursive, buildLocalTree, makeWritable, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Two Calendars and a byte array go to ByteRangeThread, with cancelled after the four ints. The
 * progress bar is not hidden.
 */
public int getFile(Shell win, String fileName, long fileId, boolean byId, String localPath, byte[] md5Digest, Calendar createdTime, Calendar modifiedTime, long versionNumber, boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// TaskThreadThree is the worker this call starts; md5Digest, createdTime and modifiedTime are
	// the caller's own array and Calendar objects.
	Thread th = new TaskThreadThree(this, fileName, fileId, byId, localPath, md5Digest, createdTime, modifiedTime, versionNumber, makeWritable, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getProjectTree(Shell win, String sourcePath, long projectId, boolean byId, String destPath, long versionNumber, boolean recursive, boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Compared with getProject, a long versionNumber follows destPath and buildLocalTree is absent
	// from TaskThreadFour's arguments.
	Thread th = new TaskThreadFour(this, sourcePath, projectId, byId, destPath, versionNumber, recursive, makeWritable, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getProjectById(Shell win, long projectId, long version, String projectPath, String destPath, boolean recursive, boolean makeWritable, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Unlike getProjectTree there is no byId flag: the project is given by projectId and version
	// first, with projectPath after them.
	Thread th = new TaskThreadFive(this, projectId, version, projectPath, destPath, recursive, makeWritable, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int checkOutFiles(Shell win, StringList filePaths, LongList fileIds, boolean byIds, StringList localPaths, boolean exclusive, String comment, boolean noLocalCopy, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// PagedQueryThread gets exclusive, comment and noLocalCopy between localPaths and the int
	// options.
	Thread th = new PagedQueryThread(this, filePaths, fileIds, byIds, localPaths, exclusive, comment, noLocalCopy, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
public int checkOutProject(Shell win, String sourcePath, long projectId, boolean byId, String destPath, String comment, boolean exclusive, boolean noLocalCopy, boolean recursive, boolean buildTree, int compareFileBy, int eol, int replaceWritable, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// ScanThread receives sixteen caller arguments, with comment and the four flags exclusive,
	// noLocalCopy, recursive and buildTree between destPath and the int options.
	Thread th = new ScanThread(this, sourcePath, projectId, byId, destPath, comment, exclusive, noLocalCopy, recursive, buildTree, compareFileBy, eol, replaceWritable, localFileTime, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * FilteredQueryThread, with a trailing String option before cancelHolder. The progress bar is not
 * hidden.
 */
public int checkInFiles(Shell win, StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// statusHolder and outList follow cancelHolder; the worker receives fileNames and fileIds
	// together with useIds, as in getFiles.
	Thread th = new FilteredQueryThread(this, fileNames, fileIds, useIds, localPaths, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime, unchangedFileHandling, comment, cancelHolder, statusHolder, outList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * ExtendedQueryThread, with fourteen leading items before cancelHolder. The progress bar is not hidden.
 */
public int checkInProject(Shell win, String projectName, long projectId, boolean useIds, String localFolder, boolean recursive, boolean buildTree, boolean keepCheckedOut, boolean removeLocalCopy, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, int unchangedFileHandling, String comment, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList outList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// ExtendedQueryThread's order repeats checkInFiles with the single projectName, projectId and
	// localFolder in place of the three lists, plus recursive and buildTree.
	Thread th = new ExtendedQueryThread(this, projectName, projectId, useIds, localFolder, recursive, buildTree, keepCheckedOut, removeLocalCopy, compareFileBy, eol, useReadOnly, localFileTime, unchangedFileHandling, comment, cancelHolder, statusHolder, outList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int undoCheckOutFiles(Shell win, StringList fileNames, LongList fileIds, boolean useIds, StringList localPaths, int localFileHandling, int changeFileHandling, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, ValueHolder cancelHolder, ValueHolder statusHolder, TaskInfoList resultInfoList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// localFileHandling, changeFileHandling, compareFileBy and eol are four ints in a row;
	// position alone tells ExtScanWorker which is which, so the order must follow its constructor
	// exactly.
	Thread th = new ExtScanWorker(this, fileNames, fileIds, useIds, localPaths, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelHolder, statusHolder, resultInfoList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int undoCheckOut(Shell win, String srcPath, long projectId, boolean byId, String destPath, boolean recursive, boolean buildTree, int localFileHandling, int changeFileHandling, int compareFileBy, int eol, boolean useReadOnly, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList errorList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// errorList is the TaskInfoList here; FileScanWorker receives it after errorMessage and before
	// output.
	Thread th = new FileScanWorker(this, srcPath, projectId, byId, destPath, recursive, buildTree, localFileHandling, changeFileHandling, compareFileBy, eol, useReadOnly, localFileTime, cancelled, errorMessage, errorList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int deleteFiles(Shell win, StringList srcFileList, LongList fileIds, boolean byIds, boolean remote, boolean local, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList errorList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// remote and local are two adjacent booleans; swapping them in this call would still compile,
	// so their order must match MergeThread's constructor.
	Thread th = new MergeThread(this, srcFileList, fileIds, byIds, remote, local, cancelled, errorMessage, errorList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	// Deletion runs hide the bar, unlike the transfer calls above.
	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
public int deleteProject(Shell win, StringList pathList, LongList projectIds, boolean byIds, boolean remote, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList errorList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Only remote is passed for projects; SyncThread gets no local flag.
	Thread th = new SyncThread(this, pathList, projectIds, byIds, remote, cancelled, errorMessage, errorList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int pinFile(Shell win, String srcPath, long fileId, boolean byId, long versionNumber, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// versionNumber follows byId for TimedScanWorker.
	Thread th = new TimedScanWorker(this, srcPath, fileId, byId, versionNumber, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Same parameter types as the PlainScanWorker updateProject overload, so only this name reaches
 * RegionScanWorker. It still waits in open() before returning.
 */
public int unpinFile(Shell win, String path, long fileId, boolean byId, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// path, fileId and byId go to RegionScanWorker with no version.
	Thread th = new RegionScanWorker(this, path, fileId, byId, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
public int pinRevision(Shell win, String srcPath, long labelId, long historyId, ValueHolder destPath, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// destPath is a holder here, not an input string, placed before cancelled; labelId and
	// historyId are two longs whose order must follow QuickScanWorker's constructor.
	Thread th = new QuickScanWorker(this, srcPath, labelId, historyId, destPath, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int unpinItem(Shell win, String itemPath, long itemId, boolean byId, ValueHolder remotePath, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// remotePath is a holder passed ahead of cancelled to PartialScanWorker.
	Thread th = new PartialScanWorker(this, itemPath, itemId, byId, remotePath, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
/**
 * ImageScanWorker. purgeItems has the same list-based parameter types and runs BufferScanWorker
 * instead.
 */
public int recoverItems(Shell win, StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// itemPaths and itemIds go to ImageScanWorker together with byIds; results follows
	// errorMessage.
	Thread th = new ImageScanWorker(this, itemPaths, itemIds, byIds, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int purgeItems(Shell win, StringList itemPaths, LongList itemIds, boolean byIds, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The arguments are the same as in recoverItems; only the worker class differs, here
	// BufferScanWorker.
	Thread th = new BufferScanWorker(this, itemPaths, itemIds, byIds, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
/**
 * TaskThreadNine. renameProject with the same types runs TaskThreadTen.
 */
public int renameFile(Shell win, String filePath, long fileId, boolean byId, String newName, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// newName is passed after byId; an empty or null name is not rejected here.
	Thread th = new TaskThreadNine(this, filePath, fileId, byId, newName, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int renameProject(Shell win, String projectPath, long projectId, boolean byId, String newName, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// TaskThreadTen takes the same order as renameFile's worker, with projectId in the id slot.
	Thread th = new TaskThreadTen(this, projectPath, projectId, byId, newName, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * StringOperationThread receives the caller's NamedItemList object followed by labelName and
 * comment, two strings whose order here must match the worker's constructor.
 */
public int labelItems(Shell win, NamedItemList items, String labelName, String comment, ValueHolder cancelled, ValueHolder errorMessage) {
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	Thread th = new StringOperationThread(this, items, labelName, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}
/**
 * ConfigOperationThread, with an SessionInfoList before cancelled.
 */
public int getItemLabels(Shell win, String itemPath, long itemId, boolean byId, SessionInfoList labelInfos, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Overloads split on count: getItemLabels(w, p, 3L, true, infos, c, e) starts
	// ConfigOperationThread, while getItemLabels(w, p, 3L, true, false, true, false, infos, c, e)
	// starts FlagOperationThread.
	Thread th = new ConfigOperationThread(this, itemPath, itemId, byId, labelInfos, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * FlagOperationThread, with three extra booleans ahead of the SessionInfoList.
 */
public int getItemLabels(Shell win, String itemPath, long itemId, boolean byId, boolean enabled, boolean depth, boolean marked, SessionInfoList labelInfos, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// enabled, depth and marked are three booleans in a row, so only their position tells the
	// worker which is which.
	Thread th = new FlagOperationThread(this, itemPath, itemId, byId, enabled, depth, marked, labelInfos, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * OffsetOperationTaskThread, given two longs and an SessionRecordList.
 */
public int getProjectsByLabel(Shell win, long labelId, long historyId, SessionRecordList subItems, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// labelId comes before historyId; both are long, so a swap here would compile and still reach
	// OffsetOperationTaskThread.
	Thread th = new OffsetOperationTaskThread(this, labelId, historyId, subItems, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int addItemsToLabel(Shell win, long labelId, long projectId, TagList items, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// projectId follows labelId, then the caller's TagList object.
	Thread th = new TagListThread(this, labelId, projectId, items, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int deleteItemsFromLabel(Shell win, long labelId, ChoiceList items, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// FetchThread receives only labelId and the caller's ChoiceList besides the holders.
	Thread th = new FetchThread(this, labelId, items, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int changeFileVersionInLabel(Shell win, long labelId, long fileHistoryId, long versionNumber, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Three longs in a row, labelId, fileHistoryId and versionNumber; TripleLongThread tells them
	// apart only by position.
	Thread th = new TripleLongThread(this, labelId, fileHistoryId, versionNumber, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int deleteLabel(Shell win, long labelId, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// LoadThread gets just labelId and the holders.
	Thread th = new LoadThread(this, labelId, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadEleven. saveComment with the same (long, String) parameters runs RemoveThread instead.
 */
public int renameLabel(Shell win, long labelId, String labelName, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// labelName follows labelId for TaskThreadEleven.
	Thread th = new TaskThreadEleven(this, labelId, labelName, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * IndexTaskThread, driven by an LoginSettingsList.
 */
public int getWebProjects(Shell win, LoginSettingsList webProjects, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The caller's LoginSettingsList object goes to IndexTaskThread.
	Thread th = new IndexTaskThread(this, webProjects, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * SimpleOperationThread takes no task inputs, only cancelled, errorMessage and output.
 */
public int refreshWebProjects(Shell win, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// With a non-null window this call always starts a worker, since there are no task arguments
	// to check.
	Thread th = new SimpleOperationThread(this, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadEight, with a ResultInfoList passed just before cancelled.
 */
public int deployItems(Shell win, String webProjectPath, long projectId, boolean byId, String deployDestination, boolean inputLoginInfo, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, int eol, ResultInfoList results, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Java picks this overload over the second deployItems by types, since its second parameter is
	// a long projectId where the other has a String deployDestination; this one starts
	// TaskThreadTwentyOne.
	Thread th = new TaskThreadTwentyOne(this, webProjectPath, projectId, byId, deployDestination, inputLoginInfo, anonymous, ftpUserName, ftpPassword, makeWritable, eol, results, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int deployItems(Shell win, String webProjectPath, String deployDestination, StringList filePaths, LongList fileIds, boolean anonymous, String ftpUserName, String ftpPassword, boolean makeWritable, ResultInfoList results, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// This overload passes file lists instead of a project, and TaskThreadFourteen gets no byId,
	// inputLoginInfo or eol.
	Thread th = new TaskThreadFourteen(this, webProjectPath, deployDestination, filePaths, fileIds, anonymous, ftpUserName, ftpPassword, makeWritable, results, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * EntryThread, with the TaskInfoList after cancelled and errorMessage, then output.
 */
public int shareFiles(Shell win, String targetPath, long targetId, boolean targetById, StringList filePaths, LongList fileIds, boolean byIds, boolean branchAfterShare, String comment, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList results)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The worker started here is TaskThreadEight; targetById applies to the target and byIds to
	// the file lists, two separate flags.
	Thread th = new TaskThreadEight(this, targetPath, targetId, targetById, filePaths, fileIds, byIds, branchAfterShare, comment, cancelled, errorMessage, results, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int share(Shell win, String shareName, String targetPath, long targetId, boolean targetById, String sourcePath, long sourceId, boolean sourceById, boolean branchAfterShare, boolean recursive, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Two id flags again, targetById and sourceById, each passed after its own id; shareName leads
	// the list.
	Thread th = new TaskThreadFifteen(this, shareName, targetPath, targetId, targetById, sourcePath, sourceId, sourceById, branchAfterShare, recursive, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int branchFiles(Shell win, StringList fileNames, LongList fileIds, boolean byIds, String comment, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskInfoList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// taskInfoList follows errorMessage for StringListQueryThread.
	Thread th = new StringListQueryThread(this, fileNames, fileIds, byIds, comment, cancelled, errorMessage, taskInfoList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Two Calendars go last before the holders for CalendarRangeQueryThread.
 */
public int branchWithDates(Shell win, String sourcePath, long sourceId, boolean bySourceId, long versionNumber, String targetPath, long targetId, boolean byTargetId, String comment, long currentVersion, Calendar remoteTime, Calendar checkinTime, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Source and target each pass a path, a long id and a flag, then come currentVersion,
	// remoteTime and checkinTime; the Calendars are the caller's objects.
	Thread th = new CalendarRangeQueryThread(this, sourcePath, sourceId, bySourceId, versionNumber, targetPath, targetId, byTargetId, comment, currentVersion, remoteTime, checkinTime, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int branchItem(Shell win, String path, long projectId, boolean byId, boolean recursive, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// recursive follows byId and precedes comment for FlagStringThread.
	Thread th = new FlagStringThread(this, path, projectId, byId, recursive, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int branchIntoProject(Shell win, String sourcePath, long sourceId, boolean bySourceId, String newProjectName, long versionNumber, String targetPath, long targetId, boolean byTargetId, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// newProjectName comes between bySourceId and versionNumber; MultiLongStringThread gets the
	// same order.
	Thread th = new MultiLongStringThread(this, sourcePath, sourceId, bySourceId, newProjectName, versionNumber, targetPath, targetId, byTargetId, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int branchToPath(Shell win, long labelId, long historyId, String targetPath, String newProjectName, long targetId, boolean byTargetId, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The source is a labelId and historyId pair rather than a path, then targetPath and
	// newProjectName, two strings whose order must follow LongStringPairThread's constructor.
	Thread th = new LongStringPairThread(this, labelId, historyId, targetPath, newProjectName, targetId, byTargetId, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int moveFiles(Shell win, StringList fileNames, LongList fileIds, boolean byIds, String targetPath, long targetId, boolean targetById, String comment, ValueHolder cancelled, ValueHolder errorMessage, TaskInfoList taskInfoList)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// StreamScanWorker gets the file lists, then the target path, id and flag, comment, the
	// holders and the caller's taskInfoList.
	Thread th = new StreamScanWorker(this, fileNames, fileIds, byIds, targetPath, targetId, targetById, comment, cancelled, errorMessage, taskInfoList, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int moveItem(Shell win, String path, long itemId, boolean byId, String targetPath, long targetId, boolean targetById, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Single-item form of moveFiles: ListScanWorker takes one path and id, with no result list.
	Thread th = new ListScanWorker(this, path, itemId, byId, targetPath, targetId, targetById, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int rollback(Shell win, String path, long version, boolean masterBranch, long timestamp, String destPath, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// version and timestamp are both long, separated by masterBranch; TaskThreadTwelve depends on
	// this order.
	Thread th = new TaskThreadTwelve(this, path, version, masterBranch, timestamp, destPath, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getChangeSet(Shell win, long itemId, long changeSetId, ValueList resultList, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// itemId and changeSetId are two longs; the caller's ValueList object follows them.
	Thread th = new OffsetTaskThread(this, itemId, changeSetId, resultList, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * CalendarRangeTaskThread takes its two Calendars after cancelled and errorMessage, not before them.
 */
public int getProjectHistory(Shell win, String path, long projectId, boolean byId, boolean recursive, StringList users, StringList fileExtensions, StringList fileSubStrings, int actionType, boolean includeAnyComments, String commentSubString, IndexedFlagList orderBy, LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// CalendarRangeTaskThread receives sixteen caller arguments; users, fileExtensions and
	// fileSubStrings are three adjacent StringLists, so their order must match the worker's.
	Thread th = new CalendarRangeTaskThread(this, path, projectId, byId, recursive, users, fileExtensions, fileSubStrings, actionType, includeAnyComments, commentSubString, orderBy, resultList, cancelled, errorMessage, startDate, endDate, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * CalendarSpanTaskThread also takes its Calendars after cancelled.
 */
public int getProjectHistorySimple(Shell win, String path, long projectId, boolean byId, LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The short form of getProjectHistory: no filters, only path, id, flag, result list and the
	// date range.
	Thread th = new CalendarSpanTaskThread(this, path, projectId, byId, resultList, cancelled, errorMessage, startDate, endDate, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getAllUsers(Shell win, StringList users, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// DelayedResultThread receives the caller's StringList object itself.
	Thread th = new DelayedResultThread(this, users, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * ScheduledOperationThread, with its Calendars after cancelled and errorMessage.
 */
public int getFileHistory(Shell win, String path, long fileId, boolean byId, StringList users, int actionType, boolean includeAnyComments, String commentSubString, IndexedFlagList orderBy, LicenseInfoList resultList, ValueHolder cancelled, ValueHolder errorMessage, Calendar startDate, Calendar endDate)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Like getProjectHistory without recursive, fileExtensions and fileSubStrings; the date range
	// still comes after errorMessage.
	Thread th = new ScheduledOperationThread(this, path, fileId, byId, users, actionType, includeAnyComments, commentSubString, orderBy, resultList, cancelled, errorMessage, startDate, endDate, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getShareLinks(Shell win, String path, long fileId, boolean byId, ModuleList resultList, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The caller's ModuleList goes to ModuleOperationThread after byId.
	Thread th = new ModuleOperationThread(this, path, fileId, byId, resultList, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TextTaskThread, given a FileDetailList.
 */
public int getBranchLinks(Shell win, String path, long fileId, boolean byId, FileDetailList resultList, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// TextTaskThread gets the caller's FileDetailList in the same slot.
	Thread th = new TextTaskThread(this, path, fileId, byId, resultList, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int branchFromRemote(Shell win, String branchPath, long branchId, String branchLocalPath, String sourcePath, long sourceId, String ancestorPath, long ancestorId, long ancestorVersion, boolean byIds, boolean readOnlyNotCheckedOut, int eol, int localFileTime, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Three path-and-id pairs with ancestorVersion, then one byIds flag for all of them;
	// ParameterizedOperationThread receives them in this order.
	Thread th = new ParameterizedOperationThread(this, branchPath, branchId, branchLocalPath, sourcePath, sourceId, ancestorPath, ancestorId, ancestorVersion, byIds, readOnlyNotCheckedOut, eol, localFileTime, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	// The bar is left as the dialog builds it for this run.
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadSixteen gets one holder, errorMessage, and output. The progress bar is not hidden.
 */
public int diffWithOptions(Shell win, String firstPath, String secondPath, boolean isFile, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// No cancelled holder exists for this call, so the worker receives only errorMessage and
	// output after isFile.
	Thread th = new TaskThreadSixteen(this, firstPath, secondPath, isFile, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadEighteen, with four holders. The progress bar is not hidden.
 */
public int diffRevisions(Shell win, String localPath, String remotePath, long itemId, long versionNumber, boolean byId, boolean isFile, boolean recursive, int eol, int compareFileBy, int localFileTime, ValueHolder binaryFile, ValueHolder binaryIdentical, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// binaryFile, binaryIdentical, cancelled and errorMessage are four ValueHolders in a row, so
	// position alone keeps them apart.
	Thread th = new TaskThreadEighteen(this, localPath, remotePath, itemId, versionNumber, byId, isFile, recursive, eol, compareFileBy, localFileTime, binaryFile, binaryIdentical, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadSeventeen. The progress bar is not hidden.
 */
public int showDiffLocal(Shell win, String localPath, long labelId, long historyId, String remotePath, int eol, int localFileTime, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// labelId and historyId identify the remote side; TaskThreadSeventeen gets them between
	// localPath and remotePath.
	Thread th = new TaskThreadSeventeen(this, localPath, labelId, historyId, remotePath, eol, localFileTime, recursive, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * ScanWorker, with four holders. The progress bar is not hidden.
 */
public int diffRemoteRevisions(Shell win, String firstPath, long firstId, long firstVersion, String secondPath, long secondId, long secondVersion, boolean byIds, boolean isFile, boolean recursive, int eol, int localFileTime, ValueHolder binaryFile, ValueHolder binaryIdentical, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// First and second sides each pass a path, id and version; one byIds flag covers both.
	Thread th = new ScanWorker(this, firstPath, firstId, firstVersion, secondPath, secondId, secondVersion, byIds, isFile, recursive, eol, localFileTime, binaryFile, binaryIdentical, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadNineteen, which starts with two longs. The progress bar is not hidden.
 */
public int showDiffPairs(Shell win, long firstLabelId, long firstHistoryId, String firstPath, long secondLabelId, long secondHistoryId, String secondPath, int eol, int localFileTime, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Both sides are given as label and history ids plus a path.
	Thread th = new TaskThreadNineteen(this, firstLabelId, firstHistoryId, firstPath, secondLabelId, secondHistoryId, secondPath, eol, localFileTime, recursive, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TaskThreadTwenty. The progress bar is not hidden.
 */
public int diffMixed(Shell win, String firstPath, long firstId, long firstVersion, boolean firstById, String secondPath, long secondLabelId, long secondHistoryId, int eol, int localFileTime, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The first side is path, id, version and its own byId flag; the second is a path with label
	// and history ids.
	Thread th = new TaskThreadTwenty(this, firstPath, firstId, firstVersion, firstById, secondPath, secondLabelId, secondHistoryId, eol, localFileTime, recursive, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");


	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * TextModeTaskThread, given a ToneList.
 */
public int getCheckoutStatus(Shell win, String filePath, long fileId, boolean byId, ToneList checkoutStatus, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// TextModeTaskThread receives the caller's ToneList object.
	Thread th = new TextModeTaskThread(this, filePath, fileId, byId, checkoutStatus, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * FlagTaskThread, with four holders.
 */
public int getSubItems(Shell win, String projectPath, long projectId, boolean byId, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects, SessionRecordList subItems, ValueHolder parentProjectExists, ValueHolder parentProjectDeleted, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// Three booleans in a row, then subItems and two status holders before cancelled.
	Thread th = new FlagTaskThread(this, projectPath, projectId, byId, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems, parentProjectExists, parentProjectDeleted, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

public int getSubItemsByRevision(Shell win, String projectPath, long projectId, boolean byId, long versionNumber, boolean onlyGetOneLevelSubFiles, boolean recursive, boolean includeFilesInSubProjects, SessionRecordList subItems, ValueHolder parentFullName, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// versionNumber follows byId; parentFullName is the single status holder here.
	Thread th = new LongFlagTaskThread(this, projectPath, projectId, byId, versionNumber, onlyGetOneLevelSubFiles, recursive, includeFilesInSubProjects, subItems, parentFullName, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * ACOperationThread, given an CapabilityList.
 */
public int getLastVersionNumber(Shell win, CapabilityList items, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// The caller's CapabilityList object goes to ACOperationThread.
	Thread th = new ACOperationThread(this, items, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Same types as the TaskThreadThirteen updateProject overload, so only this name reaches
 * FlaggedScanWorker. It still blocks in open().
 */
public int runTaskAsync(Shell win, String projectPath, long itemId, boolean byId, boolean recursive, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// FlaggedScanWorker receives recursive right after byId, as the matching updateProject
	// overload passes it to its own worker.
	Thread th = new FlaggedScanWorker(this, projectPath, itemId, byId, recursive, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Same types as the renameLabel overload, so only this name reaches RemoveThread. It still
 * blocks in open().
 */
public int saveComment(Shell win, long changeSetId, String comment, ValueHolder cancelled, ValueHolder errorMessage)
{
	if(win == null)
		return -1;

	this.shell = win;

	int  ret;
	
	ValueHolder output = new ValueHolder();
	
	// changeSetId and comment are passed to RemoveThread in that order.
	Thread th = new RemoveThread(this, changeSetId, comment, cancelled, errorMessage, output);
	
	th.start();

	progressDialog = new ProgressDialog(this, this.shell, "");

	progressDialog.hideProgressBar();
	progressDialog.open();
	progressDialog = null;

	ret = output.getIntValue();

	return ret;
}

/**
 * Returns the cache held by TimedCallGuard, exposed as public on this runner.
 */
public DirectoryCache getDirectoryCache()
{
	return super.getDirectoryCache();
}

protected void onProgressChanged(int item) {
	final int item1 = item;
	// syncExec runs ProgressChangedRunnable on the display's UI thread and blocks the calling
	// thread until it finishes, so progress updates are applied one at a time and in call order.
	Display.getDefault().syncExec(new ProgressChangedRunnable(this, item1));

}

protected void showMessage(String item, boolean item1) {
	String item2 = item;
	boolean item3 = item1;
	// The message and flag are copied to locals and handed to ShowMessageRunnable; the calling
	// thread waits in syncExec until the UI thread has run it.
	Display.getDefault().syncExec(new ShowMessageRunnable(this, item2, item3));

}
protected void onStateChanged(boolean item) {

}

/**
 * item2 picks the prompt: true runs MergeResultRunnable, false runs MergeResultAlternateRunnable;
 * both fill the same two fresh holders.
 */
protected void onMergeResult(ValueHolder item, ValueHolder item1, boolean item2, String item3) {
	ValueHolder out1 = new ValueHolder();
	ValueHolder out2 = new ValueHolder();
	
	String value = item3;
	
	if(item2){

		// syncExec returns only after the runnable has run on the UI thread, so out1 and out2 hold
		// the answer when the copy below runs.
		Display.getDefault().syncExec(		
			new MergeResultRunnable(this, value, out1, out2));
			
	}
	else{

		Display.getDefault().syncExec(		
			new MergeResultAlternateRunnable(this, value, out1, out2));
	}
	
	// Copies only the int of out1 and the boolean of out2 into the caller's holders; for example
	// an answer with out1 at 2 and out2 true leaves item at 2 and item1 true.
	item.setIntValue(out1.getIntValue());
	item1.setBooleanValue(out2.getBooleanValue());
}

/**
 * Same pattern as onMergeResult without a choice: FileSavedRunnable is the only runnable used.
 */
protected void onFileSaved(ValueHolder item, ValueHolder item1, String item2) {
	ValueHolder out1 = new ValueHolder();
	ValueHolder out2 = new ValueHolder();

	String value = item2;

	Display.getDefault().syncExec(

	new FileSavedRunnable(this, value, out1, out2));

	// A null item or item1 would throw here after the prompt has already run.
	item.setIntValue(out1.getIntValue());
	item1.setBooleanValue(out2.getBooleanValue());
}

protected void onTaskCancelled(ValueHolder item, ValueHolder item1, String item2)  {

}

public void onProgressUpdate(int item)  {

}

public void onProgressDone(int item)  {

}

/**
 * Only a boolean answer comes back: RootCertificateRunnable fills out1 on the UI thread and its
 * boolean is copied to item1 after syncExec returns.
 */
protected void importRootCertificate(String item, ValueHolder item1) {
	String value = item;
	
	ValueHolder out1 = new ValueHolder();
	Display.getDefault().syncExec(		
	new RootCertificateRunnable(this, value, out1));
	
	item1.setBooleanValue(out1.getBooleanValue());
}

/**
 * Runs the same FileSavedRunnable as onFileSaved, so both callbacks get and copy their answers the
 * same way.
 */
@Override
protected void onFileUpdated(ValueHolder item, ValueHolder item1, String item2) {
	ValueHolder out1 = new ValueHolder();
	ValueHolder out2 = new ValueHolder();

	String value = item2;

	Display.getDefault().syncExec(

	new FileSavedRunnable(this, value, out1, out2));

	item.setIntValue(out1.getIntValue());
	item1.setBooleanValue(out2.getBooleanValue());
}

/**
 * DiffResultRunnable fills out1 and out2; the int and boolean are copied out as in onFileSaved.
 */
@Override
protected void onDiffResult(ValueHolder item, ValueHolder item1, String item2) {
	ValueHolder out1 = new ValueHolder();
	ValueHolder out2 = new ValueHolder();

	String value = item2;

	Display.getDefault().syncExec(

	new DiffResultRunnable(this, value, out1, out2));

	item.setIntValue(out1.getIntValue());
	item1.setBooleanValue(out2.getBooleanValue());
}

/**
 * Static and package-private, so classes in this package that hold a runner can read its private
 * window field.
 */
static Shell getShell(TaskRunner arg0) {
	return arg0.shell;
}

/**
 * Runs on the idle timer's thread once no call came for the idle time: a keep-alive request
 * tells the server the session is still in use.
 */
protected void onIdleTimeout() {
	ping();
}



}

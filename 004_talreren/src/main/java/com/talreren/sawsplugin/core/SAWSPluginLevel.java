/*
 * Runs source-control operations from SHCacheLevel behind an SWT user interface. Almost every
 * public operation returns false on a null Shell. Otherwise it records that shell and the current
 * message view, starts a dedicated worker thread with the caller's arguments and a fresh result
 * holder, then waits in syncProgressDailog while a cancel-and-progress dialog is shown, and
 * returns the boolean from that holder. While the dialog is open it is stored in
 * m_dlgCancelAndProgress, so the overridden status and percent callbacks can send updates to it
 * and to the message view through Display.syncExec. The three prompt overrides open selection
 * dialogs on the UI thread over the last stored shell and copy the user's choices into the base
 * class's out-parameters. moveFiles is the exception and calls the base moveFile directly on the
 * calling thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.common.EnumPromptInfoSelection;
import com.talreren.sawsplugin.ui.SAWSMessageView;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogCancelAndProgress;
import com.talreren.sawsplugin.ui.dialog.DialogMergeableSelection;
import com.talreren.sawsplugin.ui.dialog.DialogPromptInfoSelection;
import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SVFileCheckoutStatusArray;
import com.talreren.sourcehero.common.operate.SVFileShareLinkArray;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A single instance is shared by the calling thread, each worker thread it starts and the UI
 * thread, so the fields below are read and written from all three.
 */
public class SAWSPluginLevel extends SHCacheLevel {

	public String m_strServer = null;
	/**
	 * Set only through setIsNewCache and read by login and setRepository after their dialog
	 * returns, when it is passed to the provider. It keeps its last value between calls and starts
	 * at false.
	 */
	private boolean m_bNewCache = false;
	/**
	 * Non-null only while the dialog opened by syncProgressDailog is open. The status and percent
	 * callbacks test it first, so updates that arrive outside that window skip the dialog.
	 */
	protected DialogCancelAndProgress m_dlgCancelAndProgress = null;
	/**
	 * Shell from the most recent shell-taking operation. The prompt overrides use it as their
	 * dialog parent, so a prompt appears over the shell that the latest such operation was given.
	 */
	private Shell m_shell;
	/**
	 * Looked up when the object is built and again at the start of each shell-taking operation, so
	 * a message view that appears later is still picked up. onSendStatusMessage does nothing while
	 * this is null.
	 */
	private SAWSMessageView m_messageView = UIUtils.getSAWSMessageView();


	/**
	 * Passes strProjectFullNameToCreate to a CreateProjectsThread. A null shell returns false at
	 * once, before any field changes or thread starts, and leaves every out-holder untouched.
	 */
	public boolean createProjects(String strProjectFullNameToCreate,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{

		if(null==shell)
		{
			return false;
		}

		// Both fields are set before the worker starts so that the prompt and status overrides use
		// this call's shell and view.
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		// A new holder for each call. The worker receives it, and its boolean becomes this
		// method's result.
		BaseDataObject bdoReturn = new BaseDataObject();
		// The worker gets this level, every argument and bdoReturn, and runs at the same time as
		// the dialog opened next. It can report status before m_dlgCancelAndProgress is set, and
		// such early messages reach only the message view.
		Thread thread =new CreateProjectsThread(this,strProjectFullNameToCreate,bdobCanceled,bdostrError,bdoReturn);
		thread.start();
		syncProgressDailog("Create projects ...");

		// Read only after syncProgressDailog has returned. Every shell-taking operation below ends
		// the same way.
		return bdoReturn.getBooleanValue();
	}

	/**
	 * Same flow for one new project under strParentProjectFullName, with strComment passed on to
	 * CreateProjectThread.
	 */
	public boolean createProject(String strParentProjectFullName,
			String strNewProjectName, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}

		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		CreateProjectThread createProjectThread =new CreateProjectThread(this,strParentProjectFullName,strNewProjectName,strComment,bdobCanceled,bdostrError,bdoReturn);
		createProjectThread.start();
		syncProgressDailog("Create project ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * The holders for parent-project existence and deletion go to RefreshProjectTreeThread with
	 * the rest. On the null-shell early return they are not written.
	 */
	public boolean refreshProjectTree(String strProjectFullName,
			BaseDataObject bdobParentProjectIsExisted,
			BaseDataObject bdobParentProjectIsDeleted,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}

		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		RefreshProjectTreeThread refreshProjectTreeThread =new RefreshProjectTreeThread(this,strProjectFullName,bdobParentProjectIsExisted,bdobParentProjectIsDeleted,bdobCanceled,bdostrError,bdoReturn);
		refreshProjectTreeThread.start();

		syncProgressDailog("Refresh project tree ...");

		return bdoReturn.getBooleanValue();
	}

	/**
	 * bDestoryPermanently and the per-item aryOperatorResult are passed unchanged to
	 * DeleteProjectsThread. The per-item array and the single boolean result are separate outputs.
	 */
	public boolean deleteProjects(StringArray aryProjectToDelete,
			boolean bDestoryPermanently, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();
		

		BaseDataObject bdoReturn = new BaseDataObject();
		DeleteProjectsThread deleteProjectsThread =new DeleteProjectsThread(this,aryProjectToDelete,bDestoryPermanently,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		deleteProjectsThread.start();

		syncProgressDailog("Delete project ...");

		return bdoReturn.getBooleanValue();
	}

	/**
	 * The three arrays and every option go to AddFilesThread as given. Apart from the shell,
	 * nothing here checks lengths or nulls, so any mismatch between the server and local name
	 * arrays is left to the worker.
	 */
	public boolean addFiles(StringArray aryServerFileFullName,
			StringArray aryLocalFileFullName, IntegerArray aryEnumFileType,
			boolean bUseReadOnly, String strComment,
			int enumCompareFileBy, int enumSetLocalFileTime,
			boolean bRemoveLocalCopy, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		AddFilesThread addFilesThread =new AddFilesThread(this,aryServerFileFullName, aryLocalFileFullName,aryEnumFileType,bUseReadOnly,strComment,enumCompareFileBy,enumSetLocalFileTime,bRemoveLocalCopy,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		addFilesThread.start();

		syncProgressDailog("Add files ...");

		return bdoReturn.getBooleanValue();
	}

	/**
	 * The enum parameters are plain ints passed straight through, and their meaning is defined
	 * outside this class. stDiffMergeParameters is handed over as the caller's object.
	 */
	public boolean getLatestProjects(StringArray aryProjectsToGet,
			StringArray aryLocalDirectory, boolean bRecursive,
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime,
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetLatestProjectsThread getLatestProjectsThread =new GetLatestProjectsThread(this,aryProjectsToGet,aryLocalDirectory,bRecursive,bMakeWritable,enumModifiedFileHandling,enumEOL,enumCompareFileBy,enumSetLocalFileTime,stDiffMergeParameters,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		getLatestProjectsThread.start();

		syncProgressDailog("Get latest projects ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * aryFileHistoryInfo and bdobPinned are holders passed to GetFileHistoryThread. In that
	 * constructor dateFrom and dateTo come after bdoReturn, unlike the usual argument order, so
	 * keep that order if either signature changes.
	 */
	public boolean getFileHistory(String strFileFullName,
			StringArray aryUsers, int dwActionType, boolean bIncludeAnyComments,
			String strCommentSubString,
			HistoryOrderByArray aryHistoryOrderBy,
			BaseDataObject bdobPinned, HistoryArray aryFileHistoryInfo,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Calendar dateFrom, Calendar dateTo, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetFileHistoryThread getFileHistoryThread =new GetFileHistoryThread(this,strFileFullName,aryUsers,dwActionType,bIncludeAnyComments,strCommentSubString,aryHistoryOrderBy,bdobPinned,aryFileHistoryInfo,bdobCanceled,bdostrError,bdoReturn,dateFrom,dateTo);
		getFileHistoryThread.start();

		syncProgressDailog("Get file's history ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * Same flow as getLatestProjects for individual files, without the directory and recursion
	 * options. The null test is written with the operands reversed but behaves the same.
	 */
	public boolean getLatestFiles(StringArray aryFileToGet, StringArray aryLocalFile,
			boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(shell==null)
		{
			return false;
		}

		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetLatestFilesThread getLatestFilesThread = new GetLatestFilesThread(this,aryFileToGet,aryLocalFile,bMakeWritable,enumModifiedFileHandling,enumEOL,enumCompareFileBy,enumSetLocalFileTime,stDiffMergeParameters,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		getLatestFilesThread.start();

		syncProgressDailog("Get latest files ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * Works on one file and version number instead of arrays, so there is no per-item result
	 * array. The outcome is the returned boolean plus whatever the worker puts in the caller's
	 * holders.
	 */
	public boolean getOldVersionFile(String strFileFullName, long lVersionNo,
			String strLocalFile, boolean bMakeWritable,
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy,
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetOldVersionFileThread getOldVersionFileThread = new GetOldVersionFileThread(this,strFileFullName,lVersionNo,strLocalFile,bMakeWritable,enumModifiedFileHandling,enumEOL,enumCompareFileBy,enumSetLocalFileTime,stDiffMergeParameters,bdobCanceled,bdostrError,bdoReturn);
		getOldVersionFileThread.start();

		syncProgressDailog("Get old version file ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * The order of the CheckoutFilesThread constructor arguments matches this parameter list, with
	 * this first and bdoReturn last.
	 */
	public boolean checkoutFiles(StringArray aryFilesToCheckout, StringArray aryLocalFile,
			boolean bExclusivelyCheckout, String strComment,
			boolean bDoNotGetLocalCopy, int enumModifiedFileHandling, int enumEOL,
			int enumCompareFileBy, int enumSetLocalFileTime, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();


		BaseDataObject bdoReturn = new BaseDataObject();
		CheckoutFilesThread checkoutFilesThread = new CheckoutFilesThread(this,aryFilesToCheckout,aryLocalFile,bExclusivelyCheckout,strComment,bDoNotGetLocalCopy,enumModifiedFileHandling,enumEOL,enumCompareFileBy,enumSetLocalFileTime,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		checkoutFilesThread.start();

		syncProgressDailog("Check out files ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * Has the longest argument list in the class. The unchanged-file handling int travels to
	 * CheckInFilesThread, and promptCheckinOrUndoUnchangedFile below writes a value of the same
	 * kind into its int holder.
	 */
	public boolean checkInFiles(StringArray aryFilesFullNameToCheckIn, StringArray aryLocalFile,
			boolean bKeepCheckout, boolean bRemoveLocalCopy, int enumCompareFileBy,
			int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime, int enumCheckinUnchangedFileHandling,
			String strComment, SDiffMergeParameters stDiffMergeParameters, boolean bFourceCheckin,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();


		BaseDataObject bdoReturn = new BaseDataObject();
		CheckInFilesThread checkInFilesThread = new CheckInFilesThread(this,aryFilesFullNameToCheckIn,aryLocalFile,bKeepCheckout,bRemoveLocalCopy,enumCompareFileBy,enumEOL,bUseReadOnly,enumSetLocalFileTime,enumCheckinUnchangedFileHandling,strComment,stDiffMergeParameters,bFourceCheckin,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		checkInFilesThread.start();

		syncProgressDailog("Check in files ...");

		return bdoReturn.getBooleanValue();
	}



	/**
	 * Builds and opens the dialog inside a Runnable given to SAWSPlugin.runSync. The dialog is
	 * parented on the plugin's shell, not m_shell, and gets this level as its owner. The field is
	 * set while open() runs and cleared when it returns.
	 */
	public void syncProgressDailog(final String title)
	{

		// Needed because inside the anonymous Runnable, this refers to the Runnable and not to the
		// level.
		final SAWSPluginLevel pluginLevel = this;
		SAWSPlugin.runSync(new Runnable()
		{	
			public void run()
			{	
				m_dlgCancelAndProgress = new DialogCancelAndProgress(pluginLevel,SAWSPlugin.getInstance().getShell(),title);
	        	m_dlgCancelAndProgress.open();
	        	// Clearing the field after open returns stops later status and percent callbacks
	        	// from driving a dialog that has already closed.
	        	m_dlgCancelAndProgress = null;
			}
		});
	}

	/**
	 * Both handling enums go as ints to UndoCheckoutFilesThread together with the comparison, EOL,
	 * read-only and timestamp options.
	 */
	public boolean undoCheckoutFiles(StringArray aryFileFullNameToUndoCheckout,
			StringArray aryLocalFile, int enumLocalFileHandling,
			int enumUndoCheckOutChangeFileHandling, int enumCompareFileBy,
			int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();


		BaseDataObject bdoReturn = new BaseDataObject();
		UndoCheckoutFilesThread undoCheckoutFilesThread = new UndoCheckoutFilesThread(this,aryFileFullNameToUndoCheckout,aryLocalFile,enumLocalFileHandling,enumUndoCheckOutChangeFileHandling,enumCompareFileBy,enumEOL,bUseReadOnly,enumSetLocalFileTime,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		undoCheckoutFilesThread.start();

		syncProgressDailog("Undo check out files ...");

		return bdoReturn.getBooleanValue();
	}

	/**
	 * Same shape as deleteProjects, but for file names, using DeleteFilesThread.
	 */
	public boolean deleteFiles(StringArray aryFileFullNameToDelete,
			boolean bDestoryPermanently, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		DeleteFilesThread deleteFilesThread = new DeleteFilesThread(this,aryFileFullNameToDelete,bDestoryPermanently,bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		deleteFilesThread.start();

		syncProgressDailog("Delete files ...");

		SAWSPlugin.runSync(new Runnable()
		{	
			public void run()
			{	

			}
		});
		return bdoReturn.getBooleanValue();
	}

	/**
	 * Calls the base moveFile on the calling thread, with no shell check, worker thread or dialog,
	 * so the caller blocks for the whole move. It also leaves m_shell and m_messageView as the
	 * previous operation set them. A return code of 0 maps to true and any other code maps to
	 * false.
	 */
	public boolean moveFiles(StringArray aryFileFullNameToMove,
			String strTargetProjectFullName, String strComment,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			ItemOperateResultArray aryOperatorResult)
	{
		if(super.moveFile(aryFileFullNameToMove, strTargetProjectFullName, strComment, bdobCanceled, bdostrError, aryOperatorResult) == 0)
		 return true;
		else
			return false;
	}
	/**
	 * lVersionNumber and the output holder bdostrPinnedFileFullName go to PinFileThread with the
	 * file name.
	 */
	public boolean pinFile(String strFileFullNameToPin, long lVersionNumber,
			BaseDataObject bdostrPinnedFileFullName, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		PinFileThread pinFileThread = new PinFileThread(this,strFileFullNameToPin,lVersionNumber,bdostrPinnedFileFullName,bdobCanceled,bdostrError,bdoReturn);
		pinFileThread.start();

		syncProgressDailog("Pin files ...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * Counterpart of pinFile without a version number. bdostrUnpinnedFileFullName is passed to
	 * UnpinFileThread.
	 */
	public boolean unpinFile(String strFileFullNameToUnpin,
			BaseDataObject bdostrUnpinnedFileFullName, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		UnpinFileThread unpinFileThread = new UnpinFileThread(this,strFileFullNameToUnpin,bdostrUnpinnedFileFullName,bdobCanceled,bdostrError,bdoReturn);
		unpinFileThread.start();

		syncProgressDailog("Unpin files ...");

		return bdoReturn.getBooleanValue();
	}


	/**
	 * The single array is passed to GetFileCommonInfoThread as the caller's object, so anything
	 * the worker does to it is visible to the caller after the return.
	 */
	public boolean getFileCommonInfo( SVGetFileCommonInfoArray aryFileCommonInfoArray,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetFileCommonInfoThread getFileCommonInfoThread = new GetFileCommonInfoThread(this,aryFileCommonInfoArray,bdobCanceled,bdostrError,bdoReturn);
		getFileCommonInfoThread.start();

		syncProgressDailog("Get file check out info...");

		return bdoReturn.getBooleanValue();
	}


	/**
	 * timeLatestModified is a Calendar passed by reference. Any value the worker reports there
	 * must be set on that same object, because reassigning the parameter would not reach the
	 * caller.
	 */
	public boolean getFileGeneralInfo(String strSelectedRemoteFile,
			BaseDataObject bdobMergeable, BaseDataObject bdolRemoteVersion,
			Calendar timeLatestModified, BaseDataObject bdolRemoteSize,
			BaseDataObject bdostrComment, BaseDataObject bdoBCanceled,
			BaseDataObject bdoStrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetFileGeneralInfoThread getFileGeneralInfoThread = new GetFileGeneralInfoThread(this,strSelectedRemoteFile,bdobMergeable,bdolRemoteVersion,timeLatestModified,bdolRemoteSize,bdostrComment,bdoBCanceled,bdoStrError,bdoReturn);
		getFileGeneralInfoThread.start();

		syncProgressDailog("Get file general information on server...");

		return bdoReturn.getBooleanValue();
	}


	/**
	 * aryCheckoutStatus goes to GetFileCheckoutStatusThread with the file name, following the same
	 * start-then-dialog flow.
	 */
	public boolean getFileCheckoutStatus(String strFileFullName,
			SVFileCheckoutStatusArray aryCheckoutStatus, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetFileCheckoutStatusThread getFileCheckoutStatusThread = new GetFileCheckoutStatusThread(this,strFileFullName,aryCheckoutStatus,bdobCanceled,bdostrError,bdoReturn);
		getFileCheckoutStatusThread.start();

		syncProgressDailog("Get file check out status on server...");

		return bdoReturn.getBooleanValue();
	}


	/**
	 * aryFileOnServer is passed with three parallel arrays, one for status and two boolean. All
	 * four go to GetFilesStatusThread in this order.
	 */
	public boolean getFilesStatus(StringArray aryFileOnServer,
			IntegerArray aryFileStatus, BooleanArray aryFileExist,
			BooleanArray aryIsFileCheckoutByMe, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetFilesStatusThread getFilesStatusThread = new GetFilesStatusThread(this,aryFileOnServer,aryFileStatus,aryFileExist,aryIsFileCheckoutByMe,bdobCanceled,bdostrError,bdoReturn);
		getFilesStatusThread.start();

		syncProgressDailog("Get files status on server...");

		return bdoReturn.getBooleanValue();
	}

	/**
	 * aryFileShareLink is the caller's array and is passed on to GetFileShareLinksThread.
	 */
	public boolean getFileShareLinks(String strFileFullName,
			SVFileShareLinkArray aryFileShareLink, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetFileShareLinksThread getFileShareLinksThread = new GetFileShareLinksThread(this,strFileFullName,aryFileShareLink,bdobCanceled,bdostrError,bdoReturn);
		getFileShareLinksThread.start();

		syncProgressDailog("Get file share links...");

		return bdoReturn.getBooleanValue();
	}
			
	/**
	 * aryVersionNumber is a raw long[] rather than one of the library's array types. It goes to
	 * LabelFilesThread next to aryLabeledFiles and the shared label name and comment.
	 */
	public boolean labelFiles(StringArray aryLabeledFiles, long[] aryVersionNumber,
			String strLabelName, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		LabelFilesThread labelItemsThread = new LabelFilesThread(this,aryLabeledFiles, aryVersionNumber,strLabelName, strComment, bdobCanceled,bdostrError,aryOperatorResult,bdoReturn);
		labelItemsThread.start();

		syncProgressDailog("Labeling items...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * Single-project version of labelFiles with a single lVersionNumber. There is no per-item
	 * result array.
	 */
	public boolean labelProject(String strLabeledProject, long lVersionNumber,
			String strLabelName, String strComment, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		LabelProjectThread labelProjectThread = new LabelProjectThread(this,strLabeledProject, lVersionNumber,strLabelName, strComment, bdobCanceled,bdostrError,bdoReturn);
		labelProjectThread.start();

		syncProgressDailog("Labeling project...");

		return bdoReturn.getBooleanValue();
	}


	/**
	 * Shows the same "Connect to server..." title as connectToServer while
	 * GetAllRepositoriesThread runs.
	 */
	public boolean getAllRepositories(SVRepositoryInfoArray aryAllRepository,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		GetAllRepositoriesThread getAllRepositoriesThread = new GetAllRepositoriesThread(this,aryAllRepository,bdobCanceled,bdostrError,bdoReturn);
		getAllRepositoriesThread.start();

		syncProgressDailog("Connect to server...");

		return bdoReturn.getBooleanValue();
	}
	/**
	 * The server and port come first. Next come the holders for encryption type, trial state,
	 * trial days and database names. The proxy settings, including the proxy password, are passed
	 * unchanged to ConnectToServerThread.
	 */
	public boolean connectToServer(String strServer, int iPort,
			BaseDataObject bdoienumEncryptType, BaseDataObject bdobOnlyTrial,
			BaseDataObject bdolLeftTrialDays, BaseDataObject bdobRealServer,
			BaseDataObject bdostrDBServerName, BaseDataObject bdostrDBName,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError,
			int enumProxyType, String strProxyServer, int iProxyPort,
			boolean bProxyNeedAuthentication, String strProxyUserName,
			String strProxyPassword, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn = new BaseDataObject();
		ConnectToServerThread connectToServerThread = new ConnectToServerThread(this,strServer, iPort,bdoienumEncryptType, bdobOnlyTrial,bdolLeftTrialDays, bdobRealServer,bdostrDBServerName, bdostrDBName,bdobCanceled, bdostrError,bdoReturn,enumProxyType, strProxyServer, iProxyPort,bProxyNeedAuthentication, strProxyUserName, strProxyPassword);
		connectToServerThread.start();

		syncProgressDailog("Connect to server...");

		return bdoReturn.getBooleanValue();
	}


	/**
	 * Credentials and the byte-array key go to LoginThread. provider is not null-checked and is
	 * updated after every login that gets past the shell check, whether it succeeded or not.
	 */
	public boolean login(SAWSPluginProvider provider, String strUserName,
			String strPassword, byte[] strUserKey,
			BaseDataObject bdobMustChangePassword,
			BaseDataObject bdosHowManyDaysLaterWillPasswordExpire,
			SVRepositoryInfoArray paryAllRepository, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn=new BaseDataObject();
		LoginThread loginThread=new LoginThread(this,strUserName,strPassword,strUserKey,bdobMustChangePassword,bdosHowManyDaysLaterWillPasswordExpire,paryAllRepository,bdobCanceled,bdostrError,bdoReturn);

		loginThread.start();

		syncProgressDailog("Login ...");

		// Read only after the dialog returns. Any setIsNewCache call made during the login must
		// therefore happen before this point to reach the provider.
		provider.setIsNewCache(m_bNewCache);

		return bdoReturn.getBooleanValue();
	}

	/**
	 * Same provider hand-off as login, after SetRepositoryThread has finished its dialog phase.
	 */
	public boolean setRepository(SAWSPluginProvider provider, String strRepository, String strUserName,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();

		BaseDataObject bdoReturn=new BaseDataObject();
		SetRepositoryThread setRepositoryThread=new SetRepositoryThread(this,strRepository,strUserName,bdobCanceled,bdostrError,bdoReturn);
		setRepositoryThread.start();

		syncProgressDailog("Select repository ...");

		provider.setIsNewCache(m_bNewCache);

		return bdoReturn.getBooleanValue();
	}

	/**
	 * Passes strNewPassword to SetPasswordThread. Unlike login and setRepository, no provider is
	 * updated afterwards.
	 */
	public boolean setPassword(String strNewPassword,BaseDataObject bdobCanceled, BaseDataObject bdostrError, Shell shell)
	{
		if(null==shell)
		{
			return false;
		}
		m_shell = shell;
		m_messageView = UIUtils.getSAWSMessageView();


		BaseDataObject bdoReturn=new BaseDataObject();
		SetPasswordThread setPasswordThread=new SetPasswordThread(this,strNewPassword,bdobCanceled,bdostrError,bdoReturn);
		setPasswordThread.start();

		syncProgressDailog("Set password ...");

		return bdoReturn.getBooleanValue();
	}





	/**
	 * Opens a DialogPromptInfoSelection in SH_CHECKIN_UNDO mode over m_shell inside
	 * Display.syncExec. That call runs the Runnable on the UI thread and blocks the calling thread
	 * until it completes.
	 */
	@Override
	protected void promptCheckinOrUndoUnchangedFile(BaseDataObject bdoienumCheckinUnchangedFileHandling,
			BaseDataObject bdobApplyToAllItems, String strInfo) {

		final String strInformation=strInfo;

		// These final local holders let the anonymous Runnable store the dialog's answers. The
		// caller's holders are filled from them only after syncExec returns, back on the calling
		// thread.
		final BaseDataObject finalBdoienumCheckinUnchangedFileHandling = new BaseDataObject();
		final BaseDataObject finalBdobApplyOnAllItems=new BaseDataObject();

		Display.getDefault().syncExec( new Runnable () {
		public void run ()
		{
			DialogPromptInfoSelection dlgPromptInfoSelection = new DialogPromptInfoSelection(m_shell,strInformation,EnumPromptInfoSelection.SH_CHECKIN_UNDO);

			dlgPromptInfoSelection.open();

			finalBdoienumCheckinUnchangedFileHandling.setIntValue(dlgPromptInfoSelection.getCheckinUnchangedFileHandling());

			finalBdobApplyOnAllItems.setBooleanValue(dlgPromptInfoSelection.getApplyOnAllItems());
		}});

		bdoienumCheckinUnchangedFileHandling.setIntValue(finalBdoienumCheckinUnchangedFileHandling.getIntValue());

		bdobApplyToAllItems.setBooleanValue(finalBdobApplyOnAllItems.getBooleanValue());

	}


	/**
	 * bMergeable chooses the dialog. True opens DialogMergeableSelection, and false opens
	 * DialogPromptInfoSelection in SH_LEAVE_REPLACE mode. Both report a writable-file handling int
	 * and an apply-to-all flag, which are copied into the two out-holders.
	 */
	@Override
	protected void promptLeaveOrReplaceModifiedFile(BaseDataObject bdoenumModifiedFileHandling,
			BaseDataObject bdobModifiedFileHandlingApplyToAllItems, boolean bMergeable, String strInformation) {

		// Final copies so the anonymous Runnable can capture the parameters.
		final boolean bMergeableFinal = bMergeable;
		final String strInformationFinal = strInformation;

		final BaseDataObject finalBdoienumWritableFileHandling = new BaseDataObject();
		final BaseDataObject finalBdobApplyOnAllItems=new BaseDataObject();

		Display.getDefault().syncExec( new Runnable () {
			public void run ()
			{
				if(bMergeableFinal==true)
				{
					DialogMergeableSelection dlbMergeableSelection = new DialogMergeableSelection(m_shell,strInformationFinal);

					dlbMergeableSelection.open();

					finalBdoienumWritableFileHandling.setIntValue(dlbMergeableSelection.getWritableFileHandling());

					finalBdobApplyOnAllItems.setBooleanValue(dlbMergeableSelection.getApplyToAllItems());
				}
				else
				{
					DialogPromptInfoSelection dlgPromptInfoSelection = new DialogPromptInfoSelection(m_shell,strInformationFinal,EnumPromptInfoSelection.SH_LEAVE_REPLACE);

					dlgPromptInfoSelection.open();

					finalBdoienumWritableFileHandling.setIntValue(dlgPromptInfoSelection.getWritableFileHandling());

					finalBdobApplyOnAllItems.setBooleanValue(dlgPromptInfoSelection.getApplyOnAllItems());
				}
			}});

		bdoenumModifiedFileHandling.setIntValue(finalBdoienumWritableFileHandling.getIntValue());

		bdobModifiedFileHandlingApplyToAllItems.setBooleanValue(finalBdobApplyOnAllItems.getBooleanValue());

	}


	/**
	 * Uses SH_UNDOCHECKOUT_NOTUNDO mode. The value from getUndoCheckoutChangedFile ends up in
	 * bdoenumUndoCheckOutChangeFileHandling, and the apply-to-all flag in bdobApplyToAllItem.
	 */
	@Override
	protected void promptUndoCheckoutChangedFile(BaseDataObject bdoenumUndoCheckOutChangeFileHandling,
			BaseDataObject bdobApplyToAllItem, String strInfo) {

		final String strInformation = strInfo;

		final BaseDataObject finalBdoenumUndoCheckOutChangeFileHandling = new BaseDataObject();
		final BaseDataObject finalBdobApplyToAllItem=new BaseDataObject();

		Display.getDefault().syncExec( new Runnable () {
			public void run ()
			{
				DialogPromptInfoSelection dlgPromptInfoSelection = new DialogPromptInfoSelection(m_shell,strInformation,EnumPromptInfoSelection.SH_UNDOCHECKOUT_NOTUNDO);

				dlgPromptInfoSelection.open();

				finalBdoenumUndoCheckOutChangeFileHandling.setIntValue(dlgPromptInfoSelection.getUndoCheckoutChangedFile());

				finalBdobApplyToAllItem.setBooleanValue(dlgPromptInfoSelection.getApplyOnAllItems());
			}});

		bdoenumUndoCheckOutChangeFileHandling.setIntValue(finalBdoenumUndoCheckOutChangeFileHandling.getIntValue());

		bdobApplyToAllItem.setBooleanValue(finalBdobApplyToAllItem.getBooleanValue());
	}

	
	/**
	 * Sends each status message to the message view and, while an operation dialog is open, to
	 * that dialog. Both happen in one syncExec, so the reporting thread waits for the UI update.
	 * strMessage and bSuccessful are captured directly, which works because they are never
	 * reassigned.
	 */
	@Override
	protected void onSendStatusMessage(String strMessage, boolean bSuccessful) {

		// With no message view nothing is sent at all, not even to an open progress dialog.
		if(m_messageView == null){
			return;
		}

		try
		{
			Display.getDefault().syncExec( new Runnable () {
				public void run ()
				{
					// One try covers both targets, so an exception from the message view also
					// skips the dialog update. It is printed and not rethrown, so the reporting
					// thread carries on.
					try{
						// Tested again on the UI thread because an operation that starts in the
						// meantime may reassign the field.
						if(m_messageView != null)
						{
							m_messageView.showMessage(strMessage, bSuccessful);
						}

						// Null when no operation dialog is open, for example during moveFiles or
						// before syncProgressDailog has built the dialog.
						if(m_dlgCancelAndProgress != null)
						{
							m_dlgCancelAndProgress.showMessage(strMessage);
						}

					}catch(Exception e)
					{
						System.out.println("176:56");
						e.printStackTrace();

					}


				}
				});
		} catch(Exception e)
		{
			// The outer catch handles failures of syncExec itself, such as a disposed display, and
			// prints them the same way.
			System.out.println("185:37");
			e.printStackTrace();
		}
	}
	/**
	 * Updates the progress bar of the open operation dialog. Calls made while no dialog is open
	 * are ignored without going to the UI thread.
	 */
	@Override
	public void onPercentDone(int iPercent)
	{

		if(m_dlgCancelAndProgress != null)
		{

			// Final copy of the percentage so the Runnable can capture it.
			final int i=iPercent;
			Display.getDefault().syncExec( new Runnable () {
				public void run ()
				{

					// Checked again on the UI thread because, by the time this runs,
					// syncProgressDailog may have cleared the field or the dialog's shell may be
					// disposed. Either case skips the update.
					if(m_dlgCancelAndProgress != null && !m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed())
					{
						try{

							if(m_dlgCancelAndProgress != null)
							{
								m_dlgCancelAndProgress.moveProgressBar(i);
							}

						}catch(Exception e)
						{
							System.out.println("210:61");
							e.printStackTrace();

						}

					}
				}

			});

		}
	}

	/**
	 * Only stores the flag. It reaches a provider the next time login or setRepository finishes
	 * its dialog.
	 */
	public void setIsNewCache(boolean bNewCache){
		this.m_bNewCache = bNewCache;
	}

}

package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Description: undoCheckoutFiles method thread
 * </p>
 */

final class UndoCheckoutFilesThread extends Thread
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	StringArray m_aryFileFullNameToUndoCheckout;
	StringArray m_aryLocalFile;
	/**
	 * These enum codes are not checked here; undoCheckoutFiles receives them as given.
	 */
	int m_enumLocalFileHandling;
	int m_enumUndoCheckOutChangeFileHandling;
	int m_enumCompareFileBy;
	int m_enumEOL;
	boolean m_bUseReadOnly;
	int m_enumSetLocalFileTime;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	/**
	 * Filled with the failed file names and their messages. m_bdobReturn only tells whether the
	 * whole call returned 0.
	 */
	ItemOperateResultArray m_aryOperatorResult;
	BaseDataObject m_bdobReturn;

	/**
	 * constructor method
	 * 
	 * @param pluginLevel SAWSPluginLevel object
	 * 
	 * @param aryFileFullNameToUndoCheckout An array that contains
	 *            repository file names to cancel checkout
	 * 
	 * @param aryLocalFile An array that contains local file names
	 *            corresponding to those repository files to be canceled
	 *            checkout
	 * 
	 * @param enumLocalFileHandling How to to deal with local files. For
	 *            details, refer to the enum Const_Common's
	 *            EnumSHLocalFileHandling member
	 * 
	 * @param enumUndoCheckOutChangeFileHandling How to to deal with
	 *            repository files when undo checked out. For details, refer to
	 *            the enum Const_Common's EnumSHUndoChangeFileHandling member
	 * 
	 * @param enumCompareFileBy The file comparison method. For details, refer
	 *            to the enum Const_Common's EnumSHCompareFileBy member
	 * 
	 * @param enumEOL How to to deal with carriage return/line feed. For
	 *            details, refer to the enum Const_Common's
	 *            EnumSHHandleEOLStyle member
	 * 
	 * @param bUseReadOnly Indicate if the read-only option is to be used
	 * 
	 * @param enumSetLocalFileTime The time (creation time, last modified time
	 *            or last accessed time) to be set to the local file that was
	 *            rolled back. For details, refer to the enum Const_Common's
	 *            EnumSHSetLocalFileTime member
	 * 
	 * @param bdobCanceled If user canceled the operation
	 * 
	 * @param bdostrError If error occurs, the output value of error messages
	 * 
	 * @param aryOperatorResult The operation result, the failed file name and
	 *            error messages
	 * 
	 * @param bdobReturn Return value to indicate if operation is successful
	 */

	public UndoCheckoutFilesThread(SAWSPluginLevel pluginLevel, StringArray aryFileFullNameToUndoCheckout, StringArray aryLocalFile, int enumLocalFileHandling,
			int enumUndoCheckOutChangeFileHandling, int enumCompareFileBy, int enumEOL, boolean bUseReadOnly, int enumSetLocalFileTime,
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, BaseDataObject bdobReturn)
	{
		// The plugin level is also the cache level; both fields hold the same object.
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_aryFileFullNameToUndoCheckout = aryFileFullNameToUndoCheckout;
		m_aryLocalFile = aryLocalFile;
		m_enumLocalFileHandling = enumLocalFileHandling;
		m_enumUndoCheckOutChangeFileHandling = enumUndoCheckOutChangeFileHandling;
		m_enumCompareFileBy = enumCompareFileBy;
		m_enumEOL = enumEOL;
		m_bUseReadOnly = bUseReadOnly;
		m_enumSetLocalFileTime = enumSetLocalFileTime;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_aryOperatorResult = aryOperatorResult;
		m_bdobReturn = bdobReturn;
	}

	@Override
	public void run()
	{
		// Polls every 100 ms until the progress dialog is assigned. An interrupt is printed and
		// the wait continues, so the thread never proceeds without a dialog.
		while (m_pluginLevel.m_dlgCancelAndProgress == null)
		{
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{

				e.printStackTrace();
			}
		}

		// Only a return code of 0 counts as success. Single files that failed are reported through
		// m_aryOperatorResult, not through this flag.
		boolean bReturn = m_cacheLevel.undoCheckoutFiles(m_aryFileFullNameToUndoCheckout, m_aryLocalFile, m_enumLocalFileHandling,
				m_enumUndoCheckOutChangeFileHandling, m_enumCompareFileBy, m_enumEOL, m_bUseReadOnly, m_enumSetLocalFileTime, m_bdobCanceled,
				m_bdostrError, m_aryOperatorResult) == 0 ? true : false;
		// Stored before the dialog is disposed, so the result is already set when the dialog goes
		// away.
		m_bdobReturn.setBooleanValue(bReturn);
		// syncExec blocks until the UI thread runs this, so the UI thread must not wait on this
		// thread.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Skips a dialog that was never set or whose shell is already disposed.
				if (m_pluginLevel.m_dlgCancelAndProgress != null && !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed())
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
			}

		});
	}

}

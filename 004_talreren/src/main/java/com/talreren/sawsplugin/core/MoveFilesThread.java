/*
 * Moves a list of server files into a target folder on a worker thread and reports back through
 * holders the caller keeps. run() waits until the plugin level's cancel-and-progress dialog field
 * is set, then calls moveFile through the cache level. It records whether that returned 0 and
 * disposes the dialog on the SWT UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class MoveFilesThread extends Thread
{
	SHCacheLevel          m_cacheLevel;
	
	SAWSPluginLevel m_pluginLevel;
	
	StringArray           m_aryFileFullNameToMove;
	
	String                m_strTargetProjectFullName;
	
	String                m_strComment;
	
	BaseDataObject        m_bdobCanceled;
	
	BaseDataObject        m_bdostrError;
	
	ItemOperateResultArray m_aryOperatorResult;
	
	BaseDataObject        m_bdobReturn;
	
	public MoveFilesThread(SAWSPluginLevel pluginLevel, StringArray fileFullNameToMove, String targetProjectFullName, String comment, BaseDataObject canceled, BaseDataObject error, ItemOperateResultArray operatorResult, BaseDataObject Return)
	{
		// Same plugin level object as m_pluginLevel, typed as SHCacheLevel for the moveFile call.
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_aryFileFullNameToMove = fileFullNameToMove;
		m_strTargetProjectFullName = targetProjectFullName;
		m_strComment = comment;
		m_bdobCanceled = canceled;
		m_bdostrError = error;
		m_aryOperatorResult = operatorResult;
		m_bdobReturn = Return;
	}
	
	public void run()
	{
		// Interrupts are printed and waiting continues; the move starts only once the dialog field
		// is non-null.
		while (m_pluginLevel.m_dlgCancelAndProgress == null)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// The cancel, error and per-item result holders are passed straight through, so the caller
		// reads them after this thread ends.
		boolean bReturn = (m_cacheLevel.moveFile(m_aryFileFullNameToMove, m_strTargetProjectFullName, m_strComment, m_bdobCanceled,
				m_bdostrError, m_aryOperatorResult) == 0);
		
		m_bdobReturn.setBooleanValue(bReturn);
		
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				if (m_pluginLevel.m_dlgCancelAndProgress != null)
				{
					if (!m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed())
					{
						m_pluginLevel.m_dlgCancelAndProgress.dispose();
					}
				}
			}
		});
	}
}

/*
 * Refreshes a server project tree on a worker thread and reports through holders the caller keeps.
 * run() waits until the plugin level's cancel-and-progress dialog field is set, calls refresh
 * through the cache level, and records whether it returned 0. It then disposes the dialog on the
 * SWT UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

final class RefreshProjectTreeThread extends Thread
{
	SHCacheLevel             m_cacheLevel;
	
	SAWSPluginLevel          m_pluginLevel;
	
	String                   m_strProjectFullName;
	
	BaseDataObject           m_bdobParentProjectIsExisted;
	
	BaseDataObject           m_bdobParentProjectIsDeleted;
	
	BaseDataObject           m_bdobCanceled;
	
	BaseDataObject           m_bdostrError;
	
	BaseDataObject           m_bdobReturn;
	
	public RefreshProjectTreeThread(SAWSPluginLevel pluginLevel, 
			String projectFullName,
			BaseDataObject parentProjectIsExisted, 
			BaseDataObject parentProjectIsDeleted, 
			BaseDataObject canceled, 
			BaseDataObject error,
			BaseDataObject Return)
	{
		// Same plugin level object as m_pluginLevel, typed as SHCacheLevel for the refresh call.
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strProjectFullName = projectFullName;
		m_bdobParentProjectIsExisted = parentProjectIsExisted;
		m_bdobParentProjectIsDeleted = parentProjectIsDeleted;
		m_bdobCanceled = canceled;
		m_bdostrError = error;
		m_bdobReturn = Return;
	}
	
	public void run()
	{
		// Interrupts are only printed, so the refresh never starts before the dialog field is
		// non-null.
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
		
		// Fixed arguments for refresh: one-level-only false, recursive true,
		// include-subproject-files false; the named constants label these positional booleans.
		final boolean bOnlyGetOneLevelSubFiles = false;
		final boolean bRecursive = true;
		final boolean bIncludeFilesInSubProjects = false;
		boolean bReturn = (m_cacheLevel.refresh(m_strProjectFullName, bOnlyGetOneLevelSubFiles, bRecursive, bIncludeFilesInSubProjects,
				m_bdobParentProjectIsExisted, m_bdobParentProjectIsDeleted, m_bdobCanceled, m_bdostrError) == 0);
		
		BaseDataObject bdobCanceled = new BaseDataObject();
		bdobCanceled.setBooleanValue(false);
				
		// The parent-project, cancel and error holders were filled by refresh, so the caller reads
		// them together with this result.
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

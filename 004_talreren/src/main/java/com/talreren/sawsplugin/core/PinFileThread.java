/*
 * Pins a file at a given version number on a worker thread, reporting through holders the caller
 * keeps. run() waits for the plugin level's cancel-and-progress dialog field, calls pinFile
 * through the cache level, and records whether it returned 0. It then disposes the dialog on the
 * SWT UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

final class PinFileThread extends Thread
{
	SHCacheLevel         m_cacheLevel;
	
	SAWSPluginLevel      m_pluginLevel;
	
	String               m_strFileFullNameToPin;
	
	long                 m_lVersionNumber;
	
	BaseDataObject       m_bdostrPinnedFileFullName;
	
	BaseDataObject       m_bdobCanceled;
	
	BaseDataObject       m_bdostrError;
	
	BaseDataObject       m_bdobReturn;
	
	public PinFileThread(SAWSPluginLevel pluginLevel, String fileFullNameToPin, long versionNumber, BaseDataObject pinnedFileFullName, BaseDataObject canceled, BaseDataObject error, BaseDataObject Return)
	{
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strFileFullNameToPin = fileFullNameToPin;
		m_lVersionNumber = versionNumber;
		m_bdostrPinnedFileFullName = pinnedFileFullName;
		m_bdobCanceled = canceled;
		m_bdostrError = error;
		m_bdobReturn = Return;
	}
	
	public void run()
	{
		// Polls every 100 ms; an interrupt is printed and the wait continues.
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
		
		// The pinned-name, cancel and error holders go straight to pinFile, so the caller reads
		// them once this thread is done.
		boolean bReturn = (m_cacheLevel.pinFile(m_strFileFullNameToPin, m_lVersionNumber, m_bdostrPinnedFileFullName, m_bdobCanceled,
				m_bdostrError) == 0);
		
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

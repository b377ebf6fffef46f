/*
 * Runs a repository login on a worker thread and reports the outcome through holder objects that
 * the caller keeps. run() first waits until the plugin level's cancel-and-progress dialog field is
 * set. It then calls login through the cache level and stores whether the call returned 0 in the
 * return holder. Last, it disposes the dialog on the SWT UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;

import org.eclipse.swt.widgets.Display;

final class LoginThread extends Thread
{
	SHCacheLevel                   m_cacheLevel;
	
	SAWSPluginLevel m_pluginLevel;
	
	String                         m_strUserName;
	
	String                         m_strPassword;
	
	byte[]                         m_strUserKey;
	
	BaseDataObject                 m_bdobMustChangePassword;

	BaseDataObject                 m_bdosHowManyDaysLaterWillPasswordExpire;

	BaseDataObject                 m_bdobCanceled;

	BaseDataObject                 m_bdostrError;

	BaseDataObject                 m_bdobReturn;
	
	SVRepositoryInfoArray          m_aryAllRepository;
	
	public LoginThread(SAWSPluginLevel pluginLevel, 
			String userName, 
			String password, 
			byte[] userKey,
			BaseDataObject mustChangePassword,
			BaseDataObject howManyDaysLaterWillPasswordExpire, 
			SVRepositoryInfoArray allRepository,
			BaseDataObject canceled, 
			BaseDataObject error, 
			BaseDataObject bReturn)
	{
		// Both fields hold the same plugin level object; this one is typed as SHCacheLevel and is
		// the one that carries the login call.
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strUserName = userName;
		m_strPassword = password;
		m_strUserKey = userKey;
		m_bdobMustChangePassword = mustChangePassword;
		m_bdosHowManyDaysLaterWillPasswordExpire = howManyDaysLaterWillPasswordExpire;
		m_aryAllRepository = allRepository;
		m_bdobCanceled = canceled;
		m_bdostrError = error;
		m_bdobReturn = bReturn;
	}
	
	public void run()
	{
		// Polls every 100 ms. An interrupt is only printed and the loop keeps waiting, so login
		// never starts while the dialog field is null.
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
		
		boolean bReturn = (m_cacheLevel.login(m_strUserName, 
				m_strPassword, 
				m_strUserKey, 
				m_bdobMustChangePassword, 
				m_bdosHowManyDaysLaterWillPasswordExpire, 
				m_aryAllRepository, 
				m_bdobCanceled, 
				m_bdostrError) == 0);
		
		m_bdobReturn.setBooleanValue(bReturn);
		
		// syncExec runs the disposal on the UI thread and blocks this thread until it finishes;
		// disposal is skipped when the dialog's shell is already disposed.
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

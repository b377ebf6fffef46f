package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Description: setPassword method thread
 * </p>
 */

final class SetPasswordThread extends Thread
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	String m_strNewPassword;
	BaseDataObject m_bdoBCanceled;
	BaseDataObject m_bdoStrError;
	BaseDataObject m_bdobReturn;

	/**
	 * constructor method
	 * 
	 * @param pluginLevel SAWSPluginLevel object
	 * 
	 * @param strNewPassword The new password value to be set
	 * 
	 * @param bdoBCanceled If user canceled the operation
	 * 
	 * @param bdoStrError If error occurs, the output value of error messages
	 * 
	 * @param bdobReturn Return value to indicate if operation is successful
	 */

	public SetPasswordThread(SAWSPluginLevel pluginLevel, String strNewPassword, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError,
			BaseDataObject bdobReturn)
	{
		// The plugin level is also the cache level; both fields hold the same object.
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strNewPassword = strNewPassword;
		m_bdoBCanceled = bdoBCanceled;
		m_bdoStrError = bdoStrError;
		m_bdobReturn = bdobReturn;
	}

	@Override
	public void run()
	{
		// Polls every 100 ms until the progress dialog is assigned. An interrupt is only printed
		// and the wait goes on, so the work never starts without a dialog.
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

		// Only a return code of 0 counts as success.
		boolean bReturn = m_cacheLevel.changePassword(m_strNewPassword, m_bdoBCanceled, m_bdoStrError) == 0 ? true : false;
		m_bdobReturn.setBooleanValue(bReturn);
		// The result is stored before the dialog is disposed. syncExec blocks until the UI thread
		// runs this, so the UI thread must not wait on this thread.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_pluginLevel.m_dlgCancelAndProgress != null && !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed())
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
			}

		});
	}

}

package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

/**
 * <p>
 * Description: unpinFile method thread
 * </p>
 */

final class UnpinFileThread extends Thread
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	String m_strFileFullNameToUnpin;
	BaseDataObject m_bdostrUnpinnedFileFullName;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	BaseDataObject m_bdobReturn;

	/**
	 * constructor method
	 * 
	 * @param pluginLevel SAWSPluginLevel object
	 * 
	 * @param strFileFullNameToUnpin Unpin one pinned file
	 * 
	 * @param bdostrUnpinnedFileFullName Output value holding the unpinned file's full name
	 * 
	 * @param bdobCanceled If user canceled the operation
	 * 
	 * @param bdostrError If error occurs, the output value of error messages
	 * 
	 * @param bdobReturn Return value to indicate if operation is successful
	 */

	public UnpinFileThread(SAWSPluginLevel pluginLevel, String strFileFullNameToUnpin, BaseDataObject bdostrUnpinnedFileFullName, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, BaseDataObject bdobReturn)
	{
		// The plugin level is also the cache level; both fields hold the same object.
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strFileFullNameToUnpin = strFileFullNameToUnpin;
		m_bdostrUnpinnedFileFullName = bdostrUnpinnedFileFullName;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_bdobReturn = bdobReturn;
	}

	@Override
	public void run()
	{
		// Polls every 100 ms until the progress dialog is assigned; an interrupt does not end the
		// wait.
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
		boolean bReturn = m_cacheLevel.unpinFile(m_strFileFullNameToUnpin, m_bdostrUnpinnedFileFullName, m_bdobCanceled, m_bdostrError) == 0 ? true : false;
		m_bdobReturn.setBooleanValue(bReturn);
		// The result is already stored here. syncExec blocks until the UI thread disposes the
		// dialog, so the UI thread must not wait on this thread.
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

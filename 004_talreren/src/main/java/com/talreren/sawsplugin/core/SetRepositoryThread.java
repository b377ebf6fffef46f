package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

/**
 * Sets the repository on a worker thread and, on success, prepares and saves the local directory
 * cache for server, repository and user.
 */
final class SetRepositoryThread extends Thread
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	String m_strRepository;
	String m_strUserName;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	BaseDataObject m_bdobReturn;

	/**
	 * constructor method
	 * 
	 * @param pluginLevel SAWSPluginLevel object
	 * 
	 * @param strRepository The name or IP of the repository to be
	 *            set
	 * 
	 * @param strUserName User name
	 * 
	 * @param bdobCanceled If user canceled the operation
	 * 
	 * @param bdostrError If error occurs, the output value of
	 *            error messages
	 * 
	 * @param bdobReturn Return value to indicate if operation is
	 *            successful
	 */

	public SetRepositoryThread(SAWSPluginLevel pluginLevel, String strRepository, String strUserName, BaseDataObject bdobCanceled,
			BaseDataObject bdostrError, BaseDataObject bdobReturn)
	{
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strRepository = strRepository;
		m_strUserName = strUserName;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_bdobReturn = bdobReturn;
	}

	@Override
	public void run()
	{
		// Waits in 100 ms steps until the progress dialog exists; an interrupt does not end the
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
		boolean bReturn = m_cacheLevel.setRepository(m_strRepository, m_bdobCanceled, m_bdostrError) == 0 ? true : false;
		// The directory cache is touched only after setRepository returns 0.
		if (bReturn)
		{
			BaseDataObject bdoBNewCacheFile = new BaseDataObject();
			SHPluginCommonFunction commonFunction = new SHPluginCommonFunction();
			BaseDataObject bdoStrError = new BaseDataObject();
			// Errors from initDirectoryCache go to m_bdostrError; errors from saveCache go to the
			// local bdoStrError.
			if (commonFunction.initDirectoryCache(m_cacheLevel.m_cacheDirectory, m_pluginLevel.m_strServer, m_strRepository, m_strUserName,
					bdoBNewCacheFile, m_bdostrError))
				m_pluginLevel.setIsNewCache(bdoBNewCacheFile.getBooleanValue());
			else
			{
				// Reports false even though setRepository itself succeeded.
				m_bdobReturn.setBooleanValue(false);
				Display.getDefault().syncExec(new Runnable()
				{
					@Override
					public void run()
					{
						if (m_pluginLevel.m_dlgCancelAndProgress != null && !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed())
							m_pluginLevel.m_dlgCancelAndProgress.dispose();
					}
				});
				// Returning here skips the final store, which would overwrite false with true.
				return;
			}
			m_pluginLevel.m_cacheDirectory.saveCache(bdoStrError);
		}

		m_bdobReturn.setBooleanValue(bReturn);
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

/*
 * Fetches repository info on a worker thread by passing the caller's array to getAllRepositories
 * while a cancel-and-progress dialog is up. The thread waits for the dialog and stores a zero
 * status as true in the return holder. It then disposes the dialog through a blocking syncExec on
 * the UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;

import org.eclipse.swt.widgets.Display;

final class GetAllRepositoriesThread extends Thread {
	SHCacheLevel				m_cacheLevel;
	SAWSPluginLevel				m_pluginLevel;
	SVRepositoryInfoArray		m_aryAllRepository;
	BaseDataObject				m_bdobCanceled;
	BaseDataObject				m_bdostrError;
	BaseDataObject				m_bdobReturn;

	public GetAllRepositoriesThread(SAWSPluginLevel pluginLevel, SVRepositoryInfoArray aryAllRepository, BaseDataObject bdobCanceled, BaseDataObject bdostrError, BaseDataObject bdobReturn) {
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_aryAllRepository = aryAllRepository;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_bdobReturn = bdobReturn;
	}

	@Override
	public void run() {
		while (m_pluginLevel.m_dlgCancelAndProgress == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The caller's array goes to getAllRepositories unchanged; this thread itself only records
		// whether the status was 0.
		boolean bReturn = m_cacheLevel.getAllRepositories(m_aryAllRepository, m_bdobCanceled, m_bdostrError) == 0 ? true : false;
		m_bdobReturn.setBooleanValue(bReturn);

		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (m_pluginLevel.m_dlgCancelAndProgress != null && m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed() == false) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

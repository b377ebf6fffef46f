/*
 * Deletes projects on a worker thread while a cancel-and-progress dialog is shown. Once the dialog
 * appears, deleteProject gets the project list, the permanence flag, the cancel and error holders
 * and the per-item result array. A zero status is stored as true in the return holder before the
 * dialog is closed on the UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class DeleteProjectsThread extends Thread {
	SHCacheLevel					m_cacheLevel;
	SAWSPluginLevel					m_pluginLevel;
	StringArray						m_aryProjectToDelete;
	boolean							m_bDestoryPermanently;
	BaseDataObject					m_bdobCanceled;
	BaseDataObject					m_bdostrError;
	ItemOperateResultArray			m_aryOperatorResult;
	BaseDataObject					m_bdobReturn;

	public DeleteProjectsThread(SAWSPluginLevel pluginLevel, StringArray aryProjectToDelete, boolean bDestoryPermanently, BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, BaseDataObject bdobReturn) {
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_aryProjectToDelete = aryProjectToDelete;
		m_bDestoryPermanently = bDestoryPermanently;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_aryOperatorResult = aryOperatorResult;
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

		// Status 0 gives true and anything else false; the detailed outcome of each project is
		// left to m_aryOperatorResult.
		boolean bReturn = m_cacheLevel.deleteProject(m_aryProjectToDelete, m_bDestoryPermanently, m_bdobCanceled, m_bdostrError, m_aryOperatorResult) == 0 ? true : false;
		m_bdobReturn.setBooleanValue(bReturn);

		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// Disposal is skipped when the dialog is null or its shell is already disposed.
				if (m_pluginLevel.m_dlgCancelAndProgress != null && m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed() == false) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

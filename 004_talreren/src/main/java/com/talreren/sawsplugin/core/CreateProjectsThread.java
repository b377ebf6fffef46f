/*
 * Runs project creation off the UI thread. It polls until the plugin level holds a
 * cancel-and-progress dialog, then calls createProjects with the given full name and the shared
 * cancel and error holders. It stores success in the return holder and closes the dialog on the
 * SWT display thread. The caller supplies every holder. run relies on other code setting the
 * dialog field and keeps polling until that happens.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class CreateProjectsThread extends Thread {
	SHCacheLevel			m_cacheLevel;
	SAWSPluginLevel			m_pluginLevel;
	String					m_strProjectFullNameToCreate;
	BaseDataObject			m_bdobCanceled;
	BaseDataObject			m_bdostrError;
	BaseDataObject			m_bdobReturn;

	public CreateProjectsThread(SAWSPluginLevel pluginLevel, String strProjectFullNameToCreate, BaseDataObject bdobCanceled, BaseDataObject bdostrError, BaseDataObject bdobReturn) {
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strProjectFullNameToCreate = strProjectFullNameToCreate;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_bdobReturn = bdobReturn;
	}

	@Override
	public void run() {
		waitToCreateDialogCancelAndProgress();

		// A status of 0 counts as success; any other value stores false.
		boolean bReturn = m_cacheLevel.createProjects(m_strProjectFullNameToCreate, "", m_bdobCanceled, m_bdostrError) == 0 ? true : false;
		m_bdobReturn.setBooleanValue(bReturn);

		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				disposeDialogCancelAndProgress();
			}
		});
	}

	public void waitToCreateDialogCancelAndProgress() {
		while (m_pluginLevel.m_dlgCancelAndProgress == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void disposeDialogCancelAndProgress() {
		if (m_pluginLevel.m_dlgCancelAndProgress != null) {
			Shell shell = m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell();
			if (shell.isDisposed() == false) {
				m_pluginLevel.m_dlgCancelAndProgress.dispose();
			}
		}
	}
}

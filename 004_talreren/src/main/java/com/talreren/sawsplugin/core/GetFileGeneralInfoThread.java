/*
 * Reads general info for one remote file on a worker thread while the cancel-and-progress dialog
 * is shown. After waiting for the dialog, run hands getFileGeneralInfo the file name and output
 * holders for mergeability, remote version, latest modification time, size and comment, plus the
 * cancel and error holders. It then stores success and disposes the dialog on the UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

final class GetFileGeneralInfoThread extends Thread {
	SHCacheLevel			m_cacheLevel;
	SAWSPluginLevel			m_pluginLevel;
	String					m_strSelectedRemoteFile;
	BaseDataObject			m_bdobMergeable;
	BaseDataObject			m_bdolRemoteVersion;
	Calendar				m_timeLatestModified;
	BaseDataObject			m_bdolRemoteSize;
	BaseDataObject			m_bdostrComment;
	BaseDataObject			m_bdoBCanceled;
	BaseDataObject			m_bdoStrError;
	BaseDataObject			m_bdobReturn;

	public GetFileGeneralInfoThread(SAWSPluginLevel pluginLevel, String strSelectedRemoteFile, BaseDataObject bdobMergeable, BaseDataObject bdolRemoteVersion, Calendar timeLatestModified, BaseDataObject bdolRemoteSize, BaseDataObject bdostrComment, BaseDataObject bdoBCanceled, BaseDataObject bdoStrError, BaseDataObject bdobReturn) {
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strSelectedRemoteFile = strSelectedRemoteFile;
		m_bdobMergeable = bdobMergeable;
		m_bdolRemoteVersion = bdolRemoteVersion;
		// The field keeps the caller's own Calendar reference, so any change made to that object
		// during the call is visible to the caller.
		m_timeLatestModified = timeLatestModified;
		m_bdolRemoteSize = bdolRemoteSize;
		m_bdostrComment = bdostrComment;
		m_bdoBCanceled = bdoBCanceled;
		m_bdoStrError = bdoStrError;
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

		// A zero status is the only result stored as true.
		boolean bReturn = m_cacheLevel.getFileGeneralInfo(m_strSelectedRemoteFile, m_bdobMergeable, m_bdolRemoteVersion, m_timeLatestModified, m_bdolRemoteSize, m_bdostrComment, m_bdoBCanceled, m_bdoStrError) == 0 ? true : false;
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

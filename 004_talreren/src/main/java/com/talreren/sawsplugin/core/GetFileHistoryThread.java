/*
 * Loads the history of one file on a worker thread behind a cancel-and-progress dialog. The
 * constructor keeps the filters (users, action type, comment options, sort order, date range) and
 * the output holders. run polls until the dialog is set, passes them all to getFileHistory,
 * records a zero status as true in the return holder, and disposes the dialog through syncExec on
 * the UI thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.StringArray;

import java.util.Calendar;

import org.eclipse.swt.widgets.Display;

final class GetFileHistoryThread extends Thread {
	SHCacheLevel 					m_cacheLevel;
	SAWSPluginLevel					m_pluginLevel;
	String 							m_strFileFullName;
	StringArray 					m_aryUsers;
	int 							m_dwActionType;
	boolean 						m_bIncludeAnyComments;
	String 							m_strCommentSubString;
	HistoryOrderByArray				m_aryHistoryOrderBy;
	BaseDataObject					m_bdobPinned;
	HistoryArray 					m_aryFileHistoryInfo;
	BaseDataObject					m_bdobCanceled;
	BaseDataObject					m_bdostrError;
	BaseDataObject					m_bdobReturn;
	Calendar						m_dateFrom;
	Calendar						m_dateTo;
	
	
	/**
	 * The argument order here differs from getFileHistory: the return holder sits before the two
	 * dates but is not passed on, so check positions when editing either list.
	 */
	public GetFileHistoryThread(SAWSPluginLevel pluginLevel, String strFileFullName, StringArray aryUsers, int dwActionType, boolean bIncludeAnyComments, String strCommentSubString, HistoryOrderByArray aryHistoryOrderBy, BaseDataObject bdobPinned, HistoryArray aryFileHistoryInfo, BaseDataObject bdobCanceled, BaseDataObject bdostrError, BaseDataObject bdobReturn, Calendar dateFrom, Calendar dateTo) {
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		m_strFileFullName = strFileFullName;
		m_aryUsers = aryUsers;
		m_dwActionType = dwActionType;
		m_bIncludeAnyComments = bIncludeAnyComments;
		m_strCommentSubString = strCommentSubString;
		m_aryHistoryOrderBy = aryHistoryOrderBy;
		m_bdobPinned = bdobPinned;
		m_aryFileHistoryInfo = aryFileHistoryInfo;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_bdobReturn = bdobReturn;
		m_dateFrom = dateFrom;
		m_dateTo = dateTo;
	}

	@Override
	public void run() {
		// Waits in 100 ms steps; interrupts are printed and ignored.
		while (m_pluginLevel.m_dlgCancelAndProgress == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Only a status of 0 stores true. The caller's history array is handed over as is, and the
		// return holder gets only the flag.
		boolean bReturn = m_cacheLevel.getFileHistory(m_strFileFullName, m_aryUsers, m_dwActionType, m_bIncludeAnyComments, m_strCommentSubString, m_aryHistoryOrderBy, m_bdobPinned, m_aryFileHistoryInfo, m_bdobCanceled, m_bdostrError, m_dateFrom, m_dateTo) == 0 ? true : false;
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

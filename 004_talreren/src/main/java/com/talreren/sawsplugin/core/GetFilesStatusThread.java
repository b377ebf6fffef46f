/*
 * Runs a file-status query away from the UI thread while a cancel-and-progress dialog is shown.
 * The SAWSPluginLevel passed in is both the query target, through its SHCacheLevel type, and the
 * holder of the dialog field. run waits until that dialog exists, then calls getFilesStatus with
 * the caller's arrays and flag objects. It stores whether the call returned 0 in the caller's
 * return object and closes the dialog on the SWT display thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.BooleanArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class GetFilesStatusThread extends Thread
{
	/**
	 * Same object as m_pluginLevel, reached through its SHCacheLevel supertype.
	 */
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	
	/**
	 * Shared with the caller by reference, so whatever getFilesStatus writes into these arrays is
	 * what the caller reads back.
	 */
	StringArray m_aryFileOnServer;
	IntegerArray m_aryFileStatus;
	BooleanArray m_aryFileExist;
	BooleanArray m_aryIsFileCheckoutByMe;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	
	BaseDataObject m_bdobReturn;
	
	public GetFilesStatusThread(SAWSPluginLevel pluginLevel, StringArray aryFileOnServer, 
			IntegerArray aryFileStatus, BooleanArray aryFileExist, BooleanArray aryIsFileCheckoutByMe, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, BaseDataObject bdobReturn)
	{
		// Connected with SH
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		
		m_aryFileOnServer = aryFileOnServer;
		m_aryFileStatus = aryFileStatus;
		m_aryFileExist = aryFileExist;
		m_aryIsFileCheckoutByMe = aryIsFileCheckoutByMe;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		
		m_bdobReturn = bdobReturn;
	}
	
	@Override
	public void run()
	{
		// Wait for m_dlgCancelAndProgress creation.
		while (m_pluginLevel.m_dlgCancelAndProgress == null)
		{
			try 
			{
				// Polls every 100 ms; an interrupt is only printed, and the wait goes on until the
				// dialog field is set.
				sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		
		// A status code of 0 gives true; any other code gives false.
		boolean bReturn = ( 0 == m_cacheLevel.getFilesStatus(m_aryFileOnServer, 
				m_aryFileStatus, m_aryFileExist, m_aryIsFileCheckoutByMe, m_bdobCanceled, 
				m_bdostrError) );
		
		// Stored before the dialog is disposed, so the result is already in place when the dialog
		// disappears.
		m_bdobReturn.setBooleanValue(bReturn);

		// Close m_dlgCancelAndProgress
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run(){
				// syncExec runs this on the display thread, as SWT requires for disposing widgets,
				// and blocks until it finishes; the checks skip disposal if the field is null or
				// the shell is already disposed.
				if (m_pluginLevel.m_dlgCancelAndProgress != null
						&& !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed()) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

/*
 * Fetches the latest server versions of a list of files into local paths on a worker thread while
 * a cancel-and-progress dialog is shown. The constructor copies every option into fields, and the
 * plugin level object serves both as the SHCacheLevel that does the work and as the owner of the
 * dialog. run polls until the dialog has been created, passes all fields to getLatestFiles,
 * records success as a return code of 0, and then disposes the dialog through Display.syncExec.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class GetLatestFilesThread extends Thread 
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	
	/**
	 * Server names to fetch and their local destinations, handed to getLatestFiles together as two
	 * separate arrays.
	 */
	StringArray m_aryFileToGet;
	StringArray m_aryLocalFile;
	boolean m_bMakeWritable;
	/**
	 * Option codes passed through unchanged; this class neither reads nor checks their values.
	 */
	int m_enumModifiedFileHandling;
	int m_enumEOL;
	int m_enumCompareFileBy;
	int m_enumSetLocalFileTime;
	SDiffMergeParameters m_stDiffMergeParameters;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	/**
	 * Filled by getLatestFiles with per-item results; the caller keeps the same reference.
	 */
	ItemOperateResultArray m_aryOperatorResult;
	
	BaseDataObject m_bdobReturn;
	
	public GetLatestFilesThread(SAWSPluginLevel pluginLevel, StringArray aryFileToGet, 
			StringArray aryLocalFile, boolean bMakeWritable, int enumModifiedFileHandling, int enumEOL, 
			int enumCompareFileBy, int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, 
			BaseDataObject bdobReturn)
	{
		// Connected with SH
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		
		m_aryFileToGet = aryFileToGet;
		m_aryLocalFile = aryLocalFile;
		m_bMakeWritable = bMakeWritable;
		m_enumModifiedFileHandling = enumModifiedFileHandling;
		m_enumEOL = enumEOL;
		m_enumCompareFileBy = enumCompareFileBy;
		m_enumSetLocalFileTime = enumSetLocalFileTime;
		m_stDiffMergeParameters = stDiffMergeParameters;
		m_bdobCanceled = bdobCanceled;
		m_bdostrError = bdostrError;
		m_aryOperatorResult = aryOperatorResult;
		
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
				// Re-checks every 100 ms; an InterruptedException is printed and does not end the
				// loop.
				sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		
		// Only a return code of 0 counts as success.
		boolean bReturn = ( 0 == m_cacheLevel.getLatestFiles(m_aryFileToGet, m_aryLocalFile, 
				m_bMakeWritable,m_enumModifiedFileHandling, m_enumEOL, m_enumCompareFileBy, 
				m_enumSetLocalFileTime, m_stDiffMergeParameters, m_bdobCanceled, 
				m_bdostrError, m_aryOperatorResult) );
		
		// Set before the dialog closes, so the outcome is already stored when the dialog goes
		// away.
		m_bdobReturn.setBooleanValue(bReturn);

		// Close m_dlgCancelAndProgress
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run(){
				// Widgets may only be disposed on the display thread, so syncExec runs this there
				// and waits; nothing happens if there is no dialog or its shell is already
				// disposed.
				if (m_pluginLevel.m_dlgCancelAndProgress != null
						&& !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed()) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

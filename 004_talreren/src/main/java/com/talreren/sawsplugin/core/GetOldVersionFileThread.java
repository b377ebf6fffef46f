/*
 * Retrieves one given version of a single server file into a local file on a worker thread while a
 * cancel-and-progress dialog is open. The plugin level object is stored twice: as the SHCacheLevel
 * that runs getOldVersionFile and as the SAWSPluginLevel whose dialog field run polls. After the
 * dialog appears, run passes all stored options, saves whether the call returned 0 into the
 * caller's return object, and closes the dialog through Display.syncExec.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

final class GetOldVersionFileThread extends Thread 
{	
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	
	/**
	 * Server file, version number to fetch and local target path, passed straight to
	 * getOldVersionFile.
	 */
	String m_strFileFullName;
	long m_lVersionNo;
	String m_strLocalFile;
	boolean m_bMakeWritable;
	/**
	 * Handling codes forwarded without interpretation.
	 */
	int m_enumModifiedFileHandling;
	int m_enumEOL;
	int m_enumCompareFileBy;
	int m_enumSetLocalFileTime;
	SDiffMergeParameters m_stDiffMergeParameters;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	
	BaseDataObject m_bdobReturn;
	
	public GetOldVersionFileThread(SAWSPluginLevel pluginLevel, String strFileFullName, 
			long lVersionNo, String strLocalFile, boolean bMakeWritable, int enumModifiedFileHandling, 
			int enumEOL, int enumCompareFileBy, int enumSetLocalFileTime, 
			SDiffMergeParameters stDiffMergeParameters, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError, BaseDataObject bdobReturn)
	{
		// Connected with SH
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		
		m_strFileFullName = strFileFullName;
		m_lVersionNo = lVersionNo;
		m_strLocalFile = strLocalFile;
		m_bMakeWritable = bMakeWritable;
		m_enumModifiedFileHandling = enumModifiedFileHandling;
		m_enumEOL = enumEOL;
		m_enumCompareFileBy = enumCompareFileBy;
		m_enumSetLocalFileTime = enumSetLocalFileTime;
		m_stDiffMergeParameters = stDiffMergeParameters;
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
				// Checks again every 100 ms; an interrupt is printed and the wait continues.
				sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		
		// A return code of 0 is turned into true; any other code gives false.
		boolean bReturn = ( 0 == m_cacheLevel.getOldVersionFile(m_strFileFullName, 
				m_lVersionNo, m_strLocalFile, m_bMakeWritable, m_enumModifiedFileHandling, 
				m_enumEOL, m_enumCompareFileBy, m_enumSetLocalFileTime, m_stDiffMergeParameters, 
				m_bdobCanceled, m_bdostrError) );
		
		// Stored before disposal, so the outcome is set once the dialog closes.
		m_bdobReturn.setBooleanValue(bReturn);

		// Close m_dlgCancelAndProgress
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run(){
				// syncExec moves the dispose onto the display thread and waits for it; a missing
				// dialog or an already-disposed shell is left alone.
				if (m_pluginLevel.m_dlgCancelAndProgress != null
						&& !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed()) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

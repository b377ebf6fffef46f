/*
 * Gets the latest contents of one or more server projects into local directories on a background
 * thread, with a cancel-and-progress dialog in front of the user. The SAWSPluginLevel given to the
 * constructor does two jobs: it is the SHCacheLevel that performs getLatestProjects, and it holds
 * the dialog field that run first waits for. Once the dialog exists, run forwards every stored
 * option, turns a return code of 0 into true, and writes that into the caller's return object. It
 * then disposes the dialog on the display thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class GetLatestProjectsThread extends Thread 
{	
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	
	/**
	 * Projects on the server and the local directories they go to, passed to getLatestProjects as
	 * a pair of arrays.
	 */
	StringArray m_aryProjectsToGet;
	StringArray m_aryLocalDirectory;
	/**
	 * Forwarded as is; together with the other option fields it only configures the cache-level
	 * call.
	 */
	boolean m_bRecursive;
	boolean m_bMakeWritable;
	int m_enumModifiedFileHandling;
	int m_enumEOL;
	int m_enumCompareFileBy;
	int m_enumSetLocalFileTime;
	SDiffMergeParameters m_stDiffMergeParameters;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	/**
	 * Receives per-item outcomes from getLatestProjects; the caller reads the same object
	 * afterwards.
	 */
	ItemOperateResultArray m_aryOperatorResult;
	
	BaseDataObject m_bdobReturn;
	
	public GetLatestProjectsThread(SAWSPluginLevel pluginLevel, StringArray aryProjectsToGet, 
			StringArray aryLocalDirectory, boolean bRecursive, boolean bMakeWritable, 
			int enumModifiedFileHandling, int enumEOL, int enumCompareFileBy, 
			int enumSetLocalFileTime, SDiffMergeParameters stDiffMergeParameters, 
			BaseDataObject bdobCanceled, BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, 
			BaseDataObject bdobReturn)
	{
		// Connected with SH
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		
		m_aryProjectsToGet = aryProjectsToGet;
		m_aryLocalDirectory = aryLocalDirectory;
		m_bRecursive = bRecursive;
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
				// Sleeps 100 ms between checks; an interrupt is printed and polling continues.
				sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		
		// true only when getLatestProjects returns 0.
		boolean bReturn = ( 0 == m_cacheLevel.getLatestProjects(m_aryProjectsToGet, 
				m_aryLocalDirectory, m_bRecursive, m_bMakeWritable, m_enumModifiedFileHandling, 
				m_enumEOL, m_enumCompareFileBy, m_enumSetLocalFileTime, m_stDiffMergeParameters, 
				m_bdobCanceled, m_bdostrError, m_aryOperatorResult) );
		
		// Written before the dialog is disposed, so the result is in place by the time the dialog
		// closes.
		m_bdobReturn.setBooleanValue(bReturn);

		// Close m_dlgCancelAndProgress
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run(){
				// Runs on the display thread through syncExec, which SWT needs for dispose and
				// which blocks this worker until done; it skips a null dialog or an
				// already-disposed shell.
				if (m_pluginLevel.m_dlgCancelAndProgress != null
						&& !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed()) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

/*
 * Applies a label to a list of files at given versions on a worker thread while a
 * cancel-and-progress dialog is shown. The constructor stores the file names, version numbers,
 * label name, comment and result holders. run waits until the plugin level's dialog exists, calls
 * labelFiles on the same object through its SHCacheLevel type, and records success as a return
 * code of 0. It then disposes the dialog on the display thread.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class LabelFilesThread extends Thread 
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	
	/**
	 * Files to label and their version numbers, passed to labelFiles as two separate arrays.
	 */
	StringArray m_aryLabeledFiles;
	long[] m_aryVersionNumber;
	String m_strLabelName;
	String m_strComment;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	/**
	 * Receives per-file results from labelFiles; the caller holds the same reference.
	 */
	ItemOperateResultArray m_aryOperatorResult;
	
	BaseDataObject m_bdobReturn;
	
	public LabelFilesThread(SAWSPluginLevel pluginLevel, StringArray aryLabeledFiles, long[] aryVersionNumber, 
			String strLabelName, String strComment, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError, ItemOperateResultArray aryOperatorResult, 
			BaseDataObject bdobReturn)
	{
		// Connected with SH
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		
		m_aryLabeledFiles = aryLabeledFiles;
		m_aryVersionNumber = aryVersionNumber;
		m_strLabelName = strLabelName;
		m_strComment = strComment;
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
				// Waits 100 ms per check; an interrupt is printed and does not stop the loop.
				sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		
		// true only when labelFiles returns 0.
		boolean bReturn = ( 0 == m_cacheLevel.labelFiles(m_aryLabeledFiles, m_aryVersionNumber, 
				m_strLabelName, m_strComment, m_bdobCanceled, m_bdostrError, m_aryOperatorResult) );
		
		// Set before the dialog is disposed, so the result is ready when it closes.
		m_bdobReturn.setBooleanValue(bReturn);

		// Close m_dlgCancelAndProgress
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run(){
				// Executed on the display thread by syncExec, which SWT requires for dispose and
				// which blocks until done; skipped if there is no dialog or its shell is disposed.
				if (m_pluginLevel.m_dlgCancelAndProgress != null
						&& !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed()) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

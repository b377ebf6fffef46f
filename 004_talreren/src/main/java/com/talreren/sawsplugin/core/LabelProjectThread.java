/*
 * Applies a label to a single project at a given version on a background thread, with a
 * cancel-and-progress dialog open. As in the other worker threads here, the plugin level object is
 * both the SHCacheLevel that runs labelProject and the owner of the dialog field that run waits
 * on. run saves whether labelProject returned 0 in the caller's return object and then closes the
 * dialog through Display.syncExec.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;

import org.eclipse.swt.widgets.Display;

final class LabelProjectThread extends Thread 
{
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	
	/**
	 * Project, version, label name and comment, forwarded unchanged to labelProject.
	 */
	String m_strLabeledProject;
	long m_lVersionNumber;
	String m_strLabelName;
	String m_strComment;
	BaseDataObject m_bdobCanceled;
	BaseDataObject m_bdostrError;
	ItemOperateResultArray m_aryOperatorResult;
	
	BaseDataObject m_bdobReturn;
	
	public LabelProjectThread(SAWSPluginLevel pluginLevel, String strLabeledProject, long lVersionNumber, 
			String strLabelName, String strComment, BaseDataObject bdobCanceled, 
			BaseDataObject bdostrError, BaseDataObject bdobReturn)
	{
		// Connected with SH
		m_cacheLevel = pluginLevel;
		m_pluginLevel = pluginLevel;
		
		m_strLabeledProject = strLabeledProject;
		m_lVersionNumber = lVersionNumber;
		m_strLabelName = strLabelName;
		m_strComment = strComment;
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
				// Polls every 100 ms; an interrupt is only printed.
				sleep(100);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}	
		}
		
		// A return code of 0 means success.
		boolean bReturn = ( 0 == m_cacheLevel.labelProject(m_strLabeledProject, 
				m_lVersionNumber, m_strLabelName, m_strComment, m_bdobCanceled, 
				m_bdostrError) );
		
		// Written before the dialog is disposed.
		m_bdobReturn.setBooleanValue(bReturn);

		// Close m_dlgCancelAndProgress
		Display.getDefault().syncExec(new Runnable(){

			@Override
			public void run(){
				// The dialog is disposed on the display thread and the worker waits for it; a null
				// dialog or an already-disposed shell is skipped.
				if (m_pluginLevel.m_dlgCancelAndProgress != null
						&& !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed()) {
					m_pluginLevel.m_dlgCancelAndProgress.dispose();
				}
			}
		});
	}
}

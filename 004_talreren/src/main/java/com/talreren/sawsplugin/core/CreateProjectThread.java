/*
 * Creates a project under a parent project on a worker thread while the plugin's
 * cancel-and-progress dialog is displayed. run waits until the dialog exists and makes one
 * createProject call. It stores whether the status was 0 in the caller's return holder, then
 * disposes the dialog on the SWT UI thread. The caller gets cancel and error state through the
 * holders it passed in.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;

import org.eclipse.swt.widgets.Display;

final class CreateProjectThread extends Thread
{
    SHCacheLevel m_cacheLevel;
    SAWSPluginLevel     m_pluginLevel;
    /**
     * The parent project path and the new project's name go to createProject as two separate
     * arguments.
     */
    String      m_strParentProjectFullName;
    String      m_strNewProjectName;
    String      m_strComment;
    
    BaseDataObject      m_bdobCanceled;
    BaseDataObject      m_bdostrError;
    BaseDataObject      m_bdobReturn;
    
    public CreateProjectThread( SAWSPluginLevel  pluginLevel,
                            String      strParentProjectFullName,
                            String      strNewProjectName,
                            String      strComment,
                            BaseDataObject       bdobCanceled,
                            BaseDataObject       bdostrError,
                            BaseDataObject       bdobReturn)
    {
        m_cacheLevel     = pluginLevel;
        m_pluginLevel    = pluginLevel;
        m_strParentProjectFullName = strParentProjectFullName;
        m_strNewProjectName   = strNewProjectName;
        m_strComment    = strComment;
        m_bdobCanceled    = bdobCanceled;
        m_bdostrError     = bdostrError;
        m_bdobReturn      = bdobReturn;
    }
    
    public void run()
    {
        // Polls every 100 ms until the dialog exists, so the final dispose finds it; an interrupt
        // is printed and polling resumes.
        while( m_pluginLevel.m_dlgCancelAndProgress == null )
        {
        	 try{
                 Thread.sleep( 100 );
             } catch (InterruptedException e)
             {
                 e.printStackTrace();
             }
        }
        
        // Only a status of 0 counts as success; a status of 4 stores false.
        boolean bReturn = (m_cacheLevel.createProject( m_strParentProjectFullName,
                                                      m_strNewProjectName,
                                                      m_strComment,
                                                      m_bdobCanceled, 
                                                      m_bdostrError ) == 0);
        m_bdobReturn.setBooleanValue( bReturn );
        
        // syncExec runs the block on the UI thread and waits for it; a dialog that is already
        // disposed is left alone.
        Display.getDefault().syncExec( new Runnable()
        {
            public void run()
            {
                if( m_pluginLevel.m_dlgCancelAndProgress != null )
                {
                    if( !m_pluginLevel.m_dlgCancelAndProgress.getCancelAndProgressShell().isDisposed() )
                    {
                        m_pluginLevel.m_dlgCancelAndProgress.dispose();
                    }
                }
            }
        });
    }
}

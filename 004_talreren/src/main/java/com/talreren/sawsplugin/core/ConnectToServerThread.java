/*
 * Opens the connection to a server through the cache level on a worker thread while the plugin's
 * cancel-and-progress dialog is shown. The constructor stores the host, port, proxy settings and
 * many caller-owned BaseDataObject holders. run waits for the dialog and calls connectToServer
 * once, which fills those holders. It then stores the success flag and disposes the dialog on the
 * SWT UI thread. Any details of the connection reach the caller through the holders, not through
 * return values.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.SVCAFileInfoArray;

import org.eclipse.swt.widgets.Display;

final class ConnectToServerThread extends Thread
{
    /**
     * Same object as m_pluginLevel under its SHCacheLevel type, needed for the connectToServer
     * call.
     */
    SHCacheLevel m_cacheLevel;
    SAWSPluginLevel     m_pluginLevel;
    String      m_strServer;
    int         m_iPort;
    SVCAFileInfoArray    m_aryCAFiles;
    
    /**
     * Holders passed to connectToServer for it to fill; this class only forwards them, and run
     * itself writes only m_bdobReturn.
     */
    BaseDataObject      m_bdoienumEncryptType;
    BaseDataObject      m_bdobOnlyTrial;
    BaseDataObject      m_bdolLeftTrialDays;
    BaseDataObject      m_bdobRealServer;
    BaseDataObject      m_bdostrDBServerName;
    BaseDataObject      m_bdostrDBName;
    BaseDataObject      m_bdobCanceled;
    BaseDataObject      m_bdostrError;
    BaseDataObject      m_bdobReturn;
    
    /**
     * Proxy settings passed through unchanged to connectToServer; this class does not check them.
     */
    int             m_enumProxyType;
    String          m_strProxyServer;
    int             m_iProxyPort;
    boolean         m_bProxyNeedAuthentication;
    String          m_strProxyUserName;
    String          m_strProxyPassword;
    
    public ConnectToServerThread(
                SAWSPluginLevel  pluginLevel,
                String           strServer,
                int              iPort,
                BaseDataObject      bdoienumEncryptType,
                BaseDataObject      bdobOnlyTrial,
                BaseDataObject      bdolLeftTrialDays,
                BaseDataObject      bdobRealServer,
                BaseDataObject      bdostrDBServerName,
                BaseDataObject      bdostrDBName,
                BaseDataObject      bdobCanceled,
                BaseDataObject      bdostrError,
                BaseDataObject      bdobReturn,
				int      m_enumProxyType,
				String   m_strProxyServer,
				int      m_iProxyPort,
				boolean  m_bProxyNeedAuthentication,
				String   m_strProxyUserName,
				String   m_strProxyPassword)
    {
        m_cacheLevel         = pluginLevel;
        m_pluginLevel        = pluginLevel;
        m_strServer          = strServer;
        m_iPort              = iPort;
        m_bdoienumEncryptType= bdoienumEncryptType;
        m_bdobOnlyTrial      = bdobOnlyTrial;
        m_bdolLeftTrialDays  = bdolLeftTrialDays;
        m_bdobRealServer     = bdobRealServer;
        m_bdostrDBServerName = bdostrDBServerName;
        m_bdostrDBName       = bdostrDBName;
        
        m_bdobCanceled       = bdobCanceled;
        m_bdostrError        = bdostrError;
        m_bdobReturn         = bdobReturn;
        
        // The parameters share the fields' names, so the this. prefix is required; without it each
        // line would assign a parameter to itself and leave the field at its default of 0, false
        // or null.
        this.m_enumProxyType = m_enumProxyType;
        this.m_strProxyServer = m_strProxyServer;
        this.m_iProxyPort     = m_iProxyPort;
        this.m_bProxyNeedAuthentication = m_bProxyNeedAuthentication;
        this.m_strProxyUserName         = m_strProxyUserName;
        this.m_strProxyPassword         = m_strProxyPassword;
    }
    
    public void run()
    {
        // Sleeps 100 ms at a time until the dialog exists, so the final dispose has something to
        // close; an interrupt is printed and the wait goes on.
        while( m_pluginLevel.m_dlgCancelAndProgress == null )
        {
            try {
                Thread.sleep( 100 );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        // Neither value is a constructor input, so this thread always connects with hosting off
        // and an empty company name.
        boolean bHosting = false;
        String strCompanyName = "";

        // A status of 0 becomes true and anything else false; a status of 5, for example, stores
        // false.
        boolean bReturn = (m_cacheLevel.connectToServer(
                         m_strServer, 
                         m_iPort, 
                         m_bdoienumEncryptType, 
                         m_bdobOnlyTrial, 
                         m_bdolLeftTrialDays, 
                         m_bdobRealServer, 
                         m_bdostrDBServerName, 
                         m_bdostrDBName,
                         m_bdobCanceled,
                         m_bdostrError,
                         bHosting,
                         strCompanyName,
                         m_enumProxyType,
     				     m_strProxyServer,
     				     m_iProxyPort,
     				     m_bProxyNeedAuthentication,
     				     m_strProxyUserName,
     				     m_strProxyPassword) == 0);
        
        // Written before the dialog is disposed, so the result is already stored when the dialog
        // closes.
        m_bdobReturn.setBooleanValue( bReturn );
        
        // syncExec moves the dispose to the UI thread, as SWT requires, and blocks this thread
        // until it is done; a missing or already disposed dialog is skipped.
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

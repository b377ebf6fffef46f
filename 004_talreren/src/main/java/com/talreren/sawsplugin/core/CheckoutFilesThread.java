/*
 * Checks files out through the cache level on a background thread while the plugin's
 * cancel-and-progress dialog is on screen. The constructor stores the file lists, the checkout
 * options and the caller's BaseDataObject holders. run waits until the dialog exists and makes one
 * checkoutFiles call. It converts that call's status into a boolean in the return holder and then
 * disposes the dialog on the SWT UI thread. Cancel, error and per-file results reach the caller
 * only through the shared holders.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class CheckoutFilesThread extends Thread
{
    /**
     * The plugin level again, typed as SHCacheLevel for the checkoutFiles call; the assignment in
     * the constructor needs SAWSPluginLevel to be an SHCacheLevel.
     */
    SHCacheLevel m_cacheLevel;
    SAWSPluginLevel     m_pluginLevel;
    
    /**
     * Items to check out and the local paths to use, handed to checkoutFiles without checks here.
     */
    StringArray m_aryFilesToCheckout;
    StringArray m_aryLocalFile;
    boolean m_bExclusivelyCheckout;
    String  m_strComment;
    
    /**
     * Options forwarded as is; the int fields are mode codes read by checkoutFiles, not by this
     * class.
     */
    boolean m_bDoNotGetLocalCopy;
    int m_enumModifiedFileHandling;
    int m_enumEOL;
    int m_enumCompareFileBy;
    int m_enumSetLocalFileTime;
    
    /**
     * The cancel, error and result holders go to checkoutFiles, and m_bdobReturn is written by run
     * itself.
     */
    BaseDataObject m_bdobCanceled;
    BaseDataObject m_bdostrError;
    ItemOperateResultArray m_aryOperatorResult;
    BaseDataObject m_bdobReturn;
    
    public CheckoutFilesThread(
                SAWSPluginLevel  pluginLevel,
                StringArray      aryFilesToCheckout,
                StringArray      aryLocalFile,
                boolean          bExclusivelyCheckout,
                String           strComment,

                boolean          bDoNotGetLocalCopy,
                int              enumModifiedFileHandling,
                int              enumEOL,
                int              enumCompareFileBy,
                int              enumSetLocalFileTime,
                
                BaseDataObject   bdobCanceled,
                BaseDataObject   bdostrError,
                ItemOperateResultArray aryOperatorResult,
                BaseDataObject   bdobReturn)
    {
        m_cacheLevel        = pluginLevel;
        m_pluginLevel       = pluginLevel;
        m_aryFilesToCheckout = aryFilesToCheckout;
        m_aryLocalFile       = aryLocalFile;
        m_bExclusivelyCheckout = bExclusivelyCheckout;
        m_strComment           = strComment;
        
        m_bDoNotGetLocalCopy = bDoNotGetLocalCopy;
        m_enumModifiedFileHandling = enumModifiedFileHandling;
        m_enumEOL               = enumEOL;
        m_enumCompareFileBy     = enumCompareFileBy;
        m_enumSetLocalFileTime  = enumSetLocalFileTime;
        
        m_bdobCanceled        = bdobCanceled;
        m_bdostrError     = bdostrError;
        m_aryOperatorResult        = aryOperatorResult;
        m_bdobReturn      = bdobReturn;
    }
    
    public void run()
    {
        // Sleeps 100 ms at a time until the dialog exists, so the dispose at the end has a target;
        // an interrupt is printed and the wait continues.
        while( m_pluginLevel.m_dlgCancelAndProgress == null )
        {
        	try {
                Thread.sleep( 100 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        // Maps the status code to a boolean, with 0 meaning true; a status of 2, for example,
        // stores false.
        boolean bReturn = (m_cacheLevel.checkoutFiles(
                m_aryFilesToCheckout,
                m_aryLocalFile,
                m_bExclusivelyCheckout,
                m_strComment,
                
                m_bDoNotGetLocalCopy,
                m_enumModifiedFileHandling,
                m_enumEOL,
                m_enumCompareFileBy,
                m_enumSetLocalFileTime,
                
                m_bdobCanceled,
                m_bdostrError,
                m_aryOperatorResult) == 0);
        
        m_bdobReturn.setBooleanValue( bReturn );
        
        // Closing happens on the UI thread through syncExec, which blocks until done; a dialog
        // already disposed by the user is skipped.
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

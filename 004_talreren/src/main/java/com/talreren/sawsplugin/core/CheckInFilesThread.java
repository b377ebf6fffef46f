/*
 * Checks files in through the cache level on a worker thread while the plugin's
 * cancel-and-progress dialog is shown. The constructor captures the file lists, the check-in
 * options and the caller's BaseDataObject holders. run then waits for the dialog to exist and
 * makes one checkInFiles call with every stored value. It turns the status code into a boolean in
 * the return holder and disposes the dialog on the SWT UI thread. The caller learns of cancel,
 * errors and per-file outcomes through the holders it passed in.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

final class CheckInFilesThread extends Thread
{
    /**
     * Same object as m_pluginLevel seen as an SHCacheLevel; the assignment in the constructor
     * requires SAWSPluginLevel to extend or implement it.
     */
    SHCacheLevel m_cacheLevel;
    SAWSPluginLevel     m_pluginLevel;
    
    /**
     * Names to check in and their local files, passed to checkInFiles unchanged; any pairing
     * between the two arrays is left to that call.
     */
    StringArray m_aryFilesFullNameToCheckIn;
    StringArray m_aryLocalFile;
    /**
     * Check-in options forwarded as is; the int fields are mode codes that checkInFiles
     * interprets, and this class never reads or validates them.
     */
    boolean     m_bKeepCheckout;
    boolean     m_bRemoveLocalCopy;
    int         m_enumCompareFileBy;
    int         m_enumEOL;
    boolean     m_bUseReadOnly;
    int         m_enumSetLocalFileTime;
    int         m_enumCheckinUnchangedFileHandling;
    String      m_strComment;
    SDiffMergeParameters m_stDiffMergeParameters;
    boolean     m_bFourceCheckin;
    
    /**
     * Holders owned by the caller: checkInFiles gets the cancel flag, the error text and the
     * per-item results, and run sets only m_bdobReturn.
     */
    BaseDataObject      m_bdobCanceled;
    BaseDataObject      m_bdostrError;
    ItemOperateResultArray m_aryOperatorResult;
    BaseDataObject      m_bdobReturn;
    
    public CheckInFilesThread(
            SAWSPluginLevel  pluginLevel,
            StringArray      aryFilesFullNameToCheckIn,
            StringArray      aryLocalFile,
            boolean          bKeepCheckout,
            boolean          bRemoveLocalCopy,
            int              enumCompareFileBy,
            int              enumEOL,
            boolean          bUseReadOnly,
            int              enumSetLocalFileTime,
            int              enumCheckinUnchangedFileHandling,
            String           strComment,
            SDiffMergeParameters stDiffMergeParameters,
            boolean          bFourceCheckin,
            BaseDataObject      bdobCanceled,
            BaseDataObject      bdostrError,
            ItemOperateResultArray aryOperatorResult,
            BaseDataObject      bdobReturn )
    {
        m_cacheLevel     = pluginLevel;
        m_pluginLevel    = pluginLevel;
        m_aryFilesFullNameToCheckIn = aryFilesFullNameToCheckIn;
        m_aryLocalFile              = aryLocalFile;
        m_bKeepCheckout             = bKeepCheckout;
        m_bRemoveLocalCopy          = bRemoveLocalCopy;
        m_enumCompareFileBy         = enumCompareFileBy;
        m_enumEOL                   = enumEOL;
        m_bUseReadOnly              = bUseReadOnly;
        m_enumSetLocalFileTime      = enumSetLocalFileTime;
        m_enumCheckinUnchangedFileHandling = enumCheckinUnchangedFileHandling;
        m_strComment                = strComment;
        m_stDiffMergeParameters     = stDiffMergeParameters;
        m_bFourceCheckin            = bFourceCheckin;

        m_bdobCanceled    = bdobCanceled;
        m_bdostrError     = bdostrError;
        m_aryOperatorResult        = aryOperatorResult;
        m_bdobReturn      = bdobReturn;
    }
    
    public void run()
    {
        // Waits in 100 ms steps until the dialog field is set, so that the dispose step later
        // finds a dialog; an interrupt is printed and the loop keeps waiting.
        while( m_pluginLevel.m_dlgCancelAndProgress == null )
        {
        	try {
                Thread.sleep( 100 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        
        // Only a status of 0 counts as success; for example, a status of 1 stores false.
        boolean bReturn = (m_cacheLevel.checkInFiles(
                        m_aryFilesFullNameToCheckIn,
                        m_aryLocalFile,
                        m_bKeepCheckout,
                        m_bRemoveLocalCopy,
                        m_enumCompareFileBy,
                        m_enumEOL,
                        m_bUseReadOnly,
                        m_enumSetLocalFileTime,
                        m_enumCheckinUnchangedFileHandling,
                        m_strComment,
                        m_stDiffMergeParameters,
                        m_bFourceCheckin,
                        m_bdobCanceled, 
                        m_bdostrError, 
                        m_aryOperatorResult ) == 0);
        
        
        // Set before the dialog is closed, so the result is in place by the time the dialog goes
        // away.
        m_bdobReturn.setBooleanValue( bReturn );
        
        // syncExec runs the block on the UI thread and holds this thread until it finishes; the
        // null and isDisposed checks leave alone a dialog that is missing or already gone.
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

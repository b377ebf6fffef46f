/*
 * Creates files on the server through the cache level on a worker thread, so the caller's
 * cancel-and-progress dialog can stay responsive meanwhile. The constructor only stores the file
 * lists, options and the BaseDataObject holders shared with the caller. run first waits until the
 * plugin level's dialog exists, then makes a single addFiles call and records success in the
 * return holder. Last, it closes the dialog on the SWT display thread. Cancel state, error text
 * and per-item results travel through the caller's holders, not through return values.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.cachelevel.SHCacheLevel;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import org.eclipse.swt.widgets.Display;

class AddFilesThread extends Thread
{
	/**
	 * Holds the same object as m_pluginLevel, typed as SHCacheLevel; the constructor's assignment
	 * only compiles because SAWSPluginLevel is an SHCacheLevel.
	 */
	SHCacheLevel m_cacheLevel;
	SAWSPluginLevel m_pluginLevel;
	/**
	 * Server names, local paths and type codes are forwarded to addFiles as given, with no length
	 * or null check in this class.
	 */
	StringArray m_aryServerFileFullName;
	StringArray m_aryLocalFileFullName;
	IntegerArray m_aryEnumFileType;
	boolean m_bUseReadOnly;
	String m_strComment;
	
	int m_enumCompareFileBy;
	int m_enumSetLocalFileTime;
	boolean m_bRemoveLocalCopy;
    
    /**
     * Shared with the caller: addFiles receives the cancel, error and result holders, while run
     * itself writes only m_bdobReturn.
     */
    BaseDataObject  m_bdobCanceled;
    BaseDataObject  m_bdostrError;
    ItemOperateResultArray m_aryOperatorResult;
    BaseDataObject  m_bdobReturn;
    
    public AddFilesThread(SAWSPluginLevel pluginLevel,
    					  StringArray aryServerFileFullName,
    					  StringArray aryLocalFileFullName,
    					  IntegerArray aryEnumFileType,
    					  boolean bUseReadOnly,
    					  String strComment,
    					  int enumCompareFileBy,
    					  int enumSetLocalFileTime,
    					  boolean bRemoveLocalCopy,
    					  BaseDataObject  bdobCanceled,
    					  BaseDataObject  bdostrError,
    					  ItemOperateResultArray aryOperatorResult,
    					  BaseDataObject  bdobReturn)
    {   
        m_cacheLevel     = pluginLevel;
        m_pluginLevel    = pluginLevel;
        m_aryServerFileFullName = aryServerFileFullName;
        m_aryLocalFileFullName  = aryLocalFileFullName;
        m_aryEnumFileType = aryEnumFileType;
        m_bUseReadOnly    = bUseReadOnly;
        m_strComment      = strComment;
        m_enumCompareFileBy      = enumCompareFileBy;
        m_enumSetLocalFileTime   = enumSetLocalFileTime;
        m_bRemoveLocalCopy       = bRemoveLocalCopy;
        m_bdobCanceled    = bdobCanceled;
        m_bdostrError     = bdostrError;
        m_aryOperatorResult = aryOperatorResult;
        m_bdobReturn      = bdobReturn;
    }
    
    public void run()
    {
        // Polls every 100 ms until the dialog has been created, so the dispose step at the end has
        // a dialog to close; an interrupt is printed and the wait simply continues.
        while( m_pluginLevel.m_dlgCancelAndProgress == null )
        {
        	try {
                Thread.sleep( 100 );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        // A status of 0 becomes true and any other value false, so a status of 3 stores false.
        boolean bReturn = (m_cacheLevel.addFiles( m_aryServerFileFullName, 
        										  m_aryLocalFileFullName,
        										  m_aryEnumFileType,
        										  m_bUseReadOnly,
        										  m_strComment,
        										  m_enumCompareFileBy,
        										  m_enumSetLocalFileTime,
        										  m_bRemoveLocalCopy,
        										  m_bdobCanceled, 
        										  m_bdostrError, 
        										  m_aryOperatorResult) == 0);
        
        m_bdobReturn.setBooleanValue( bReturn );
        
        // syncExec blocks this worker until the block has run on the UI thread, the only thread
        // allowed to touch SWT widgets; the shell check skips a dialog that is already disposed.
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

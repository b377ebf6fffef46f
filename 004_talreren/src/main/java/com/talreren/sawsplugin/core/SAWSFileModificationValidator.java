/*
 * Hooks the plugin into the workspace's edit and save checks. validateEdit and validateSave send
 * each file through getDefaultStatus, which allows the change unless the file is managed, has a
 * remote counterpart, is read-only and is not checked out by the current user. In that case it
 * asks the user on the UI thread whether to check the file out. checkout then sends the request to
 * the provider's plugin level and, on success, refreshes the stored state and the label
 * decoration. The provider given to the constructor supplies all resource state.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.Holder;
import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.StringArray;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.FileModificationValidationContext;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public final class SAWSFileModificationValidator extends FileModificationValidator
{
    public SAWSFileModificationValidator(SAWSPluginProvider provider)
    {
        m_provider = provider;
    }
    
    /**
     * Returns the shared OK status for any file that needs no checkout. Otherwise the result
     * depends only on the dialog answer, not on whether the checkout succeeds: yes gives OK, and
     * no gives an ERROR status with the message "Canceled".
     */
    private IStatus getDefaultStatus(final IFile file, final Shell parentShell)
    {
        if (!UIUtils.isManaged(file)) {
            return OK;
        }
        ResourceState state = m_provider.getState(file);
        if (!state.getHasRemote()) {
            return OK;
        }
        if (!file.isReadOnly() || state.isCheckedOutByMe(m_provider)) {
            return OK;
        }
    
        final String strMSG = "File " + file.getLocation().toOSString() + " is under source code control and is read-only. Check it out?";
        // runSync blocks until the dialog is answered, so the holder is filled before it is read
        // below. With no parent shell, the plugin's own shell is used.
        final Holder<Boolean> ret = new Holder<Boolean>();
        SAWSPlugin.runSync(new Runnable() {
            @Override
            public void run()
            {
                Shell shell = parentShell;
                if (shell == null) {
                    shell = SAWSPlugin.getInstance().getShell();
                }
                ret.value = MessageDialog.openQuestion(shell, "Checkout file?", strMSG);
                if (ret.value) {
                    checkout(file, shell);
                }
            }
        });
        if (ret.value) {
            return OK;
        } else {
            return new Status(IStatus.ERROR, "com.talreren.sawsplugin", IStatus.ERROR, "Canceled", null);
        }
    }
    
    private void checkout(IFile file, Shell shell)
    {
        StringArray aryFilesToCheckout = new StringArray();
        StringArray aryLocalFile = new StringArray();
        
        if (file != null)
        {	    	
            // The remote mapping must start with "$/"; otherwise the assertion is raised and
            // nothing is checked out.
            String strRemotePoint = UIUtils.getRemotePathPoint(m_provider);
            if (!strRemotePoint.startsWith("$/"))
            {
                Assert.isTrue(false, "File modi 75:52");
                return;
            }
            
            //Server item's full path
            String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint, file);
            //Local file full path
            String strLocalItemFullPath = file.getLocation().toOSString();		        	
            
            aryFilesToCheckout.add(strServerItemFullPath);
            aryLocalFile.add(strLocalItemFullPath);
        }
        
        // Exactly one server/local path pair must exist here, which holds only when file was not
        // null.
        if (aryLocalFile.size() != 1)
        {
            Assert.isTrue(false, "File modi 89:48");
            return;
        }
        
        // Checkout settings come from the user's options: exclusive locking, writable-file
        // handling, line endings, local file times and comparison mode. The comment is empty, and
        // a local copy is always fetched.
        Option option = new Option();
        boolean bExclusivelyCheckout = option.isExclusiveLocks();
        boolean bDoNotGetLocalCopy = false;
        String strComment = "";
        int ienumWritableFileHangling = option.getReplaceWritableFile();
        int ienumEOL = option.getEndOfLine();
        int ienumSetLocalFileTime = option.getSetLocalFileTime();
        int ienumCompareFileBy = option.getCompareFiles();
        
        // These objects receive outputs from the checkout call: the error text, whether the user
        // canceled, and a result for each item.
        BaseDataObject bdostrError = new BaseDataObject();
        BaseDataObject bdobCanceled = new BaseDataObject();
        ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
        boolean bCheckoutFiles = m_provider.getPluginLevel().checkoutFiles(aryFilesToCheckout, aryLocalFile,
                            bExclusivelyCheckout, strComment, bDoNotGetLocalCopy, ienumWritableFileHangling,
                                    ienumEOL, ienumCompareFileBy, ienumSetLocalFileTime,
                                        bdobCanceled, bdostrError, aryOperatorResult, shell);
        
        // Only after a successful checkout that was not canceled is the cached state updated from
        // the server paths and the file's decoration redrawn.
        if (bCheckoutFiles && !bdobCanceled.getBooleanValue())
        {
            List<IFile> listResources = new ArrayList<IFile>();
            listResources.add(file);
            IResource[] selectedResources = listResources.toArray(new IResource[listResources.size()]);
            UIUtils.updateResourceStateInfo(m_provider, selectedResources, aryFilesToCheckout);
            for (int i = 0; i < selectedResources.length; i++)
            {
                LabelDecorator.refresh(selectedResources[i]);
            }
        }
    }
    
    /**
     * A null array raises the assertion. A single file returns its own status directly. With
     * several files, each is checked, which may show one dialog per file, and the results are
     * wrapped in a MultiStatus whose message says whether all passed. MultiStatus takes its
     * severity from its children, so one declined file makes the whole result an error.
     */
    public IStatus validateEdit(IFile[] files, FileModificationValidationContext context)
    {
        if (files == null) {
            Assert.isTrue(false, "File modi 235:48");
            return OK;
        }
        Shell shell = null;
        // The context shell is used only when it is an SWT Shell; otherwise the null shell makes
        // any dialog fall back to the plugin's shell.
        if ((context != null) && (context.getShell() instanceof Shell)) {
            shell = (Shell)context.getShell();
        }
        if (files.length == 1) {
            return getDefaultStatus(files[0], shell);
        }
        IStatus[] stati = new Status[files.length];
        boolean allOK = true;
        for (int i = 0; i < files.length; i++) {
            stati[i] = getDefaultStatus(files[i], shell);
            if (!stati[i].isOK()) {
                allOK = false;
            }
        }
        String strMSG = null;
        if (allOK) {
            strMSG = "OK";
        } else {
            strMSG = "Some of these files are read-only!";
        }
        return new MultiStatus("com.talreren.sawsplugin", IStatus.OK, stati, strMSG, null);
    }
    
    /**
     * Save checks pass no shell, so any prompt uses the plugin's shell.
     */
    public IStatus validateSave(IFile file)
    {
        return getDefaultStatus(file, null);
    }
    
    private final SAWSPluginProvider m_provider;
    /**
     * Shared status returned for every file that needs no checkout and for every accepted prompt.
     */
    private static final Status OK = new Status(IStatus.OK, "com.talreren.sawsplugin", IStatus.OK, "OK", null);
}

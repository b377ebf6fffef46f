/*
 * Static helpers for the plugin's Eclipse UI. Per-project connection settings (server, port, user,
 * password, mount points, proxy values) are read from the plugin's dialog settings, in a section
 * named after the project, through one static cache that a flag tells when to reload. The same
 * settings decide whether a resource lies under a configured local mount point, and a
 * project-relative path is joined onto a remote mount point. Selections are expanded into folder
 * lists or validated file lists, resource state is refreshed from a batch remote query, text
 * editors are reverted and their files refreshed, and dialogs are shown through
 * SAWSPlugin.runSync.
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.Policy;
import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.SSVGetFileCommonInfo;
import com.talreren.sourcehero.common.operate.SVGetFileCommonInfoArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Holds no instance state; every member is static, so all callers share one settings cache.
 */
public final class UIUtils
{
    /**
     * While true, the next settings reader, including isManaged, reloads the root settings from
     * the plugin and then clears the flag. It starts true so the first reader loads them.
     */
    private static boolean m_bNeedReadDialogSettings = true;
    /**
     * Root dialog settings as last loaded; per-project values live in child sections whose names
     * are project names. It may be null if the plugin returned none, and then every getter returns
     * "".
     */
    private static IDialogSettings m_cacheDialogSettings;
    /**
     * Although the class is used statically, building an instance resets the shared static cache,
     * so the next reader reloads the settings.
     */
    public UIUtils()
    {
        m_bNeedReadDialogSettings = true;
        m_cacheDialogSettings = null;
    }
    
    /**
     * Walks workbench, active window and active page, returning null as soon as any of them is
     * missing. An already open view is found by id and raised; otherwise showView opens it. The
     * raise is handed to SAWSPlugin.runSync instead of being called directly.
     */
    public static SAWSMessageView getSAWSMessageView()
    {
        IWorkbench workbench = SAWSPlugin.getInstance().getWorkbench();
        if ( workbench == null ) {
                return null;
        }
        
        final IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
        if ( activeWindow == null ) {
                return null;
        }
        final IWorkbenchPage activeWorkbenchPage = activeWindow.getActivePage(); 
        if (activeWorkbenchPage == null) {
                return null;
        }                                       
        final IViewPart viewPart = activeWorkbenchPage.findView("com.talreren.sawsplugin.ui.SAWSMessageView");
        if ( viewPart != null ) {
                SAWSPlugin.runSync(new Runnable(){
                    public void run() {
                        activeWorkbenchPage.bringToTop(viewPart);
                    }});                
                // The part registered under this id is cast straight to SAWSMessageView, so the id
                // and the class must stay in step.
                return (SAWSMessageView)viewPart;
        }else {
            try {
                            
                // showView creates the view when it is not open yet; a second lookup through
                // findView would still return null here.
                final IViewPart viewPart2 = activeWorkbenchPage.showView("com.talreren.sawsplugin.ui.SAWSMessageView");
                if ( viewPart2 == null ) {
                    return null;
                }
                SAWSPlugin.runSync(new Runnable(){
                    public void run() {
                        activeWorkbenchPage.bringToTop(viewPart2);
                    }});             
                return (SAWSMessageView)viewPart2;
                
            } catch (Exception e) {
                return null;
            }
        }
    }
    
    /**
     * Pass true after the stored settings change so the next getter reloads them. Passing false
     * keeps whatever is cached, even a null cache.
     */
    public static void setNeedReadDialogSettings(boolean bNeedReadDialogSettings)
    {
        m_bNeedReadDialogSettings = bNeedReadDialogSettings;
    }
    
    /**
     * Pattern shared by every per-project getter below: reload the cache if flagged, take the
     * section named after provider.getProject().getName(), and read one key, here "server". A
     * missing cache, section or key each gives "", so callers never get null.
     */
    public static String getServerName(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 106:49");    
        String strServer = "";
        
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }   
                                
        if ( m_cacheDialogSettings != null ) {          
            // Sections are matched by exact project name, so renaming a project loses access to
            // its stored values until they are saved again under the new name.
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strServer = settings.get("server"); //$NON-NLS-1$
            if ( strServer == null ) {
                return "";
            }
        }else {     
            return "";
        }
        
        return strServer;
    }
    
    /**
     * Same lookup for the "port" key. The value comes back as the raw stored string with no
     * numeric check; isValidPort is the helper that checks the range.
     */
    public static String getPort(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"141:48");
        String strPort = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }           
        if ( m_cacheDialogSettings != null ) {      
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strPort = settings.get("port"); //$NON-NLS-1$
            if ( strPort == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strPort;
    }
    
    /**
     * 获取数据库的别名称
     * @param provider 
     * @return alias name
     */
    public static String getDataBaseAliasName(SAWSPluginProvider provider) {
        // Unlike the other getters, this assertion carries no message text. The lookup is the
        // same, with the key "shDataBaseAlias".
        Assert.isNotNull(provider);
        String strAlias = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }

        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strAlias = settings.get("shDataBaseAlias");
            if ( strAlias == null ) {
                return "";
            }  
        }else {         
            return "";
        }
        return strAlias;
    }
    
    
    
    
    /**
     * Same lookup for the "username" key. updateResourceStateInfo uses this value to decide
     * whether the current user is among a file's checkout users.
     */
    public static String getUserName(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 209:48");
        String strUserName = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }           
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strUserName = settings.get("username"); //$NON-NLS-1$
            if ( strUserName == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strUserName;
    }
    
    /**
     * Writes the value into the project's section of the cached settings object. When the cache or
     * the section is missing it returns silently, and no section is created. Nothing in this
     * method saves the settings to disk.
     */
    public static void setPassword(SAWSPluginProvider provider,String strPassword)
    {
        Assert.isNotNull(provider,"uiutils 243:48");
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }           
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return;
            }
            settings.put("password",strPassword); //$NON-NLS-1$
        }
    }
    
    /**
     * Same lookup for the "password" key; the value read is whatever setPassword or other code
     * last stored in the section.
     */
    public static String getPassword(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 268:48");
        String strPassword = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }           
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strPassword = settings.get("password"); //$NON-NLS-1$
            if ( strPassword == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strPassword;
    }
    
    /**
     * Same lookup for the "localMountPoint" key, the local folder that isManaged also reads from
     * each section.
     */
    public static String getLocalPathPoint(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 303:48");
        String strLocalPoint = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$    
            if ( settings == null ) {
                return "";
            }
            strLocalPoint = settings.get("localMountPoint"); //$NON-NLS-1$
            if ( strLocalPoint == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strLocalPoint;   
    }
    
    /**
     * Same lookup for the "remoteMountPoint" key. Its result is the natural first argument to
     * getRemoteFullPath.
     */
    public static String getRemotePathPoint(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 337:48");
        String strRemotePoint = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) {
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$
            if ( settings == null ) {
                return "";
            }
            strRemotePoint = settings.get("remoteMountPoint"); //$NON-NLS-1$
            if ( strRemotePoint == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strRemotePoint;

    }
    
    /**
     * Same lookup for the "proxyType" key; the string is returned as stored, with no check of its
     * content.
     */
    public static String getProxyType(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 372:48");
        String strProxyType = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$
            if ( settings == null ) {
                return "";
            }
            strProxyType = settings.get("proxyType"); //$NON-NLS-1$
            if ( strProxyType == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strProxyType;
    }
    
    /**
     * Same lookup for the "proxyServer" key.
     */
    public static String getProxyServer(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 407:48");
        String strProxyServer = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) { 
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$
            if ( settings == null ) {
                return "";
            }
            strProxyServer = settings.get("proxyServer"); //$NON-NLS-1$
            if ( strProxyServer == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strProxyServer;  
    }
    
    /**
     * Same lookup for the "proxyPort" key. Like getPort, it returns the raw string and does no
     * range check.
     */
    public static String getProxyPort(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 442:48");
        String strProxyPort = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strProxyPort = settings.get("proxyPort"); //$NON-NLS-1$
            if ( strProxyPort == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strProxyPort;
    }
    
    /**
     * Same lookup for the "proxyUsername" key.
     */
    public static String getProxyUsername(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 477:48");
        String strProxyUsername = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strProxyUsername = settings.get("proxyUsername"); //$NON-NLS-1$
            if ( strProxyUsername == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strProxyUsername;
    }
    
    /**
     * Same lookup for the "proxyPassword" key.
     */
    public static String getProxyPassword(SAWSPluginProvider provider)
    {
        Assert.isNotNull(provider,"uiutils 512:48");
        String strProxyPassword = "";
        if ( m_bNeedReadDialogSettings ) {
            m_cacheDialogSettings = null;
            m_cacheDialogSettings = SAWSPlugin.getInstance().getDialogSettings();  
            m_bNeedReadDialogSettings = false;
        }
                                
        if ( m_cacheDialogSettings != null ) {          
            IDialogSettings settings = m_cacheDialogSettings.getSection(provider.getProject().getName()); //$NON-NLS-1$ 
            if ( settings == null ) {
                return "";
            }
            strProxyPassword = settings.get("proxyPassword"); //$NON-NLS-1$
            if ( strProxyPassword == null ) {
                return "";
            }
        }else {         
            return "";
        }
        return strProxyPassword;    
    }
    
    /**
     * Sets each selected resource's remote and checkout state from one batch query. Precondition:
     * the remote names line up one-to-one, by index, with selectedResources. Every query entry
     * starts at version 0, and the index pairing is relied on again when the answers are read.
     */
    public static void updateResourceStateInfo(SAWSPluginProvider provider,IResource[] selectedResources, StringArray strAryRemoteFileToUpdate)
    {
        Assert.isNotNull(provider,"uiutils 549:48");
        // Results are matched to resources by position, so unequal lengths would attach one file's
        // answer to another resource.
        Assert.isTrue(selectedResources.length == strAryRemoteFileToUpdate.size(),"uiutils 550:98");
        
        SVGetFileCommonInfoArray aryFileCommonInfo = new SVGetFileCommonInfoArray();
        for(int i = 0; i < strAryRemoteFileToUpdate.size();i++) {
            SSVGetFileCommonInfo sGetFileCommonInfo = new SSVGetFileCommonInfo();
            // String.valueOf is applied to each element before it is stored as the full remote
            // name.
            sGetFileCommonInfo.m_strFileFullName = String.valueOf(strAryRemoteFileToUpdate.get(i));
            sGetFileCommonInfo.m_lVersionNumber = 0;
            aryFileCommonInfo.add(sGetFileCommonInfo);          
        }
        
        BaseDataObject bdoBCanceled = new BaseDataObject();
        BaseDataObject bdoStrError = new BaseDataObject();
        
        // Called before m_bIsValidPluginLevel is read, and its return value is discarded.
        provider.getPluginLevel();      
        // Without a valid plugin level no query is made. Every resource that has a state is marked
        // as not remote with an empty checkout user.
        if ( ! provider.m_bIsValidPluginLevel ) {
            for(int i = 0; i < selectedResources.length;i++) {
                ResourceState state = provider.getState(selectedResources[i]); 
                if ( state == null ) {
                    continue;
                }
                state.setCheckOutUserName(""); //$NON-NLS-1$
                state.setHasRemote(false);
            }
            return ;
        }
        
        // Error messages for item-ID lookups are switched off for the batch call and switched back
        // on straight after it, whatever the result.
        provider.getPluginLevel().setSendErrorMessageWhenGetItemID(false);      
        boolean bGetCommonInfo = false; 
            
        // A return code of 0 counts as success. On any other code the existing states are left
        // unchanged.
        bGetCommonInfo = (provider.getPluginLevel().getFilesCommonInfo(aryFileCommonInfo, bdoBCanceled, bdoStrError) == 0) ? true : false;      
        
        provider.getPluginLevel().setSendErrorMessageWhenGetItemID(true);
        
        if ( ! bGetCommonInfo ) {
            return;
        }
        
        // If the answer count differs from the selection, index pairing is impossible, so no state
        // is updated.
        if ( aryFileCommonInfo.size() != selectedResources.length )
            return;
        
        for(int i = 0; i < selectedResources.length;i++) {
            ResourceState state = provider.getState(selectedResources[i]); 
            if ( state == null ) {
                continue;
            }
            SSVGetFileCommonInfo checkoutInfo = aryFileCommonInfo.get(i);
            // Per-file m_iResult 0 means the file exists remotely; any other value marks it as not
            // remote and clears the checkout user.
            boolean bExist = (checkoutInfo.m_iResult == 0) ? true : false;
            state.setHasRemote(bExist);
            if ( ! bExist ) {
                state.setCheckOutUserName(""); //$NON-NLS-1$
            }else {
                
                String strUser = checkoutInfo.m_strCheckoutUsers;
                // May reload the settings cache if the flag was set while this loop runs.
                String strUserName = UIUtils.getUserName(provider);
                state.setCheckOutUserName(UIUtils.getShowUserMessage(strUser, strUserName));
            }
        }       
    }
    
    /**
     * Turns a comma-separated checkout list into one display name. The current user is preferred,
     * matched without regard to case, and "..." is appended when more users follow. Examples:
     * "u1,u2" with current "U2" gives "U2...", with "u3" gives "u1...", and "u1" with "u3" gives
     * "u1". An empty list gives "".
     */
    private static String getShowUserMessage(String strUser, String strCurrentUserName)
    {
        int iSeperator = strUser.indexOf(","); //$NON-NLS-1$
        StringArray strAryUser = new StringArray();
        // Peels off the text before each comma. The remainder after the last comma is added after
        // the loop.
        while(iSeperator != -1)
        {
            
            String strSingleUser = strUser.substring(0,iSeperator);
            strAryUser.add(strSingleUser);
            
            // Stops when the comma is the last character, so no empty piece is split off behind a
            // trailing comma.
            if ( strUser.length() <= iSeperator + 1 )
                break;
            
            strUser = strUser.substring(iSeperator + 1);
            iSeperator = strUser.indexOf(","); //$NON-NLS-1$
        }
        strAryUser.add(strUser);
        
        int iSize = strAryUser.size();      
        String strReturn = "";                      //$NON-NLS-1$
        for(int i = 0 ; i < iSize ; i++)
        {
            String strTemp = strAryUser.get(i);
            // The returned name uses the current user's spelling, not the list entry's spelling.
            if ( strTemp.compareToIgnoreCase(strCurrentUserName) == 0 ) {
                if ( iSize > 1 )
                    strReturn = strCurrentUserName + new String("...");    //$NON-NLS-1$
                else
                    strReturn = strCurrentUserName;
                
                break;
            }
        }
        
        // 当前用户不在Checkout列表中 
        if ( strReturn.compareToIgnoreCase("") == 0 ) {              //$NON-NLS-1$
            // Fallback when the current user is not listed: show the first user, with "..." when
            // there are more.
            if ( iSize == 1 )
                strReturn = strAryUser.get(0);
            if ( iSize > 1 )
                strReturn = strAryUser.get(0) + new String("...");     //$NON-NLS-1$
        }
        
        return strReturn;       
    }
    
    /**
     * Returns true if the given resource is mapped to the remote repository.
     * 判断资源是否在被托管的范围
     * @param resource
     * @return
     */
    public static boolean isManaged(IResource resource) {
        // Builds the list of (local, remote) mount pairs from every project section and then
        // checks whether the resource's file-system path lies at or under any local mount point.
        if ( resource == null ) {
            return false;
        }
        StringArray strAryLocalFolder = new StringArray();
        StringArray strAryRemoteProject = new StringArray();
        
        // The reload path also refreshes the shared cache. When the root has no sections at all,
        // it returns before clearing the flag, so the next call reloads again.
        if ( m_bNeedReadDialogSettings ) {
            IDialogSettings settings =  SAWSPlugin.getInstance().getDialogSettings();
            if ( settings == null )
                return false;
            m_cacheDialogSettings = settings;
            
            IDialogSettings[] mappings = settings.getSections(); 
            if ( mappings.length <= 0 ) {   
                return false;
            }
            for (int i = 0; i < mappings.length; i++) { 
                IDialogSettings mapping = mappings[i]; 
                String strLocalPath = mapping.get("localMountPoint"); //$NON-NLS-1$
                String strRemotePath = mapping.get("remoteMountPoint"); //$NON-NLS-1$
                // Only sections that have both a non-empty local and a non-empty remote mount
                // point count as mappings; half-configured projects are ignored.
                if ( (strLocalPath != null) && (strLocalPath.compareTo("") != 0) &&
                        (strRemotePath != null) && (strRemotePath.compareTo("") != 0) ) { //$NON-NLS-1$
                    strAryLocalFolder.add(strLocalPath);
                    strAryRemoteProject.add(strRemotePath);
                }
            }
            m_bNeedReadDialogSettings = false;
        }else {
            // On the cached path a null cache means no mapping can exist.
            if ( m_cacheDialogSettings == null )
                return false;
            
            IDialogSettings[] mappings = m_cacheDialogSettings.getSections();
            for (int i = 0; i < mappings.length; i++) { 
                IDialogSettings mapping = mappings[i]; 
                String strLocalPath = mapping.get("localMountPoint"); //$NON-NLS-1$
                String strRemotePath = mapping.get("remoteMountPoint"); //$NON-NLS-1$
                if ( (strLocalPath != null) && (strLocalPath.compareTo("") != 0) &&
                        (strRemotePath != null) && (strRemotePath.compareTo("") != 0) ) { //$NON-NLS-1$
                    strAryLocalFolder.add(strLocalPath);
                    strAryRemoteProject.add(strRemotePath); 
                }
            }               
        }           
        
        // No usable mappings means nothing is managed.
        if ( strAryLocalFolder.size() <= 0 ) {
            return false;
        }// Get Local Path
        
        final String strLocalItemFullPath = resource.getLocation().toOSString();
        for(int i = 0; i < strAryLocalFolder.size();i++)        
        {
            String strLocalFolder = String.valueOf(strAryLocalFolder.get(i));
            // A mount point longer than the item's path cannot be its prefix, and skipping it here
            // keeps the substring call in range.
            if (strLocalFolder.length() > strLocalItemFullPath.length()){ 
                continue;
            }else {
                // The prefix test ignores case. For mount "C:\ws\p" and item "C:\ws\p\src" it
                // matches; the next check then needs the separator.
                if ( strLocalItemFullPath.substring(0, strLocalFolder.length()).compareToIgnoreCase(strLocalFolder) == 0 ) {
                    if ( strLocalFolder.length() < strLocalItemFullPath.length() ) {
                        // Boundary check: the character right after the prefix must be
                        // File.separator. This way "C:\ws\p" does not claim "C:\ws\proj", where
                        // the next character is "r".
                        if ( strLocalItemFullPath.substring(strLocalFolder.length(),strLocalFolder.length()+1).compareToIgnoreCase(File.separator) == 0 ) {
                            // 找到此资源对应的远端目录
                            return true;
                        }
                    }else {
                        // Equal length with a matching prefix means the resource is the mount
                        // folder itself.
                        if ( strLocalFolder.compareToIgnoreCase(strLocalItemFullPath) == 0 ) {
                            return true;
                        }
                    }   
                }
            }
        }
        
        return false;   
    }
    
    /**
     * Joins the remote mount point and the resource's project-relative path, whose IPath string
     * form uses "/" separators. For example "/repo/p" plus "src/A.java" gives
     * "/repo/p/src/A.java". A trailing "/" on the mount point is not doubled, and the project
     * itself, whose relative path is "", maps to the mount point unchanged.
     */
    public static String getRemoteFullPath(String strRemotePoint,IResource resource)
    {
        Assert.isNotNull(resource,"uiutils 701:46");
        String strRelativePath = resource.getProjectRelativePath().toString();
        if ( strRelativePath.compareToIgnoreCase("") == 0 ) {
            return strRemotePoint;
        }
        String strRemoteFullPath = "";  
        if ( strRemotePoint.endsWith("/") ) {
            strRemoteFullPath = strRemotePoint + strRelativePath;
        }else{
            strRemoteFullPath = strRemotePoint + "/" + strRelativePath;
        } 
        return strRemoteFullPath;
    }

    /**
     * Returns each selected non-file resource followed by every folder below it, in depth-first
     * order; selected files are dropped. Nothing is removed as a duplicate, so selecting a folder
     * and one of its subfolders lists that subfolder twice. A null selection gives null.
     */
    public static IResource[] getValidSelectedFolderResources(IResource[] resourceSelect)
    {
        if ( resourceSelect == null ) 
            return null;
        try {          
            List<IResource> resourcesFolder = new ArrayList<IResource>();
            for(int i = 0; i < resourceSelect.length;i++) {
                IResource resource = resourceSelect[i]; 
        
                // Any non-file resource (folder, project or workspace root) is an IContainer,
                // which makes the cast below valid.
                if ( resource.getType() != IResource.FILE) {
                    resourcesFolder.add(resource);
                    // members(false) leaves out phantom resources.
                    IResource[] members = ((IContainer)resource).members(false); 
                    for(int j = 0; j < members.length; j++) {
                        IResource member = members[j] ;
                        // Only folders are added, so files at any level never appear in the
                        // result.
                        if ( member.getType() == IResource.FOLDER ) {
                            resourcesFolder.add(member);
                            GetFolderRecursive(resourcesFolder,member); 
                        }
                    }
                }                    
                 
            }//end for i          
            return resourcesFolder.toArray(new IResource[resourcesFolder.size()]);
        } catch (CoreException e) { 
            // If listing a selected container fails, the untouched selection is returned, which
            // may still contain files.
            return resourceSelect;
        }
    }
    
    /**
     * Adds each subfolder before descending into it (pre-order). A listing failure ends only that
     * subtree and is swallowed, so the result can be partial with no sign of it.
     */
    private static void GetFolderRecursive(List<IResource> newResources, IResource member)
    {
        Assert.isNotNull(newResources,"uiutils 752:52");
        Assert.isNotNull(member,"uiutils 753:52");
        try {
            IResource[] members = ((IContainer)member).members(false);  
            for(int j = 0; j < members.length; j++) {
                IResource  source = members[j];
                if ( source.getType() == IResource.FOLDER ) {
                        newResources.add(source);
                        GetFolderRecursive(newResources,source);
                }
            }//for j 
        }catch(CoreException e) {
                    
        }    
    }
        
    /**
     * Expands a selection into the files the validator accepts. Null resources or a null validator
     * give null. Selected files are checked directly. Folders contribute their direct files, plus
     * deeper files only when recursion applies.
     */
    public static IResource[] getValidSelectedFileResources(IResource[] resources, IResourceValidator validator,boolean bForRefresh)
    {
        if ( resources == null ) 
            return null;
    
        if ( validator == null ) return null;   
        boolean folderFound = false;
        // Checks whether any folder is present; when there is none, no member listing is needed at
        // all.
        for (int i = 0; i < resources.length; i++) {
            IResource resource = resources[i];
            if ( resource.getType() != IResource.FILE) {
                folderFound = true;
                break; 
            } 
        }
        
        if ( ! folderFound) {
            List<IResource> newResources = new ArrayList<IResource>();                 
            for (int i = 0; i < resources.length; i++) 
            {                
                if ( validator.isValid(resources[i])) {                              
                    newResources.add(resources[i]);
                }                
            }           
            // Files-only path: the result keeps the original order and holds only accepted files,
            // possibly none.
            return newResources.toArray(new IResource[newResources.size()]);
        }
        
        try {  
            Option option = new Option();
            // Recursion follows the user's Option setting, but a refresh always recurses so nested
            // files are included.
            boolean bRecursive = option.isActRecursively();
            if ( bForRefresh ) {
                bRecursive      = true;  
            }
            
            List<IResource> newResources = new ArrayList<IResource>();
            for(int i = 0; i < resources.length;i++) {
                IResource resource = resources[i]; 
        
                if ( resource.getType() != IResource.FILE ) {
                    
                    IResource[] members = ((IContainer)resource).members(false); 
                    for(int j = 0; j < members.length; j++) {
                        IResource member = members[j];
                        // Files directly inside a selected container are always considered, even
                        // when recursion is off.
                        if ( member.getType() == IResource.FILE ) {
                            if ( validator.isValid(member ))
                                newResources.add(member);                           
                        }else if ( member.getType() == IResource.FOLDER ) {
                            if ( bRecursive ) {
                                // A subfolder itself is never added; only the accepted files found
                                // beneath it are.
                                GetResourceRecursive(newResources, member, validator);
                            }               
                        }
                    }//for j 
                }else{
                    if ( validator.isValid(resource )) {                           
                        newResources.add(resource);
                    }                
                }
            }//end for i
            
            return newResources.toArray(new IResource[newResources.size()]);
            
        } catch (CoreException e) { 
            // If listing a top-level container fails, the original array is returned without
            // passing through the validator.
            return resources;
        }
    }
    
    /**
     * Depth-first walk that adds every accepted file under the folder. A listing error stops only
     * that branch and is ignored.
     */
    private static void GetResourceRecursive(List<IResource> newResources, IResource member, IResourceValidator validator)
    {
        Assert.isNotNull(newResources,"uiutils 834:47");
        Assert.isNotNull(member,"uiutils 835:47");
        try {
            IResource[] members = ((IContainer)member).members(false);  
            for(int j = 0; j < members.length; j++) {
                IResource  source = members[j];
                if ( source.getType() == IResource.FILE ) {
                    if (validator.isValid(source )) {                               
                        newResources.add(source);                               
                    }                          
                }else if ( source.getType() == IResource.FOLDER ) {
                    GetResourceRecursive(newResources,source, validator);                                                               
                }
            }//for j 
        }catch(CoreException e) {
            
        }    
    }
    
    /**
     * Modify the state of a textbox.
     * 
     * @param txtTextBox The textbox to modify.
     * @param isEnable Determines whether the textbox is to be enabled or disabled.
     *
     */
    public static void SetTextEnable(Text txtTextBox, boolean isEnable)
    {
        if (isEnable) {     
            txtTextBox.setEditable(true);
            txtTextBox.setBackground(txtTextBox.getParent().getDisplay().getSystemColor(SWT.COLOR_WHITE));                
        }
        else {          
            txtTextBox.setEditable(false);
            txtTextBox.setBackground(txtTextBox.getParent().getBackground());
        }        
    }
        
    /**
     * Returns true only for whole numbers 1 to 65535. For example "8080" passes, while "0",
     * "65536", "abc", " 80" and null fail. Every failure writes the same message into bdostrError;
     * success leaves that object untouched.
     */
    public static boolean isValidPort(String strPort, BaseDataObject bdostrError)
    {
        boolean isValid = false;        
        try {       
            // Integer.parseInt throws NumberFormatException for null, blanks or non-digits, and
            // the catch below turns that into the range message.
            int iPort = Integer.parseInt(strPort);           
            if (iPort >= 1 && iPort < 65536) {
                isValid = true;                    
            }else{       
                bdostrError.setStringValue("The port must be between 1 and 65535");            
            }         
        }catch(Exception e){      
            bdostrError.setStringValue("The port must be between 1 and 65535");          
        } 
        return isValid;
    }    
    
    /**
     * Revert all editors to it's previous state
     * @param runInGuiThread if true, revert in the gui thread
     */
    public static void revertAllEditors(boolean runInGuiThread)
    {
        final Collection<IEditorPart> editors = getAllEditors();    
        
        // A null resource tells revertEditor to treat every clean text editor that has a file
        // input as a match.
        if (editors.isEmpty() == false) {
            for (Iterator<IEditorPart> i = editors.iterator(); i.hasNext();) {
                IEditorPart editor = i.next();
                revertEditor(editor, null, runInGuiThread);                 
            }             
        }
    }
    
    /**
      * Reverts all text editors that are based on the given resource.
     */
    public static void revertEditor(IResource resource, boolean runInGuiThread)
    {
        final IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++) {
            final IWorkbenchPage[] pages = windows[i].getPages();
            for (int j = 0; j < pages.length; j++) {
                IWorkbenchPage page = pages[j];          
                final IEditorReference[] editorReferences = page.getEditorReferences();
                for (int k = 0; k < editorReferences.length; k++) {
                    // getEditor(false) does not restore an editor that is not yet created and
                    // returns null for it; revertEditor skips nulls.
                    IEditorPart editor = editorReferences[k].getEditor(false);  
                    revertEditor(editor, resource, runInGuiThread);
                }
            }
        }
  
    }
    
    /**
     * Returns all open editors in all workbench windows.
     * @return A collection of editors.
     */
    private static Collection<IEditorPart> getAllEditors()
    {
        // Only editors already created are collected, because references that return null are
        // filtered out below.
        final Collection<IEditorPart> editors = new ArrayList<IEditorPart>(4);

        final IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();     
        for (int i = 0; i < windows.length; i++) {
            final IWorkbenchPage[] pages = windows[i].getPages();    
            for (int j = 0; j < pages.length; j++) {
                IWorkbenchPage page = pages[j];
                final IEditorReference[] references = page.getEditorReferences();
                 
                for (int k = 0; k < references.length; k++) {
                    IEditorReference reference = references[k];
                    IEditorPart editorPart = reference.getEditor(false);
                    if (editorPart != null) {
                        editors.add(editorPart);
                    }
                }
            }
        }
    return editors;
    }
    
    /**
     * Reverts if the given editor is a text editor and the editor input is
     * based on the given resource. If the given resource is
     * <code>null</code>, any text editor is reverted. Dirty editors are left
     * unchanged.
     * 
     * @param editor
     *                the editor to revert
     * @param resource
     *                the changed resource, or <code>null</code>
     * @param runInGuiThread
     *                if true, revert in the gui thread
     */
    protected static void revertEditor(final IEditorPart editor, final IResource resource, boolean runInGuiThread) {
        if (editor == null) {
              return;
        }
    
        IEditorInput input = editor.getEditorInput();
        // Only editors whose input is a workspace file qualify, and the editor must also be an
        // ITextEditor.
        if (input instanceof IFileEditorInput) {
            final IFile inputFile = ((IFileEditorInput) input).getFile();
            if (editor instanceof ITextEditor) {
                // Match is decided by IResource equality against the editor's file.
                if ((resource == null) || inputFile.equals(resource)) {
                    // Editors with unsaved changes are skipped so user edits are never discarded.
                    if(editor.isDirty()){
                        return;
                    }else{
                        if (runInGuiThread) {
                            // When asked, the revert is handed to SAWSPlugin.runSync instead of
                            // running on the caller's thread.
                            SAWSPlugin.runSync(new Runnable(){     
                                public void run() { 
                                    doRevert((ITextEditor) editor, inputFile);
                                }
                            });
                        }else {
                            doRevert((ITextEditor) editor, inputFile);
                        }                           
                    }
                }
            }
        }
    }

    /**
     * Revert the the editor's content
     */
    protected static void doRevert(final ITextEditor editor, final IFile inputFile){
        // Reloads the editor from the saved file first, then schedules a background refresh of
        // that one file, DEPTH_ZERO, so the workspace sees its current disk state.
        editor.doRevertToSaved();
        // The job title comes from the "resource.refresh" message with the file name filled in.
        WorkspaceJob refreshJob = new WorkspaceJob(Policy.bind("resource.refresh", inputFile.getName())) { //$NON-NLS-1$
              public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                  inputFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
                  return Status.OK_STATUS;
              }
        };
        // Using the file as the scheduling rule keeps this job from running at the same time as
        // other jobs whose rules conflict with that file.
        refreshJob.setRule(inputFile);
        refreshJob.schedule();
    }
    
    /**
     * Post a bit of UI to the message thread which can ask the user for confirmation of an action.
     * This method can be called from any thread.   
     *
     * @param title
     * @param question
     * @return
     */
    public static boolean askUserForConfirmation(final String title, final String question) {
        // A one-element array lets the anonymous Runnable hand its answer back, since it cannot
        // assign a local variable. Reading result[0] afterwards relies on runSync having finished
        // the runnable before it returns.
        final boolean[] result = new boolean[1];
        SAWSPlugin.runSync(new Runnable() {
            public void run() {
                // openQuestion returns true only when the user chooses Yes; closing the dialog
                // counts as No.
                result[0] = MessageDialog.openQuestion(SAWSPlugin.getInstance().getShell(), title, question);
            }
        });
        return result[0];
    }
    
    public static void openInformation(final String message) {
        // Uses the product's full name as the dialog title.
        openInformation(ProductInfo.fullProductName, message);
    }
    public static void openInformation(final String title, final String message) {
    	// Shows the message through SAWSPlugin.runSync on the plugin's shell; the call has no
    	// result for the caller.
    	SAWSPlugin.runSync(new Runnable() {
    		public void run() {
    			MessageDialog.openInformation(
    					SAWSPlugin.getInstance().getShell(),
    					title,
    					message
    			);
    		}
    	});
    }
}

package com.talreren.sourcehero.actions;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.Profiles;
import com.talreren.sourcehero.common.CProfiles;
import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.NoteItemList;
import com.talreren.sourcehero.common.operate.ProfileRecord;
import com.talreren.sourcehero.common.operate.ProfileRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.dialogs.ChangePasswordDialog;
import com.talreren.sourcehero.dialogs.GlobalMessageDialog;
import com.talreren.sourcehero.dialogs.LoginDialog2;
import com.talreren.sourcehero.dialogs.LoginLogDialog;
import com.talreren.sourcehero.dialogs.RepositoryDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Logs in, handles password expiry, shows global messages and the login log, then opens a
 * repository. SelectRepositoryAction reuses chooseRepository and openRepository.
 */
public class LoginAction extends Action implements Runnable
{
	private ValueHolder cancelled;
  private ValueHolder errorMessage;
  private boolean needChangePassword;				//need change password
  /**
   * -1 means no expiry is known; only values from 0 to 7 trigger a prompt.
   */
  private int daysUntilExpiry;        //days until the password expires
  private String selectedRepository;			 

  public LoginAction()
  {
  	cancelled = new ValueHolder();
    errorMessage = new ValueHolder();
    needChangePassword = false;    
    daysUntilExpiry = -1;
    selectedRepository = "";
    
    setText("L&ogin...@Ctrl+L");
  }
    
  public void run()
  {           
    LoginDialog2 ldlg2 = new LoginDialog2(Explorer.getInstance().getShell(), false, null);

    if(ldlg2.open() == Dialog.OK)
    {        	
      // Load options
      Option pref = new Option();
      // While the plan denies SSL, connection type 0 is saved first, so the default access set
      // below is 0.
      if (Explorer.getInstance().getQueue().sslDenied)
      {
      	pref.setConnectionType(0);
      	pref.save();
      }
      
      // Set up default access and read/write mode
      Explorer.getInstance().getSessionState().setDefaultAccess(pref.getConnectionType());
      Explorer.getInstance().getSessionState().setReadWriteMode(true, false);
      
      // Check if we are required to change passwords
      needChangePassword = ldlg2.remoteRepos.getBooleanValue();
      daysUntilExpiry = ldlg2.remoteUsers.getIntValue();
      // Runs before global messages and the login log, so any password prompt appears first.
      checkPasswordExpiry();
     
    	// Display global messages
      processOperations(ldlg2.sessionData);
    	
    	// Display login log, if enabled
      showOperations();
    	
      // Identify profile and open repository
      CProfiles pds = ldlg2.profile;
      // An empty repository path leads to the selection dialog. If retrieval fails or the dialog
      // is cancelled, run returns without opening anything.
      if(pds.m_strDefaultRepository.compareToIgnoreCase("") == 0)
      {
    	// Open select repository dialog when no repository is set
        if (!chooseRepository())
        	return;
      }
      else
      {
        selectedRepository = pds.m_strDefaultRepository;
        Explorer.getInstance().setUserName(selectedRepository);
      }
      
      openRepository();
    }
    return;    
  }
  
  /** 
   * get available repositories in the profile
   * prompt a "Select a Repository" dialog to choose the repository to work on
   * 
   * @return boolean true for choose successfully, false for otherwise 
   */
  
  public boolean chooseRepository()
  {
    // getRepositories fills repList, cancelled and errorMessage; any nonzero return code
    // counts as failure.
    ConfigItemList repList = new ConfigItemList();
    // retrieve available repositories
    int rte =
    	Explorer.getInstance().getSessionState().getRepositories(Explorer.getInstance().getShell(), repList, cancelled, errorMessage);

    // if retrieval failed, return
    if(rte != 0)
      return false;

    // prompt 'select a repository' dialog
    RepositoryDialog dlg =
    	new RepositoryDialog(Explorer.getInstance().getShell(), repList, true);

    if (dlg.open() == Dialog.OK)
    {
      // assign selected repository to userName
      selectedRepository = dlg.getSelectedRepository();
      // openRepository later stores selectedRepository as the default profile. When run skips this
      // dialog, run sets the field from the profile's default repository.
      Explorer.getInstance().setUserName(selectedRepository);
      return true;
    }else
      return false;
  }

  /** 
   * Refresh Tree and Table views, update status bar, and store profile settings
   */
  
  public void openRepository()
  {
    // The logged-in flag is cleared before the snapshot and cache reload, and set again only after
    // the views are rebuilt.
    Explorer.getInstance().setLoggedIn(false);
    ExplorerUtils.setCacheFileName();
    DirectoryCache dc =
    	Explorer.getInstance().getSessionState().getDirectoryCache();
    ValueHolder folders = new ValueHolder();
    dc.clearAll();
    dc.loadCache(folders);
    String curDir = dc.getCurrentProject();
    //Check for existance of current dir
    while (!dc.isProjectExist(curDir))//For projects
    {
      curDir = ExplorerUtils.getParentProjectPath(curDir);
      dc.setCurrentProject(curDir);
    }

    Explorer.getInstance().getTreeViewer().showPath(curDir);
    
    Explorer.getInstance().getTableViewer().setInput(curDir);
    // SWT ignores index 0 when the table is empty.
    Explorer.getInstance().getTableViewer().getTable().setSelection(0);
    
    // update folder label with the local path
    Explorer.getInstance().updateFolderLabel(dc.getWorkingFolder(curDir));
    
    Explorer.getInstance().setLoggedIn(true);  
    Explorer.getInstance().updateWindowTitle(); 
   
    // store config settings for this session
    Explorer.getInstance().getPrefs().setFreePlanOrgId(Explorer.getInstance().getUserPassword());       
    Explorer.getInstance().getPrefs().setDefaultProfile(selectedRepository);
    Explorer.getInstance().getPrefs().finalize();
    
    // resolve the temporary location for this repository
    Explorer.getInstance().resolveTempFolder();
    Explorer.getInstance().refreshViews();
    
    Explorer.getInstance().setTableFocused(false);
  	  
      Explorer.getInstance().refreshSelectionState();
     
    // Update status bar
     Explorer.getInstance().updateStatusLabels(); 
  }
  
  
  /** 
   * Show the global messages that the user has not suppressed, and remember
   * the ones the user chooses to suppress
   * 
   * @param prl a profile record list containing the messages
   */
  
  public void processOperations(ProfileRecordList prl)
  { 
  	// Initialize operation parameters
    Profiles ps = new Profiles();    
    IntegerArray il = new IntegerArray();
    il = ps.getAllNotShowMsgID();
    
    // Step through list of profile messages
    for(int i = 0; i < prl.size(); i++)
    {    	    	
      ProfileRecord pr = (ProfileRecord)prl.get(i);
      // A message is shown only if its id is not in the stored suppressed list.
      if(il.indexOf(new Integer(pr.id)) == -1)
      {        
      	// This message has not been suppressed        
        GlobalMessageDialog gmsgdlg =
        	new GlobalMessageDialog(Explorer.getInstance().getShell(), pr);
        
        // If the user has chosen to suppress this message, store its id    
        if((gmsgdlg.open() == Dialog.OK) && (gmsgdlg.isSuppressNext()))
          ps.addNotShowMsgID(pr.id);                  
      }      
    }   
    
    // Store user settings for future reference
    ps.saveProfiles(errorMessage);
  }
  
  /** 
   * Show the login log if the option to show it at login is set
   */
  
  public void showOperations()
  { 
  	// Determine whether user wishes to view the log on login
    Option op = new Option();
    if(!op.isShowLoginLogWhenLogin())
    	return;
        
    // Get the logs
    NoteItemList loginInfos = new NoteItemList();
    ValueHolder cancelled = new ValueHolder();
    ValueHolder errorMessage = new ValueHolder();;
    
    int e = Explorer.getInstance().getSessionState().getLoginInfo(Explorer.getInstance().getShell(), loginInfos, cancelled, errorMessage);

    // A nonzero result skips the log dialog without any message.
    if(e != 0)
      return;

    // Display the log
    LoginLogDialog dlg = new LoginLogDialog(Explorer.getInstance().getShell(), true, loginInfos);        
    dlg.open();       
  }
  
  
  /**
   * A forced change takes priority over the expiry warning. The warning appears only for 0 to 7
   * days, so 3 prints "expire in 3 days", while 8 or -1 shows nothing.
   */
  private void checkPasswordExpiry()
  {
    MessageBox w;
    if(needChangePassword)
    {
      w = new MessageBox(Explorer.getInstance().getShell(), SWT.ICON_INFORMATION | SWT.OK);
      w.setText(ProductInfo.fullProductName);
      w.setMessage("You must change your password at first login");
      w.open();
      // Opens after the notice however it was closed, and its result is not checked.
      ChangePasswordDialog dlg =
      	new ChangePasswordDialog(Explorer.getInstance().getShell());
      dlg.open();
    }else if(daysUntilExpiry != -1 && (daysUntilExpiry >= 0 && daysUntilExpiry <= 7))
    {
      String s = "Your password will expire in " + daysUntilExpiry + " days. Do you want to change it now?";
      w = new MessageBox(Explorer.getInstance().getShell(), SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
      w.setText(ProductInfo.fullProductName);
      w.setMessage(s);
      if(w.open() == SWT.OK)
      {
        ChangePasswordDialog dlg = new ChangePasswordDialog(Explorer.getInstance().getShell());
        dlg.open();
      }
    }
  }
}

/*
 * Connects an Eclipse project to a remote repository server as a team provider, and keeps
 * per-resource state and the project's stored connection settings. getPluginLevel builds the
 * connection object on first use. It reads the saved settings, connects, checks the client key,
 * logs in and selects the repository. If the saved settings fail, it falls back to the connect,
 * login and remote-project dialogs. Each failure that gives up calls unmapProject, which clears
 * resource states, unmaps the provider and empties the project's settings section. A successful
 * dialog run calls doSaveConfigInfo, which saves proxy options, stores the configuration through
 * addProject and creates the remote project if needed.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.ui.ConfigurationWizard;
import com.talreren.sawsplugin.ui.LabelDecorator;
import com.talreren.sawsplugin.ui.UIUtils;
import com.talreren.sawsplugin.ui.dialog.DialogConnectToServer;
import com.talreren.sawsplugin.ui.dialog.DialogLogin;
import com.talreren.sawsplugin.ui.dialog.DialogRemoteProject;
import com.talreren.sourcehero.ClientKey;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SHClientSettings;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.resources.team.IMoveDeleteHook;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.Team;
import org.eclipse.team.core.TeamException;

/**
 * The main lifecycle class for the SAWSPlugin team provider.
 * <p>
 * Provides project/resource-specific data to the framework.
 * </p>
 */
public final class SAWSPluginProvider extends RepositoryProvider {
  // Keys of the per-project dialog settings section
  public static final String SH_DATABASE_ALIAS = "shDataBaseAlias";
  public static final String SERVER = "server";
  public static final String PORT = "port";
  public static final String USERNAME = "username";
  public static final String PASSWORD = "password";
  /**
   * The proxy keys are never written by storeConfiguration; doSaveConfigInfo saves proxy settings
   * to Option instead.
   */
  public static final String PROXY_TYPE = "proxyType";
  public static final String PROXY_SERVER = "proxyServer";
  public static final String PROXY_PORT = "proxyPort";
  public static final String PROXY_USERNAME = "proxyUsername";
  public static final String PROXY_PASSWORD = "proxyPassword";
  public static final String REMOTE_MOUNT_POINT = "remoteMountPoint";
  public static final String LOCAL_MOUNT_POINT = "localMountPoint";
  // The state factory containing all cached resource states
  protected final StateFactory m_stateFactory = new StateFactory();
  /**
   * The move/delete hook instance.
   */
  private IMoveDeleteHook m_moveDeleteHook;

  /**
   * Bound to this provider and handed to the framework by getFileModificationValidator.
   */
  private final FileModificationValidator m_fileModificationValidator = new SAWSFileModificationValidator(this);
  /**
   * getPluginLevel sets this to false while it builds a new level and leaves it false on every
   * path that unmaps; it becomes true only after a full login, after the dialog path finishes, or
   * when an existing level is reused.
   */
  public boolean m_bIsValidPluginLevel = true;
  /**
   * Null until the first getPluginLevel call. Once created it is kept even if connecting failed,
   * so later calls take the reuse branch instead of connecting again.
   */
  public SAWSPluginLevel m_pluginLevel = null;
  /**
   * Starts true in the constructor; this class only reads and writes it through its accessors.
   */
  private boolean m_bNeedToUpdateResource;
  /**
   * Passed to login as the output list of repositories the server reports.
   */
  public SVRepositoryInfoArray m_aryAllRepository = new SVRepositoryInfoArray();
  private boolean m_bNewCache;


  public boolean getIsNewCache() {
    return m_bNewCache;
  }


  public void setIsNewCache(final boolean bNewCache) {
    this.m_bNewCache = bNewCache;
  }


  public boolean getNeedToUpdateResource() {
    return m_bNeedToUpdateResource;
  }


  public void setNeedToUpdateResource(final boolean bNeedToUpdateResource) {
    this.m_bNeedToUpdateResource = bNeedToUpdateResource;
  }


  /**
   * Construct a new SAWS plugin provider.
   */
  public SAWSPluginProvider() {
    super();
    // The hook is created once with this provider and returned unchanged by getMoveDeleteHook.
    m_moveDeleteHook = new MoveDeleteHook(this);

    m_bNeedToUpdateResource = true;
  }


  /**
   * Applies Option settings to m_pluginLevel, so callers must create the level first. An empty
   * temporary folder is derived from the data directory, and a separator is added only when one is
   * missing: "/opt/data" gives "/opt/data/Temp", while "C:\Data\" gives "C:\Data\Temp". Unlike
   * doSaveConfigInfo, this method does not save the derived path back to Option.
   */
  private void doSetServerCapability() {

    Option option = new Option();
    String strTempDir = option.getTemporaryFolder();
    if (strTempDir.compareToIgnoreCase("") == 0) {
      String strAppDataDir = ProductInfo.getDataDirectory();
      if (strAppDataDir.endsWith(File.separator)) {
        strTempDir = new StringBuilder(String.valueOf(ProductInfo.getDataDirectory())).append("Temp").toString();
      } else {
        strTempDir =
            new StringBuilder(String.valueOf(ProductInfo.getDataDirectory())).append(File.separator).append("Temp")
                .toString();
      }
      File fiTemp = new File(strTempDir);
      // Makes sure a directory exists at the path; a plain file occupying the path is deleted and
      // replaced by a directory.
      if (!fiTemp.exists()) {
        fiTemp.mkdirs();
      } else if (fiTemp.isFile()) {
        fiTemp.delete();
        fiTemp.mkdirs();
      }
    }
    m_pluginLevel.setTempDir(strTempDir);

    m_pluginLevel.setConnectionType(option.getConnectionType());

    m_pluginLevel.setTransportationOption(true, false);

    m_pluginLevel.setNeedToSendPackageBeforeOperation(option.isCheckSocketValid());
  }


  public SAWSPluginLevel getPluginLevel() {
    new Option();

    // First call: build a fresh level and try to connect it from the stored project settings.
    if (m_pluginLevel == null) {
      this.m_bIsValidPluginLevel = false;
      m_pluginLevel = new SAWSPluginLevel();
      doSetServerCapability();
      // For an unmanaged project, the new level is returned unconnected and stays marked invalid.
      if (UIUtils.isManaged(getProject())) {
        String strServer;
        String strPort;
        try {

          strServer = UIUtils.getServerName(this);
          strPort = UIUtils.getPort(this);

          // An empty server or port means there is no usable stored configuration, so the project
          // is unmapped and an unconnected level is returned.
          if (strServer.compareTo("") == 0 || strPort.compareTo("") == 0) {

            unmapProject();
            return this.m_pluginLevel;
          }
          // A port that does not parse, such as "abc", becomes 0 and the connection is still
          // attempted.
          int iPort = 0;
          try {
            iPort = Integer.parseInt(strPort);
          } catch (Exception e) {
            iPort = 0;
          }

          // These BaseDataObject holders act as output parameters filled by connectToServer and
          // the key and login calls below.
          BaseDataObject bdoienumEncryptType = new BaseDataObject();
          BaseDataObject bdobOnlyTrail = new BaseDataObject();
          BaseDataObject bdoiLeftDays = new BaseDataObject();

          String strProxyType = UIUtils.getProxyType(this);
          // Matching ignores case; an unrecognised value such as "Socks" stays NOPROXY.
          int ienumProxyType = EnumProxyType.NOPROXY;
          if (strProxyType.compareToIgnoreCase("None") == 0) {
            ienumProxyType = EnumProxyType.NOPROXY;
          } else if (strProxyType.compareToIgnoreCase("Socks4") == 0) {
            ienumProxyType = EnumProxyType.SOCKS4;
          } else if (strProxyType.compareToIgnoreCase("Socks5") == 0) {
            ienumProxyType = EnumProxyType.SOCKS5;
          } else if (strProxyType.compareToIgnoreCase("Http") == 0) {
            ienumProxyType = EnumProxyType.HTTP;
          }

          String strProxyServer = UIUtils.getProxyServer(this);

          int iProxyPort = 0;
          String strProxyPort = UIUtils.getProxyPort(this);
          try {
            iProxyPort = Integer.parseInt(strProxyPort);
          } catch (Exception e) {
            iProxyPort = 0;
          }

          String strProxyUserName = UIUtils.getProxyUsername(this);
          // Proxy authentication is requested only when a proxy user name is stored.
          boolean bProxyNeedAuthentication = strProxyUserName.compareToIgnoreCase("") != 0;
          String strProxyPassword = UIUtils.getProxyPassword(this);

          BaseDataObject bdostrDBServerName = new BaseDataObject();
          BaseDataObject bdostrDatabaseName = new BaseDataObject();
          BaseDataObject bdobRealServer = new BaseDataObject();
          BaseDataObject bdobCanceled = new BaseDataObject();
          BaseDataObject bdostrError = new BaseDataObject();
          BaseDataObject bdoBRealServer = new BaseDataObject();
          final boolean bHosting = false;
          final String strCompany = "";
          // A return code of 0 counts as success here, as it does for login, setRepository and the
          // later repository calls.
          boolean bConnectSuccess =
              m_pluginLevel.connectToServer(strServer, iPort, bdoienumEncryptType, bdobOnlyTrail, bdoiLeftDays,
                  bdobRealServer, bdostrDBServerName, bdostrDatabaseName, bdobCanceled, bdostrError, bHosting,
                  strCompany, ienumProxyType, strProxyServer, iProxyPort, bProxyNeedAuthentication, strProxyUserName,
                  strProxyPassword) == 0;
          // These are read before the success check because the alias is also passed to
          // DialogLogin on the fallback path.
          String strUserName = UIUtils.getUserName(this);
          String strPasswrod = UIUtils.getPassword(this);
          String strDatabaseAlias = UIUtils.getDataBaseAliasName(this);
          // On success, the connection values are copied into ConfigurationWizard's static fields,
          // which doSaveConfigInfo reads later.
          if (bConnectSuccess) {
            SHClientSettings shClientSettings = new SHClientSettings();
            shClientSettings.AddConnect(strServer, iPort);
            shClientSettings.finalize();

            ConfigurationWizard.setServer(strServer);
            ConfigurationWizard.setPort(iPort);
            ConfigurationWizard.setProxyType(strProxyType);
            ConfigurationWizard.setProxyServer(strProxyServer);
            ConfigurationWizard.setProxyPort(strProxyPort);
            ConfigurationWizard.setProxyUsername(strProxyUserName);
            ConfigurationWizard.setProxyPassword(strProxyPassword);

            this.m_pluginLevel.m_strServer = strServer;
            // get the login user key, log in and select the repository
            final byte[] byaryUserKey = new byte[16];
            if (bdoienumEncryptType.getIntValue() == 1) {
              final ClientKey shClientKey = new ClientKey();
              BaseDataObject bdoIKeyLength = new BaseDataObject();
              BaseDataObject bdoBNeverExpires = new BaseDataObject();
              Calendar timeExpires = Calendar.getInstance();
              // The expiry starts far in the past. If getKeyInfo leaves it unchanged and the key
              // is not marked never-expiring, the check below treats the key as expired.
              timeExpires.set(0, 0, 0, 0, 0, 0);
              final boolean bGetKeyInfo =
                  shClientKey.getKeyInfo(!bdobRealServer.getBooleanValue(), strUserName, bdostrDBServerName
                      .getStringValue(), strServer, bdostrDatabaseName.getStringValue(), byaryUserKey, bdoIKeyLength,
                      bdoBNeverExpires, timeExpires, bdostrError);
              // A missing key, or an expired key that is not marked never-expiring, ends the
              // attempt by unmapping the project.
              if (!bGetKeyInfo) {

                unmapProject();
                return this.m_pluginLevel;
              }
              if ( ( !(bdoBNeverExpires.getBooleanValue())) && timeExpires.getTimeInMillis() <= System
                  .currentTimeMillis()) {
                unmapProject();
                return this.m_pluginLevel;
              }
            }

            BaseDataObject bdobMustChangePassword = new BaseDataObject();
            BaseDataObject bodiHowManyDatesLatersWillPasswordExpirded = new BaseDataObject();
            boolean bLoginSuccess =
                m_pluginLevel.login(strUserName, strPasswrod, byaryUserKey, bdobMustChangePassword,
                    bodiHowManyDatesLatersWillPasswordExpirded, m_aryAllRepository, bdobCanceled, bdostrError) == 0;
            // A failed login or repository selection does not unmap directly; clearing
            // bConnectSuccess sends control to the dialog fallback below.
            if (!bLoginSuccess) {
              bConnectSuccess = false;
            } else {

              bLoginSuccess = m_pluginLevel.setRepository(strDatabaseAlias, bdobCanceled, bdostrError) == 0;
              if (!bLoginSuccess) {
                bConnectSuccess = false;
              } else {
                // Full success: the level becomes valid and the wizard's login and mount-point
                // fields mirror the stored settings.
                this.m_bIsValidPluginLevel = true;
                ConfigurationWizard.setLocalMountPoint(getProject().getLocation().toOSString());
                ConfigurationWizard.setRemoteMountPoint(UIUtils.getRemotePathPoint(this));

                ConfigurationWizard.setLoginUserName(strUserName);
                ConfigurationWizard.setLoginPassword(strPasswrod);
                ConfigurationWizard.setDataBaseAlias(strDatabaseAlias);

                this.doRefreshProjectTree(getProject());
              }
            }
          }
          // The stored settings did not work: ask the user to connect again
          if (!bConnectSuccess) {
            // The fallback runs three dialogs in order: connect, then login prefilled with the
            // user name from the connect dialog and the stored alias, then remote project.
            // Cancelling any of them unmaps the project.
            DialogConnectToServer dlgConncetToServer =
                new DialogConnectToServer(getProject().getName(), null, this.m_pluginLevel, this);

            if (dlgConncetToServer.open() == Window.OK) {

              DialogLogin dlgLogin =
                  new DialogLogin(getProject().getName(), null, this.m_pluginLevel, dlgConncetToServer.m_strUserName,
                      strDatabaseAlias, this);
              if (dlgLogin.open() == Window.OK) {

                DialogRemoteProject dlgRemote = new DialogRemoteProject(null, this, this.m_pluginLevel);

                String strRemotePathPoint = UIUtils.getRemotePathPoint(this);
                // A stored path outside the repository root, such as "" or "proj", is replaced by
                // the root "$/" as the dialog's starting value.
                if (!strRemotePathPoint.startsWith("$/")) {
                  strRemotePathPoint = "$/";
                }
                dlgRemote.initialValue(strRemotePathPoint);
                dlgRemote.open();
                if (dlgRemote.m_bOkPressed) {
                  final String strRemotePoint = dlgRemote.getRemoteProjectFullPath();
                  // The chosen path must lie under "$/" and pass CommUtil's name check; otherwise
                  // the project is unmapped, and a name failure also shows the message CommUtil
                  // returns.
                  if (!strRemotePoint.startsWith("$/")) {
                    unmapProject();
                    return this.m_pluginLevel;
                  }
                  final BaseDataObject bdoStrMSG = new BaseDataObject();
                  if (!CommUtil.isProjectFullNameValid(strRemotePoint, bdoStrMSG)) {
                    MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), ProductInfo.fullProductName,
                        bdoStrMSG.getStringValue());
                    unmapProject();
                    return this.m_pluginLevel;
                  }

                  // These wizard fields must be set before doSaveConfigInfo, which stores them and
                  // reads the remote mount point to create the project.
                  ConfigurationWizard.setLocalMountPoint(getProject().getLocation().toOSString());
                  ConfigurationWizard.setRemoteMountPoint(strRemotePoint);
                  doSaveConfigInfo();
                  this.doRefreshProjectTree(getProject());
                  this.m_bIsValidPluginLevel = true;
                } else {
                  unmapProject();
                  return this.m_pluginLevel;
                }
              } else {
                unmapProject();
                return this.m_pluginLevel;

              }
            } else {
              unmapProject();
              return this.m_pluginLevel;
            }
          }

        } catch (Exception e) {
          e.printStackTrace();
          unmapProject();
          this.m_bIsValidPluginLevel = false;
          return this.m_pluginLevel;

        }
      }
    } else {
      // Reuse path: the existing level is not reconnected; only the Option-derived settings are
      // applied again.
      doSetServerCapability();

      this.m_bIsValidPluginLevel = true;
    }

    return this.m_pluginLevel;
  }


  /**
   * refresh the project tree view.
   */
  private void doRefreshProjectTree(final IProject project) {
    // Wraps the single project in an array for the UIUtils helpers, which collect its files
    // (filtered by VALIDATOR) and its folders for a decoration refresh.
    List<IProject> list = new ArrayList<IProject>();
    list.add(project);

    final IResource[] projectResource = list.toArray(new IResource[list.size()]);

    IResource[] fileResources = UIUtils.getValidSelectedFileResources(projectResource, VALIDATOR, true);
    IResource[] folderResources = UIUtils.getValidSelectedFolderResources(projectResource);
    if (fileResources != null) {
      for (int i = 0; i < fileResources.length; i++) {
        LabelDecorator.refresh(fileResources[i]);
      }
    }

    if (folderResources != null) {
      for (int i = 0; i < folderResources.length; i++) {
        LabelDecorator.refresh(folderResources[i]);
      }
    }
  }


  /**
   * Runs only after the dialog path. Proxy options are saved first, then addProject stores the
   * settings and resets states; an addProject failure is shown but does not stop the method. Next,
   * the remote project is created if it is missing. If creation fails, the method returns before
   * the temporary folder is updated.
   */
  private void doSaveConfigInfo() {

    // Save options.
    Option option = new Option();
    option.setProxyType(
        ConfigurationWizard.getProxyTypeByName(ConfigurationWizard.getProxyType()));
    option.setProxyServerName(ConfigurationWizard.getProxyServer());
    option.setProxyPort(ConfigurationWizard.getProxyPort());
    option.setProxyUserName(ConfigurationWizard.getProxyUsername());
    option.setProxyPassword(ConfigurationWizard.getProxyPassword());
    option.save();

    // Save configuration.
    final Map<String, String> config = ConfigurationWizard.getConfiguration();

    try {
      // addProject is static and finds this provider again through getProvider, so the project
      // must already be mapped to this provider.
      addProject(getProject(), config);

    } catch (Throwable t) {
      // The status is passed to displayError only for team and core exceptions; any other
      // throwable passes null.
      IStatus status = null;
      if (t instanceof TeamException) {
        status = ((TeamException) t).getStatus();
      } else if (t instanceof CoreException) {
        status = ((CoreException) t).getStatus();
      }
      SHPluginCommonFunction.displayError(
          "An error occured when setting sawsplugin nature for project. The possible cause is that the .project file is read-only."
          , t.getMessage(), status);
    }

    // Create the remote project if it does not exist in the repository yet
    BaseDataObject bdoBExistOnServer = new BaseDataObject();
    BaseDataObject bdoBCanceled = new BaseDataObject();
    BaseDataObject bdoStrError = new BaseDataObject();
    final String strRemotePoint = ConfigurationWizard.getRemoteMountPoint();
    boolean bCreateProject = false;
    // Creation is attempted only when the existence query itself succeeds. If the query fails,
    // creation is skipped silently and the method goes on to the temporary folder.
    if (m_pluginLevel.isProjectExistsOnServer(strRemotePoint, bdoBExistOnServer, bdoBCanceled, bdoStrError) == 0) {
      if (
      !bdoBExistOnServer.getBooleanValue()) {
        bCreateProject = m_pluginLevel.createProjects(
            strRemotePoint, "", bdoBCanceled, bdoStrError) == 0;
        if (!bCreateProject) {
          MessageDialog.openInformation(SAWSPlugin.getInstance().getShell(), ProductInfo.fullProductName,
              "Failed to create the input project in repository.");
          return;
        }
      }
    }
    option = new Option();
    String strTempDir = option.getTemporaryFolder();
    if (strTempDir.compareToIgnoreCase("") == 0) {
      // Here the separator is always appended, and the derived path is saved to Option so later
      // doSetServerCapability calls read it directly.
      strTempDir = new StringBuilder(String.valueOf(ProductInfo.getDataDirectory())).append(File.separator)
          .append("Temp").toString();

      File fiTemp = new File(strTempDir);
      if (!fiTemp.exists()) {
        fiTemp.mkdirs();
      } else if (fiTemp.isFile()) {
        fiTemp.delete();
        fiTemp.mkdirs();
      }

      option.setTemporaryFolder(strTempDir);
      option.save();
    }
    m_pluginLevel.setTempDir(strTempDir);
    m_pluginLevel.setNeedToSendPackageBeforeOperation(
        option.isCheckSocketValid());
  }


  /**
   * Get the project need to create by create the folder step by step.<br/>
   * Assertion: strRemotePoint is the prefix of strProjectToCreate<br/>
   * 
   * @param strRemotePoint
   *          The project path already exist
   * @param strProjectToCreate
   *          The project path need to create
   * @return projects may need to create
   */
  @SuppressWarnings("unused")
  private StringArray getProjectToCreate(String strRemotePoint, final String strProjectToCreate) {
    Assert.isNotNull(strRemotePoint, "Configuration wizard 399:67");
    Assert.isNotNull(strProjectToCreate, "Configuration wizard 400:67");
    Assert.isTrue(strProjectToCreate.startsWith(strRemotePoint), "Configuration wizard 401:95");
    StringArray strAryToCreate = new StringArray();
    String strRelativePath = strProjectToCreate.substring(strRemotePoint.length());
    if (strRelativePath.startsWith("/")) {
      strRelativePath = strRelativePath.substring(1);
    }
    if (strRemotePoint.endsWith("/")) {
      strRemotePoint = strRemotePoint.substring(0, strRemotePoint.length() - 1);
    }
    int iSeparator = strRelativePath.indexOf("/");
    String strAdd = strRemotePoint;
    while (iSeparator != -1) {
      final String strMid = strRelativePath.substring(0, iSeparator);
      strAdd = new StringBuilder(String.valueOf(strAdd)).append("/").append(strMid).toString();
      strAryToCreate.add(strAdd);
      strRelativePath = strRelativePath.substring(iSeparator + 1);
      iSeparator = strRelativePath.indexOf("/");
    }
    strAryToCreate.add(new StringBuilder(String.valueOf(strAdd)).append("/").append(strRelativePath).toString());
    return strAryToCreate;
  }


  /**
   * Resets the states of all folders and non-ignored files to no remote and no checkout user
   * before unmapping, while this provider's state factory is still the one in use. It then
   * replaces the project's settings section with an empty one, so later reads of the stored server
   * and port get nothing and getPluginLevel unmaps at once.
   */
  private void unmapProject() {
    // reset all local resource states
    final IResource[] resources = new IResource[1];
    resources[0] = getProject();

    IResource[] resourceFolder = UIUtils.getValidSelectedFolderResources(resources);
    IResource[] resourceFile = UIUtils.getValidSelectedFileResources(resources, VALIDATOR_UNMAP, true);

    for (int i = 0; i < resourceFolder.length; i++) {
      final ResourceState state = getState(resourceFolder[i]);
      state.setHasRemote(false);
      state.setCheckOutUserName("");
    }

    for (int i = 0; i < resourceFile.length; i++) {
      final ResourceState state = getState(resourceFile[i]);
      state.setHasRemote(false);
      state.setCheckOutUserName("");
    }

    try {
      // A failed unmap is ignored so the settings are still cleared.
      RepositoryProvider.unmap(getProject());
    } catch (TeamException e1) {
      // ignored
    }

    /***************************** disconnect *************************************/
    UIUtils.setNeedReadDialogSettings(true);
    IDialogSettings settings = SAWSPlugin.getInstance().getDialogSettings();
    if (settings != null) {
      settings.addSection(new DialogSettings(getProject().getName()));
      SAWSPlugin.getInstance().saveSettings();
    }
    /***************************** disconnect *************************************/
  }


  /**
   * Uses the same rule as VALIDATOR: any resource that isIgnored rejects is excluded from the
   * unmap reset.
   */
  private static final IResourceValidator VALIDATOR_UNMAP = new IResourceValidator() {
    public boolean isValid(final IResource resource) {
      if (isIgnored(resource)) {
        return false;
      }
      return true;
    }
  };


  /**
   * Only files can be ignored: a folder matching a team ignore pattern still returns false.
   */
  public static boolean isIgnored(final IResource resource) {

    if (resource instanceof IFile && Team.isIgnoredHint(resource)) {
      return true;
    }
    return false;
  }


  @Override
  public String getID() {
    // This ID must equal the string getProvider passes to RepositoryProvider.getProvider, or
    // lookups return null.
    return "com.talreren.sawsplugin.core.SAWSPluginProvider";
  }


  @Override
  public void configureProject() throws CoreException {
    broadcastProjectConfigured(getProject());
  }


  @Override
  public void deconfigure() throws CoreException {
  }


  /**
   * Broadcasts the project configured event.
   * 
   * @param project
   *          The newly configured project.
   */
  private static void broadcastProjectConfigured(final IProject project) {
  }


  /**
   * Broadcasts an event notifying that this project is about to no longer
   * be managed by this team provider.
   * 
   * @param project
   *          The project.
   */
  private static void broadcastProjectDeconfigured(final IProject project) {
  }


  /**
   * addNewSection creates a section named after the project and writes the seven non-proxy keys; a
   * key missing from the map is stored as null. If the plugin has no dialog settings, nothing is
   * stored.
   */
  private void storeConfiguration(final IProject project, final Map<String, String> configuration) {
    Assert.isNotNull(project, "provider 248:49");
    Assert.isNotNull(configuration, "provider 249:49");
    IDialogSettings settings = SAWSPlugin.getInstance().getDialogSettings();
    if (settings == null) {
      return;
    }
    IDialogSettings section = settings.addNewSection(project.getName());
    if (section == null) {
      return;
    }
    section.put(SH_DATABASE_ALIAS, configuration.get(SH_DATABASE_ALIAS));
    section.put(SERVER, configuration.get(SERVER));
    section.put(PORT, configuration.get(PORT));
    section.put(USERNAME, configuration.get(USERNAME));
    section.put(PASSWORD, configuration.get(PASSWORD));
    section.put(REMOTE_MOUNT_POINT, configuration.get(REMOTE_MOUNT_POINT));
    section.put(LOCAL_MOUNT_POINT, configuration.get(LOCAL_MOUNT_POINT));


    // Write the dialog settings to disk.
    SAWSPlugin.getInstance().saveSettings();
  }


  /**
   * Returns the synchronization state for the given resource.
   * 
   * @param handle
   *          The resource handle.
   * @return The resource state.
   */
  public final ResourceState getState(final IResource handle) {
    // States are created and cached by the shared StateFactory, so addProject, unmapProject and
    // callers elsewhere see the same objects.
    return m_stateFactory.getState(handle);
  }


  /**
   * Returns the move/delete hook instance.
   * 
   * @return The move/delete hook, never <code>null</code>.
   */
  public final IMoveDeleteHook getMoveDeleteHook() {
    return m_moveDeleteHook;
  }


  /**
   * Returns the team provider associated with the given resource.
   * 
   * @param resource
   *          The resource object.
   * @return The provider or <code>null</code> if the specified resource
   *         does not have a provider of this type associated
   *         with it.
   */
  public static final SAWSPluginProvider getProvider(final IResource resource) {
    // A resource with no project, such as the workspace root, has no provider.
    final IProject project = resource.getProject();

    if (project == null) {
      return null;
    }

    // Returns null when the project is not mapped to a provider with this class's ID.
    return(SAWSPluginProvider) RepositoryProvider.getProvider(project, "com.talreren.sawsplugin.core.SAWSPluginProvider");
  }


  private static final IResourceValidator VALIDATOR = new IResourceValidator() {
    public boolean isValid(final IResource resource) {
      if (SAWSPluginProvider.isIgnored(resource)) {
        return false;
      }
      return true;
    }
  };


  /**
   * Stores the specified configuration for the given project and
   * resets the states of its resources.
   * 
   * @param project
   *          The target project.
   * @param config
   *          The configuration.
   * @exception Exception
   *              If anything fails; the project is unmapped first.
   */
  public static void addProject(final IProject project, final Map<String, String> config)
      throws TeamException,
      Exception {
    // A null project is a silent no-op.
    if (project == null) {
      return;
    }
    try {
      // If the project has no provider of this type, the null provider throws here, and the catch
      // below unmaps the project and rethrows.
      SAWSPluginProvider provider = getProvider((IResource) project);
      provider.storeConfiguration(project, config);

      UIUtils.setNeedReadDialogSettings(true);

      List<IProject> list = new ArrayList<IProject>();
      list.add(project);

      final IResource[] projectResource = list.toArray(new IResource[list.size()]);

      IResource[] fileResources = UIUtils.getValidSelectedFileResources(projectResource, VALIDATOR, true);
      IResource[] folderResources = UIUtils.getValidSelectedFolderResources(projectResource);

      if (folderResources != null) {
        ResourceState state = null;
        for (int i = 0; i < folderResources.length; i++) {
          state = provider.getState(folderResources[i]);
          // After a configuration is stored, folders are marked as having a remote copy and files
          // as not having one, with no checkout user. Decorations are refreshed only after all
          // states are set.
          state.setHasRemote(true);
          state.setCheckOutUserName("");
        }
      }

      if (fileResources != null) {
        ResourceState state = null;
        for (int i = 0; i < fileResources.length; i++) {
          state = provider.getState(fileResources[i]);
          state.setHasRemote(false);
          state.setCheckOutUserName("");
        }
      }

      if (fileResources != null) {
        for (int i = 0; i < fileResources.length; i++) {
          LabelDecorator.refresh(fileResources[i]);
        }
      }

      if (folderResources != null) {
        for (int i = 0; i < folderResources.length; i++) {
          LabelDecorator.refresh(folderResources[i]);
        }
      }

    } catch (Throwable t) {
      // Any failure unmaps the project and empties its settings section, then rethrows as a plain
      // Exception carrying only the original message.
      RepositoryProvider.unmap(project);
      IDialogSettings settings = SAWSPlugin.getInstance().getDialogSettings();
      if (settings != null) {
        settings.addSection(new DialogSettings(project.getName()));
        SAWSPlugin.getInstance().saveSettings();
      }
      throw new Exception(t.getMessage());
    }
  }


  /**
   * Removes the resource state information for the specified
   * resource.
   * 
   * @param resource
   *          The resource.
   */
  public void removeState(final IResource resource) {
    // A null resource is ignored instead of being passed to the factory.
    if (resource != null) {
      m_stateFactory.remove(resource);
    }
  }


  @Override
  public FileModificationValidator getFileModificationValidator() {
    return m_fileModificationValidator;
  }


  @Override
  public boolean canHandleLinkedResources() {
    // Tells the framework that this provider accepts linked resources in projects it manages.
    return true;
  }


}

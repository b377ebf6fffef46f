/*
 * Drives the Eclipse team wizard that shares projects, running three pages in turn: server and
 * port, login, then the remote mapping. The pages push what the user enters into static fields
 * through the static setters, so the values outlive any single wizard instance and are read back
 * by getConfiguration. The projects to share arrive through init or through the extension returned
 * by getAdapter. performFinish validates the remote path and saves the connection and proxy
 * history. It then attaches the provider to each project with the configuration map, ensures a
 * temp folder exists, and creates the remote project when the server reports it missing.
 * performCancel unmaps the projects and refreshes their decorations.
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.common.SHPluginCommonFunction;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.SHClientSettings;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.core.TeamException;
import org.eclipse.team.ui.IConfigurationWizard;
import org.eclipse.team.ui.IConfigurationWizardExtension;
import org.eclipse.ui.IWorkbench;

public class ConfigurationWizard extends Wizard implements IConfigurationWizard {
    private WizardConnectToServerPage m_pageConnectToServer = null;
    private WizardLoginPage m_pageLogin = null;
    private WizardMappingPage m_pageMapping = null;

    // Choose and cached
    static IProject[] m_projects = null;

    //connect to server
    private static String m_strServer = "";
    /**
     * The port and the other settings below are static, so a value entered once stays until a
     * setter overwrites it. The port is 0 and the strings are empty until set.
     */
    private static int m_iPort = 0;
    //login
    private static String m_strLoginedUserName = "";
    private static String m_strLoginPassword = "";

    //map
    private static String m_strDataBaseAlias = "";
    private static String m_strProxyType = "";
    private static String m_strProxyServer = "";
    private static String m_strProxyPort = "";
    private static String m_strProxyUsername = "";
    private static String m_strProxyPassword = "";
    private static String m_strLocalMountPoint = "";
    private static String m_strRemoteMountPoint = "";

    public ConfigurationWizard() {
        super();
    }

    /**
     * Used for sharing a single project; a null project leaves the projects cached by an earlier
     * call unchanged.
     */
    public void init(IWorkbench workbench, IProject project) {
        if (project != null)
            setProjects(new IProject[] { project });
    }

    void setProjects(IProject[] projects) {
        m_projects = projects;
    }

    @Override
    public boolean performCancel() {
        System.out.println("performCancel");

        // If unmap throws TeamException, the remaining projects are not unmapped. Either way,
        // dialog settings are flagged for rereading, decorations are refreshed, and cancel returns
        // true.
        try {
            if (m_projects != null) {
                for (IProject project : m_projects) {
                    RepositoryProvider.unmap(project);
                }
            }
        } catch (TeamException e) {
            UIUtils.setNeedReadDialogSettings(true);

            if (m_projects != null) {
                for (IProject project : m_projects) {
                    LabelDecorator.refresh(project);
                }
                return true;
            } else {
                return true;
            }
        }

        UIUtils.setNeedReadDialogSettings(true);
        
        if (m_projects != null) {
            for (IProject project : m_projects) {
                LabelDecorator.refresh(project);
            }

            return true;
        } else {
            return true;
        }
    }

    static public IProject[] getIProjects() {
        return m_projects;
    }

    /**
     * Returns the first cached project, or null when no projects were set or the array is empty.
     */
    static public IProject getIProject() {
        if (m_projects != null && m_projects.length > 0)
            return m_projects[0];
        else
            return null;
    }

    @Override
    public void addPages() {
        // Pages are added in navigation order, and canFinish checks for the mapping page created
        // here. Any page made earlier by a get*Page call is replaced.
        m_pageConnectToServer = new WizardConnectToServerPage("OK",
                "WizardConnectToServerPage", "Please input server and port",
                null);
        addPage(m_pageConnectToServer);

        m_pageLogin = new WizardLoginPage("OK", "WizardLoginPage",
                "Please login correct repository", null);
        addPage(m_pageLogin);

        m_pageMapping = new WizardMappingPage("OK", "WizardMappingPage",
                "Please select root directory", null);
        addPage(m_pageMapping);

        setWindowTitle("Share Talreren SAW Standalone Project");
    }

    /**
     * Creates the page lazily with the same arguments addPages uses, so callers can get it before
     * addPages has run.
     */
    public WizardConnectToServerPage getConnectToServerPage() {
        if (m_pageConnectToServer == null) {
            m_pageConnectToServer = new WizardConnectToServerPage(
                    "OK",
                    "WizardConnectToServerPage",
                    "Please input server and port",
                    null);
        }

        return m_pageConnectToServer;
    }

    public WizardLoginPage getLoginPage() {
        if (m_pageLogin == null) {
            m_pageLogin = new WizardLoginPage("OK", "WizardLoginPage",
                    "Please login correct repository", null);
        }
        return m_pageLogin;
    }

    public WizardMappingPage getMappingPage() {
        if (m_pageMapping == null) {
            m_pageMapping = new WizardMappingPage("OK", "WizardMappingPage",
                    "Please select root directory", null);
        }

        return m_pageMapping;
    }

    /**
     * Matches the label case-insensitively, e.g. "SOCKS5" gives SOCKS5. Any other text, including
     * empty, falls back to NOPROXY. A null argument throws NullPointerException from
     * compareToIgnoreCase.
     */
    public static int getProxyTypeByName(String strProxyType) {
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
        return ienumProxyType;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean performFinish() {
        // Reads the mount points straight from the mapping page's fields, so addPages must already
        // have created m_pageMapping. The remote path is validated before any settings are stored.
        String strLocalPoint = m_pageMapping.m_sourceMountPointText.getText();

        String strRemotePoint = m_pageMapping.m_vssMountPointText.getText();
        BaseDataObject bdoStrMSG = new BaseDataObject();
        // bdoStrMSG receives the validation message that is shown to the user. Returning false
        // keeps the wizard open for correction.
        if (!CommUtil.isProjectFullNameValid(strRemotePoint, bdoStrMSG)) {
            MessageDialog.openInformation(getShell(), ProductInfo.fullProductName,
                    bdoStrMSG.getStringValue());

            return false;
        }

        ConfigurationWizard.setLocalMountPoint(strLocalPoint);
        ConfigurationWizard.setRemoteMountPoint(strRemotePoint);

        // Add history server for database alias.
        SHClientSettings shClientSettings = new SHClientSettings();
        // Records server, port, user name and database alias from the static fields as the last
        // successful connection. finalize is called explicitly here, before the proxy settings are
        // saved.
        shClientSettings.AddConnect(m_strServer, m_iPort);
        shClientSettings.setLastSuccessUserName(m_strLoginedUserName);
        shClientSettings.setLastSuccessDatabaseAlias(m_strDataBaseAlias);
        shClientSettings.finalize();

        // Add History Proxy
        Option option = new Option();
        // The proxy label is converted with getProxyTypeByName, while the port, user name and
        // password pass through as the strings entered.
        option.setProxyType(getProxyTypeByName(m_strProxyType));
        option.setProxyServerName(m_strProxyServer);
        option.setProxyPort(m_strProxyPort);
        option.setProxyUserName(m_strProxyUsername);
        option.setProxyPassword(m_strProxyPassword);
        option.save();

        // The map is built after setLocalMountPoint and setRemoteMountPoint, so it carries the
        // paths just read from the page.
        Map<String, String> config = ConfigurationWizard.getConfiguration();

        // Catching Throwable turns any failure while attaching the provider into an error dialog
        // and a false result. TeamException and CoreException add their IStatus, and other
        // throwables pass a null status. Projects attached before the failure stay attached.
        try {
            if (m_projects != null) {
                for (IProject project : m_projects) {
                    SAWSPluginProvider.addProject(project, config);
                }
            }
        } catch (Throwable t) {
            IStatus status = null;

            if (t instanceof TeamException) {
                status = ((TeamException) t).getStatus();
            } else if (t instanceof CoreException) {
                status = ((CoreException) t).getStatus();
            }

            SHPluginCommonFunction
                    .displayError(
                            "An error occured when setting sawsplugin nature for project. "
                                    + "The possible cause is that the .project file is read-only.",
                            t.getMessage(), status);
            return false;
        }

        BaseDataObject bdoBExistOnServer = new BaseDataObject();
        BaseDataObject bdoBCanceled = new BaseDataObject();
        BaseDataObject bdoStrError = new BaseDataObject();

        // A new Option is read to get the temp folder. When it is empty, a Temp folder under the
        // product data directory is created, replacing a plain file of that name, and the path is
        // saved.
        option = new Option();
        String strTempDir = option.getTemporaryFolder();
        if (strTempDir.compareToIgnoreCase("") == 0) {
            strTempDir = ProductInfo.getDataDirectory() + File.separator + "Temp";
            File fiTemp = new File(strTempDir);
            if (fiTemp.exists() == false) {
                fiTemp.mkdirs();
            } else {
                if (fiTemp.isFile()) {
                    fiTemp.delete();
                    fiTemp.mkdirs();
                }
            }

            option.setTemporaryFolder(strTempDir);
            option.save();
        }

        // A project reaches creation only when the existence check returns 0 and reports the path
        // absent; a nonzero check result skips creation. A nonzero create result shows a dialog
        // and aborts, and projects already processed keep their temp dir. Every other project gets
        // strTempDir.
        if (m_projects != null) {
            for (IProject project : m_projects) {
                SAWSPluginProvider provider = SAWSPluginProvider
                        .getProvider((IResource) project);

                if (provider.getPluginLevel().isProjectExistsOnServer(
                        strRemotePoint, bdoBExistOnServer, bdoBCanceled,
                        bdoStrError) == 0) {
                    if (bdoBExistOnServer.getBooleanValue() == false) {
                        boolean bCreateProject = provider.getPluginLevel()
                                .createProjects(strRemotePoint, "",
                                        bdoBCanceled, bdoStrError) == 0;

                        if (bCreateProject == false) {
                            MessageDialog
                                    .openInformation(
                                            getShell(),
                                            ProductInfo.fullProductName,
                                            "Failed to create the input project in repository.");
                            return false;
                        }
                    }
                }

                provider.getPluginLevel().setTempDir(strTempDir);
            }

        }

        return true;
    }

    /**
     * Builds a new map on each call from the static fields, with defaults of empty strings and a
     * port of 0 rendered as "0". The keys used here are what SAWSPluginProvider.addProject
     * receives.
     */
    public static Map<String, String> getConfiguration() {
        Map<String, String> config = new HashMap<String, String>();

        config.put("shDataBaseAlias", m_strDataBaseAlias);

        config.put("server", m_strServer);
        config.put("port", String.valueOf(m_iPort));
        config.put("username", m_strLoginedUserName);
        config.put("password", m_strLoginPassword);

        config.put("proxyType", m_strProxyType);
        config.put("proxyServer", m_strProxyServer);
        config.put("proxyPort", m_strProxyPort);
        config.put("proxyUsername", m_strProxyUsername);
        config.put("proxyPassword", m_strProxyPassword);

        config.put("localMountPoint", m_strLocalMountPoint);
        config.put("remoteMountPoint", m_strRemoteMountPoint);

        return config;
    }

    /**
     * Lists each remote path from the level below strRemotePoint down to the target, one entry per
     * level. Example: remote "/a/" and target "/a/b/c" give relative "b/c" and trimmed remote
     * "/a", so the result is "/a/b", then "/a/b/c". The asserts require both arguments to be
     * non-null and the target to start with the remote point.
     */
    @SuppressWarnings({ "unused", "static-access" })
    private StringArray getProjectToCreate(String strRemotePoint,
            String strProjectToCreate) {
        Assert.isNotNull(strRemotePoint, "Configuration wizard 207:67");
        Assert.isNotNull(strProjectToCreate, "Configuration wizard 207:67");
        Assert.isTrue(strProjectToCreate.startsWith(strRemotePoint), "Configuration wizard 207:67");

        StringArray strAryToCreate = new StringArray();
        String strRelativePath = strProjectToCreate.substring(strRemotePoint
                .length());
        // A leading slash is stripped so that splitting on "/" does not produce an empty first
        // segment.
        if (strRelativePath.startsWith("/")) {
            strRelativePath = strRelativePath.substring(1);
        }

        if (strRemotePoint.endsWith("/")) {
            strRemotePoint = strRemotePoint.substring(0,
                    strRemotePoint.length() - 1);
        }
        int iSeparator = strRelativePath.indexOf("/");
        String strMid = "";
        String strAdd = strRemotePoint;
        while (iSeparator != -1) {
            strMid = strRelativePath.substring(0, iSeparator);
            strAdd += "/" + strMid;
            strAryToCreate.add(strAdd);

            strRelativePath = strRelativePath.substring(iSeparator + 1);

            iSeparator = strRelativePath.indexOf("/");
        }

        // The last segment, left after the final separator, is added after the loop as the full
        // target path.
        strAryToCreate.add(strAdd + "/" + strRelativePath);

        return strAryToCreate;
    }

    /**
     * Finish is enabled only while the mapping page is showing, and only if the base Wizard also
     * allows it, which needs every page complete.
     */
    @Override
    public boolean canFinish() {
        if (this.getContainer().getCurrentPage() != m_pageMapping) {
            return false;
        }

        return super.canFinish();
    }

    /**
     * Supplies an IConfigurationWizardExtension, so sharing several projects routes the array into
     * the same static cache through setProjects. Any other adapter type gets null.
     */
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == IConfigurationWizardExtension.class) {
            return adapter.cast(new IConfigurationWizardExtension() {
                @Override
                public void init(IWorkbench workbench, IProject[] projects) {
                    setProjects(projects);
                }
            });
        }
        return null;
    }

    /**
     * These static setters are called by the wizard pages. The values they store feed
     * performFinish and getConfiguration until replaced.
     */
    public static void setServer(String strServer){
        m_strServer = strServer;
    }
    public static void setPort(int iPort){
        m_iPort = iPort;
    }
    public static int getPort(){
        return m_iPort;
    }
    public static void setLoginPassword(String strPasswrod){
        m_strLoginPassword = strPasswrod;
    }

    public static void setLoginUserName(String strUserName){
        m_strLoginedUserName = strUserName;
    }
    public static String getLoginUserName(){
        return m_strLoginedUserName;
    }

    public static void setDataBaseAlias(String strDataBaseAlias){
        m_strDataBaseAlias = strDataBaseAlias;
    }
    public static String getDataBaseAlias(){
        return m_strDataBaseAlias;
    }

    public static void setLocalMountPoint(String strLocalMountPoint){
        m_strLocalMountPoint = strLocalMountPoint;
    }
    public static void setRemoteMountPoint(String strRemoteMountPoint){
        m_strRemoteMountPoint = strRemoteMountPoint;
    }
    public static String getRemoteMountPoint(){
        return m_strRemoteMountPoint;
    }
    public static String getServerName(){
        return m_strServer;
    }

    public static void setProxyType(String strProxyType){
        m_strProxyType = strProxyType;
    }
    public static String getProxyType(){
        return m_strProxyType;
    }
    public static void setProxyServer(String strProxyServer){
        m_strProxyServer = strProxyServer;
    }
    public static String getProxyServer(){
        return m_strProxyServer;
    }
    public static void setProxyPort(String strProxyPort){
        m_strProxyPort = strProxyPort;
    }
    public static String getProxyPort(){
        return m_strProxyPort;
    }
    public static void setProxyUsername(String strProxyUsername){
        m_strProxyUsername = strProxyUsername;
    }
    public static String getProxyUsername(){
        return m_strProxyUsername;
    }
    public static void setProxyPassword(String strProxyPassword){
        m_strProxyPassword = strProxyPassword;
    }
    public static String getProxyPassword(){
        return m_strProxyPassword;
    }
}

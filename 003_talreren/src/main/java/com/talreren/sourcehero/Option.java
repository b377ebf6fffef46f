package com.talreren.sourcehero;

import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.BooleanList;
import com.talreren.sourcehero.common.StringList;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Holds the user options in memory. The constructor loads them from a properties file in the
 * product data directory, and only save() writes them back. Setters change only the fields, so
 * nothing reaches the file until save() runs. Int settings use the codes listed in the field
 * comments. The text stored for each code is fixed by the matching read and write methods, which
 * must stay in step or a value will not survive a save and reload.
 */
public class Option {
    //General settings.
    /**
     * <p>Field doubleClickAction (0 ask, 1 view, 2 edit)</p>
     */
    private int doubleClickAction = 0;
    /**
     * <p>Field checkInUnchangedAction (0 cancel, 1 ask, 2 check in, 3 undo check out)</p>
     */
    private int checkInUnchangedAction = 1;
    /**
     * <p>Field connectionType (0 local, 1 broadband, 2 narrowband)</p>
     */
    private int connectionType = 1;
    /**
     * <p>Field actRecursively </p>
     */
    private boolean actRecursively = false;
    /**
     * <p>Field defaultSccProvider </p>
     */
    private boolean defaultSccProvider = false;
    /**
     * <p>Field exclusiveLocks </p>
     */
    private boolean exclusiveLocks = false;
    /**
     * <p>Field checkSocketValid </p>
     */
    private boolean checkSocketValid = false;
    /**
     * <p>Field temporaryFolder </p>
     */
    private String temporaryFolder = "";
    //source settings
    private boolean keepCheckOut = false;
    /**
     * <p>Field removeLocalCopyAddCheckIn </p>
     */
    private boolean removeLocalCopyAddCheckIn = false;
    /**
     * <p>Field removeLocalCopyDelete </p>
     */
    private boolean removeLocalCopyDelete = false;
    /**
     * <p>Field readOnlyNotCheckedOut </p>
     */
    private boolean readOnlyNotCheckedOut = false;
    /**
     * <p>Field compareFiles (0 time, 1 checksum)</p>
     */
    private int compareFiles = 1;
    /**
     * <p>Field replaceWritableFile (0 cancel, 1 ask, 2 replace, 3 skip, 4 merge)</p>
     */
    private int replaceWritableFile = 1;
    /**
     * <p>Field setLocalFileTime (0 current, 1 modification, 2 check in)</p>
     */
    private int setLocalFileTime = 2;
    /**
     * <p>Field endOfLine (0 native, 1 windows, 2 unix, 3 mac)</p>
     */
    private int endOfLine = 1;
    /**
     * <p>Field deployFilesAfterCheckIn </p>
     */
    private boolean deployFilesAfterCheckIn = true;
    //ignore settings
    private boolean ignoreEol = false;
    /**
     * <p>Field ignoreCase </p>
     */
    private boolean ignoreCase = false;
    /**
     * <p>Field showIdenticalFile </p>
     */
    private boolean showIdenticalFile = false;
    /**
     * <p>Field includeSubDirs </p>
     */
    private boolean includeSubDirs = false;
    /**
     * <p>Field ignoreWhiteSpace </p>
     */
    private boolean ignoreWhiteSpace = false;
    /**
     * <p>Field ignoreTab </p>
     */
    private boolean ignoreTab = false;
    /**
     * Reconcile action for files not in the working folder (3 get, 0 ignore).
     */
    private int reconcileNotInWorkingFolder = 3;
    /**
     * Reconcile action for files not in the project (0 ignore, 1 add to server, 2 delete from local).
     */
    private int reconcileNotInProject = 0;
    /**
     * Reconcile action for checked out files (4 check in, 5 undo check out, 3 get, 0 ignore).
     */
    private int reconcileHaveCheckedOut = 4;
    /**
     * Reconcile action for files not checked out (3 get, 0 ignore).
     */
    private int reconcileNotCheckedOut = 3;
    /**
     * <p>Field showFilesOnlyInCompare </p>
     */
    private boolean showFilesOnlyInCompare = true;
    /**
     * <p>Field showFilesOnlyInTo </p>
     */
    private boolean showFilesOnlyInTo = true;
    /**
     * <p>Field showDifferentFiles </p>
     */
    private boolean showDifferentFiles = true;
    /**
     * <p>Field showSameFiles </p>
     */
    private boolean showSameFiles = true;
    private boolean fileGet = false;
    /**
     * <p>Field fileCheckOut </p>
     */
    private boolean fileCheckOut = false;
    /**
     * <p>Field fileUndoCheckOut </p>
     */
    private boolean fileUndoCheckOut = false;
    /**
     * <p>Field fileEditAndView </p>
     */
    private boolean fileEditAndView = false;
    /**
     * <p>Field fileFlags </p>
     */
    private BooleanList fileFlags = new BooleanList();
    /**
     * <p>Field projectGet </p>
     */
    private boolean projectGet = false;
    /**
     * <p>Field projectCheckOut </p>
     */
    private boolean projectCheckOut = false;
    /**
     * <p>Field projectUndoCheckOut </p>
     */
    private boolean projectUndoCheckOut = false;
    /**
     * <p>Field projectDeploy </p>
     */
    private boolean projectDeploy = false;
    /**
     * <p>Field projectFlags </p>
     */
    private BooleanList projectFlags = new BooleanList();
    /**
     * <p>Field viewEditFileTool </p>
     */
    private String viewEditFileTool = "";
    /**
     * <p>Field viewAndEditArguments </p>
     */
    private String viewAndEditArguments = "";
    /**
     * <p>Field diffMergeTool </p>
     */
    private String diffMergeTool = "";
    /**
     * <p>Field diffFileArguments </p>
     */
    private String diffFileArguments = "";
    /**
     * <p>Field diffDirArguments </p>
     */
    private String diffDirArguments = "";
    /**
     * <p>Field mergeThreeFileArguments </p>
     */
    private String mergeThreeFileArguments = "";
    /**
     * <p>Field fileTypesExclude </p>
     */
    private FileTypeInfoArray fileTypesExclude = new FileTypeInfoArray();
    /**
     * <p>Field proxyType (0 none, 1 socks4, 2 socks5, 3 http)</p>
     */
    private int proxyType = 0;
    /**
     * <p>Field proxyServerName </p>
     */
    private String proxyServerName = "";
    /**
     * <p>Field proxyPort </p>
     */
    private String proxyPort = "";
    /**
     * <p>Field proxyUserName </p>
     */
    private String proxyUserName = "";
    /**
     * <p>Field proxyPassword </p>
     */
    private String proxyPassword = "";
    /**
     * <p>Field linesInStatusWindow </p>
     */
    private int linesInStatusWindow = 500;
    /**
     * <p>Field showLoginLogWhenLogin </p>
     */
    private boolean showLoginLogWhenLogin = true;
    /**
     * <p>Field checkOutFolder </p>
     */
    private boolean checkOutFolder = false;
    /**
     * <p>Field remoteDate </p>
     */
    private boolean remoteDate = false;
    /**
     * <p>Field remoteSize </p>
     */
    private boolean remoteSize = false;
    /**
     * <p>Field showVersion </p>
     */
    private boolean showVersion = false;
    /**
     * <p>Field showUser </p>
     */
    private boolean showUser = false;
    /**
     * <p>Field showCheckInDate </p>
     */
    private boolean showCheckInDate = false;
    /**
     * <p>Field remoteFlags </p>
     */
    private BooleanList remoteFlags = new BooleanList();
    private boolean undoCheckOutWarning = false;
    /**
     * <p>Field properties </p>
     */
    private Properties properties;
    /**
     * <p>Field optionFile </p>
     */
    private String optionFile;

    /**
     * <p>Constructor for Option.</p>
     */
    public Option() {
        // Creates the data directory if it is missing, so that save() has a place to write.
        String directory;

        directory = com.talreren.sourcehero.define.ProductInfo.getDataDirectory();
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name depends on ProductInfo.edition: 0 gives "SAWH_Option.ini", and any other
        // value gives "SAWS_Option.ini". A separator is added only if the directory lacks one. For
        // example, "/data" becomes "/data/SAWH_Option.ini", while "/data/" becomes
        // "/data/SAWH_Option.ini" without a doubled separator.
        if (com.talreren.sourcehero.define.ProductInfo.edition == 0) {
            optionFile = directory +
                         (directory.endsWith(File.separator) ? "" : File.separator) +
                         "SAWH_Option.ini";
        }
        else {
            optionFile = directory +
                         (directory.endsWith(File.separator) ? "" : File.separator) +
                         "SAWS_Option.ini";
        }
        // Loading happens only here, so each Option is a snapshot of the file at construction.
        // Another instance sees this one's saved changes only if it is created after the save.
        loadProperties();
    }

    /**
     * Creates a new Properties object and fills every field from it. If the option file is missing
     * or unreadable, the exception is swallowed and the Properties stay empty, so each read method
     * falls back to its own getProperty default. Those defaults, not the field initializers, set
     * the starting values. With no file, checkInUnchangedAction becomes 3, endOfLine 0,
     * setLocalFileTime 0 and exclusiveLocks true. The same Properties object is kept for save(),
     * so keys in the file that this class never reads or writes are stored again unchanged.
     */
    private void loadProperties() {
        properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(new File(optionFile));
            try {
                properties.load(in);
            }
            finally {
                in.close();
            }
        }
        catch (Exception ex) {
        }
        // The Properties must be loaded before these calls, since each one reads from it. Each
        // method fills only its own fields, so their order among themselves does not matter.
        // readFileTypes appends to fileTypesExclude rather than replacing it, so it must run only
        // once per instance.
        readGeneralSettings();
        readSourceSettings();
        readIgnoreSettings();
        readFileAndProjectFlags();
        readToolSettings();
        readFileTypes();
        readProxySettings();
        readStatusSettings();
        readFolderSettings();
        readReconcileSettings();
    }

    /**
     * Properties matches keys case-sensitively, but the values are compared ignoring case, so
     * "view" and "VIEW" both give 1. For the int settings, a value that matches no branch leaves
     * the field at its initializer. For example, DoubleClickFile=Foo keeps 0.
     */
    private void readGeneralSettings() {
        String key;

        //Read double click action.
        key = properties.getProperty("DoubleClickFile", "Ask");
        if (key.compareToIgnoreCase("Ask") == 0) {
            doubleClickAction = 0;
        }
        else if (key.compareToIgnoreCase("View") == 0) {
            doubleClickAction = 1;
        }
        else if (key.compareToIgnoreCase("Edit") == 0) {
            doubleClickAction = 2;
        }
        //Read check in unchanged action.
        key = properties.getProperty("CheckInUnchangedFile", "UndoCheckOut");
        if (key.compareToIgnoreCase("Cancel") == 0) {
            checkInUnchangedAction = 0;
        }
        else if (key.compareToIgnoreCase("Ask") == 0) {
            checkInUnchangedAction = 1;
        }
        else if (key.compareToIgnoreCase("CheckIn") == 0) {
            checkInUnchangedAction = 2;
        }
        else if (key.compareToIgnoreCase("UndoCheckOut") == 0) {
            checkInUnchangedAction = 3;
        }
        //Read connection type.
        key = properties.getProperty("ConnectionType", "BroadBandConnection"); //default value.
        if (key.compareToIgnoreCase("BroadBandConnection") == 0) {
            connectionType = 1;
        }
        else if (key.compareToIgnoreCase("LocalConnection") == 0) {
            connectionType = 0;
        }
        else if (key.compareToIgnoreCase("NarrowBandConnection") == 0) {
            connectionType = 2;
        }
        //Read ActRecursively
        key = properties.getProperty("ActRecursively", "false");
        // A flag reads as true only for the text "true" in any case. Anything else, including
        // "yes", "1" or an empty value, reads as false, even for keys whose default is "true".
        if (key.compareToIgnoreCase("true") == 0) {
            actRecursively = true;
        }
        else {
            actRecursively = false;
        }
        //Read DefaultSccProvider
        key = properties.getProperty("DefaultSCCProvider", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            defaultSccProvider = true;
        }
        else {
            defaultSccProvider = false;
        }
        //Read Exclusive locks
        key = properties.getProperty("ExclusiveLocks", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            exclusiveLocks = true;
        }
        else {
            exclusiveLocks = false;
        }
        //Read CheckSocketValid
        key = properties.getProperty("CheckSocketValid", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            checkSocketValid = true;
        }
        else {
            checkSocketValid = false;
        }
        //Read temporary folder.
        temporaryFolder = properties.getProperty("TemporaryFolder", "");

    }

    private void readSourceSettings() {
        String key;
        //Read Keep Checkout option.
        key = properties.getProperty("KeepCheckOut", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            keepCheckOut = true;
        }
        else {
            keepCheckOut = false;
        }
        //Remove Local Copy On Add / Check In
        key = properties.getProperty("RemoveLocalCopyAddCheckIn", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            removeLocalCopyAddCheckIn = true;
        }
        else {
            removeLocalCopyAddCheckIn = false;
        }
        //Remove Local Copy On Delete.
        key = properties.getProperty("RemoveLocalCopyDelete", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            removeLocalCopyDelete = true;
        }
        else {
            removeLocalCopyDelete = false;
        }
        //Read only not checked out
        key = properties.getProperty("ReadOnlyNotCheckedOut", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            readOnlyNotCheckedOut = true;
        }
        else {
            readOnlyNotCheckedOut = false;
        }
        //Compare files option.
        //Read Compare Files option.
        key = properties.getProperty("CompareFiles", "Checksum");
        if (key.compareToIgnoreCase("Time") == 0) {
            compareFiles = 0;
        }
        else if (key.compareToIgnoreCase("Checksum") == 0) {
            compareFiles = 1;
        }
        //Replace writable files
        //Replace writable files.
        key = properties.getProperty("ReplaceWritableFile", "Ask");
        if (key.compareToIgnoreCase("Cancel") == 0) {
            replaceWritableFile = 0;
        }
        else if (key.compareToIgnoreCase("Ask") == 0) {
            replaceWritableFile = 1;
        }
        else if (key.compareToIgnoreCase("Skip") == 0) {
            replaceWritableFile = 3;
        }
        else if (key.compareToIgnoreCase("Merge") == 0) {
            replaceWritableFile = 4;
        }
        else if (key.compareToIgnoreCase("Replace") == 0) {
            replaceWritableFile = 2;
        }
        //Set local file time option.
        //Read set local files time.
        key = properties.getProperty("SetLocalFileTime", "Current");
        if (key.compareToIgnoreCase("Current") == 0) {
            setLocalFileTime = 0;
        }
        else if (key.compareToIgnoreCase("CheckIn") == 0) {
            setLocalFileTime = 2;
        }
        else if (key.compareToIgnoreCase("Modification") == 0) {
            setLocalFileTime = 1;
        }
        //Set end of line option.
        //End of line.
        key = properties.getProperty("EndOfLine", "Native");
        if (key.compareToIgnoreCase("Native") == 0) {
            endOfLine = 0;
        }
        else if (key.compareToIgnoreCase("Mac") == 0) {
            endOfLine = 3;
        }
        else if (key.compareToIgnoreCase("Unix") == 0) {
            endOfLine = 2;
        }
        else if (key.compareToIgnoreCase("Windows") == 0) {
            endOfLine = 1;
        }
        //Read Deploy Files after check in option
        key = properties.getProperty("DeployFilesAfterCheckIn", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            deployFilesAfterCheckIn = true;
        }
        else {
            deployFilesAfterCheckIn = false;
        }
    }

    private void readIgnoreSettings() {
        String key;
        //Read ignore  EOL.
        key = properties.getProperty("IngoreEOL", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            ignoreEol = true;
        }
        else {
            ignoreEol = false;
        }
        //Read ignore case.
        key = properties.getProperty("IngoreCase", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            ignoreCase = true;
        }
        else {
            ignoreCase = false;
        }
        //Read show identical flie.
        key = properties.getProperty("ShowIdenticalFile", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            showIdenticalFile = true;
        }
        else {
            showIdenticalFile = false;
        }
        //Read include subdictionary flag.
        key = properties.getProperty("IncludeSubDict", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            includeSubDirs = true;
        }
        else {
            includeSubDirs = false;
        }
        //Read Ingore white spaces.
        key = properties.getProperty("IgnoerWhiteSpace", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            ignoreWhiteSpace = true;
        }
        else {
            ignoreWhiteSpace = false;
        }
        //Read ignore tab.
        key = properties.getProperty("IgnoreTab", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            ignoreTab = true;
        }
        else {
            ignoreTab = false;
        }
        //Read show files only in compare.
        key = properties.getProperty("ShowFilesOnlyInCompare", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            showFilesOnlyInCompare = true;
        }
        else {
            showFilesOnlyInCompare = false;
        }
        //Read show files only in to option.
        key = properties.getProperty("ShowFilesOnlyInTo", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            showFilesOnlyInTo = true;
        }
        else {
            showFilesOnlyInTo = false;
        }
        //Read show all different files.
        key = properties.getProperty("ShowDifferentFiles", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            showDifferentFiles = true;
        }
        else {
            showDifferentFiles = false;
        }
        //Read show all same files.
        key = properties.getProperty("ShowSameFiles", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            showSameFiles = true;
        }
        else {
            showSameFiles = false;
        }
    }

    private void readFileAndProjectFlags() {

        String key;
        //read file get flag.
        key = properties.getProperty("FileGet", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            fileGet = true;
        }
        else {
            fileGet = false;
        }
        //read file checkout flag.
        key = properties.getProperty("FileCheckOut", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            fileCheckOut = true;
        }
        else {
            fileCheckOut = false;
        }
        //read file undo checkout flag.
        key = properties.getProperty("FileUndoCheckOut", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            fileUndoCheckOut = true;
        }
        else {
            fileUndoCheckOut = false;
        }
        //read file edit and view flag.
        key = properties.getProperty("FileEditAndView", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            fileEditAndView = true;
        }
        else {
            fileEditAndView = false;
        }
        //read project get flag
        key = properties.getProperty("ProjectGet", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            projectGet = true;
        }
        else {
            projectGet = false;
        }
        //read project checkout flag.
        key = properties.getProperty("ProjectCheckOut", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            projectCheckOut = true;
        }
        else {
            projectCheckOut = false;
        }
        //read project undo checkout flag.
        key = properties.getProperty("ProjectUndoCheckOut", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            projectUndoCheckOut = true;
        }
        else {
            projectUndoCheckOut = false;
        }
        //read project deploy flag.
        key = properties.getProperty("ProjectDeploy", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            projectDeploy = true;
        }
        else {
            projectDeploy = false;
        }
    }

    /**
     * Tool paths and argument strings are read as stored, with empty defaults and no trimming or
     * checking.
     */
    private void readToolSettings() {
        viewEditFileTool = properties.getProperty("ViewEditFileTool", "");
        viewAndEditArguments = properties.getProperty("ViewAndEditArguments", "");
        diffMergeTool = properties.getProperty("DiffMergeTool", "");
        diffFileArguments = properties.getProperty("DiffFileArguments", "");
        // The key "DiffDirArugments" must match the one in writeToolSettings and in existing files
        // exactly.
        diffDirArguments = properties.getProperty("DiffDirArugments", "");
        mergeThreeFileArguments = properties.getProperty("MergeThreeFileArguments", "");
    }

    /**
     * Parses the exclude list from one string. Each entry is a name, then '(', then patterns each
     * followed by ';', then ')' and ','. Example: "All Files(*.*;),java(*.java;*.jar;)," gives two
     * entries: "All Files" with "*.*", and "java" with "*.java" and "*.jar". A missing key yields
     * the single default entry.
     */
    private void readFileTypes() {

        String key;
        key = properties.getProperty("FileTypesExclude", "All Files(*.*;),");
        // This exact match ignores case. The startsWith test below does not, so "all files(*.*;),"
        // on its own is still accepted here, but the same text followed by more entries falls to
        // the default branch.
        if (key.compareToIgnoreCase("All Files(*.*;),") == 0) {
            FileTypeNode fileType = new FileTypeNode();
            fileType.strFileGroup = "All Files";
            fileType.aryFileType.add("*.*");
            fileTypesExclude.add(fileType);
        }
        else {
            // Only a value that begins with the default "All Files(*.*;)," entry is parsed. Any
            // other stored value is dropped and replaced by the single default entry. A list saved
            // without "All Files" holding only "*.*" as its first entry therefore comes back as
            // that default alone on the next load.
            if (key.startsWith("All Files(*.*;),")) {
                // Splitting on ',' means a name or pattern containing ',' is cut in two. split
                // drops the empty piece after the final ',', so the trailing comma adds no entry.
                String[] items = key.split(",");
                for (int i = 0; i < items.length; i++) {
                    String item = items[i];
                    FileTypeNode fileType = new FileTypeNode();
                    // Fragments with no '(' are skipped. The name is everything before the first
                    // '(' and may contain spaces, as in "All Files".
                    int index = item.indexOf("(");
                    if (index != -1) {
                        fileType.strFileGroup = item.substring(0, index);
                        // Takes the text from after the first '(' up to, but not including, the
                        // last character, so each fragment is expected to end with ')'. For
                        // "java(*.java;*.jar;)" this gives "*.java;*.jar;".
                        String temp = item.substring(item.indexOf("(") + 1,
                                                     item.length() - 1);
                        // split drops the trailing empty string after the last ';'. The test below
                        // also drops empty pieces in the middle, such as those from ";;", so an
                        // entry may end up with no patterns at all.
                        String fileItems[] = temp.split(";");
                        for (int j = 0; j < fileItems.length; j++) {
                            if (fileItems[j].compareToIgnoreCase("") != 0) {
                                fileType.aryFileType.add(fileItems[j]);
                            }
                        }
                        fileTypesExclude.add(fileType);
                    }
                }
            }
            else {
                FileTypeNode fileType = new FileTypeNode();
                fileType.strFileGroup = "All Files";
                fileType.aryFileType.add("*.*");
                fileTypesExclude.add(fileType);
            }
        }
    }

    /**
     * Unrecognized ProxyType text keeps the initializer 0. Server, user name and password default
     * to empty text.
     */
    private void readProxySettings() {

        String key;
        key = properties.getProperty("ProxyType", "None");
        if (key.compareToIgnoreCase("None") == 0) {
            proxyType = 0;
        }
        else if (key.compareToIgnoreCase("Http") == 0) {
            proxyType = 3;
        }
        else if (key.compareToIgnoreCase("Socks4") == 0) {
            proxyType = 1;
        }
        else if (key.compareToIgnoreCase("Socks5") == 0) {
            proxyType = 2;
        }
        proxyServerName = properties.getProperty("ProxyServerName", "");
        proxyPort = properties.getProperty("ProxyPort", "0");
        proxyUserName = properties.getProperty("ProxyUserName", "");
        proxyPassword = properties.getProperty("ProxyPassword", "");
    }

    /**
     * LinesInStatusWindow must parse as an integer from 0 to 500000. Text that does not parse, or
     * a value outside that range, gives 500. Examples: "abc" gives 500, "-1" gives 500, "600000"
     * gives 500, and "2000" gives 2000.
     */
    private void readStatusSettings() {
        String key;
        key = properties.getProperty("LinesInStatusWindow", "500");
        linesInStatusWindow = 500;
        try {
            linesInStatusWindow = Integer.parseInt(key);
        }
        catch (Exception ex) {
            linesInStatusWindow = 500;
        }
        if (linesInStatusWindow < 0 || linesInStatusWindow > 500000) {
            linesInStatusWindow = 500;
        }
        // Unlike the other flags in this class, only the text "false" (any case) turns this off.
        // Any other value, including an empty one, reads as true.
        key = properties.getProperty("ShowLoginLogWhenLogin", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            showLoginLogWhenLogin = true;
        }
        else if (key.compareToIgnoreCase("false") == 0) {
            showLoginLogWhenLogin = false;
        }
        else {
            showLoginLogWhenLogin = true;
        }
    }

    private void readFolderSettings() {
        String key;
        //Check Out Folder
        key = properties.getProperty("CheckOutFolder", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            checkOutFolder = true;
        }
        else {
            checkOutFolder = false;
        }
        //Remote Date
        key = properties.getProperty("RemoteDate", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            remoteDate = true;
        }
        else {
            remoteDate = false;
        }
        //Remote size
        key = properties.getProperty("RemoteSize", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            remoteSize = true;
        }
        else {
            remoteSize = false;
        }
        //Version
        key = properties.getProperty("Version", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            showVersion = true;
        }
        else {
            showVersion = false;
        }
        //User
        key = properties.getProperty("User", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            showUser = true;
        }
        else {
            showUser = false;
        }
        //Check In Date
        key = properties.getProperty("CheckInDate", "false");
        if (key.compareToIgnoreCase("true") == 0) {
            showCheckInDate = true;
        }
        else {
            showCheckInDate = false;
        }
        //Undo CHeckOut Warning
        key = properties.getProperty("UndoCheckOutWarning", "true");
        if (key.compareToIgnoreCase("true") == 0) {
            undoCheckOutWarning = true;
        }
        else {
            undoCheckOutWarning = false;
        }
    }

    /**
     * The codes are shared across the four reconcile settings: 0 ignore, 3 get, 4 check in, 5 undo
     * check out. 1 and 2 are used only for files not in the project. Unlike the readers above,
     * each of these sets unrecognized text explicitly to its default.
     */
    private void readReconcileSettings() {
        String key;
        //read ReconcileFilesNotInWorkingFolder
        key = properties.getProperty("ReconcileFilesNotInWorkingFolder", "Get");
        if (key.compareToIgnoreCase("Get") == 0) {
            reconcileNotInWorkingFolder = 3;
        }
        else if (key.compareToIgnoreCase("Ignore") == 0) {
            reconcileNotInWorkingFolder = 0;
        }
        else {
            reconcileNotInWorkingFolder = 3;
        }
        //read ReconcileFilesNotInProject
        key = properties.getProperty("ReconcileFilesNotInProject", "Ignore");
        if (key.compareToIgnoreCase("Ignore") == 0) {
            reconcileNotInProject = 0;
        }
        else if (key.compareToIgnoreCase("Addtoserver") == 0) {
            reconcileNotInProject = 1;
        }
        else if (key.compareToIgnoreCase("Deletefromlocal") == 0) {
            reconcileNotInProject = 2;
        }
        else {
            reconcileNotInProject = 0;
        }
        //read ReconcileFilesHaveCheckedOut
        key = properties.getProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
        if (key.compareToIgnoreCase("CheckIn") == 0) {
            reconcileHaveCheckedOut = 4;
        }
        else if (key.compareToIgnoreCase("UndoCheckOut") == 0) {
            reconcileHaveCheckedOut = 5;
        }
        else if (key.compareToIgnoreCase("Get") == 0) {
            reconcileHaveCheckedOut = 3;
        }
        else if (key.compareToIgnoreCase("Ignore") == 0) {
            reconcileHaveCheckedOut = 0;
        }
        else {
            reconcileHaveCheckedOut = 4;
        }
        //read ReconcileFilesNotCheckedOut
        key = properties.getProperty("ReconcileFilesNotCheckedOut", "Get");
        if (key.compareToIgnoreCase("Get") == 0) {
            reconcileNotCheckedOut = 3;
        }
        else if (key.compareToIgnoreCase("Ignore") == 0) {
            reconcileNotCheckedOut = 0;
        }
        else {
            reconcileNotCheckedOut = 3;
        }

    }

    /**
     * Copies every field back into the Properties loaded at construction, then writes the whole
     * set to optionFile, replacing its contents. All write methods must run before store(), which
     * writes whatever the Properties hold at that moment. Exceptions from creating or writing the
     * file are caught, so save() returns normally whether or not the file was written.
     */
    public void save() {
        writeGeneralSettings();
        writeSourceSettings();
        writeIgnoreSettings();
        writeFileAndProjectFlags();
        writeToolSettings();
        writeFileTypes();
        writeProxySettings();
        writeStatusSettings();
        writeFolderSettings();
        writeReconcileSettings();

        File file = new File(optionFile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (Exception ex5) {
            }
        }
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            // Properties.store writes "#Option" as a comment line, then a date comment, then every
            // key and value escaped as ISO 8859-1 text, in no fixed order.
            try {
                properties.store(out, "Option");
            }
            finally {
                out.close();
            }
        }
        catch (Exception ex6) {

        }
    }

    /**
     * Each int code is turned back into the text readGeneralSettings accepts. A code outside the
     * listed range trips the assert when assertions are enabled with -ea. Otherwise a fallback
     * text is written, so doubleClickAction 7 is saved as "Ask". The setters do not check ranges,
     * so this is where unknown codes are mapped.
     */
    private void writeGeneralSettings() {
        //Write double click action.
        if (doubleClickAction == 0) {
            properties.setProperty("DoubleClickFile", "Ask");
        }
        else if (doubleClickAction == 1) {
            properties.setProperty("DoubleClickFile", "View");
        }
        else if (doubleClickAction == 2) {
            properties.setProperty("DoubleClickFile", "Edit");
        }
        else {
            assert false;
            properties.setProperty("DoubleClickFile", "Ask");
        }
        //Write check in unchanged action.
        if (checkInUnchangedAction == 0) {
            properties.setProperty("CheckInUnchangedFile", "Cancel");
        }
        else if (checkInUnchangedAction == 1) {
            properties.setProperty("CheckInUnchangedFile", "Ask");
        }
        else if (checkInUnchangedAction == 2) {
            properties.setProperty("CheckInUnchangedFile", "CheckIn");
        }
        else if (checkInUnchangedAction == 3) {
            properties.setProperty("CheckInUnchangedFile", "UndoCheckOut");
        }
        else {
            assert false;
            properties.setProperty("CheckInUnchangedFile", "UndoCheckOut");
        }
        //Write connection type.
        if (connectionType == 1) {
            properties.setProperty("ConnectionType", "BroadBandConnection");
        }
        else if (connectionType == 0) {
            properties.setProperty("ConnectionType", "LocalConnection");
        }
        else if (connectionType == 2) {
            properties.setProperty("ConnectionType", "NarrowBandConnection");
        }
        else {
            assert false;
            properties.setProperty("ConnectionType", "BroadBandConnection");
        }
        //Write ActRecursively.
        if (actRecursively) {
            properties.setProperty("ActRecursively", "true");
        }
        else if (actRecursively == false) {
            properties.setProperty("ActRecursively", "false");
        }
        else {
            assert false;
            properties.setProperty("ActRecursively", "false");
        }
        //Write DefaultSCCProvider
        if (defaultSccProvider) {
            properties.setProperty("DefaultSCCProvider", "true");
        }
        else if (defaultSccProvider == false) {
            properties.setProperty("DefaultSCCProvider", "false");
        }
        else {
            assert false;
            properties.setProperty("DefaultSCCProvider", "false");
        }
        //Write ExclusiveLocks
        if (exclusiveLocks) {
            properties.setProperty("ExclusiveLocks", "true");
        }
        else if (exclusiveLocks == false) {
            properties.setProperty("ExclusiveLocks", "false");
        }
        else {
            assert false;
            properties.setProperty("ExclusiveLocks", "true");
        }
        //Write Check Socket Valid
        if (checkSocketValid) {
            properties.setProperty("CheckSocketValid", "true");
        }
        else if (checkSocketValid == false) {
            properties.setProperty("CheckSocketValid", "false");
        }
        else {
            assert false;
            properties.setProperty("CheckSocketValid", "false");
        }
        //Write temporary folder.
        properties.setProperty("TemporaryFolder", temporaryFolder);
    }

    /**
     * Each code maps back to the word readSourceSettings accepts. Unknown codes are written as the
     * fallback in each else branch, which is "Checksum", "Ask", "Current" or "Native" depending on
     * the setting.
     */
    private void writeSourceSettings() {
        //Write Source Page
        //Write Keep Checkout option.
        if (keepCheckOut) {
            properties.setProperty("KeepCheckOut", "true");
        }
        else if (keepCheckOut == false) {
            properties.setProperty("KeepCheckOut", "false");
        }
        else {
            assert false;
            properties.setProperty("KeepCheckOut", "false");
        }
        //Write remove Local Copy on Add / Check In
        if (removeLocalCopyAddCheckIn) {
            properties.setProperty("RemoveLocalCopyAddCheckIn", "true");
        }
        else if (removeLocalCopyAddCheckIn == false) {
            properties.setProperty("RemoveLocalCopyAddCheckIn", "false");
        }
        else {
            assert false;
            properties.setProperty("RemoveLocalCopyAddCheckIn", "false");
        }
        //Remove Local Copy on Delete
        if (removeLocalCopyDelete) {
            properties.setProperty("RemoveLocalCopyDelete", "true");
        }
        else if (removeLocalCopyDelete == false) {
            properties.setProperty("RemoveLocalCopyDelete", "false");
        }
        else {
            assert false;
            properties.setProperty("RemoveLocalCopyDelete", "false");
        }
        //Read Only Not Checkedout Files
        if (readOnlyNotCheckedOut) {
            properties.setProperty("ReadOnlyNotCheckedOut", "true");
        }
        else if (readOnlyNotCheckedOut == false) {
            properties.setProperty("ReadOnlyNotCheckedOut", "false");
        }
        else {
            assert false;
            properties.setProperty("ReadOnlyNotCheckedOut", "true");
        }
        //Write Compare Files option.
        if (compareFiles == 0) {
            properties.setProperty("CompareFiles", "Time");
        }
        else if (compareFiles == 1) {
            properties.setProperty("CompareFiles", "Checksum");
        }
        else {
            assert false;
            properties.setProperty("CompareFiles", "Checksum");
        }
        //write replace writable files action
        if (replaceWritableFile == 0) {
            properties.setProperty("ReplaceWritableFile", "Cancel");
        }
        else if (replaceWritableFile == 1) {
            properties.setProperty("ReplaceWritableFile", "Ask");
        }
        else if (replaceWritableFile == 3) {
            properties.setProperty("ReplaceWritableFile", "Skip");
        }
        else if (replaceWritableFile == 4) {
            properties.setProperty("ReplaceWritableFile", "Merge");
        }
        else if (replaceWritableFile == 2) {
            properties.setProperty("ReplaceWritableFile", "Replace");
        }
        else {
            assert false;
            properties.setProperty("ReplaceWritableFile", "Ask");
        }
        //Write set local file time options.
        if (setLocalFileTime == 0) {
            properties.setProperty("SetLocalFileTime", "Current");
        }
        else if (setLocalFileTime == 2) {
            properties.setProperty("SetLocalFileTime", "CheckIn");
        }
        else if (setLocalFileTime == 1) {
            properties.setProperty("SetLocalFileTime", "Modification");
        }
        else {
            assert false;
            properties.setProperty("SetLocalFileTime", "Current");
        }
        //Write end of line options.
        if (endOfLine == 0) {
            properties.setProperty("EndOfLine", "Native");
        }
        else if (endOfLine == 3) {
            properties.setProperty("EndOfLine", "Mac");
        }
        else if (endOfLine == 2) {
            properties.setProperty("EndOfLine", "Unix");
        }
        else if (endOfLine == 1) {
            properties.setProperty("EndOfLine", "Windows");
        }
        else {
            assert false;
            properties.setProperty("EndOfLine", "Native");
        }
        //Write deploy files after check in option.
        if (deployFilesAfterCheckIn) {
            properties.setProperty("DeployFilesAfterCheckIn", "true");
        }
        else if (deployFilesAfterCheckIn == false) {
            properties.setProperty("DeployFilesAfterCheckIn", "false");
        }
        else {
            assert false;
            properties.setProperty("DeployFilesAfterCheckIn", "true");
        }

    }

    /**
     * These key texts must stay identical to those in readIgnoreSettings, or a saved value will
     * not be found on the next load.
     */
    private void writeIgnoreSettings() {
        //Write ignore  EOL.
        if (ignoreEol) {
            properties.setProperty("IngoreEOL", "true");
        }
        else if (ignoreEol == false) {
            properties.setProperty("IngoreEOL", "false");
        }
        else {
            assert false;
            properties.setProperty("IngoreEOL", "false");
        }
        //Write ignore case option.
        if (ignoreCase) {
            properties.setProperty("IngoreCase", "true");
        }
        else if (ignoreCase == false) {
            properties.setProperty("IngoreCase", "false");
        }
        else {
            assert false;
            properties.setProperty("IngoreCase", "false");
        }
        //Write show Identical File option.
        if (showIdenticalFile) {
            properties.setProperty("ShowIdenticalFile", "true");
        }
        else if (showIdenticalFile == false) {
            properties.setProperty("ShowIdenticalFile", "false");
        }
        else {
            assert false;
            properties.setProperty("ShowIdenticalFile", "false");
        }
        //Write include sub directories option.
        if (includeSubDirs) {
            properties.setProperty("IncludeSubDict", "true");
        }
        else if (includeSubDirs == false) {
            properties.setProperty("IncludeSubDict", "false");
        }
        else {
            assert false;
            properties.setProperty("IncludeSubDict", "false");
        }
        //Write ignore white space option.
        if (ignoreWhiteSpace) {
            properties.setProperty("IgnoerWhiteSpace", "true");
        }
        else if (ignoreWhiteSpace == false) {
            properties.setProperty("IgnoerWhiteSpace", "false");
        }
        else {
            assert false;
            properties.setProperty("IgnoerWhiteSpace", "false");
        }
        //Write ignore Tab option.
        if (ignoreTab) {
            properties.setProperty("IgnoreTab", "true");
        }
        else if (ignoreTab == false) {
            properties.setProperty("IgnoreTab", "false");
        }
        else {
            assert false;
            properties.setProperty("IgnoreTab", "false");
        }
        //Write show files only in Compare option.
        if (showFilesOnlyInCompare) {
            properties.setProperty("ShowFilesOnlyInCompare", "true");
        }
        else if (showFilesOnlyInCompare == false) {
            properties.setProperty("ShowFilesOnlyInCompare", "false");
        }
        else {
            properties.setProperty("ShowFilesOnlyInCompare", "true");
        }
        //Write show files only in To option.
        if (showFilesOnlyInTo) {
            properties.setProperty("ShowFilesOnlyInTo", "true");
        }
        else if (showFilesOnlyInTo == false) {
            properties.setProperty("ShowFilesOnlyInTo", "false");
        }
        else {
            properties.setProperty("ShowFilesOnlyInTo", "true");
        }
        //Write Show different files option.
        if (showDifferentFiles) {
            properties.setProperty("ShowDifferentFiles", "true");
        }
        else if (showDifferentFiles == false) {
            properties.setProperty("ShowDifferentFiles", "false");
        }
        else {
            properties.setProperty("ShowDifferentFiles", "true");
        }
        //Write show same files option.
        if (showSameFiles) {
            properties.setProperty("ShowSameFiles", "true");
        }
        else if (showSameFiles == false) {
            properties.setProperty("ShowSameFiles", "false");
        }
        else {
            properties.setProperty("ShowSameFiles", "true");
        }
    }

    /**
     * Writes the same keys readFileAndProjectFlags reads, as the text "true" or "false".
     */
    private void writeFileAndProjectFlags() {

        //write file option flags.
        if (fileGet) {
            properties.setProperty("FileGet", "true");
        }
        else if (fileGet == false) {
            properties.setProperty("FileGet", "false");
        }
        else {
            assert false;
            properties.setProperty("FileGet", "true");
        }
        if (fileCheckOut) {
            properties.setProperty("FileCheckOut", "true");
        }
        else if (fileCheckOut == false) {
            properties.setProperty("FileCheckOut", "false");
        }
        else {
            assert false;
            properties.setProperty("FileCheckOut", "true");
        }
        if (fileUndoCheckOut) {
            properties.setProperty("FileUndoCheckOut", "true");
        }
        else if (fileUndoCheckOut == false) {
            properties.setProperty("FileUndoCheckOut", "false");
        }
        else {
            assert false;
            properties.setProperty("FileUndoCheckOut", "true");
        }
        if (fileEditAndView) {
            properties.setProperty("FileEditAndView", "true");
        }
        else if (fileEditAndView == false) {
            properties.setProperty("FileEditAndView", "false");
        }
        else {
            assert false;
            properties.setProperty("FileEditAndView", "true");
        }
        //write project flags.
        if (projectGet) {
            properties.setProperty("ProjectGet", "true");
        }
        else if (projectGet == false) {
            properties.setProperty("ProjectGet", "false");
        }
        else {
            assert false;
            properties.setProperty("ProjectGet", "true");
        }
        if (projectCheckOut) {
            properties.setProperty("ProjectCheckOut", "true");
        }
        else if (projectCheckOut == false) {
            properties.setProperty("ProjectCheckOut", "false");
        }
        else {
            assert false;
            properties.setProperty("ProjectCheckOut", "true");
        }
        if (projectUndoCheckOut) {
            properties.setProperty("ProjectUndoCheckOut", "true");
        }
        else if (projectUndoCheckOut == false) {
            properties.setProperty("ProjectUndoCheckOut", "false");
        }
        else {
            assert false;
            properties.setProperty("ProjectUndoCheckOut", "true");
        }
        if (projectDeploy) {
            properties.setProperty("ProjectDeploy", "true");
        }
        else if (projectDeploy == false) {
            properties.setProperty("ProjectDeploy", "false");
        }
        else {
            assert false;
            properties.setProperty("ProjectDeploy", "true");
        }
    }

    /**
     * Tool strings are written unchanged. The key "DiffDirArugments" must match readToolSettings.
     */
    private void writeToolSettings() {
        properties.setProperty("ViewEditFileTool", viewEditFileTool);
        properties.setProperty("ViewAndEditArguments", viewAndEditArguments);
        properties.setProperty("DiffMergeTool", diffMergeTool);
        properties.setProperty("DiffFileArguments", diffFileArguments);
        properties.setProperty("DiffDirArugments", diffDirArguments);
        properties.setProperty("MergeThreeFileArguments", mergeThreeFileArguments);
    }

    /**
     * Writes the exclude list in the format readFileTypes parses. Each pattern gets a trailing ';'
     * and each entry a trailing ','. Example: "java" with "*.java" and "*.jar" becomes
     * "java(*.java;*.jar;),". An empty list is written as the default "All Files(*.*;),". Names
     * must not contain ',' or '(', and patterns must not contain ',', ';' or ')', or the text will
     * not parse back into the same entries.
     */
    private void writeFileTypes() {
        String tempStr = "";
        int listSize = fileTypesExclude.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                FileTypeNode fileType = fileTypesExclude.get(i);
                String fileName = fileType.strFileGroup;
                StringArray fileItems = fileType.aryFileType;
                String items = "";
                for (int j = 0; j < fileItems.size(); j++) {
                    items += fileItems.get(j) + ";";
                }
                tempStr += (fileName + "(" + items + ")" + ",");
            }
        }
        else {
            tempStr = "All Files(*.*;),";
        }
        properties.setProperty("FileTypesExclude", tempStr);
    }

    private void writeProxySettings() {
        if (proxyType == 0) {
            properties.setProperty("ProxyType", "None");
        }
        else if (proxyType == 3) {
            properties.setProperty("ProxyType", "Http");
        }
        else if (proxyType == 1) {
            properties.setProperty("ProxyType", "Socks4");
        }
        else if (proxyType == 2) {
            properties.setProperty("ProxyType", "Socks5");
        }
        else {
            assert false;
            properties.setProperty("ProxyType", "None");
        }
        properties.setProperty("ProxyServerName", proxyServerName);
        properties.setProperty("ProxyPort", proxyPort);
        properties.setProperty("ProxyUserName", proxyUserName);
        properties.setProperty("ProxyPassword", proxyPassword);
    }

    /**
     * The range check changes the field itself, not just the stored text, so
     * getLinesInStatusWindow() returns the replacement after a save.
     */
    private void writeStatusSettings() {
        if (linesInStatusWindow < 0 || linesInStatusWindow > 500000) {
            linesInStatusWindow = 2000;
        }
        properties.setProperty("LinesInStatusWindow", String.valueOf(linesInStatusWindow));

        if (showLoginLogWhenLogin) {
            properties.setProperty("ShowLoginLogWhenLogin", "true");
        }
        else {
            properties.setProperty("ShowLoginLogWhenLogin", "false");
        }

    }

    /**
     * The key "Version", "User" and the other key texts here must match readFolderSettings and
     * existing files exactly.
     */
    private void writeFolderSettings() {
        if (checkOutFolder) {
            properties.setProperty("CheckOutFolder", "true");
        }
        else if (checkOutFolder == false) {
            properties.setProperty("CheckOutFolder", "false");
        }
        else {
            assert false;
            properties.setProperty("CheckOutFolder", "true");
        }
        if (remoteDate) {
            properties.setProperty("RemoteDate", "true");
        }
        else if (remoteDate == false) {
            properties.setProperty("RemoteDate", "false");
        }
        else {
            assert false;
            properties.setProperty("RemoteDate", "true");
        }
        if (remoteSize) {
            properties.setProperty("RemoteSize", "true");
        }
        else if (remoteSize == false) {
            properties.setProperty("RemoteSize", "false");
        }
        else {
            assert false;
            properties.setProperty("RemoteSize", "false");
        }
        //Write folder version
        if (showVersion) {
            properties.setProperty("Version", "true");
        }
        else if (showVersion == false) {
            properties.setProperty("Version", "false");
        }
        else {
            assert false;
            properties.setProperty("Version", "false");
        }
        //write folder show user
        if (showUser) {
            properties.setProperty("User", "true");
        }
        else if (showUser == false) {
            properties.setProperty("User", "false");
        }
        else {
            assert false;
            properties.setProperty("User", "true");
        }
        //write folder check in date
        if (showCheckInDate) {
            properties.setProperty("CheckInDate", "true");
        }
        else if (showCheckInDate == false) {
            properties.setProperty("CheckInDate", "false");
        }
        else {
            assert false;
            properties.setProperty("CheckInDate", "false");
        }
        //Write undo checkout warning.
        if (undoCheckOutWarning) {
            properties.setProperty("UndoCheckOutWarning", "true");
        }
        else if (undoCheckOutWarning == false) {
            properties.setProperty("UndoCheckOutWarning", "false");
        }
        else {
            assert false;
            properties.setProperty("UndoCheckOutWarning", "true");
        }
    }

    /**
     * Unknown codes for reconcileHaveCheckedOut and reconcileNotCheckedOut are saved as "CheckIn"
     * and "Get" without an assert. The other two reconcile settings assert first.
     */
    private void writeReconcileSettings() {
        //write Reconcile Files not in Working Folder
        if (this.reconcileNotInWorkingFolder == 3) {
            this.properties.setProperty("ReconcileFilesNotInWorkingFolder", "Get");
        }
        else if (this.reconcileNotInWorkingFolder == 0) {
            properties.setProperty("ReconcileFilesNotInWorkingFolder", "Ignore");
        }
        else {
            assert false;
            properties.setProperty("ReconcileFilesNotInWorkingFolder", "Get");
        }
        //write Reconcile Files not in project.
        if (this.reconcileNotInProject == 0) {
            properties.setProperty("ReconcileFilesNotInProject", "Ignore");
        }
        else if (this.reconcileNotInProject == 1) {
            properties.setProperty("ReconcileFilesNotInProject", "Addtoserver");
        }
        else if (this.reconcileNotInProject == 2) {
            properties.setProperty("ReconcileFilesNotInProject", "Deletefromlocal");
        }
        else {
            assert false;
            properties.setProperty("ReconcileFilesNotInProject", "Ignore");
        }
        //write Reconcile Files have checked out
        if (this.reconcileHaveCheckedOut == 4) {
            properties.setProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
        }
        else if (this.reconcileHaveCheckedOut == 3) {
            properties.setProperty("ReconcileFilesHaveCheckedOut", "Get");
        }
        else if (this.reconcileHaveCheckedOut == 0) {
            properties.setProperty("ReconcileFilesHaveCheckedOut", "Ignore");
        }
        else if (this.reconcileHaveCheckedOut == 5) {
            properties.setProperty("ReconcileFilesHaveCheckedOut", "UndoCheckOut");
        }
        else {
            properties.setProperty("ReconcileFilesHaveCheckedOut", "CheckIn");
        }
        //write Reconcile Files not CheckedOut
        if (this.reconcileNotCheckedOut == 3) {
            properties.setProperty("ReconcileFilesNotCheckedOut", "Get");
        }
        else if (this.reconcileNotCheckedOut == 0) {
            properties.setProperty("ReconcileFilesNotCheckedOut", "Ignore");
        }
        else {
            properties.setProperty("ReconcileFilesNotCheckedOut", "Get");
        }

    }

    /**
     * <p>Getter for the field doubleClickAction.</p>
     *
     * @return a int.
     */
    public int getDoubleClickAction() {
        return doubleClickAction;
    }

    /**
     * <p>Getter for the field checkInUnchangedAction.</p>
     *
     * @return a int.
     */
    public int getCheckInUnchangedAction() {
        return checkInUnchangedAction;
    }

    /**
     * <p>Getter for the field connectionType.</p>
     *
     * @return a int.
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * <p>isActRecursively.</p>
     *
     * @return a boolean.
     */
    public boolean isActRecursively() {
        return actRecursively;
    }

    /**
     * <p>isDefaultSccProvider.</p>
     *
     * @return a boolean.
     */
    public boolean isDefaultSccProvider() {
        return defaultSccProvider;
    }

    /**
     * <p>isExclusiveLocks.</p>
     *
     * @return a boolean.
     */
    public boolean isExclusiveLocks() {
        return exclusiveLocks;
    }

    /**
     * <p>isCheckSocketValid.</p>
     *
     * @return a boolean.
     */
    public boolean isCheckSocketValid() {
        return checkSocketValid;
    }

    /**
     * <p>Getter for the field temporaryFolder.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getTemporaryFolder() {
        return temporaryFolder;
    }

    /**
     * <p>isKeepCheckOut.</p>
     *
     * @return a boolean.
     */
    public boolean isKeepCheckOut() {
        return keepCheckOut;
    }

    /**
     * <p>isRemoveLocalCopyAddCheckIn.</p>
     *
     * @return a boolean.
     */
    public boolean isRemoveLocalCopyAddCheckIn() {
        return removeLocalCopyAddCheckIn;
    }

    /**
     * <p>isRemoveLocalCopyDelete.</p>
     *
     * @return a boolean.
     */
    public boolean isRemoveLocalCopyDelete() {
        return removeLocalCopyDelete;
    }

    /**
     * <p>isReadOnlyNotCheckedOut.</p>
     *
     * @return a boolean.
     */
    public boolean isReadOnlyNotCheckedOut() {
        return readOnlyNotCheckedOut;
    }

    /**
     * <p>Getter for the field compareFiles.</p>
     *
     * @return a int.
     */
    public int getCompareFiles() {
        return compareFiles;
    }

    /**
     * <p>Getter for the field replaceWritableFile.</p>
     *
     * @return a int.
     */
    public int getReplaceWritableFile() {
        return replaceWritableFile;
    }

    /**
     * <p>Getter for the field setLocalFileTime.</p>
     *
     * @return a int.
     */
    public int getSetLocalFileTime() {
        return setLocalFileTime;
    }

    /**
     * <p>Getter for the field endOfLine.</p>
     *
     * @return a int.
     */
    public int getEndOfLine() {
        return endOfLine;
    }

    /**
     * <p>isDeployFilesAfterCheckIn.</p>
     *
     * @return a boolean.
     */
    public boolean isDeployFilesAfterCheckIn() {
        return deployFilesAfterCheckIn;
    }

    /**
     * <p>Setter for the field deployFilesAfterCheckIn.</p>
     *
     * @param value a boolean.
     */
    public void setDeployFilesAfterCheckIn(boolean value) {
        deployFilesAfterCheckIn = value;
    }

    /**
     * <p>isIgnoreEol.</p>
     *
     * @return a boolean.
     */
    public boolean isIgnoreEol() {
        return ignoreEol;
    }

    /**
     * <p>isIgnoreCase.</p>
     *
     * @return a boolean.
     */
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    /**
     * <p>isShowIdenticalFile.</p>
     *
     * @return a boolean.
     */
    public boolean isShowIdenticalFile() {
        return showIdenticalFile;
    }

    /**
     * <p>isIncludeSubDirs.</p>
     *
     * @return a boolean.
     */
    public boolean isIncludeSubDirs() {
        return includeSubDirs;
    }

    /**
     * <p>isIgnoreWhiteSpace.</p>
     *
     * @return a boolean.
     */
    public boolean isIgnoreWhiteSpace() {
        return ignoreWhiteSpace;
    }

    /**
     * <p>Setter for the field ignoreWhiteSpace.</p>
     *
     * @param value a boolean.
     */
    public void setIgnoreWhiteSpace(boolean value) {
        ignoreWhiteSpace = value;
    }

    /**
     * <p>isIgnoreTab.</p>
     *
     * @return a boolean.
     */
    public boolean isIgnoreTab() {
        return ignoreTab;
    }

    /**
     * <p>Setter for the field ignoreTab.</p>
     *
     * @param value a boolean.
     */
    public void setIgnoreTab(boolean value) {
        ignoreTab = value;
    }

    /**
     * <p>Appends the file flags to the field fileFlags and returns it.</p>
     *
     * @return a {@link com.talreren.sourcehero.common.BooleanList} object.
     */
    public BooleanList getFileActionFlags() {
        fileFlags = new BooleanList();
        // Entries are added in the order get, check out, undo check out, edit and view.
        // setFileFlags reads indices 0 to 3 in the same order.
        if (fileGet) {
            fileFlags.add(Boolean.TRUE);
        }
        else {
            fileFlags.add(Boolean.FALSE);
        }
        if (fileCheckOut) {
            fileFlags.add(Boolean.TRUE);
        }
        else {
            fileFlags.add(Boolean.FALSE);
        }
        if (fileUndoCheckOut) {
            fileFlags.add(Boolean.TRUE);
        }
        else {
            fileFlags.add(Boolean.FALSE);
        }
        if (fileEditAndView) {
            fileFlags.add(Boolean.TRUE);
        }
        else {
            fileFlags.add(Boolean.FALSE);
        }
        return fileFlags;
    }

    /**
     * <p>Appends the project flags to the field projectFlags and returns it.</p>
     *
     * @return a {@link com.talreren.sourcehero.common.BooleanList} object.
     */
    public BooleanList getProjectFlags() {
        projectFlags = new BooleanList();
        // Entries are added in the order get, check out, undo check out, deploy. setProjectFlags
        // reads indices 0 to 3 in the same order.
        if (projectGet) {
            projectFlags.add(Boolean.TRUE);
        }
        else {
            projectFlags.add(Boolean.FALSE);
        }
        if (projectCheckOut) {
            projectFlags.add(Boolean.TRUE);
        }
        else {
            projectFlags.add(Boolean.FALSE);
        }
        if (projectUndoCheckOut) {
            projectFlags.add(Boolean.TRUE);
        }
        else {
            projectFlags.add(Boolean.FALSE);
        }
        if (projectDeploy) {
            projectFlags.add(Boolean.TRUE);
        }
        else {
            projectFlags.add(Boolean.FALSE);
        }
        return projectFlags;
    }

    /**
     * <p>Getter for the field viewEditFileTool.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getViewEditFileTool() {
        return viewEditFileTool;
    }

    /**
     * <p>Getter for the field viewAndEditArguments.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getViewAndEditArguments() {
        return viewAndEditArguments;
    }

    /**
     * <p>Getter for the field diffMergeTool.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDiffMergeTool() {
        return diffMergeTool;
    }

    /**
     * <p>Getter for the field diffFileArguments.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDiffFileArguments() {
        return diffFileArguments;
    }

    /**
     * <p>Getter for the field diffDirArguments.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDiffDirArguments() {
        return diffDirArguments;
    }

    /**
     * <p>Getter for the field mergeThreeFileArguments.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getMergeThreeFileArguments() {
        return mergeThreeFileArguments;
    }

    /**
     * <p>Getter for the field fileTypesExclude.</p>
     *
     * @return a {@link com.talreren.sourcehero.EntryList} object.
     */
    public FileTypeInfoArray getFileTypesExclude() {
        // Returns the live list held by this object. Entries the caller adds or removes are
        // written by the next save().
        return fileTypesExclude;
    }

    /**
     * <p>Getter for the field proxyType.</p>
     *
     * @return a int.
     */
    public int getProxyType() {
        return proxyType;
    }

    /**
     * <p>Getter for the field proxyServerName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getProxyServerName() {
        return proxyServerName;
    }

    /**
     * <p>Getter for the field proxyPort.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * <p>Getter for the field proxyUserName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getProxyUserName() {
        return proxyUserName;
    }

    /**
     * <p>Getter for the field proxyPassword.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * <p>Getter for the field linesInStatusWindow.</p>
     *
     * @return a int.
     */
    public int getLinesInStatusWindow() {
        return linesInStatusWindow;
    }

    /**
     * <p>isShowLoginLogWhenLogin.</p>
     *
     * @return a boolean.
     */
    public boolean isShowLoginLogWhenLogin() {
        return showLoginLogWhenLogin;
    }

    /**
     * <p>Appends the folder column flags to the field remoteFlags and returns it.</p>
     *
     * @return a {@link com.talreren.sourcehero.common.BooleanList} object.
     */
    public BooleanList getRemoteFlags() {
        remoteFlags = new BooleanList();
        // Entries are added in the order check out folder, date, size, version, user, check-in
        // date. setRemoteFlags reads indices 0 to 5 in the same order.
        if (checkOutFolder) {
            remoteFlags.add(Boolean.TRUE);
        }
        else {
            remoteFlags.add(Boolean.FALSE);
        }
        if (remoteDate) {
            remoteFlags.add(Boolean.TRUE);
        }
        else {
            remoteFlags.add(Boolean.FALSE);
        }
        if (remoteSize) {
            remoteFlags.add(Boolean.TRUE);
        }
        else {
            remoteFlags.add(Boolean.FALSE);
        }
        if (showVersion) {
            remoteFlags.add(Boolean.TRUE);
        }
        else {
            remoteFlags.add(Boolean.FALSE);
        }
        if (showUser) {
            remoteFlags.add(Boolean.TRUE);
        }
        else {
            remoteFlags.add(Boolean.FALSE);
        }
        if (showCheckInDate) {
            remoteFlags.add(Boolean.TRUE);
        }
        else {
            remoteFlags.add(Boolean.FALSE);
        }
        return remoteFlags;
    }

    /**
     * <p>Setter for the field doubleClickAction.</p>
     *
     * @param value a int.
     */
    public void setFileFlagsDoubleClick(int value) {
        // Sets doubleClickAction (0 ask, 1 view, 2 edit). Other values are kept as given but saved
        // as "Ask".
        doubleClickAction = value;
    }

    /**
     * <p>Setter for the field checkInUnchangedAction.</p>
     *
     * @param value a int.
     */
    public void setCheckInUnchangedAction(int value) {
        checkInUnchangedAction = value;
    }

    /**
     * <p>Setter for the field connectionType.</p>
     *
     * @param value a int.
     */
    public void setConnectionType(int value) {
        connectionType = value;
    }

    /**
     * <p>Setter for the field actRecursively.</p>
     *
     * @param value a boolean.
     */
    public void setActRecursively(boolean value) {
        actRecursively = value;
    }

    /**
     * <p>Setter for the field defaultSccProvider.</p>
     *
     * @param value a boolean.
     */
    public void setDefaultSccProvider(boolean value) {
        defaultSccProvider = value;
    }

    /**
     * <p>Setter for the field exclusiveLocks.</p>
     *
     * @param value a boolean.
     */
    public void setExclusiveLocks(boolean value) {
        exclusiveLocks = value;
    }

    /**
     * <p>Setter for the field checkSocketValid.</p>
     *
     * @param value a boolean.
     */
    public void setCheckSocketValid(boolean value) {
        checkSocketValid = value;
    }

    /**
     * <p>Setter for the field temporaryFolder.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setTemporaryFolder(String value) {
        temporaryFolder = value;
    }

    /**
     * <p>Setter for the field keepCheckOut.</p>
     *
     * @param value a boolean.
     */
    public void setKeepCheckOut(boolean value) {
        keepCheckOut = value;
    }

    /**
     * <p>Setter for the field removeLocalCopyAddCheckIn.</p>
     *
     * @param value a boolean.
     */
    public void setRemoveLocalCopyAddCheckIn(boolean value) {
        removeLocalCopyAddCheckIn = value;
    }

    /**
     * <p>Setter for the field removeLocalCopyDelete.</p>
     *
     * @param value a boolean.
     */
    public void setRemoveLocalCopyDelete(boolean value) {
        removeLocalCopyDelete = value;
    }

    /**
     * <p>Setter for the field readOnlyNotCheckedOut.</p>
     *
     * @param value a boolean.
     */
    public void setReadOnlyNotCheckedOut(boolean value) {
        readOnlyNotCheckedOut = value;
    }

    /**
     * <p>Setter for the field compareFiles.</p>
     *
     * @param value a int.
     */
    public void setCompareFiles(int value) {
        compareFiles = value;
    }

    /**
     * <p>Setter for the field replaceWritableFile.</p>
     *
     * @param value a int.
     */
    public void setReplaceWritableFile(int value) {
        replaceWritableFile = value;
    }

    /**
     * <p>Setter for the field setLocalFileTime.</p>
     *
     * @param value a int.
     */
    public void setSetLocalFileTime(int value) {
        setLocalFileTime = value;
    }

    /**
     * <p>Setter for the field endOfLine.</p>
     *
     * @param value a int.
     */
    public void setEndOfLine(int value) {
        endOfLine = value;
    }

    /**
     * <p>Setter for the field ignoreEol.</p>
     *
     * @param value a boolean.
     */
    public void setIgnoreEol(boolean value) {
        ignoreEol = value;
    }

    /**
     * <p>Setter for the field ignoreCase.</p>
     *
     * @param value a boolean.
     */
    public void setIgnoreCase(boolean value) {
        ignoreCase = value;
    }

    /**
     * <p>Setter for the field showIdenticalFile.</p>
     *
     * @param value a boolean.
     */
    public void setShowIdenticalFile(boolean value) {
        showIdenticalFile = value;
    }

    /**
     * <p>Setter for the field includeSubDirs.</p>
     *
     * @param value a boolean.
     */
    public void setIncludeSubDirs(boolean value) {
        includeSubDirs = value;
    }

    /**
     * <p>isShowFilesOnlyInCompare.</p>
     *
     * @return a boolean.
     */
    public boolean isShowFilesOnlyInCompare() {
        return showFilesOnlyInCompare;
    }

    /**
     * <p>Setter for the field showFilesOnlyInCompare.</p>
     *
     * @param value a boolean.
     */
    public void setShowFilesOnlyInCompare(boolean value) {
        showFilesOnlyInCompare = value;
    }

    /**
     * <p>isShowFilesOnlyInTo.</p>
     *
     * @return a boolean.
     */
    public boolean isShowFilesOnlyInTo() {
        return showFilesOnlyInTo;
    }

    /**
     * <p>Setter for the field showFilesOnlyInTo.</p>
     *
     * @param value a boolean.
     */
    public void setShowFilesOnlyInTo(boolean value) {
        showFilesOnlyInTo = value;
    }

    /**
     * <p>isShowDifferentFiles.</p>
     *
     * @return a boolean.
     */
    public boolean isShowDifferentFiles() {
        return showDifferentFiles;
    }

    /**
     * <p>Setter for the field showDifferentFiles.</p>
     *
     * @param value a boolean.
     */
    public void setShowDifferentFiles(boolean value) {
        showDifferentFiles = value;
    }

    /**
     * <p>isShowSameFiles.</p>
     *
     * @return a boolean.
     */
    public boolean isShowSameFiles() {
        return showSameFiles;
    }

    /**
     * <p>Setter for the field showSameFiles.</p>
     *
     * @param value a boolean.
     */
    public void setShowSameFiles(boolean value) {
        showSameFiles = value;
    }

    /**
     * <p>Sets the file flags from the first four entries of the list.</p>
     *
     * @param flags a {@link com.talreren.sourcehero.common.BooleanList} object.
     */
    public void setFileFlags(BooleanList flags) {
        // get(0) to get(3) are read, so the list needs at least four entries, each a Boolean. A
        // null entry fails with NullPointerException when unboxed. The order is get, check out,
        // undo check out, edit and view.
        assert flags.size() >= 4;
        fileGet = (Boolean) flags.get(0);
        fileCheckOut = (Boolean) flags.get(1);
        fileUndoCheckOut = (Boolean) flags.get(2);
        fileEditAndView = (Boolean) flags.get(3);
    }

    /**
     * <p>Sets the project flags from the first four entries of the list.</p>
     *
     * @param flags a {@link com.talreren.sourcehero.common.BooleanList} object.
     */
    public void setProjectFlags(BooleanList flags) {
        // The list needs at least four Boolean entries. The order is get, check out, undo check
        // out, deploy.
        assert flags.size() >= 4;
        projectGet = (Boolean) flags.get(0);
        projectCheckOut = (Boolean) flags.get(1);
        projectUndoCheckOut = (Boolean) flags.get(2);
        projectDeploy = (Boolean) flags.get(3);
    }

    /**
     * <p>Setter for the field viewEditFileTool.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setViewEditFileTool(String value) {
        viewEditFileTool = value;
    }

    /**
     * <p>Setter for the field viewAndEditArguments.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setViewAndEditArguments(String value) {
        viewAndEditArguments = value;
    }

    /**
     * <p>Setter for the field diffMergeTool.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setDiffMergeTool(String value) {
        diffMergeTool = value;
    }

    /**
     * <p>Setter for the field diffFileArguments.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setDiffFileArguments(String value) {
        diffFileArguments = value;
    }

    /**
     * <p>Setter for the field diffDirArguments.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setDiffDirArguments(String value) {
        diffDirArguments = value;
    }

    /**
     * <p>Setter for the field mergeThreeFileArguments.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setMergeThreeFileArguments(String value) {
        mergeThreeFileArguments = value;
    }

    /**
     * <p>Setter for the field fileTypesExclude.</p>
     *
     * @param value a {@link com.talreren.sourcehero.EntryList} object.
     */
    public void setFileTypesExclude(FileTypeInfoArray value) {
        // Stores the caller's list object itself. Later changes the caller makes to that list are
        // written by the next save().
        fileTypesExclude = value;
    }

    /**
     * <p>Setter for the field proxyType.</p>
     *
     * @param value a int.
     */
    public void setProxyType(int value) {
        // Codes are 0 none, 1 socks4, 2 socks5, 3 http. Other values are saved as "None".
        proxyType = value;
    }

    /**
     * <p>Setter for the field proxyServerName.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setProxyServerName(String value) {
        proxyServerName = value;
    }

    /**
     * <p>Setter for the field proxyPort.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setProxyPort(String value) {
        // Kept as text and never parsed here. When the key is missing from the file, the value
        // read is "0".
        proxyPort = value;
    }

    /**
     * <p>Setter for the field proxyUserName.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setProxyUserName(String value) {
        proxyUserName = value;
    }

    /**
     * <p>Setter for the field proxyPassword.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setProxyPassword(String value) {
        proxyPassword = value;
    }

    /**
     * <p>Setter for the field linesInStatusWindow.</p>
     *
     * @param value a int.
     */
    public void setLinesInStatusWindow(int value) {
        // Any int is accepted here. Values outside 0 to 500000 are replaced when save() runs.
        linesInStatusWindow = value;
    }

    /**
     * <p>Setter for the field showLoginLogWhenLogin.</p>
     *
     * @param value a boolean.
     */
    public void setShowLoginLogWhenLogin(boolean value) {
        showLoginLogWhenLogin = value;
    }

    /**
     * <p>Sets the folder column flags from the first six entries of the list.</p>
     *
     * @param flags a {@link com.talreren.sourcehero.common.BooleanList} object.
     */
    public void setRemoteFlags(BooleanList flags) {
        // get(0) to get(5) are read, so the list needs at least six Boolean entries. The order is
        // check out folder, date, size, version, user, check-in date.
        assert flags.size() >= 6;
        checkOutFolder = (Boolean) flags.get(0);
        remoteDate = (Boolean) flags.get(1);
        remoteSize = (Boolean) flags.get(2);
        showVersion = (Boolean) flags.get(3);
        showUser = (Boolean) flags.get(4);
        showCheckInDate = (Boolean) flags.get(5);
    }

    /**
     * <p>isUndoCheckOutWarning.</p>
     *
     * @return a boolean.
     */
    public boolean isUndoCheckOutWarning() {
        return undoCheckOutWarning;
    }

    /**
     * <p>Setter for the field undoCheckOutWarning.</p>
     *
     * @param value a boolean.
     */
    public void setUndoCheckOutWarning(boolean value) {
        undoCheckOutWarning = value;
    }

    /**
     * Prints the current exclude list, then adds two entries and saves, which rewrites the real
     * option file in the data directory.
     */
    public static void main(String[] args) {
        Option option = new Option();

        FileTypeInfoArray fileTypesExclude = new FileTypeInfoArray();
        // getFileTypesExclude returns the field itself, so the entries added below change the
        // option's list even before setFileTypesExclude is called.
        fileTypesExclude = option.getFileTypesExclude();
        for (int i = 0; i < fileTypesExclude.size(); i++) {
            FileTypeNode fileType = fileTypesExclude.get(i);
            System.out.println(fileType.strFileGroup);
            for (int j = 0; j < fileType.aryFileType.size(); j++) {
                System.out.println((Object) fileType.aryFileType.get(j));
            }
        }

        FileTypeNode fileType = new FileTypeNode();
        fileType.strFileGroup = "java";
        fileType.aryFileType.add("*.java");
        fileType.aryFileType.add("*.jar");
        fileType.aryFileType.add("*.jdk");
        fileTypesExclude.add(fileType);

        fileType = new FileTypeNode();
        fileType.strFileGroup = "document";
        fileType.aryFileType.clear();
        fileType.aryFileType.add("*.txt");
        fileType.aryFileType.add("*.doc");
        fileType.aryFileType.add("*.bat");
        fileTypesExclude.add(fileType);

        option.setFileTypesExclude(fileTypesExclude);

        option.save();
    }

    /**
     * <p>Getter for the field <code>reconcileNotInWorkingFolder</code>.</p>
     *
     * @return a int.
     */
    public int getReconcileNotInWorkingFolder() {
        return reconcileNotInWorkingFolder;
    }

    /**
     * <p>Setter for the field <code>reconcileNotInWorkingFolder</code>.</p>
     *
     * @param value a int.
     */
    public void setReconcileNotInWorkingFolder(int value) {
        reconcileNotInWorkingFolder = value;
    }

    /**
     * <p>Getter for the field <code>reconcileNotInProject</code>.</p>
     *
     * @return a int.
     */
    public int getReconcileNotInProject() {
        return reconcileNotInProject;
    }

    /**
     * <p>Setter for the field <code>reconcileNotInProject</code>.</p>
     *
     * @param value a int.
     */
    public void setReconcileNotInProject(int value) {
        reconcileNotInProject = value;
    }

    /**
     * <p>Getter for the field <code>reconcileHaveCheckedOut</code>.</p>
     *
     * @return a int.
     */
    public int getReconcileHaveCheckedOut() {
        return reconcileHaveCheckedOut;
    }

    /**
     * <p>Setter for the field <code>reconcileHaveCheckedOut</code>.</p>
     *
     * @param value a int.
     */
    public void setReconcileHaveCheckedOut(int value) {
        reconcileHaveCheckedOut = value;
    }

    /**
     * <p>Getter for the field <code>reconcileNotCheckedOut</code>.</p>
     *
     * @return a int.
     */
    public int getReconcileNotCheckedOut() {
        return reconcileNotCheckedOut;
    }

    /**
     * <p>Setter for the field <code>reconcileNotCheckedOut</code>.</p>
     *
     * @param value a int.
     */
    public void setReconcileNotCheckedOut(int value) {
        reconcileNotCheckedOut = value;
    }

}

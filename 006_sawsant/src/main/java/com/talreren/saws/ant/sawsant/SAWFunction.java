/*
 * Runs one source-control task described by a list of option strings such as "-serverhost" or
 * "-rtrue", and reports the outcome as an int code plus a message. DoAction picks the task from
 * the text after "-action". Each task method rebuilds m_mapString from the option list, connects
 * through AntConnectToServer, checks the options it requires, turns optional flags into the int
 * and boolean arguments that SAWAntLevel takes, and makes one call on the shared m_scmAntLevel. A
 * code of 0 lets a task continue; any other code is returned with its message in the
 * BaseDataObject passed as strObjError, and per-item result arrays are scanned so the first
 * failing item's code and description win. The history tasks also parse a "-datetime" window and
 * print aligned tables to standard output.
 */
package com.talreren.saws.ant.sawsant;

import com.talreren.sourcehero.SDiffMergeParameters;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.SHistory;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.StringArray;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The only state kept between calls is the last option list, the option map built from it and one
 * SAWAntLevel. Helpers such as GetRecursive, GetEOL and AntConnectToServer read m_mapString rather
 * than taking the map as an argument, so they give meaningful results only after a task method has
 * filled that field on its first line.
 */
public class SAWFunction {
    /**
     * Option list last handed to DoAction; the task methods are also passed the list directly and
     * read that argument, not this field.
     */
    StringArray m_listString = null;
    /**
     * Maps an option key such as "-project" to the text that followed it, rebuilt by every task
     * through GetMapString. It is a raw Map, so each lookup casts to String, and an option that
     * was never given reads as null while one given with nothing after it reads as "".
     */
    Map m_mapString = null;
    /**
     * The single SAWAntLevel through which every connect, get, checkout, check-in, label, add,
     * new-folder and history call goes; created once in the constructor and reused by every task
     * run on this instance.
     */
    SAWAntLevel m_scmAntLevel = null;

    /**
     * Only creates the backing SAWAntLevel; no connection is attempted until a task calls
     * AntConnectToServer.
     */
    public SAWFunction() {
        m_scmAntLevel = new SAWAntLevel();
    }

    /**
     * Dispatches one task named by the text after the "-action" prefix, compared without regard to
     * case, so "-actiongetlatestfile" and "-actionGetLatestFile" both reach GetLatestFile. When
     * strAction does not start with "-action" no branch runs, strObjError is left alone and 0 is
     * returned. An unknown task name sets "Unrecognized Task" and returns
     * enumClient_ANT_UnrecognizedTask. Otherwise the return value is the chosen task's own code.
     */
    public int DoAction(StringArray listString,
                        String strAction,
                        BaseDataObject strObjError) {
        // Stored on the instance; the task methods still receive the list as their own parameter.
        m_listString = listString;
        int iError = 0;
        if (strAction.startsWith("-action")) {
            // Removes exactly the seven characters of "-action"; the remainder has to equal a task
            // name in full, so "-actionAddFile " with a trailing space falls through to the
            // unrecognized branch.
            String strActionString = strAction.substring("-action".length());
            if (strActionString.compareToIgnoreCase("GetLatestFile")==0) {
                iError = GetLatestFile(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("GetLatestFolder")==0) {
                iError = GetLatestFolder(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("GetOldVersionFile")==0) {
                iError = GetOldVersionFile(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("GetOldVersionFolder")==0) {
                iError = GetOldVersionFolder(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("LabelFile")==0) {
                iError = LabelFile(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("LabelFolder")==0) {
                iError = LabelFolder(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("CheckOutFile")==0) {
                iError = CheckOutFile(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("CheckOutFolder")==0) {
                iError = CheckOutFolder(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("CheckInFile")==0) {
                iError = CheckInFile(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("CheckInFolder")==0) {
                iError = CheckInFolder(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("AddFile")==0) {
                iError = AddFile(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("AddFolder")==0) {
                iError = AddFolder(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("GetFileHistory")==0) {
                iError = GetFileHistory(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("GetFolderHistory")==0) {
                iError = GetFolderHistory(m_listString,strObjError);
            }
            else if (strActionString.compareToIgnoreCase("NewFolder")==0) {
                iError = NewFolder(m_listString,strObjError);
            }
            else {
                // Reached by any name not matched above, before any connection is attempted, so
                // the only message set is this one.
                strObjError.setStringValue("Unrecognized Task");
                iError = EnumErrorCode.enumClient_ANT_UnrecognizedTask;
            }
        }
        // Zero both when a task succeeded and when strAction lacked the "-action" prefix.
        return iError;
    }
    /**
     * Turns option strings into a key-to-value map by prefix: for each entry the first key it
     * starts with wins and the value is everything after that key with no separator, so
     * "-port8080" maps "-port" to "8080" and a bare "-r" maps "-r" to "". Entries matching no key
     * are skipped, and a repeated key keeps its last value because HashMap.put replaces the
     * earlier one. Branch order matters: "-username" is tested before "-user", and "-repository",
     * "-rev" and "-replacewritable" before "-r", so the longer options are not taken by the
     * shorter prefix.
     */
    private Map GetMapString(StringArray listString) {
        Map mapString = new HashMap();
        // An empty list yields an empty map; AntConnectToServer then stops at the missing
        // "-server" option.
        for (int i = 0; i < listString.size(); i++) {
            String strString = listString.get(i);
            // Values are not trimmed, so "-server host" stores " host" with its leading space.
            if (strString.startsWith("-server")) {
                int beginIndex = "-server".length();
                mapString.put("-server",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-port")) {
                int beginIndex = "-port".length();
                mapString.put("-port",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-id")) {
                int beginIndex = "-id".length();
                mapString.put("-id",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-username")) {
                int beginIndex = "-username".length();
                mapString.put("-username",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-pwd")) {
                int beginIndex = "-pwd".length();
                mapString.put("-pwd",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-repository")) {
                int beginIndex = "-repository".length();
                mapString.put("-repository",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-tempdir")) {
                int beginIndex = "-tempdir".length();
                mapString.put("-tempdir",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-ptype")) {
                int beginIndex = "-ptype".length();
                mapString.put("-ptype",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-pserver")) {
                int beginIndex = "-pserver".length();
                mapString.put("-pserver",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-pport")) {
                int beginIndex = "-pport".length();
                mapString.put("-pport",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-ppwd")) {
                int beginIndex = "-ppwd".length();
                mapString.put("-ppwd",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-project")) {
                int beginIndex = "-project".length();
                mapString.put("-project",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-newproject")) {
                int beginIndex = "-newproject".length();
                mapString.put("-newproject",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-workdir")) {
                int beginIndex = "-workdir".length();
                mapString.put("-workdir",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-file")) {
                int beginIndex = "-file".length();
                mapString.put("-file",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-comment")) {
                int beginIndex = "-comment".length();
                mapString.put("-comment",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-writable")) {
                int beginIndex = "-writable".length();
                mapString.put("-writable",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-rev")) {
                int beginIndex = "-rev".length();
                mapString.put("-rev",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-label")) {
                int beginIndex = "-label".length();
                mapString.put("-label",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-v")) {
                int beginIndex = "-v".length();
                mapString.put("-v",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-eol")) {
                int beginIndex = "-eol".length();
                mapString.put("-eol",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-replacewritable")) {
                int beginIndex = "-replacewritable".length();
                mapString.put("-replacewritable",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-checkinunchanged")) {
                int beginIndex = "-checkinunchanged".length();
                mapString.put("-checkinunchanged",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-time")) {
                int beginIndex = "-time".length();
                mapString.put("-time",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-r")) {
                int beginIndex = "-r".length();
                mapString.put("-r",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-keep")) {
                int beginIndex = "-keep".length();
                mapString.put("-keep",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-user")) {
                int beginIndex = "-user".length();
                mapString.put("-user",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-datetime")) {
                int beginIndex = "-datetime".length();
                mapString.put("-datetime",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-compression")) {
                int beginIndex = "-compression".length();
                mapString.put("-compression",strString.substring(beginIndex));
            }
            else if (strString.startsWith("--filetype")) {
                int beginIndex = "--filetype".length();
                mapString.put("--filetype",strString.substring(beginIndex));
            }
            else if (strString.startsWith("-comparefile")) {
                int beginIndex = "-comparefile".length();
                mapString.put("-comparefile",strString.substring(beginIndex));
            }
        }

        // Options that were not given are simply absent, which every caller reads as null.
        return mapString;
    }
    /**
     * Asks m_scmAntLevel.GetLatestFolder to bring the server folder named by -project into the
     * local directory -workdir. After a successful connection it requires -repository, -project,
     * -workdir and -tempdir, then reads -r and -writable strictly, either of which can abort with
     * enumClient_ANT_ValueInvalid. EOL, modified-file handling, file time and compare mode fall
     * back to defaults when absent or unrecognized. Per-item failures reported by the call
     * override its own return code.
     */
    private int GetLatestFolder(StringArray listString,
                                BaseDataObject strObjError) {
        // Has to come first: AntConnectToServer and every option helper below read the server,
        // credential and flag values from this field.
        m_mapString = GetMapString(listString);
        int iError = 0;
        // Connects before any task option is checked; a failed connection returns its code with
        // the message already written into strObjError.
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            // Each Is...Require check writes its own "The parameter ... value is required"
            // message, and both a missing and an empty value fail.
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // AntConnectToServer applies -tempdir only when it is present; this check makes the
            // option mandatory for this task.
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // The -project value is used as given; no separator is added or removed.
            String strProjectToGet = (String)m_mapString.get("-project");
            String strLocalFolder = (String)m_mapString.get("-workdir");
            System.out.println("Getting folder \"" + strProjectToGet + "\"");
            boolean bRecursive = false;
            BaseDataObject bobjRecursive = new BaseDataObject();
            // Absent -r leaves recursion off; "-rtrue" or "-rfalse" in any case are accepted and
            // anything else, including a bare "-r", aborts here.
            iError = GetRecursive(bobjRecursive, strObjError);
            if (iError == 0) {
                bRecursive = bobjRecursive.getBooleanValue();
                boolean bMakeWritable = false;
                BaseDataObject bobjWritable = new BaseDataObject();
                // Absent -writable means false; only "true" or "false" are accepted.
                iError = GetWritable(bobjWritable, strObjError);
                if (iError == 0) {
                    bMakeWritable = bobjWritable.getBooleanValue();
                    // These four never fail: missing or unrecognized text yields 0 for EOL, 2 for
                    // modified-file handling, 1 for file time and 1 for compare mode.
                    int enumEOL = GetEOL();
                    int enumModifiedFileHandling = GetModifiedFileHandling();
                    int enumSetLocalFileTime = GetSetLocalFileTime();
                    int enumCompareFileBy = GetCompareFileBy();
                    // A freshly constructed SDiffMergeParameters and cancel flag are passed as
                    // they are; nothing in this class fills them in.
                    SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                    BaseDataObject bdobCanceled = new BaseDataObject();
                    ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                    // The call's own code is kept in iError unless an item result below replaces
                    // it.
                    iError = m_scmAntLevel.GetLatestFolder(strProjectToGet, strLocalFolder, bRecursive,
                                                           bMakeWritable, enumModifiedFileHandling,
                                                           enumEOL, enumCompareFileBy,
                                                           enumSetLocalFileTime,
                                                           stDiffMergeParameters,
                                                           bdobCanceled, strObjError,
                                                           aryOperatorResult);

                    // Scans item results in order; the first non-zero m_iResult becomes the return
                    // code and its description replaces the message, so results 0, 5, 7 return 5
                    // and later items are not looked at. If every item is 0, the code returned by
                    // GetLatestFolder stands as it is.
                    for (int i = 0; i < aryOperatorResult.size(); i++) {
                        SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                        if (sItemOperateResult.m_iResult != 0) {
                            iError = sItemOperateResult.m_iResult;
                            strObjError.setStringValue(sItemOperateResult.m_strDescription);
                            return iError;
                        }
                    }
                }
                else {return iError;}
            }
            else {return iError;}
        }
        else {return iError;}
        // Reached only when every item result was zero.
        return iError;
    }
    /**
     * Gets the latest copy of one file through m_scmAntLevel.GetLatestFiles. The server path is
     * -project joined with -file and the local path is -workdir joined with the same -file name,
     * each placed in a one-element array. Requires -repository, -project, -file, -workdir and
     * -tempdir after connecting; unlike the folder task it reads no -r option, and only -writable
     * can reject a bad value.
     */
    private int GetLatestFile(StringArray listString,
                              BaseDataObject strObjError) {
        // Refreshes the shared map for this task; a previous task's options do not carry over.
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // The two arrays are index-aligned: entry 0 of the server list is fetched to entry 0
            // of the local list.
            StringArray aryFileToGet = new StringArray();
            StringArray aryLocalFile = new StringArray();
            // Example: project "$/app" and file "a.txt" give "$/app/a.txt"; a project of "$/"
            // gives "$/a.txt" with no doubled slash.
            String strFileFullName = GetServerItemFullName((String)m_mapString.get("-project"),
                                                           (String)m_mapString.get("-file"));
            aryFileToGet.add(strFileFullName);
            // Same -file name joined to -workdir with the platform separator, so the local copy
            // keeps the server file name.
            String strLocalFileFullName = GetLocalItemFullName((String)m_mapString.get("-workdir"),
                                                               (String)m_mapString.get("-file"));
            aryLocalFile.add(strLocalFileFullName);
            // Writable defaults to false; "-writabletrue" or "-writablefalse" set it, and other
            // text aborts with enumClient_ANT_ValueInvalid before any transfer.
            boolean bMakeWritable = false;
            BaseDataObject bobjWritable = new BaseDataObject();
            iError = GetWritable(bobjWritable, strObjError);
            if (iError == 0) {
                bMakeWritable = bobjWritable.getBooleanValue();
                int enumEOL = GetEOL();
                int enumModifiedFileHandling = GetModifiedFileHandling();
                int enumSetLocalFileTime = GetSetLocalFileTime();
                int enumCompareFileBy = GetCompareFileBy();
                SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                BaseDataObject bdobCanceled = new BaseDataObject();
                ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                // Printed before the call, so the line appears even when the get then fails.
                System.out.println("Getting file \"" + strFileFullName + "\"");
                // Argument order here is modified-file handling, EOL, compare mode and file time,
                // different from GetLatestFolder, which takes EOL before modified-file handling.
                iError = m_scmAntLevel.GetLatestFiles(aryFileToGet, aryLocalFile, bMakeWritable,
                                                      enumModifiedFileHandling, enumEOL,
                                                      enumCompareFileBy, enumSetLocalFileTime,
                                                      stDiffMergeParameters, bdobCanceled,
                                                      strObjError, aryOperatorResult);

                // A failing item result overrides the call's code and message in the same way as
                // in the folder task.
                for (int i = 0; i < aryOperatorResult.size(); i++) {
                    SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                    if (sItemOperateResult.m_iResult != 0) {
                        iError = sItemOperateResult.m_iResult;
                        strObjError.setStringValue(sItemOperateResult.m_strDescription);
                        return iError;
                    }
                }
            }
            else {return iError;}
        }
        else {return iError;}

        return iError;
    }
    /**
     * Gets one earlier revision of a file, chosen either by number through -rev or by name through
     * -label, never both. With -rev the text must parse as a long and the call is
     * GetOldVersionFile; with -label the call is GetOldFileByLabel. Giving both options, or
     * neither, returns enumClient_ANT_VersionOrLabelIsRequired with a message. No item result
     * array is involved, so the return value is the SAWAntLevel call's own code.
     */
    private int GetOldVersionFile(StringArray listString,
                                  BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // Presence here means the key exists in the map, so "-rev" with nothing after it still
            // enters this branch and is then turned away by IsVersionRequire with
            // enumClient_ANT_ParameterIsRequired.
            if ((m_mapString.get("-rev")!=null)&&((String)m_mapString.get("-label")==null)) {
                if (!IsVersionRequire((String)m_mapString.get("-rev"), strObjError)) {
                    return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
                }
                // Server path built as in the latest-file task, from -project and -file.
                String strFileFullNameToGet = GetServerItemFullName((String)m_mapString.get("-project"),
                                                                    (String)m_mapString.get("-file"));
                long lVersionNumber = 0;
                try {
                    // "-rev42" gives 42; "-rev4a" throws NumberFormatException, whose message goes
                    // into strObjError, and enumClient_ANT_ValueInvalid is returned.
                    // Long.parseLong also accepts a leading minus sign, so "-rev-1" parses to -1.
                    lVersionNumber = Long.parseLong((String)m_mapString.get("-rev"));
                }
                catch (Exception e) {
                    strObjError.setStringValue(e.getMessage());
                    return EnumErrorCode.enumClient_ANT_ValueInvalid;
                }
                String strLocalFileFullName = GetLocalItemFullName((String)m_mapString.get("-workdir"),
                                                                   (String)m_mapString.get("-file"));
                boolean bMakeWritable = false;
                BaseDataObject bobjWritable = new BaseDataObject();
                // Read only after the version has parsed, so a bad -rev is reported ahead of a bad
                // -writable.
                iError = GetWritable(bobjWritable, strObjError);
                if (iError != 0) {
                    return iError;
                }
                bMakeWritable = bobjWritable.getBooleanValue();
                int enumModifiedFileHandling = GetModifiedFileHandling();
                int enumEOL = GetEOL();
                int enumCompareFileBy = GetCompareFileBy();
                int enumSetLocalFileTime = GetSetLocalFileTime();
                SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                BaseDataObject bdobCanceled = new BaseDataObject();
                System.out.println("Getting file \"" + strFileFullNameToGet + "\"");
                // Version number, target path and settings go in one call whose code is returned
                // unchanged.
                iError = m_scmAntLevel.GetOldVersionFile(strFileFullNameToGet, lVersionNumber,
                                                         strLocalFileFullName, bMakeWritable,
                                                         enumModifiedFileHandling, enumEOL,
                                                         enumCompareFileBy, enumSetLocalFileTime,
                                                         stDiffMergeParameters, bdobCanceled,
                                                         strObjError);
            }else if (((String)m_mapString.get("-label")!=null)&&(m_mapString.get("-rev")==null)) {
                // A present but empty -label fails here with enumClient_ANT_ParameterIsRequired
                // rather than the version-or-label code.
                if (!IsLabelRequire((String)m_mapString.get("-label"), strObjError)) {
                 return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
                }
                String strFileFullNameToGet = GetServerItemFullName((String)m_mapString.get("-project"),
                                                                    (String)m_mapString.get("-file"));
                // The label text is passed exactly as typed, case included.
                String strLabelName = (String)m_mapString.get("-label");
                String strLocalFileFullName = GetLocalItemFullName((String)m_mapString.get("-workdir"),
                                                                   (String)m_mapString.get("-file"));
                boolean bMakeWritable = false;
                BaseDataObject bobjWritable = new BaseDataObject();
                iError = GetWritable(bobjWritable, strObjError);
                if (iError != 0) {
                    return iError;
                }
                bMakeWritable = bobjWritable.getBooleanValue();
                int enumModifiedFileHandling = GetModifiedFileHandling();
                int enumEOL = GetEOL();
                int enumCompareFileBy = GetCompareFileBy();
                int enumSetLocalFileTime = GetSetLocalFileTime();
                SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                BaseDataObject bdobCanceled = new BaseDataObject();
                System.out.println("Getting file \"" + strFileFullNameToGet + "\"");
                iError = m_scmAntLevel.GetOldFileByLabel(strFileFullNameToGet, strLabelName,
                                                         strLocalFileFullName, bMakeWritable,
                                                         enumModifiedFileHandling, enumEOL,
                                                         enumCompareFileBy, enumSetLocalFileTime,
                                                         stDiffMergeParameters, bdobCanceled,
                                                         strObjError);
            }
            else {
                // Covers both -rev and -label given together and neither given.
                strObjError.setStringValue("You must input one parameter in \"version\" or \"label\".");
                return EnumErrorCode.enumClient_ANT_VersionOrLabelIsRequired;
            }
        }
        else {return iError;}
        return iError;
    }
    /**
     * Folder counterpart of GetOldVersionFile: -rev selects m_scmAntLevel.GetOldVersionFolder and
     * -label selects GetFolderByLabel, both recursive when -r is true and both reporting failures
     * through an item result array. The same one-of-the-two rule applies to -rev and -label. These
     * two calls take compare mode before EOL and modified-file handling, an order unlike
     * GetLatestFolder's, which matters when arguments are added or reordered.
     */
    private int GetOldVersionFolder(StringArray listString,
                                    BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // Entered only for -rev without -label; the version is parsed before -r and -writable
            // are read.
            if (((String)m_mapString.get("-rev")!=null)&&(m_mapString.get("-label")==null)) {

                if (!IsVersionRequire((String)m_mapString.get("-rev"), strObjError)) {
                    return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
                }
                String strProjectToGet = (String)m_mapString.get("-project");
                String strLocalDirectory = (String)m_mapString.get("-workdir");
                long lVersionNumber = 0;
                try {
                    // Non-numeric text such as "abc" fails here with enumClient_ANT_ValueInvalid
                    // and the parser's message.
                    lVersionNumber = Long.parseLong((String)m_mapString.get("-rev"));
                }
                catch (Exception e) {
                    strObjError.setStringValue(e.getMessage());
                    return EnumErrorCode.enumClient_ANT_ValueInvalid;
                }
                boolean bRecursive = false;
                BaseDataObject bobjRecursive = new BaseDataObject();
                // -r is read inside each branch, so a bad -r value is reported only after the
                // version or label has passed its own checks.
                iError = GetRecursive(bobjRecursive, strObjError);
                if (iError == 0) {
                    bRecursive = bobjRecursive.getBooleanValue();
                    boolean bMakeWritable = false;
                    BaseDataObject bobjWritable = new BaseDataObject();
                    iError = GetWritable(bobjWritable, strObjError);
                    if (iError == 0) {
                        bMakeWritable = bobjWritable.getBooleanValue();
                        int enumEOL = GetEOL();
                        int enumModifiedFileHandling = GetModifiedFileHandling();
                        int enumSetLocalFileTime = GetSetLocalFileTime();
                        int enumCompareFileBy = GetCompareFileBy();
                        SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                        BaseDataObject bdobCanceled = new BaseDataObject();
                        ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                        System.out.println("Getting folder \"" + strProjectToGet + "\"");
                        // Argument order: folder, local directory, version, recursion, writable,
                        // then compare mode, EOL and modified-file handling.
                        iError = m_scmAntLevel.GetOldVersionFolder(strProjectToGet, strLocalDirectory,
                                                                   lVersionNumber, bRecursive,
                                                                   bMakeWritable, enumCompareFileBy,
                                                                   enumEOL, enumModifiedFileHandling,
                                                                   enumSetLocalFileTime,
                                                                   stDiffMergeParameters,
                                                                   bdobCanceled, strObjError,
                                                                   aryOperatorResult);
                        // First failing item wins, as in the latest-folder task; items after it
                        // are not inspected.
                        for (int i = 0; i < aryOperatorResult.size(); i++) {
                            SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                            if (sItemOperateResult.m_iResult != 0) {
                                iError = sItemOperateResult.m_iResult;
                                strObjError.setStringValue(sItemOperateResult.m_strDescription);
                                return iError;
                            }
                        }
                    }
                    else {return iError;}
                }
                else {return iError;}
            }
            else if (((String)m_mapString.get("-label")!=null)&&(m_mapString.get("-rev")==null)) {

                // A bare "-label" is present but empty and fails here.
                if (!IsLabelRequire((String)m_mapString.get("-label"), strObjError)) {
                    return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
                }
                String strProjectFullName = (String)m_mapString.get("-project");
                String strLocalDirectory = (String)m_mapString.get("-workdir");
                String strLabelName = (String)m_mapString.get("-label");
                boolean bRecursive = false;
                BaseDataObject bobjRecursive = new BaseDataObject();
                iError = GetRecursive(bobjRecursive, strObjError);
                if (iError == 0) {
                    bRecursive = bobjRecursive.getBooleanValue();
                    boolean bMakeWritable = false;
                    BaseDataObject bobjWritable = new BaseDataObject();
                    iError = GetWritable(bobjWritable, strObjError);
                    if (iError == 0) {
                        bMakeWritable = bobjWritable.getBooleanValue();
                        int enumEOL = GetEOL();
                        int enumModifiedFileHandling = GetModifiedFileHandling();
                        int enumSetLocalFileTime = GetSetLocalFileTime();
                        int enumCompareFileBy = GetCompareFileBy();
                        SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                        BaseDataObject bdobCanceled = new BaseDataObject();
                        ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                        System.out.println("Getting folder \"" + strProjectFullName + "\"");
                        // Takes the label text in place of a version number; otherwise the same
                        // settings in the same order as the version branch.
                        iError = m_scmAntLevel.GetFolderByLabel(strProjectFullName, strLocalDirectory, strLabelName,
                                                                bRecursive, bMakeWritable,
                                                                enumCompareFileBy, enumEOL,
                                                                enumModifiedFileHandling,
                                                                enumSetLocalFileTime,
                                                                stDiffMergeParameters, bdobCanceled,
                                                                strObjError, aryOperatorResult);
                        // Same first-failure rule for the labelled folder get.
                        for (int i = 0; i < aryOperatorResult.size(); i++) {
                            SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                            if (sItemOperateResult.m_iResult != 0) {
                                iError = sItemOperateResult.m_iResult;
                                strObjError.setStringValue(sItemOperateResult.m_strDescription);
                                return iError;
                            }
                        }
                    }
                    else {return iError;}
                }
                else {return iError;}
            }
            else {
                // Reached when both options are given or neither is.
                strObjError.setStringValue("You must input one parameter in \"version\" or \"label\".");
                return EnumErrorCode.enumClient_ANT_VersionOrLabelIsRequired;
            }

        }
        else {return iError;}
        return iError;
    }
    /**
     * Checks out one file whose server path is -project joined with -file and whose local path is
     * -workdir joined with -file. Exclusive checkout and the flag that skips the local copy are
     * both fixed to false, with no option that changes them, and -comment is optional. Requires
     * -repository, -project, -file, -workdir and -tempdir; no boolean option is parsed here, so
     * only the connection and the required checks can fail before the call.
     */
    private int CheckOutFile(StringArray listString,
                             BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // One-element arrays kept index-aligned, server entry 0 with local entry 0.
            StringArray aryFilesFullNameToCheckout = new StringArray();
            StringArray aryLocalFileFullName = new StringArray();
            String strFileFullName = GetServerItemFullName((String)m_mapString.get("-project"),
                                                           (String)m_mapString.get("-file"));
            aryFilesFullNameToCheckout.add(strFileFullName);
            String strLocalFileFullName = GetLocalItemFullName((String)m_mapString.get("-workdir"),
                                                               (String)m_mapString.get("-file"));
            aryLocalFileFullName.add(strLocalFileFullName);
            // Null when -comment was not given; "-comment" alone gives "".
            String strComment = (String)m_mapString.get("-comment");
            // Both fixed here; GetMapString stores no option that feeds either one.
            boolean bExclusivelyCheckout = false;
            boolean bDoNotGetLocalCopy = false;
            int enumEOL = GetEOL();
            int enumSetLocalFileTime = GetSetLocalFileTime();
            int enumCompareFileBy = GetCompareFileBy();
            int enumModifiedFileHandling = GetModifiedFileHandling();
            BaseDataObject bdobCanceled = new BaseDataObject();
            ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
            System.out.println("Checking out file \"" + strFileFullName + "\"");

            // Parameter order is exclusive flag, comment, then skip-local-copy flag;
            // CheckoutFolder takes the comment first, so the two calls are not interchangeable.
            iError = m_scmAntLevel.CheckoutFiles(aryFilesFullNameToCheckout,
                                                 aryLocalFileFullName,
                                                 bExclusivelyCheckout,
                                                 strComment,
                                                 bDoNotGetLocalCopy,
                                                 enumModifiedFileHandling,
                                                 enumEOL,
                                                 enumCompareFileBy,
                                                 enumSetLocalFileTime,
                                                 bdobCanceled,
                                                 strObjError,
                                                 aryOperatorResult);
            // A failing item's code and description replace the checkout call's result.
            for (int i = 0; i < aryOperatorResult.size(); i++) {
                SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                if (sItemOperateResult.m_iResult != 0) {
                    iError = sItemOperateResult.m_iResult;
                    strObjError.setStringValue(sItemOperateResult.m_strDescription);
                    return iError;
                }
            }
        }
        else {return iError;}

        return iError;
    }
    /**
     * Checks out the server folder -project into -workdir, recursively when -r is true, with
     * exclusive checkout and skip-local-copy both fixed to false. Requires -repository, -project,
     * -workdir and -tempdir; a bad -r value aborts before the call with
     * enumClient_ANT_ValueInvalid.
     */
    private int CheckOutFolder(StringArray listString,
                               BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // Folder path taken from -project as given, with no file name joined to it.
            String strProjectFullNameToCheckout = (String)m_mapString.get("-project");
            String strLocalDir = (String)m_mapString.get("-workdir");
            String strComment = (String)m_mapString.get("-comment");
            // Fixed values, matching the file checkout task.
            boolean bExclusivelyCheckout = false;
            boolean bDoNotGetLocalCopy = false;
            boolean bRecursive = false;
            BaseDataObject bobjRecursive = new BaseDataObject();
            iError = GetRecursive(bobjRecursive, strObjError);
            if (iError == 0) {
                bRecursive = bobjRecursive.getBooleanValue();
                int enumEOL = GetEOL();
                int enumCompareFileBy = GetCompareFileBy();
                int enumModifiedFileHandling = GetModifiedFileHandling();
                int enumSetLocalFileTime = GetSetLocalFileTime();
                BaseDataObject bdobCanceled = new BaseDataObject();
                ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                System.out.println("Checking out folder \"" + strProjectFullNameToCheckout + "\"");
                // Comment comes before the two fixed flags in this call, unlike CheckoutFiles.
                iError = m_scmAntLevel.CheckoutFolder(strProjectFullNameToCheckout, strLocalDir,
                                                      strComment, bExclusivelyCheckout,
                                                      bDoNotGetLocalCopy, bRecursive,
                                                      enumModifiedFileHandling,
                                                      enumEOL, enumCompareFileBy,
                                                      enumSetLocalFileTime, bdobCanceled,
                                                      strObjError, aryOperatorResult);
                // First non-zero item result overrides the folder checkout's code.
                for (int i = 0; i < aryOperatorResult.size(); i++) {
                    SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                    if (sItemOperateResult.m_iResult != 0) {
                        iError = sItemOperateResult.m_iResult;
                        strObjError.setStringValue(sItemOperateResult.m_strDescription);
                        return iError;
                    }
                }
            }
            else {return iError;}
        }
        else {return iError;}

        return iError;
    }
    /**
     * Checks in one file from -workdir to the server path -project joined with -file. Unlike the
     * get and checkout tasks it does not require -tempdir. -keep and -writable are parsed
     * strictly, and -writable is inverted into the read-only flag, so with no -writable the file
     * is checked in with read-only set. The remove-local-copy flag is fixed to true and forced
     * check-in to false.
     */
    private int CheckInFile(StringArray listString,
                            BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // Index-aligned one-element server and local lists, as in the other single-file tasks.
            StringArray aryFilesFullNameToCheckIn = new StringArray();
            StringArray aryLocalFile = new StringArray();
            String strFileFullName = GetServerItemFullName((String)m_mapString.get("-project"),
                                                           (String)m_mapString.get("-file"));
            aryFilesFullNameToCheckIn.add(strFileFullName);
            String strLocalFileFullName = GetLocalItemFullName((String)m_mapString.get("-workdir"),
                                                               (String)m_mapString.get("-file"));
            aryLocalFile.add(strLocalFileFullName);
            boolean bKeepCheckout = false;
            BaseDataObject bobjKeepCheckOut = new BaseDataObject();
            // "-keeptrue" keeps the file checked out after check-in; absent means false, and other
            // text aborts.
            iError = GetKeepCheckOut(bobjKeepCheckOut, strObjError);
            if (iError == 0) {
                bKeepCheckout = bobjKeepCheckOut.getBooleanValue();
                // Fixed to true for a single file, whereas CheckInFolder passes false.
                boolean bRemoveLocalCopy = true;
                int enumEOL = GetEOL();
                int enumSetLocalFileTime = GetSetLocalFileTime();
                // Default 2, the same value "-checkinunchangedcheckin" gives; "undo" gives 3 and
                // other text keeps 2.
                int enumCheckinUnchangedFileHandling = GetCheckInUnChangedFileHandling();
                int enumCompareFileBy = GetCompareFileBy();
                String strComment = (String)m_mapString.get("-comment");
                boolean bUseReadOnly = true;
                BaseDataObject bobjWritable = new BaseDataObject();
                iError = GetWritable(bobjWritable, strObjError);
                if (iError == 0) {
                    // Inverted: "-writabletrue" makes bUseReadOnly false, and no -writable leaves
                    // it true.
                    bUseReadOnly = !bobjWritable.getBooleanValue();
                    // Forced check-in is always off; no option reaches it.
                    boolean bForceCheckin = false;
                    SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                    ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                    BaseDataObject bdobCanceled = new BaseDataObject();
                    System.out.println("Checking in file \"" + strFileFullName + "\"");
                    // In this call the result array and cancel flag come before strObjError, an
                    // order unlike the get and checkout calls.
                    iError = m_scmAntLevel.CheckInFiles(aryFilesFullNameToCheckIn, aryLocalFile,
                                                        bKeepCheckout, bRemoveLocalCopy, enumEOL,
                                                        enumSetLocalFileTime,
                                                        enumCheckinUnchangedFileHandling, strComment,
                                                        bUseReadOnly, enumCompareFileBy,
                                                        bForceCheckin, stDiffMergeParameters,
                                                        aryOperatorResult, bdobCanceled, strObjError);
                    // A failing item's code and description replace the check-in call's result.
                    for (int i = 0; i < aryOperatorResult.size(); i++) {
                        SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                        if (sItemOperateResult.m_iResult != 0) {
                            iError = sItemOperateResult.m_iResult;
                            strObjError.setStringValue(sItemOperateResult.m_strDescription);
                            return iError;
                        }
                    }
                }
                else {return iError;}
            }
            else{return iError;}
        }
        else{return iError;}
        return iError;
    }


    /**
     * Checks in the local directory -workdir against the server folder -project, recursively when
     * -r is true. Requires -repository, -project and -workdir only. -r, -keep and -writable are
     * validated in that order and the first bad value stops the task with
     * enumClient_ANT_ValueInvalid. Local copies are kept, forced check-in is off, and the
     * read-only flag is -writable inverted.
     */
    private int CheckInFolder(StringArray listString,
                              BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }

            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }

            // Folder and local directory are used as given; no file name is joined.
            String strProjectToCheckIn = (String)m_mapString.get("-project");
            String strLocalDir = (String)m_mapString.get("-workdir");
            boolean bRecursive = false;
            BaseDataObject bobjRecursive = new BaseDataObject();
            iError = GetRecursive(bobjRecursive, strObjError);
            if (iError == 0) {
                bRecursive = bobjRecursive.getBooleanValue();
                boolean bKeepCheckout = false;
                BaseDataObject bobjKeepCheckOut = new BaseDataObject();
                iError = GetKeepCheckOut(bobjKeepCheckOut, strObjError);
                if (iError == 0) {
                    bKeepCheckout = bobjKeepCheckOut.getBooleanValue();
                    // Fixed to false for folders, unlike the true used in CheckInFile.
                    boolean bRemoveLocalCopy = false;
                    int enumCompareFileBy = GetCompareFileBy();
                    int enumEOL = GetEOL();
                    // Starts true and is replaced by the inverse of -writable once that option has
                    // passed GetWritable.
                    boolean bUseReadOnly = true;
                    BaseDataObject bobjWritable = new BaseDataObject();
                    iError = GetWritable(bobjWritable, strObjError);
                    if (iError == 0) {
                        bUseReadOnly = !bobjWritable.getBooleanValue();
                        int enumSetLocalFileTime = GetSetLocalFileTime();
                        int enumCheckinUnchangedFileHandling = GetCheckInUnChangedFileHandling();
                        SDiffMergeParameters stDiffMergeParameters = new SDiffMergeParameters();
                        // Forced check-in stays off for folders too.
                        boolean bForceCheckin = false;
                        BaseDataObject bdobCanceled = new BaseDataObject();
                        ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                        String strComment = (String)m_mapString.get("-comment");
                        System.out.println("Checking in folder \"" + strProjectToCheckIn + "\"");
                        // Argument order: folder, directory, recursion, keep, remove flag, compare
                        // mode, EOL, read-only, file time, unchanged handling, comment, merge
                        // settings, force, cancel, error, results.
                        iError = m_scmAntLevel.CheckInFolder(strProjectToCheckIn, strLocalDir,
                                                             bRecursive, bKeepCheckout,
                                                             bRemoveLocalCopy, enumCompareFileBy,
                                                             enumEOL, bUseReadOnly,
                                                             enumSetLocalFileTime,
                                                             enumCheckinUnchangedFileHandling,
                                                             strComment, stDiffMergeParameters,
                                                             bForceCheckin, bdobCanceled,
                                                             strObjError, aryOperatorResult);
                        // First non-zero item result replaces the folder check-in's code.
                        for (int i = 0; i < aryOperatorResult.size(); i++) {
                            SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                            if (sItemOperateResult.m_iResult != 0) {
                                iError = sItemOperateResult.m_iResult;
                                strObjError.setStringValue(sItemOperateResult.m_strDescription);
                                return iError;
                            }
                        }
                    }
                    else {return iError;}
                }
                else {return iError;}
            }
            else {return iError;}
        }
        else {return iError;}
        return iError;
    }
    /**
     * Applies the -label name to one server file, -project joined with -file, through
     * m_scmAntLevel.LabelFiles. No local paths are involved, so -workdir and -tempdir are not
     * required. The version array holds a single fixed 0 alongside the one file name, and -comment
     * is optional.
     */
    private int LabelFile(StringArray listString,
                          BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }

            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsLabelRequire((String)m_mapString.get("-label"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // One-element file list; LabelFiles also receives a version array built to the same
            // length.
            StringArray aryLabeledFiles = new StringArray();
            String strLabeledFileFullName = GetServerItemFullName((String)m_mapString.get("-project"),
                                                                  (String)m_mapString.get("-file"));
            aryLabeledFiles.add(strLabeledFileFullName);
            // Sized to match the one-file list, with its only slot set to 0.
            long[] aryVersionNumber = new long[1];
            aryVersionNumber[0] = 0;
            String strLabelName = (String)m_mapString.get("-label");
            String strComment = (String)m_mapString.get("-comment");
            BaseDataObject bdobCanceled = new BaseDataObject();
            ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
            System.out.println("Labeling file " + strLabeledFileFullName + "\"");
            // The label name and optional comment apply to every file in the list.
            iError = m_scmAntLevel.LabelFiles(aryLabeledFiles, aryVersionNumber,
                                              strLabelName, strComment,
                                              bdobCanceled, strObjError, aryOperatorResult);
            // A failing item's code and description replace the labeling call's result.
            for (int i = 0; i < aryOperatorResult.size(); i++) {
                SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                if (sItemOperateResult.m_iResult != 0) {
                    iError = sItemOperateResult.m_iResult;
                    strObjError.setStringValue(sItemOperateResult.m_strDescription);
                    return iError;
                }
            }
        }
        else {return iError;}
        return iError;
    }
    /**
     * Labels the server folder -project with -label, passing the fixed version number 0 and the
     * optional comment. The LabelFolder call's code is returned directly; there is no item result
     * array to inspect. No local path is needed, so -workdir and -tempdir are not checked.
     */
    private int LabelFolder(StringArray listString,
                            BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }

            if (!IsLabelRequire((String)m_mapString.get("-label"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            String strLabeledProject = (String)m_mapString.get("-project");
            // Fixed 0; no option sets a version for folder labels.
            long lVersionNumber = 0;
            String strLabelName = (String)m_mapString.get("-label");
            String strComment = (String)m_mapString.get("-comment");
            BaseDataObject bdobCanceled = new BaseDataObject();
            System.out.println("Labeling folder \"" + strLabeledProject + "\"");
            // Returned as is; success prints nothing further.
            iError = m_scmAntLevel.LabelFolder(strLabeledProject, lVersionNumber, strLabelName,
                                               strComment, bdobCanceled, strObjError);
        }
        else {return iError;}
        return iError;
    }
    /**
     * Fetches and prints the history of one server file, -project joined with -file. An optional
     * -user narrows the user list to that one name, while action type, comment filtering and sort
     * order are fixed. The time window comes from -datetime: none means the twelve months up to
     * now, one piece runs from now to that point, and two pieces bound a range, with a date-only
     * end bound widened to the end of its day. The table is printed whatever code the call
     * returns, and that code is then returned.
     */
    private int GetFileHistory(StringArray listString,
                               BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }

            String strRemoteFileFullName = GetServerItemFullName((String)m_mapString.get("-project"),
                                                                 (String)m_mapString.get("-file"));
            // Stays empty unless -user has a non-empty value.
            StringArray aryUsers = new StringArray();
            {

                // A bare "-user" is empty and adds no name.
                if (IsStringNotNUllOrEmpty((String)m_mapString.get("-user"))){
                    aryUsers.add((String)m_mapString.get("-user"));
                }

            }
            // Fixed value passed straight through; no option sets it.
            int dwActionType = 543231;
            boolean bIncludeAnyComments = false;
            // An empty substring with bIncludeAnyComments false is always passed; no option
            // changes either.
            String strCommentSubString = "";
            HistoryOrderByArray aryHistoryOrderBy = new HistoryOrderByArray();
            SHistorySortOrderBy sHistorySortOrderBy = new SHistorySortOrderBy();
            // Sort key 2 in descending order is the only ordering entry; no option changes it.
            sHistorySortOrderBy.m_enumHistorySortBy = 2;
            sHistorySortOrderBy.m_bOrderAscending = false /*Descending*/;
            aryHistoryOrderBy.add(sHistorySortOrderBy);
            BaseDataObject bdobPinned = new BaseDataObject();
            HistoryArray aryFileHistoryInfo = new HistoryArray();
            BaseDataObject bdobCanceled = new BaseDataObject();
            String DateTime = (String)m_mapString.get("-datetime");
            // Both start as the current time; the branches below replace one or both.
            Calendar timeFrom = Calendar.getInstance();
            Calendar timeTo = Calendar.getInstance();
            // Splits -datetime on "|"; null when the option is absent or empty.
            String[] strDateTime = InPutDateTimeValue(DateTime,strObjError);
            if(strDateTime!=null){
                StringArray dateTime;
                // Parses every piece once purely to validate it, so a bad piece returns
                // enumClient_ANT_ValueInvalid with the message written by StringTransferToCalendar
                // before any bound is set; the pieces are parsed again below to fill the
                // calendars.
                for(int index=0;index<strDateTime.length;index++){
                    dateTime = StringTransferToCalendar(strDateTime[index],strObjError);
                    if(dateTime==null){
                        return EnumErrorCode.enumClient_ANT_ValueInvalid;
                    }
                }
            }
            // A non-null array always has at least one piece, since InPutDateTimeValue adds the
            // text after the last "|" even when it is empty.
            if((strDateTime!=null)&&(strDateTime.length>=1)){
                // With one piece the window runs from the current time to that piece.
                if(strDateTime.length==1){
                    // Already validated above, so this second parse of the same piece returns the
                    // same non-null array.
                    StringArray dateCurrent = StringTransferToCalendar(strDateTime[0],strObjError);
                    timeFrom = Calendar.getInstance();
                    if (dateCurrent.size() == 3){
                       // Parts are month, day, year; the month is lowered by one because Calendar
                       // months count from zero. A date-only end becomes midnight after that day,
                       // and Calendar's default lenient mode rolls a day of 31 plus one into the
                       // next month.
                       timeTo.set(Integer.parseInt(dateCurrent.get(2)),
                                  Integer.parseInt(dateCurrent.get(0))-1,
                                  Integer.parseInt(dateCurrent.get(1))+1,
                                  0,0,0);
                    }
                    else{
                       // Six parts: month, day, year, hour, minute, second, used as given.
                       timeTo.set(Integer.parseInt(dateCurrent.get(2)),
                                  Integer.parseInt(dateCurrent.get(0))-1,
                                  Integer.parseInt(dateCurrent.get(1)),
                                  Integer.parseInt(dateCurrent.get(3)),
                                  Integer.parseInt(dateCurrent.get(4)),
                                  Integer.parseInt(dateCurrent.get(5)));
                    }

                }
                else{
                    // Two or more pieces: only the first two become the from and to bounds; any
                    // later pieces were validated above but play no part in the window.
                    StringArray dateCurrent1 = StringTransferToCalendar(strDateTime[0],strObjError);
                    StringArray dateCurrent2 = StringTransferToCalendar(strDateTime[1],strObjError);
                    if (dateCurrent1.size() == 3){
                        // A date-only start bound is midnight at the start of that day.
                        timeFrom.set(Integer.parseInt(dateCurrent1.get(2)),
                                  Integer.parseInt(dateCurrent1.get(0))-1,
                                  Integer.parseInt(dateCurrent1.get(1)),
                                  0,0,0);
                    }
                    else{
                        // A start with a time uses it exactly.
                        timeFrom.set(Integer.parseInt(dateCurrent1.get(2)),
                                  Integer.parseInt(dateCurrent1.get(0))-1,
                                  Integer.parseInt(dateCurrent1.get(1)),
                                  Integer.parseInt(dateCurrent1.get(3)),
                                  Integer.parseInt(dateCurrent1.get(4)),
                                  Integer.parseInt(dateCurrent1.get(5)));
                    }

                    if (dateCurrent2.size() == 3){
                        // A date-only end bound is midnight after that day, so events during the
                        // whole end day fall inside the window.
                        timeTo.set(Integer.parseInt(dateCurrent2.get(2)),
                                  Integer.parseInt(dateCurrent2.get(0))-1,
                                  Integer.parseInt(dateCurrent2.get(1))+1,
                                  0,0,0);
                    }
                    else{
                        // An end with a time is used exactly, with no extra day added.
                        timeTo.set(Integer.parseInt(dateCurrent2.get(2)),
                                  Integer.parseInt(dateCurrent2.get(0))-1,
                                  Integer.parseInt(dateCurrent2.get(1)),
                                  Integer.parseInt(dateCurrent2.get(3)),
                                  Integer.parseInt(dateCurrent2.get(4)),
                                  Integer.parseInt(dateCurrent2.get(5)));
                    }

                }
            }
            else{
                // No -datetime, or an empty one: the window ends now and starts one year earlier.
                timeTo = Calendar.getInstance();
                // Only the year is lowered, so month, day and time of day match the current
                // moment.
                timeFrom.set(timeTo.get(Calendar.YEAR)-1,timeTo.get(Calendar.MONTH),timeTo.get(Calendar.DATE),timeTo.get(Calendar.HOUR_OF_DAY),timeTo.get(Calendar.MINUTE),timeTo.get(Calendar.SECOND));
            }

            System.out.println("Getting file history of \"" + strRemoteFileFullName + "\"");
            // The from and to calendars are the last two arguments of the history call.
            iError= m_scmAntLevel.GetFileHistory(strRemoteFileFullName, aryUsers, dwActionType,
                                                 bIncludeAnyComments, strCommentSubString,
                                                 aryHistoryOrderBy, bdobPinned, aryFileHistoryInfo,
                                                 bdobCanceled, strObjError,timeFrom, timeTo);
            // Printed regardless of iError; an empty array prints a single "no history" line.
            PrintFileHistoryInfo(strRemoteFileFullName, aryFileHistoryInfo);
        }
        else {return iError;}
        return iError;
    }
    /**
     * Fetches and prints folder history in one of two shapes chosen by -v. "-vtrue" asks
     * GetFolderHistoryByChangeSet and prints by version with comments. An absent -v or "-vfalse"
     * asks GetFolderHistoryByItem with optional recursion and -user filter, passes the result
     * through Util.sortHistory and prints item by item. Any other -v, including an empty one,
     * returns enumClient_ANT_ValueInvalid; both shapes build the same -datetime window as
     * GetFileHistory.
     */
    private int GetFolderHistory(StringArray listString,
                                 BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            String strProjectFullName;
            // Compared without case, so "-vTRUE" also takes this branch; an empty "-v" matches
            // neither branch and ends in the error.
            if((String)m_mapString.get("-v")!=null&&((String)m_mapString.get("-v")).compareToIgnoreCase("true")==0){
                strProjectFullName = (String)m_mapString.get("-project");
                HistoryArray aryProjectHistoryInfo = new HistoryArray();
                BaseDataObject bdobCanceled = new BaseDataObject();
                String DateTime = (String)m_mapString.get("-datetime");
                Calendar timeFrom = Calendar.getInstance();
                Calendar timeTo = Calendar.getInstance();
                // Same window rules as the file history: none means the last year, one piece runs
                // from now, two pieces bound the range.
                String[] strDateTime = InPutDateTimeValue(DateTime,strObjError);
                if(strDateTime!=null){
                    StringArray dateTime;
                    for(int index=0;index<strDateTime.length;index++){
                        dateTime = StringTransferToCalendar(strDateTime[index],strObjError);
                        if(dateTime==null){
                            return EnumErrorCode.enumClient_ANT_ValueInvalid;
                        }
                    }
                }
                // From here the bounds are filled exactly as in GetFileHistory, month lowered by
                // one and a date-only end pushed to the next midnight.
                if((strDateTime!=null)&&(strDateTime.length>=1)){
                    if(strDateTime.length==1){
                        StringArray dateCurrent = StringTransferToCalendar(strDateTime[0],strObjError);
                        timeFrom = Calendar.getInstance();
                        if (dateCurrent.size() == 3){
                            timeTo.set(Integer.parseInt(dateCurrent.get(2)),
                                       Integer.parseInt(dateCurrent.get(0))-1,
                                       Integer.parseInt(dateCurrent.get(1))+1,
                                       0,0,0);
                        }
                        else{
                            timeTo.set(Integer.parseInt(dateCurrent.get(2)),
                                    Integer.parseInt(dateCurrent.get(0))-1,
                                    Integer.parseInt(dateCurrent.get(1)),
                                    Integer.parseInt(dateCurrent.get(3)),
                                    Integer.parseInt(dateCurrent.get(4)),
                                    Integer.parseInt(dateCurrent.get(5)));
                        }

                    }
                    else{
                        StringArray dateCurrent1 = StringTransferToCalendar(strDateTime[0],strObjError);
                        StringArray dateCurrent2 = StringTransferToCalendar(strDateTime[1],strObjError);
                        if (dateCurrent1.size() == 3){
                            timeFrom.set(Integer.parseInt(dateCurrent1.get(2)),
                                       Integer.parseInt(dateCurrent1.get(0))-1,
                                       Integer.parseInt(dateCurrent1.get(1)),
                                       0,0,0);
                        }
                        else {
                            timeFrom.set(Integer.parseInt(dateCurrent1.get(2)),
                                       Integer.parseInt(dateCurrent1.get(0))-1,
                                       Integer.parseInt(dateCurrent1.get(1)),
                                       Integer.parseInt(dateCurrent1.get(3)),
                                       Integer.parseInt(dateCurrent1.get(4)),
                                       Integer.parseInt(dateCurrent1.get(5)));
                        }

                        if (dateCurrent2.size() == 3){
                            timeTo.set(Integer.parseInt(dateCurrent2.get(2)),
                                       Integer.parseInt(dateCurrent2.get(0))-1,
                                       Integer.parseInt(dateCurrent2.get(1))+1,
                                       0,0,0);
                        }
                        else {
                            timeTo.set(Integer.parseInt(dateCurrent2.get(2)),
                                    Integer.parseInt(dateCurrent2.get(0))-1,
                                    Integer.parseInt(dateCurrent2.get(1)),
                                    Integer.parseInt(dateCurrent2.get(3)),
                                    Integer.parseInt(dateCurrent2.get(4)),
                                    Integer.parseInt(dateCurrent2.get(5)));
                        }

                    }
                }
                else{
                    timeTo = Calendar.getInstance();
                    timeFrom.set(timeTo.get(Calendar.YEAR)-1,timeTo.get(Calendar.MONTH),timeTo.get(Calendar.DATE),timeTo.get(Calendar.HOUR_OF_DAY),timeTo.get(Calendar.MINUTE),timeTo.get(Calendar.SECOND));
                }
                System.out.println("Getting folder history of \"" + strProjectFullName + "\"");
                // This branch passes no user, sort or recursion settings, only the folder, the
                // window and the output array.
                iError = m_scmAntLevel.GetFolderHistoryByChangeSet(strProjectFullName,
                                                                   aryProjectHistoryInfo,
                                                                   bdobCanceled, strObjError,timeFrom, timeTo);
                // Printed whatever code the call returned.
                PrintFolderHistoryByVersion(strProjectFullName, aryProjectHistoryInfo);
            }else if((String)m_mapString.get("-v")==null||((String)m_mapString.get("-v")).compareToIgnoreCase("false")==0){
                // Reached when -v is absent or "false", so the item view is the default.
                strProjectFullName = (String)m_mapString.get("-project");
                boolean bRecursive = false;
                BaseDataObject bobjRecursive = new BaseDataObject();
                // -r is read before the window is built, so a bad -r fails ahead of a bad
                // -datetime.
                iError = GetRecursive(bobjRecursive, strObjError);
                if (iError == 0) {
                    bRecursive = bobjRecursive.getBooleanValue();
                }else{
                    return iError;
                }
                StringArray aryUser = new StringArray();
                {

                    if (IsStringNotNUllOrEmpty((String)m_mapString.get("-user"))){
                        aryUser.add((String)m_mapString.get("-user"));
                    }

                }
                // Both lists stay empty; no option fills them.
                StringArray aryFileExtensions = new StringArray();
                StringArray aryFileSubStrings = new StringArray();
                // Same fixed action type, comment settings and descending sort key 2 as the file
                // history task.
                int iActionType = 543231;
                boolean bIncludeAnyComments = false;
                String strCommentSubString = "";
                HistoryOrderByArray aryHistoryOrderBy = new HistoryOrderByArray();
                SHistorySortOrderBy sHistorySortOrderBy = new SHistorySortOrderBy();
                sHistorySortOrderBy.m_enumHistorySortBy = 2;
                sHistorySortOrderBy.m_bOrderAscending = false;//Decending
                aryHistoryOrderBy.add(sHistorySortOrderBy);
                String DateTime = (String)m_mapString.get("-datetime");
                HistoryArray aryProjectHistoryInfo= new HistoryArray();
                BaseDataObject bdobCanceled = new BaseDataObject();
                Calendar timeFrom = Calendar.getInstance();
                Calendar timeTo = Calendar.getInstance();
                String[] strDateTime = InPutDateTimeValue(DateTime,strObjError);
                if(strDateTime!=null){
                    StringArray dateTime;
                    for(int index=0;index<strDateTime.length;index++){
                        dateTime = StringTransferToCalendar(strDateTime[index],strObjError);
                        if(dateTime==null){
                            return EnumErrorCode.enumClient_ANT_ValueInvalid;
                        }
                    }
                }
                // Bounds filled with the same rules as the change-set branch above.
                if((strDateTime!=null)&&(strDateTime.length>=1)){

                    if(strDateTime.length==1){
                        StringArray dateCurrent = StringTransferToCalendar(strDateTime[0],strObjError);
                        timeFrom = Calendar.getInstance();
                        if (dateCurrent.size() == 3){
                            timeTo.set(Integer.parseInt(dateCurrent.get(2)),
                                       Integer.parseInt(dateCurrent.get(0))-1,
                                       Integer.parseInt(dateCurrent.get(1))+1,
                                       0,0,0);
                        }
                        else {
                            timeTo.set(Integer.parseInt(dateCurrent.get(2)),
                                    Integer.parseInt(dateCurrent.get(0))-1,
                                    Integer.parseInt(dateCurrent.get(1)),
                                    Integer.parseInt(dateCurrent.get(3)),
                                    Integer.parseInt(dateCurrent.get(4)),
                                    Integer.parseInt(dateCurrent.get(5)));
                        }

                    }
                    else{
                        StringArray dateCurrent1 = StringTransferToCalendar(strDateTime[0],strObjError);
                        StringArray dateCurrent2 = StringTransferToCalendar(strDateTime[1],strObjError);
                        if (dateCurrent1.size() == 3){
                            timeFrom.set(Integer.parseInt(dateCurrent1.get(2)),
                                       Integer.parseInt(dateCurrent1.get(0))-1,
                                       Integer.parseInt(dateCurrent1.get(1)),0,0,0);
                        }
                        else{
                            timeFrom.set(Integer.parseInt(dateCurrent1.get(2)),
                                       Integer.parseInt(dateCurrent1.get(0))-1,
                                       Integer.parseInt(dateCurrent1.get(1)),
                                       Integer.parseInt(dateCurrent1.get(3)),
                                       Integer.parseInt(dateCurrent1.get(4)),
                                       Integer.parseInt(dateCurrent1.get(5)));
                        }
                        if (dateCurrent2.size() == 3){
                            timeTo.set(Integer.parseInt(dateCurrent2.get(2)),
                                       Integer.parseInt(dateCurrent2.get(0))-1,
                                       Integer.parseInt(dateCurrent2.get(1))+1,0,0,0);
                        }
                        else {
                            timeTo.set(Integer.parseInt(dateCurrent2.get(2)),
                                    Integer.parseInt(dateCurrent2.get(0))-1,
                                    Integer.parseInt(dateCurrent2.get(1)),Integer.parseInt(dateCurrent2.get(3)),
                                    Integer.parseInt(dateCurrent2.get(4)),
                                    Integer.parseInt(dateCurrent2.get(5)));
                        }
                    }
                }
                else{
                    timeTo = Calendar.getInstance();
                    timeFrom.set(timeTo.get(Calendar.YEAR)-1,timeTo.get(Calendar.MONTH),timeTo.get(Calendar.DATE),timeTo.get(Calendar.HOUR_OF_DAY),timeTo.get(Calendar.MINUTE),timeTo.get(Calendar.SECOND));
                }
                System.out.println("Getting folder history of \"" + strProjectFullName + "\"");
                // Takes recursion, the optional user and the fixed filter and sort settings along
                // with the window.
                iError = m_scmAntLevel.GetFolderHistoryByItem(strProjectFullName, bRecursive,
                                                              aryUser, aryFileExtensions,
                                                              aryFileSubStrings, iActionType,
                                                              bIncludeAnyComments,
                                                              strCommentSubString,
                                                              aryHistoryOrderBy,
                                                              aryProjectHistoryInfo, bdobCanceled,
                                                              strObjError,timeFrom, timeTo);
                // Hands the entries and the same order-by list to Util.sortHistory, together with
                // false and the folder name, and copies what it returns into a fresh array in that
                // order, cast to SHistory.
                HistoryResultSort historyResultSort = Util.sortHistory(aryHistoryOrderBy, aryProjectHistoryInfo,false,strProjectFullName);
                HistoryArray aryHistory = new HistoryArray();
                for (int i = 0; i < historyResultSort.size(); i++)
                    aryHistory.add((SHistory) historyResultSort.get(i));
                // Printed whatever code the history call returned; that code is returned below.
                PrintFolderHistoryByItem(strProjectFullName, aryHistory);
            }
            else{
                // Covers any -v other than true or false, including an empty value.
                strObjError.setStringValue("Invalid value. The \"v\" must be true or false.");
                return EnumErrorCode.enumClient_ANT_ValueInvalid;
            }
        }
        else{return iError;}
        return iError;
    }
    /**
     * Creates a folder under the parent given by -project, named after the last "/"-separated
     * segment of -newproject. Requires -repository, -project and -newproject after connecting;
     * -comment is optional. Only that segment of -newproject is used, so "-newproject$/a/b" with
     * "-project$/x" asks for "b" under "$/x".
     */
    private int NewFolder(StringArray listString,
                          BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsNewProjectRequire((String)m_mapString.get("-newproject"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // The parent is taken from -project, not from the leading part of -newproject.
            String strParentProjectFullName = (String)m_mapString.get("-project");

            // A -newproject ending in "/" yields an empty segment, which
            // GetFolderNameFromServerPath turns into "$/".
            String strProjectToCreate = GetFolderNameFromServerPath((String)m_mapString.get("-newproject"));
            String strComment = (String)m_mapString.get("-comment");
            BaseDataObject bdobCanceled = new BaseDataObject();
            System.out.println("Newing folder \"" + strProjectToCreate + "\"");
            // The call's code is returned as is; there is no item result array here.
            iError = m_scmAntLevel.NewFolder(strParentProjectFullName, strProjectToCreate,
                                             strComment, bdobCanceled, strObjError);
        }
        else {return iError;}
        return iError;
    }
    /**
     * Adds one local file, -workdir joined with -file, at the server path -project joined with
     * -file. The file type comes from --filetype (default 2, the same value as "autodetect") as a
     * one-element IntegerArray beside the one-file path arrays. -writable is inverted into the
     * read-only flag, the local copy is kept, and a failing item result overrides the call's code.
     */
    private int AddFile(StringArray listString,
                        BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if (iError == 0) {
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFileRequire((String)m_mapString.get("-file"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            StringArray aryServerFileFullName = new StringArray();
            String strFileFullName = GetServerItemFullName((String)m_mapString.get("-project"),
                                                           (String)m_mapString.get("-file"));
            aryServerFileFullName.add(strFileFullName);
            StringArray aryLocalFileFullName = new StringArray();
            String strLocalFileFullName = GetLocalItemFullName((String)m_mapString.get("-workdir"),
                                                               (String)m_mapString.get("-file"));
            aryLocalFileFullName.add(strLocalFileFullName);
            // Starts true and becomes the inverse of -writable once that option passes
            // GetWritable.
            boolean bUseReadOnly = true;
            BaseDataObject bobjWritable = new BaseDataObject();
            iError = GetWritable(bobjWritable, strObjError);
            if (iError == 0) {
                bUseReadOnly = !bobjWritable.getBooleanValue();
                String strComment = (String)m_mapString.get("-comment");
                // One file-type entry per file, so the three lists passed to AddFiles stay
                // index-aligned.
                IntegerArray aryEnumFileType = new IntegerArray();
                // Boxed so it can be stored in IntegerArray.
                Integer enumFileType = new Integer(GetFileType());
                aryEnumFileType.add(enumFileType);
                int enumCompareFileBy = GetCompareFileBy();
                int enumSetLocalFileTime = GetSetLocalFileTime();
                // The local file stays in place after adding.
                boolean bRemoveLocalCopy = false;
                ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                BaseDataObject bdobCanceled = new BaseDataObject();
                // The message shows the local path being added, not the server path.
                System.out.println("Adding file \"" + strLocalFileFullName + "\"");
                iError = m_scmAntLevel.AddFiles(aryServerFileFullName, aryLocalFileFullName,
                                                bUseReadOnly, strComment, aryEnumFileType,
                                                enumCompareFileBy, enumSetLocalFileTime,
                                                bRemoveLocalCopy, aryOperatorResult, bdobCanceled,
                                                strObjError);
                // First non-zero item result replaces the add call's code and message.
                for (int i = 0; i < aryOperatorResult.size(); i++) {
                    SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                    if (sItemOperateResult.m_iResult != 0) {
                        iError = sItemOperateResult.m_iResult;
                        strObjError.setStringValue(sItemOperateResult.m_strDescription);
                        return iError;
                    }
                }
            }
            else {return iError;}
        }
        else {return iError;}
        return iError;
    }
    /**
     * Adds the local directory -workdir under the server folder -project, recursively when -r is
     * true. Takes a single int file type rather than an array, applies -writable inverted as the
     * read-only flag and keeps local copies. Requires -repository, -project, -workdir and
     * -tempdir, and a bad -r or -writable aborts with enumClient_ANT_ValueInvalid.
     */
    private int AddFolder(StringArray listString,
                          BaseDataObject strObjError) {
        m_mapString = GetMapString(listString);
        int iError = 0;
        iError = AntConnectToServer(strObjError);
        if(iError == 0){
            if (!IsRepositoryRequire((String)m_mapString.get("-repository"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsFolderRequire((String)m_mapString.get("-project"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsWorkDirRequire((String)m_mapString.get("-workdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            if (!IsTempDirRequire((String)m_mapString.get("-tempdir"), strObjError)) {
                return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
            }
            // Used as given, as the destination parent on the server.
            String strProjectFullName = (String)m_mapString.get("-project");

            // The whole working directory is the item added, not a file within it.
            String strLocalFolderToAdd = (String)m_mapString.get("-workdir");

            boolean bRecursive = false;
            BaseDataObject bobjRecursive = new BaseDataObject();
            iError = GetRecursive(bobjRecursive, strObjError);
            if (iError == 0) {
                bRecursive = bobjRecursive.getBooleanValue();
                String strComment = (String)m_mapString.get("-comment");
                boolean bUseReadOnly = true;
                BaseDataObject bobjWritable = new BaseDataObject();
                iError = GetWritable(bobjWritable, strObjError);
                if (iError == 0) {
                    bUseReadOnly = !bobjWritable.getBooleanValue();
                    // Default 2 unless --filetype says binary (0) or mergeable (1).
                    int enumFileType = GetFileType();
                    int enumCompareFileBy = GetCompareFileBy();
                    int enumSetLocalFileTime = GetSetLocalFileTime();
                    // Local copies stay in place after the add.
                    boolean bRemoveLocalCopy = false;
                    ItemOperateResultArray aryOperatorResult = new ItemOperateResultArray();
                    BaseDataObject bdobCanceled = new BaseDataObject();
                    System.out.println("Adding folder \"" + strLocalFolderToAdd + "\"");
                    // The call's code is kept unless an item result below overrides it.
                    iError = m_scmAntLevel.AddFolder(strProjectFullName, strLocalFolderToAdd,
                                                     bRecursive, strComment, bUseReadOnly,
                                                     enumFileType, enumCompareFileBy,
                                                     enumSetLocalFileTime,
                                                     bRemoveLocalCopy, aryOperatorResult,
                                                     bdobCanceled, strObjError);
                    // First failing item's code and description win, as in AddFile.
                    for (int i = 0; i < aryOperatorResult.size(); i++) {
                        SItemOperateResult sItemOperateResult = aryOperatorResult.get(i);
                        if (sItemOperateResult.m_iResult != 0) {
                            iError = sItemOperateResult.m_iResult;
                            strObjError.setStringValue(sItemOperateResult.m_strDescription);
                            return iError;
                        }
                    }
                }
                else{return iError;}
            }
            else{return iError;}
        }
        else{return iError;}
        return iError;
    }
    /**
     * Validates connection options from m_mapString, connects through
     * m_scmAntLevel.ConnectToServer, and on success applies -tempdir and -compression. -server,
     * -port and -username must be non-empty, -pwd need only be present, and -port and -pport must
     * parse as ints. Several connection arguments are fixed here: no CA files, no hosting, an
     * empty company name and key-file path, and no proxy authentication. Returns 0,
     * enumClient_ANT_ParameterIsRequired, enumClient_ANT_ValueInvalid or the connect call's code.
     */
    private int AntConnectToServer(BaseDataObject strObjError) {
        // m_mapString must already hold this task's options; each task sets it on its first line
        // before calling here.
        if (!IsServerRequire((String)m_mapString.get("-server"), strObjError)) {
            return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
        }
        if (!IsPortRequire((String)m_mapString.get("-port"), strObjError)) {
            return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
        }
        if (!IsUserNameRequire((String)m_mapString.get("-username"), strObjError)) {
            return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
        }
        if (!IsPwdRequire((String)m_mapString.get("-pwd"), strObjError)) {
            return EnumErrorCode.enumClient_ANT_ParameterIsRequired;
        }

        String strServer = (String)m_mapString.get("-server");
        int iPort = 0;
        // Always true after IsPortRequire passed, so the port is always parsed here.
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-port"))){
            try {
            // "-port8080" gives 8080; "-portabc" returns enumClient_ANT_ValueInvalid with the
            // parser's message, before any connection is attempted.
            iPort = Integer.parseInt((String)m_mapString.get("-port"));
        }catch (Exception e) {
            strObjError.setStringValue(e.getMessage());
            return EnumErrorCode.enumClient_ANT_ValueInvalid;
        }

        }
        String strUserName = (String)m_mapString.get("-username");
        String strPassword = (String)m_mapString.get("-pwd");
        String strRepository = (String)m_mapString.get("-repository");
        StringArray strAryCAFileFullPath = new StringArray();
        BaseDataObject bdoienumEncryptType = new BaseDataObject();
        BaseDataObject bdobTrail = new BaseDataObject();
        BaseDataObject bdoiLeftTrailDays = new BaseDataObject();
        BaseDataObject bdoBRealServer = new BaseDataObject();
        BaseDataObject bdostrDBServerName = new BaseDataObject();
        BaseDataObject bdostrDBName = new BaseDataObject();
        BaseDataObject bdobCanceled = new BaseDataObject();
        // Fixed values; no option sets hosting or the company name.
        boolean bHosting = false;
        String strCompanyName = "";
        int iEnumProxyType = 0;
        // -ptype maps NOPROXY to 0, HTTP to 3, SOCKS4 to 1 and SOCKS5 to 2, ignoring case; missing
        // or other text leaves 0, the same as NOPROXY.
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-ptype"))){
            if(((String)m_mapString.get("-ptype")).compareToIgnoreCase("NOPROXY")==0){
                iEnumProxyType = 0;
            }else if(((String)m_mapString.get("-ptype")).compareToIgnoreCase("HTTP")==0){
                iEnumProxyType = 3;
            }
            // A separate if rather than else-if, but the four names differ, so at most one branch
            // sets the value.
            if(((String)m_mapString.get("-ptype")).compareToIgnoreCase("SOCKS4")==0){
                iEnumProxyType = 1;
            }else if(((String)m_mapString.get("-ptype")).compareToIgnoreCase("SOCKS5")==0){
                iEnumProxyType = 2;
            }
        }

        // Fixed false; no option turns proxy authentication on.
        boolean bProxyNeedAuthentication = false;
        String strProxyServer = (String)m_mapString.get("-pserver");
        int iProxyPort = 0;
        // -pport is optional, and when given it has to parse as an int or the task stops with
        // enumClient_ANT_ValueInvalid.
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-pport"))){
            try {
                iProxyPort = Integer.parseInt((String)m_mapString.get("-pport"));
            }catch (Exception e) {
                strObjError.setStringValue(e.getMessage());
                return EnumErrorCode.enumClient_ANT_ValueInvalid;
            }
        }

        String strProxyUserName = (String)m_mapString.get("-puser");
        String strProxyPassword = (String)m_mapString.get("-ppwd");
        String strBlowfishKeyFileFullPath = "";
        BaseDataObject bdobMustChangePassword = new BaseDataObject();
        BaseDataObject bdoiHowManyDaysLaterWillPasswordExpire = new BaseDataObject();
        // Prints the raw -port text rather than the parsed number.
        System.out.println("Connecting to server " + strServer + ":" + m_mapString.get("-port"));

        // Output holders such as the trial and database-name objects are passed in but not read
        // afterwards in this class.
        int iError =
                m_scmAntLevel.ConnectToServer(strServer, iPort, strUserName, strPassword,
                                              strRepository, strAryCAFileFullPath,
                                              bdoienumEncryptType,
                                              bdobTrail, bdoiLeftTrailDays, bdoBRealServer,
                                              bdostrDBServerName,
                                              bdostrDBName, bdobCanceled,
                                              strObjError, bHosting,
                                              strCompanyName,
                                              iEnumProxyType,
                                              strProxyServer,
                                              iProxyPort,
                                              bProxyNeedAuthentication,
                                              strProxyUserName,
                                              strProxyPassword,
                                              strBlowfishKeyFileFullPath,
                                              bdobMustChangePassword,
                                              bdoiHowManyDaysLaterWillPasswordExpire);
        // Post-connect settings run only on success; on failure the connect code is returned and
        // -tempdir and -compression are not looked at.
        if (iError == 0) {
            if(IsStringNotNUllOrEmpty((String)m_mapString.get("-tempdir"))){
                try {
                    // Any exception while setting the temp folder becomes
                    // enumClient_ANT_ValueInvalid with its message, even though the connection
                    // itself already succeeded.
                    m_scmAntLevel.SetLocalTempFolder((String)m_mapString.get("-tempdir"));
                }catch (Exception e) {
                    strObjError.setStringValue(e.getMessage());
                    return EnumErrorCode.enumClient_ANT_ValueInvalid;
                }
            }
            if(IsStringNotNUllOrEmpty((String)m_mapString.get("-compression"))){
                // Accepts "-compressiontrue" or "-compressionfalse" in any case; other text
                // returns enumClient_ANT_ValueInvalid without calling SetCompression, and an
                // absent option leaves compression untouched.
                boolean bCompression = true;
                if(((String)m_mapString.get("-compression")).compareToIgnoreCase("true")==0){
                    bCompression = true;
                }else if(((String)m_mapString.get("-compression")).compareToIgnoreCase("false")==0){
                    bCompression = false;
                }
                else{
                    strObjError.setStringValue("Invalid value. The \"compression\" must be true or false.");
                    return EnumErrorCode.enumClient_ANT_ValueInvalid;
                }
                m_scmAntLevel.SetCompression(bCompression);
            } else  if ("".equals(m_mapString.get("-compression"))){
                // A bare "-compression" is present but empty, so it failed the first test and is
                // rejected here.
                strObjError.setStringValue("Invalid value. The \"compression\" must be true or false.");
                return EnumErrorCode.enumClient_ANT_ValueInvalid;
            }
            // Printed only after the connect and both optional settings succeeded.
            System.out.println("Connect to server successfully");
        }
        return iError;
    }

    /**
     * True only for a non-null, non-empty string; whitespace such as " " counts as non-empty.
     */
    private boolean IsStringNotNUllOrEmpty(String str){
        if(str!=null&&!str.equals(""))
               return true;
        else
            return false;
    }
    /**
     * Prints a fixed-width table of version, user, date and action, one row per entry in the order
     * given. Column widths come from the data: the version column is nine characters or the digit
     * count of the largest version when that is wider, the user column is the longest user name
     * but at least four, and the date column is nineteen, the length of DateFormat's output. An
     * empty array prints one line and returns before get(0) is reached.
     */
    private void PrintFileHistoryInfo(String strFileName,
                                      HistoryArray aryFileHistoryInfo) {
        // Guards every get(0) below, which would fail on an empty array.
        if (aryFileHistoryInfo.size() == 0) {
            System.out.println("There is no history information requested.");
            return;
        }
        System.out.println("File " + strFileName + " history list:");

        int iVersion = 0;
        int iChangeset = 0;
        System.out.print("Version");
        // Seeds with the first entry, then keeps the largest version number to size the column.
        long version = aryFileHistoryInfo.get(0).m_lVersionNumber;
        for(int i=1;i<aryFileHistoryInfo.size();i++){
            if(aryFileHistoryInfo.get(i).m_lVersionNumber > version)
                version = aryFileHistoryInfo.get(i).m_lVersionNumber;
        }
        // Counts decimal digits by repeated division: 1234 goes to 123, 12 and 1 in three steps,
        // and the increment after the loop makes four; 0 gives one digit.
        while(version/10>0){
            iVersion++;
            version = version/10;
        }
        iVersion++;
        // Saved as the column width, because iVersion is reused for each row below.
        iChangeset = iVersion;
        // A twelve-digit maximum adds three spaces after "Version" so the User header moves with
        // the wider column.
        if(iVersion>9){
            for(int j=0;j<iVersion-9;j++)
                System.out.print(" ");
            System.out.print("  User");
        }
        else
            System.out.print("  User");
        //get the max user name length
        int userLength = aryFileHistoryInfo.get(0).m_strUserName.length();
        for(int i=1;i<aryFileHistoryInfo.size();i++){
            if(aryFileHistoryInfo.get(i).m_strUserName.length() > userLength)
                userLength = aryFileHistoryInfo.get(i).m_strUserName.length();
        }
        // Pads the header past "User" to the widest name; names of four characters or fewer leave
        // the header unpadded.
        if(userLength>4){
            for(int j=0;j<userLength-4;j++)
                System.out.print(" ");
            System.out.print("  Date");
        }else
            System.out.print("  Date");

        // Fifteen spaces after "Date" make nineteen characters, the width of "yyyy-MM-dd
        // HH:mm:ss".
        for(int j=0;j<15;j++)
            System.out.print(" ");
        System.out.println("  Action");

        // Each row counts its own version's digits and pads to the column width; version 7 in a
        // nine-wide column gets eight spaces before the user.
        for (int i = 0; i < aryFileHistoryInfo.size(); i++) {
            iVersion = 0;
            System.out.print(aryFileHistoryInfo.get(i).m_lVersionNumber);
            long tempVersion = aryFileHistoryInfo.get(i).m_lVersionNumber;
            while(tempVersion/10>0){iVersion++;tempVersion = tempVersion/10;}
            iVersion++;
            // The wider rule applies only when some version has more than nine digits; otherwise
            // nine is the width.
            if(iChangeset>9){
                if(iVersion<=iChangeset){
                    for(int j=0;j<iChangeset-iVersion;j++)
                        System.out.print(" ");
                    System.out.print("  "+aryFileHistoryInfo.get(i).m_strUserName);
                }
                else{System.out.print("  "+aryFileHistoryInfo.get(i).m_strUserName);}
            }
            else {
                if(iVersion<= 9){
                    for(int j=0;j< 9-iVersion;j++)
                        System.out.print(" ");
                    System.out.print("  "+aryFileHistoryInfo.get(i).m_strUserName);
                }
                else{System.out.print("  "+aryFileHistoryInfo.get(i).m_strUserName);}
            }
            // Pads the user name to the widest name, or to four when every name is shorter; "ab"
            // with a six-wide column gets four spaces before the date.
            long tempuserLength = aryFileHistoryInfo.get(i).m_strUserName.length();
            if(userLength>4){
                if(tempuserLength<=userLength){
                    for(int j=0;j<userLength-tempuserLength;j++)
                        System.out.print(" ");
                    System.out.print("  "+DateFormat(aryFileHistoryInfo.get(i).m_timeAction));
                }
                else{System.out.print("  "+DateFormat(aryFileHistoryInfo.get(i).m_timeAction));}
            }
            else{
                if(tempuserLength<=4){
                    for(int j=0;j<4-tempuserLength;j++)
                        System.out.print(" ");
                    System.out.print("  "+DateFormat(aryFileHistoryInfo.get(i).m_timeAction));
                }
                else{System.out.print("  "+DateFormat(aryFileHistoryInfo.get(i).m_timeAction));}
            }
            // Action description ends the row, unpadded.
            System.out.println("  "+aryFileHistoryInfo.get(i).m_strActionDescription);
        }
    }
    /**
     * Prints one row per history entry, the item name right-aligned to the longest item name, then
     * user, date and action. User and date columns follow the rules of the file history table but
     * with three-space gaps. An empty array prints a single line and returns before any entry is
     * read.
     */
    private void PrintFolderHistoryByItem(String strFolderFullName,
                                          HistoryArray aryProjectHistoryInfo) {
        if (aryProjectHistoryInfo.size() == 0) {
            System.out.println("There is no history information requested.");
            return;
        }
        System.out.println("Project " + strFolderFullName + " history list:");
        // Seeded from the first entry; the loop below also checks it again, which leaves the
        // maximum unchanged.
        int iReserveBlank = aryProjectHistoryInfo.get(0).m_strItemFullName.length();
        for(int i=0;i<aryProjectHistoryInfo.size();i++){
            int ItemFullNameLength = aryProjectHistoryInfo.get(i).m_strItemFullName.length();
            if(ItemFullNameLength>iReserveBlank)
                iReserveBlank = ItemFullNameLength;
        }
        // Right-aligns the "Name" header to the name column: a longest name of ten characters puts
        // six spaces before it.
        for(int i=0;i<iReserveBlank-4;i++)
            System.out.print(" ");
        System.out.print("Name   User");
        // Starts at 0, unlike the other printers, which seed from the first entry; the result is
        // the same maximum.
        int userLength = 0;
        for(int i=0;i<aryProjectHistoryInfo.size();i++){
            if(aryProjectHistoryInfo.get(i).m_strUserName.length()>userLength)
                userLength = aryProjectHistoryInfo.get(i).m_strUserName.length();
        }
        // Only names longer than the four-letter "User" header widen it.
        if(userLength>4){
            for(int j=0;j<userLength-4;j++)
                System.out.print(" ");
            System.out.print("   Date");
        }else
         System.out.print("  Date");
        // Fifteen spaces after "Date" give the nineteen characters of a formatted time.
        for(int j=0;j<15;j++)
            System.out.print(" ");
        System.out.println("   Action");
        for (int i = 0; i < aryProjectHistoryInfo.size(); i++) {
            // Leading spaces right-align each name: "a.txt" in a ten-wide column gets five.
            for(int j=0;j<iReserveBlank-aryProjectHistoryInfo.get(i).m_strItemFullName.length();j++)
                System.out.print(" ");
            System.out.print(aryProjectHistoryInfo.get(i).m_strItemFullName+"   "+
                    aryProjectHistoryInfo.get(i).m_strUserName);
            long tempuserLength = aryProjectHistoryInfo.get(i).m_strUserName.length();
            // Same user padding rule as in the file table: widest name, or four when all are
            // shorter.
            if(userLength>4){
                if(tempuserLength<=userLength){
                    for(int j=0;j<userLength-tempuserLength;j++)
                        System.out.print(" ");
                    System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));
                }
                else{System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));}
            }
            else{
                if(tempuserLength<=4){
                    for(int j=0;j<4-tempuserLength;j++)
                        System.out.print(" ");
                    System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));
                }
                else{System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));}
            }
            // Action description closes the row.
            System.out.println("   "+aryProjectHistoryInfo.get(i).m_strActionDescription);
        }
    }
    /**
     * Prints a change-set table of version, user, date and comment, laid out like
     * PrintFileHistoryInfo but with three-space gaps before Date and Comment and m_strComment in
     * the last column. An empty array prints a single line and returns before get(0).
     */
    private void PrintFolderHistoryByVersion(String strFolderFullName, HistoryArray
                                             aryProjectHistoryInfo) {
        if (aryProjectHistoryInfo.size() == 0) {
            System.out.println("There is no history information requested.");
            return;
        }
        // Header line names the folder exactly as passed.
        System.out.println("Project " + strFolderFullName + " history list:");
        int iVersion = 0;
        int iChangeset = 0;
        System.out.print("Version");
        // Largest version number sizes the version column.
        long version = aryProjectHistoryInfo.get(0).m_lVersionNumber;
        for(int i=1;i<aryProjectHistoryInfo.size();i++){
            if(aryProjectHistoryInfo.get(i).m_lVersionNumber>version)
               version = aryProjectHistoryInfo.get(i).m_lVersionNumber;
        }
        // Digit count by repeated division: 56 gives one step plus the final increment, so two
        // digits.
        while(version/10>0){
            iVersion++;
            version = version/10;
        }
        iVersion++;
        // Kept as the column width while iVersion is reused per row.
        iChangeset = iVersion;
        if(iVersion>9){
            for(int j=0;j<iVersion-9;j++)
                System.out.print(" ");
            System.out.print("  User");
        }
        else
            System.out.print("  User");
        int userLength = aryProjectHistoryInfo.get(0).m_strUserName.length();
        for(int i=1;i<aryProjectHistoryInfo.size();i++){
            if(aryProjectHistoryInfo.get(i).m_strUserName.length()>userLength)
                userLength = aryProjectHistoryInfo.get(i).m_strUserName.length();
        }
        // Both branches print "   Date"; only names longer than four characters add padding before
        // it.
        if(userLength>4){
            for(int j=0;j<userLength-4;j++)
                System.out.print(" ");
            System.out.print("   Date");
        }else
         System.out.print("   Date");
        // Fifteen spaces make the nineteen-character date column.
        for(int j=0;j<15;j++)
            System.out.print(" ");
        System.out.println("   Comment");
        // Each row pads its version to nine characters, or to the widest version when that exceeds
        // nine, then the user.
        for (int i = 0; i < aryProjectHistoryInfo.size(); i++) {
            iVersion = 0;
            System.out.print(aryProjectHistoryInfo.get(i).m_lVersionNumber);
            long tempVersion = aryProjectHistoryInfo.get(i).m_lVersionNumber;
            while(tempVersion/10>0){iVersion++;tempVersion = tempVersion/10;}
            iVersion++;
            // Same width rule as the header: nine unless the largest version has more digits.
            if(iChangeset>9){
                if(iVersion<=iChangeset){
                    for(int j=0;j<iChangeset-iVersion;j++)
                        System.out.print(" ");
                    System.out.print("  "+aryProjectHistoryInfo.get(i).m_strUserName);
                }
                else{System.out.print("  "+aryProjectHistoryInfo.get(i).m_strUserName);}
            }
            else {
                if(iVersion<= 9){
                    for(int j=0;j< 9-iVersion;j++)
                        System.out.print(" ");
                    System.out.print("  "+aryProjectHistoryInfo.get(i).m_strUserName);
                }
                else{System.out.print("  "+aryProjectHistoryInfo.get(i).m_strUserName);}
            }
            // User padded to the widest name, or to four when all names are shorter.
            long tempuserLength = aryProjectHistoryInfo.get(i).m_strUserName.length();
            if(userLength>4){
                if(tempuserLength<=userLength){
                    for(int j=0;j<userLength-tempuserLength;j++)
                        System.out.print(" ");
                    System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));
                }
                else{System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));}
            }
            else{
                if(tempuserLength<=4){
                    for(int j=0;j<4-tempuserLength;j++)
                        System.out.print(" ");
                    System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));
                }
                else{System.out.print("   "+DateFormat(aryProjectHistoryInfo.get(i).m_timeAction));}
            }
            // Comment text ends the row.
            System.out.println("   "+aryProjectHistoryInfo.get(i).m_strComment);
        }
    }


    /**
     * Reads -r into bobjRecursive and returns a status: missing gives false and 0, "true" or
     * "false" in any case give that value and 0, and any other text, including a bare "-r", sets a
     * message and returns enumClient_ANT_ValueInvalid. The output is set to false first, so
     * callers find false on the error path too.
     */
    private int GetRecursive(BaseDataObject bobjRecursive,
                             BaseDataObject strobjError) {
        // Default written before any test, so every return leaves a defined value.
        bobjRecursive.setBooleanValue(false);
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-r"))){
            if(((String)m_mapString.get("-r")).compareToIgnoreCase("true")==0){
                bobjRecursive.setBooleanValue(true);
                return 0;
            }
            else if(((String)m_mapString.get("-r")).compareToIgnoreCase("false")==0){
                bobjRecursive.setBooleanValue(false);
                return 0;
            }
            else{
                strobjError.setStringValue("Invalid value. The \"recursive\" must be true or false.");
                return EnumErrorCode.enumClient_ANT_ValueInvalid;
            }
        }
        else if("".equals(m_mapString.get("-r"))){
            // Reached only for a present but empty value, since a non-empty one took the branch
            // above and a missing key is null.
            strobjError.setStringValue("Invalid value. The \"recursive\" must be true or false.");
            return EnumErrorCode.enumClient_ANT_ValueInvalid;
        }

        // Key absent: recursion stays off without error.
        return 0;
    }
    /**
     * Same three-way rule as GetRecursive for -writable: absent means false with status 0, "true"
     * or "false" in any case set that value, and any other text, including an empty value, returns
     * enumClient_ANT_ValueInvalid. Callers use the value either as the make-writable flag or
     * inverted as the read-only flag.
     */
    private int GetWritable(BaseDataObject bobjWritable,
                            BaseDataObject strobjError) {
        bobjWritable.setBooleanValue(false);
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-writable"))){
            if (((String)m_mapString.get("-writable")).compareToIgnoreCase("true") == 0) {
                bobjWritable.setBooleanValue(true);
                return 0;
            } else if (((String)m_mapString.get("-writable")).compareToIgnoreCase("false") == 0) {
                bobjWritable.setBooleanValue(false);
                return 0;
            } else {
                strobjError.setStringValue("Invalid value. The \"writable\" must be true or false.");
                return EnumErrorCode.enumClient_ANT_ValueInvalid;
            }
        }
        else if("".equals(m_mapString.get("-writable"))){
            // A bare "-writable" is present but empty and is rejected rather than treated as
            // false.
            strobjError.setStringValue("Invalid value. The \"writable\" must be true or false.");
            return EnumErrorCode.enumClient_ANT_ValueInvalid;
        }

        // No -writable at all: false, no error.
        return 0;
    }
    /**
     * Same three-way rule for -keep, used by both check-in tasks: absent means false, "true" or
     * "false" in any case set that value, and anything else, including an empty value, returns
     * enumClient_ANT_ValueInvalid with a message naming "keep".
     */
    private int GetKeepCheckOut(BaseDataObject bobjKeepCheckOut,
                                BaseDataObject strobjError) {
        bobjKeepCheckOut.setBooleanValue(false);
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-keep"))){
            if(((String)m_mapString.get("-keep")).compareToIgnoreCase("true")==0){
                bobjKeepCheckOut.setBooleanValue(true);
                return 0;
            }
            else if(((String)m_mapString.get("-keep")).compareToIgnoreCase("false")==0){
                bobjKeepCheckOut.setBooleanValue(false);
                return 0;
            }
            else{
                strobjError.setStringValue("Invalid value. The \"keep\" must be true or false.");
                return EnumErrorCode.enumClient_ANT_ValueInvalid;
            }
        }
        else if("".equals(m_mapString.get("-keep"))){
            // A bare "-keep" is present but empty and rejected.
            strobjError.setStringValue("Invalid value. The \"keep\" must be true or false.");
            return EnumErrorCode.enumClient_ANT_ValueInvalid;
        }

        // No -keep: the checkout is not kept, no error.
        return 0;
    }

    /**
     * Maps -eol to an int: windows 1, unix 2, mac 3, compared without case. Missing, empty or
     * other text returns 0 without an error, unlike the boolean options.
     */
    private int GetEOL(){
        int enumEOL = 0;
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-eol"))){
            if(((String)m_mapString.get("-eol")).compareToIgnoreCase("windows")==0){
               enumEOL = 1;
            }
            else if(((String)m_mapString.get("-eol")).compareToIgnoreCase("unix")==0){
               enumEOL = 2;
            }
            else if(((String)m_mapString.get("-eol")).compareToIgnoreCase("mac")==0){
               enumEOL = 3;
            }
        }

        return enumEOL;
    }
    /**
     * Maps -replacewritable: "skip" gives 3 and "replace" gives 2. Missing or other text returns
     * the default 2, so only "skip" changes the result.
     */
    private int GetModifiedFileHandling(){
        int enumModifiedFileHandling = 2;
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-replacewritable"))){
            if(((String)m_mapString.get("-replacewritable")).compareToIgnoreCase("skip")==0){
                enumModifiedFileHandling = 3;
            }
            else if(((String)m_mapString.get("-replacewritable")).compareToIgnoreCase("replace")==0){
                enumModifiedFileHandling = 2;
            }
        }
        return enumModifiedFileHandling;
    }
    /**
     * Maps the two-dash --filetype: binary 0, mergeable 1, autodetect 2, compared without case.
     * Missing or other text returns 2, the same as autodetect.
     */
    private int GetFileType(){
        int enumFileType = 2;
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("--filetype"))){
            if(((String)m_mapString.get("--filetype")).compareToIgnoreCase("binary")==0){
                enumFileType = 0;
            }
            else if(((String)m_mapString.get("--filetype")).compareToIgnoreCase("mergeable")==0){
                enumFileType = 1;
            }
            else if(((String)m_mapString.get("--filetype")).compareToIgnoreCase("autodetect")==0){
                enumFileType = 2;
            }
        }
        return enumFileType;
    }
    /**
     * Maps -comparefile: "time" gives 0 and "checksum" gives 1. The default is 1, so only "time"
     * changes the result.
     */
    private int GetCompareFileBy(){
        int enumCompareFileBy = 1;
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-comparefile"))){
            if(((String)m_mapString.get("-comparefile")).compareToIgnoreCase("time")==0){
                enumCompareFileBy = 0;
            }
            else if(((String)m_mapString.get("-comparefile")).compareToIgnoreCase("checksum")==0){
                enumCompareFileBy = 1;
            }
        }
        return enumCompareFileBy;
    }
    /**
     * Maps -checkinunchanged: "checkin" gives 2 and "undo" gives 3. The default is 2, so only
     * "undo" changes the result.
     */
    private int GetCheckInUnChangedFileHandling(){
        int iEnumCheckInUnChangedFileHandling = 2;
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-checkinunchanged"))){
            if(((String)m_mapString.get("-checkinunchanged")).compareToIgnoreCase("checkin")==0){
               iEnumCheckInUnChangedFileHandling = 2;
            }
            else if(((String)m_mapString.get("-checkinunchanged")).compareToIgnoreCase("undo")==0){
               iEnumCheckInUnChangedFileHandling = 3;
            }
        }
        return iEnumCheckInUnChangedFileHandling;
    }
    /**
     * Maps -time: "current" gives 0, "modi" 1 and "checkin" 2, compared without case. The default
     * is 1, matching "modi".
     */
    private int GetSetLocalFileTime(){
        int enumSetLocalFileTime = 1;
        if(IsStringNotNUllOrEmpty((String)m_mapString.get("-time"))){

            if(((String)m_mapString.get("-time")).compareToIgnoreCase("modi")==0){
                enumSetLocalFileTime = 1;
            }
            else if(((String)m_mapString.get("-time")).compareToIgnoreCase("current")==0){
                enumSetLocalFileTime = 0;
            }
            else if(((String)m_mapString.get("-time")).compareToIgnoreCase("checkin")==0){
                enumSetLocalFileTime = 2;
            }
        }
        return enumSetLocalFileTime;
    }

    /**
     * Splits the -datetime text on "|" into pieces without trimming: "a|b" gives {"a", "b"}, "a|"
     * gives {"a", ""}, and text with no "|" gives one piece. Null input returns null with no
     * message; an empty string sets "Parameter 'datetime' requires a valid value." and also
     * returns null, and the history tasks then use their past-year window.
     */
    private String[] InPutDateTimeValue(String strParameterValue,BaseDataObject strObjError){

    if(strParameterValue!=null){
        // compareToIgnoreCase with "" is zero only for the empty string.
        if (strParameterValue.compareToIgnoreCase("")!=0){
            StringArray strDateTime = new StringArray();
            int iPos = 0;
            int i= 0;
            int iIndex = strParameterValue.indexOf("|");
            // Walks each "|" in turn; the piece after the last one is added once the loop ends.
            while(iIndex != -1){
                    strDateTime.add(strParameterValue.substring(iPos,iIndex));
                    iPos = iIndex + 1;
                    iIndex = strParameterValue.indexOf("|", iPos);
                    i++;
            }
            // Always adds the final piece, so the result has one more entry than the number of "|"
            // characters.
            strDateTime.add(strParameterValue.substring(iPos,strParameterValue.length()));
            String[] inputDateTime = new String[strDateTime.size()];
          for (int j=0;j<strDateTime.size();j++){
            inputDateTime[j] = strDateTime.get(j);
          }
            return inputDateTime;
        }else{
            // The message is written, and null is returned just as for a missing option.
            strObjError.setStringValue("Parameter 'datetime' requires a valid value.");
            return null;
        }
    }
    else
      return null;

    }
    /**
     * Parses one date piece of the form month/day/year or month/day/year hour:minute:second into
     * three or six strings ordered month, day, year, then hour, minute and second. The month may
     * be a name or a number and is normalized to "1" through "12" by convertFirstElementValue,
     * which also range-checks the day. A bad day, unknown month, year above 2999 or any exception
     * returns null with a message. Hour, minute and second are copied as text.
     */
    private StringArray StringTransferToCalendar(String strDateTimeValue,BaseDataObject strObjError){
        try{
        // Example: "Mar/5/<year> 13:05:07" splits into "Mar", "5" and "<year> 13:05:07".
        String[] strDateTime = strDateTimeValue.split("/");
        StringArray time = new StringArray();
        // Replaces the month text with its number; null means the day was out of range for that
        // month.
        strDateTime[0] = convertFirstElementValue(strDateTime[0],strDateTime[1],strObjError);
        if (strDateTime[0] == null){
            strObjError.setStringValue("'"+strDateTimeValue+ "' date error.");
            return null;
        }
        // "0" means the month text matched no known name or number.
        if(strDateTime[0].compareToIgnoreCase("0")!=0){
            time.add(0,strDateTime[0]);
            time.add(1,strDateTime[1]);
            // Splitting the third part on ":" detects a time: a bare year gives one element, while
            // "<year> 13:05:07" gives "<year> 13", "05" and "07".
            String[] strTempArray = strDateTime[2].split(":");
            if (strTempArray.length == 1){
                // A year above 2999 is rejected; no lower bound is checked here.
                if(Integer.parseInt(strTempArray[0])>2999){
                    strObjError.setStringValue("'"+strDateTimeValue+"' year error.");
                    return null;
                }
                time.add(2,strTempArray[0]);
                return time;
            }
            else{
                // The first segment holds year and hour separated by a space, so the example
                // yields the year and "13", and the six parts are "3", "5", year, "13", "05",
                // "07".
                String[] strTempArray1 = strTempArray[0].split(" ");
                if(Integer.parseInt(strTempArray1[0])>2999){
                    strObjError.setStringValue("'"+strDateTimeValue+"' year error.");
                    return null;
                }
                time.add(2,strTempArray1[0]);
                time.add(3,strTempArray1[1]);
                time.add(4,strTempArray[1]);
                time.add(5,strTempArray[2]);
                return time;
            }
        }
        else{
                     // Written when the month text was not recognized.
                     strObjError.setStringValue("'"+strDateTimeValue+"' month error.");
                     return null;
                }
        }
        catch (Exception e) {
            // Reached for a piece with fewer than three "/" parts, a time missing a part, or a
            // non-numeric day or year; every such case gets this one generic message.
            strObjError.setStringValue("Parameter 'datetime' requires a valid value.");
            return null;
        }

    }

    /**
     * Normalizes a month given as a name, a short name or a number to "1" through "12", comparing
     * without case, and checks that the day string lies within that month's range. Returns null
     * when the day is out of range and "0" when the month text matches none of the listed forms.
     * February allows up to 29 in every year. A non-numeric day makes Long.parseLong throw, and
     * the caller's catch turns that into the generic datetime message.
     */
    private String convertFirstElementValue(String strFirstElement,String strSecondElement,BaseDataObject strObjError){
        if((strFirstElement.compareToIgnoreCase("Jan")==0)||
           (strFirstElement.compareToIgnoreCase("January")==0)||
           (strFirstElement.compareToIgnoreCase("1")==0)||
           (strFirstElement.compareToIgnoreCase("01")==0)){
            // Example: "jan" with day "31" returns "1"; with day "32" or "0" it returns null.
            if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                return "1";
            }
            else{
                return null;
            }
        }
        else if((strFirstElement.compareToIgnoreCase("Feb")==0)||
                (strFirstElement.compareToIgnoreCase("Febuary")==0)||
                (strFirstElement.compareToIgnoreCase("February")==0)||
                (strFirstElement.compareToIgnoreCase("2")==0)||
                (strFirstElement.compareToIgnoreCase("02")==0)){

                    // Day 29 passes for February in every year, because no year reaches this
                    // method.
                    if((Long.parseLong(strSecondElement)<=29)&&(Long.parseLong(strSecondElement)>=1)){
                        return "2";
                    }
                    else{
                        return null;
                    }
        }
        else if((strFirstElement.compareToIgnoreCase("Mar")==0)||
                (strFirstElement.compareToIgnoreCase("March")==0)||
                (strFirstElement.compareToIgnoreCase("3")==0)||
                (strFirstElement.compareToIgnoreCase("03")==0)){
                    if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                        return "3";
                    }
                    else{
                        return null;
                    }

        }
        else if((strFirstElement.compareToIgnoreCase("Api")==0)||
                (strFirstElement.compareToIgnoreCase("Apirl")==0)||
                (strFirstElement.compareToIgnoreCase("Apr")==0)||
                (strFirstElement.compareToIgnoreCase("April")==0)||
                (strFirstElement.compareToIgnoreCase("4")==0)||
                (strFirstElement.compareToIgnoreCase("04")==0)){

                    // A thirty-day month: day "31" returns null.
                    if((Long.parseLong(strSecondElement)<=30)&&(Long.parseLong(strSecondElement)>=1)){
                        return "4";
                    }
                    else{
                        return null;
                    }

        }
        else if((strFirstElement.compareToIgnoreCase("May")==0)||
                (strFirstElement.compareToIgnoreCase("5")==0)||
                (strFirstElement.compareToIgnoreCase("05")==0)){
                    if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                        return "5";
                    }
                    else{
                        return null;
                    }

        }
        else if((strFirstElement.compareToIgnoreCase("Jun")==0)||
                (strFirstElement.compareToIgnoreCase("June")==0)||
                (strFirstElement.compareToIgnoreCase("6")==0)||
                (strFirstElement.compareToIgnoreCase("06")==0)){

                    if((Long.parseLong(strSecondElement)<=30)&&(Long.parseLong(strSecondElement)>=1)){
                        return "6";
                    }
                    else{
                        return null;
                    }
        }
        else if((strFirstElement.compareToIgnoreCase("Jul")==0)||
                (strFirstElement.compareToIgnoreCase("July")==0)||
                (strFirstElement.compareToIgnoreCase("7")==0)||
                (strFirstElement.compareToIgnoreCase("07")==0)){
                    if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                        return "7";
                    }
                    else{
                        return null;
                    }

        }
        else if((strFirstElement.compareToIgnoreCase("Aug")==0)||
                (strFirstElement.compareToIgnoreCase("August")==0)||
                (strFirstElement.compareToIgnoreCase("8")==0)||
                (strFirstElement.compareToIgnoreCase("08")==0)){

                    if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                        return "8";
                    }
                    else{
                        return null;
                    }
        }
        else if((strFirstElement.compareToIgnoreCase("Sep")==0)||
                (strFirstElement.compareToIgnoreCase("September")==0)||
                (strFirstElement.compareToIgnoreCase("9")==0)||
                (strFirstElement.compareToIgnoreCase("09")==0)){
                    if((Long.parseLong(strSecondElement)<=30)&&(Long.parseLong(strSecondElement)>=1)){
                        return "9";
                    }
                    else{
                        return null;
                    }
        }
        else if((strFirstElement.compareToIgnoreCase("Oct")==0)||
                (strFirstElement.compareToIgnoreCase("October")==0)||
                (strFirstElement.compareToIgnoreCase("10")==0)){

                    if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                        return "10";
                    }
                    else{
                        return null;
                    }

        }
        else if((strFirstElement.compareToIgnoreCase("Nov")==0)||
                (strFirstElement.compareToIgnoreCase("November")==0)||
                (strFirstElement.compareToIgnoreCase("11")==0)){
                    if((Long.parseLong(strSecondElement)<=30)&&(Long.parseLong(strSecondElement)>=1)){
                        return "11";
                    }
                    else{
                        return null;
                    }

        }
        else if((strFirstElement.compareToIgnoreCase("Dec")==0)||
                (strFirstElement.compareToIgnoreCase("December")==0)||
                (strFirstElement.compareToIgnoreCase("12")==0)){
                    if((Long.parseLong(strSecondElement)<=31)&&(Long.parseLong(strSecondElement)>=1)){
                        return "12";
                    }
                    else{
                        return null;
                    }

        }
        else{
           // Unknown month text such as "Foo" returns "0"; the caller tests for it before using
           // the value.
           return "0";
        }
    }

    /**
     * Fails on null or empty, writing a message that names the "repository" parameter; the checks
     * below follow the same form, except IsPwdRequire, which rejects only null.
     */
    private boolean IsRepositoryRequire(String strRepository,
                                        BaseDataObject strobjError) {
        if ("".equals(strRepository) || (strRepository == null)) {
            strobjError.setStringValue("The parameter \"repository\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for the server name, checked first in AntConnectToServer.
     */
    private boolean IsServerRequire(String strServer,
                                    BaseDataObject strobjError) {
        if ("".equals(strServer) || (strServer == null)) {
            strobjError.setStringValue("The parameter \"server\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Rejects a missing or empty port before AntConnectToServer tries to parse it.
     */
    private boolean IsPortRequire(String strPort,
                                  BaseDataObject strobjError) {
        if ("".equals(strPort) || (strPort == null)) {
            strobjError.setStringValue("The parameter \"port\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for the user name.
     */
    private boolean IsUserNameRequire(String strUserName,
                                      BaseDataObject strobjError) {
        if ("".equals(strUserName) || (strUserName == null)) {
            strobjError.setStringValue("The parameter \"username\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Only null fails, so "-pwd" with nothing after it passes an empty password on to the
     * connection.
     */
    private boolean IsPwdRequire(String strPwd,
                                 BaseDataObject strobjError) {
        if (strPwd == null) {
            strobjError.setStringValue("The parameter \"pwd\" value is required");
            return false;
        }
        return true;
    }
    /**
     * The message names "project" because the value checked is the -project option.
     */
    private boolean IsFolderRequire(String strFolder,
                                    BaseDataObject strobjError) {
        if ("".equals(strFolder) || (strFolder == null)) {
            strobjError.setStringValue("The parameter \"project\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for -newproject, used only by NewFolder.
     */
    private boolean IsNewProjectRequire(String strNewProject,
                                        BaseDataObject strobjError) {
        if ("".equals(strNewProject) || (strNewProject == null)) {
            strobjError.setStringValue("The parameter \"newproject\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for -workdir, the local side of gets, checkouts, check-ins and adds.
     */
    private boolean IsWorkDirRequire(String strWorkDir,
                                     BaseDataObject strobjError) {
        if ("".equals(strWorkDir) || (strWorkDir == null)) {
            strobjError.setStringValue("The parameter \"workdir\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for -tempdir; check-in, label and history tasks do not call it.
     */
    private boolean IsTempDirRequire(String strTempDir,
                                     BaseDataObject strobjError) {
        if ("".equals(strTempDir) || (strTempDir == null)) {
            strobjError.setStringValue("The parameter \"tempdir\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for -file, used by the single-file tasks.
     */
    private boolean IsFileRequire(String strFile,
                                  BaseDataObject strobjError) {
        if ("".equals(strFile) || (strFile == null)) {
            strobjError.setStringValue("The parameter \"file\" value is required");
            return false;
        }
        return true;
    }
    /**
     * The message says "version" although the option is typed as "-rev".
     */
    private boolean IsVersionRequire(String strVersion,
                                     BaseDataObject strobjError) {
        if ("".equals(strVersion) || (strVersion == null)) {
            strobjError.setStringValue("The parameter \"version\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Same null-or-empty rule for -label.
     */
    private boolean IsLabelRequire(String strLabel,
                                   BaseDataObject strobjError) {
        if ("".equals(strLabel) || (strLabel == null)) {
            strobjError.setStringValue("The parameter \"label\" value is required");
            return false;
        }
        return true;
    }
    /**
     * Joins a server parent path and an item name with "/" unless the parent already ends in one:
     * "$/app" and "a.txt" give "$/app/a.txt", while "$/" gives "$/a.txt". The parent must be
     * non-null, since ServerPathSeprator calls endsWith on it; callers check -project first.
     */
    private String GetServerItemFullName(String strParentFullName,
                                         String strItemName) {
        String strFullName = "";
        strFullName += strParentFullName;
        strFullName += ServerPathSeprator(strParentFullName);
        strFullName += strItemName;
        return strFullName;
    }
    /**
     * Same join for local paths with File.separator: where the separator is "/", "/work" and
     * "a.txt" give "/work/a.txt", and "/work/" gives the same. The folder must be non-null;
     * callers check -workdir first.
     */
    private String GetLocalItemFullName(String strLocalFolderFullName,
                                        String strItemName) {
        String strFullName = "";
        strFullName += strLocalFolderFullName;
        strFullName += LocalPathSeprator(strLocalFolderFullName);
        strFullName += strItemName;
        return strFullName;
    }

    /**
     * Empty when the path already ends in "/", otherwise "/".
     */
    private static String ServerPathSeprator(String strParentFolderFullPath) {
        String strSeparator = "";
        strSeparator = strParentFolderFullPath.endsWith("/")? "":"/";
        return strSeparator;
    }
    /**
     * Empty when the path already ends in the platform separator, otherwise that separator.
     */
    private String LocalPathSeprator(String strLocalFolder) {
        String strLocalPathSeprator = "";
        strLocalPathSeprator = strLocalFolder.endsWith(File.separator)? "":File.separator;
        return strLocalPathSeprator;
    }
    /**
     * Returns the text after the last "/": "$/a/b" gives "b", and "$/" gives an empty segment,
     * which is replaced by "$/".
     */
    private String GetFolderNameFromServerPath(String strFolderFullName) {
        int nPos = strFolderFullName.lastIndexOf('/');
        // Checked only when the JVM runs with assertions enabled; otherwise a path with no "/"
        // makes nPos -1 and the whole string is returned.
        assert(nPos != -1);
        String strProjectName = strFolderFullName.substring(nPos + 1,
                                                            strFolderFullName.length());
        // An empty last segment, as with any path ending in "/", becomes "$/".
        if(strProjectName.compareToIgnoreCase("")==0){
           strProjectName = "$/";
        }
        return strProjectName;
    }
    /**
     * Formats a Calendar's instant as "yyyy-MM-dd HH:mm:ss", nineteen characters for four-digit
     * years, which is the width the printers reserve for the date column. SimpleDateFormat uses
     * the JVM's default time zone.
     */
    private String DateFormat(Calendar c){
        Date date = c.getTime();
        // A new formatter per call, so no formatter instance is shared between calls.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }
}

/*
 * Turns compare requests into confirmation dialogs, direct file diffs or directory-diff dialogs,
 * and reports each outcome as a boolean. resolveAndCompare is the main path. It looks up cache ids
 * for each side, turns the typed revision text or label name into numbers, then picks one open*
 * helper by the pair of source types. Each helper either runs a single session diff when isFile is
 * set or builds two FileStat descriptors for a DirectoryScanner shown in a ProjectDiffDialog. The
 * class keeps no state of its own. Every call reads the shared session state through
 * Explorer.getInstance(), and Option values are read anew on each call.
 */
package com.talreren.sourcehero.operations;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.diff.DirectoryScanner;
import com.talreren.sourcehero.diff.common.FileStat;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.dialogs.VersionCompareDialog;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Every member is static, so callers never create an instance. Success means the session call
 * returned 0 or the dialog's open() returned 0; any other value gives false.
 */
public class FileCompareOperations {

    public static boolean confirmAction(Shell shell, String left, String right, boolean workingCopyMode) {
        // Mode 0 with the caller's workingCopyMode. setTargets must run before open() so the
        // dialog shows both paths.
        VersionCompareDialog dlg = new VersionCompareDialog(shell, 0, workingCopyMode);
        dlg.setTargets(left, right);
        return dlg.open() == 0;
    }

    /**
     * Each side's folder path is extended with the project name that the directory cache holds for
     * that side's parent path, and the two results are diffed as files.
     */
    public static boolean compareFolderEntries(Shell shell, String leftParent,
            String left, String rightParent, String right) {
        // Both names are looked up before any path is built, so the same cache lookup serves both
        // branches below.
        String leftName = Explorer.getInstance().getSessionState()
                .getDirectoryCache().getProjectInfo(leftParent).m_strProjectName;
        String rightName = Explorer.getInstance().getSessionState()
                .getDirectoryCache().getProjectInfo(rightParent).m_strProjectName;

        String leftFullPath;
        // A separator is added only when left does not already end with one. For example, with "/"
        // as separator and name "proj", "/tmp" and "/tmp/" both become "/tmp/proj".
        if (left.endsWith(File.separator)) {
            leftFullPath = new StringBuffer(String.valueOf(left)).append(
                    leftName).toString();
        }
        else {
            leftFullPath = new StringBuffer(String.valueOf(left)).append(
                    File.separator).append(leftName).toString();
        }

        String rightFullPath;
        // Same rule as the left side, so a trailing separator never produces a doubled one.
        if (right.endsWith(File.separator)) {
            rightFullPath = new StringBuffer(String.valueOf(right))
                    .append(rightName).toString();
        }
        else {
            rightFullPath = new StringBuffer(String.valueOf(right))
                    .append(File.separator).append(rightName).toString();
        }

        // The full paths are always diffed as files here, whatever they point at.
        boolean isFile = true;
        ValueHolder errorMessage = new ValueHolder();
        int ret = Explorer.getInstance().getSessionState()
                .diffWithOptions(shell, leftFullPath,
                        rightFullPath, isFile,
                        errorMessage);
        // Only the return code decides the result. errorMessage is filled by the call but not
        // read.
        if (ret == 0) {
            return true;
        }
        return false;
    }

    public static boolean confirmRange(Shell shell, String path, long leftRevision, long rightRevision) {
        // Mode 1 with workingCopyMode fixed to true, showing a path and two revision numbers.
        VersionCompareDialog dlg = new VersionCompareDialog(shell, 1, true);
        dlg.setRevisionNumbers(path, leftRevision, rightRevision);
        return dlg.open() == 0;
    }

    public static boolean confirmRangeSpan(Shell shell, String path, long leftStart, long leftEnd, long rightStart, long rightEnd) {
        // Same mode 1 as confirmRange but with the flag false, and four ids (start and end for
        // each side) in place of two revision numbers.
        VersionCompareDialog dlg = new VersionCompareDialog(shell, 1, false);
        dlg.setRevisionIds(path, leftStart, leftEnd, rightStart, rightEnd);
        return dlg.open() == 0;
    }

    public static boolean compareRange(Shell shell, String leftPath,
            long leftId, long leftVersion, String rightPath, long rightId, long rightVersion) {
        // isFile is always true here, which also turns recursion off in compareFileRange.
        boolean ret = compareFileRange(shell, leftPath, leftId, leftVersion,
                rightPath, rightId, rightVersion, true);
        return ret;
    }

    public static boolean compareWithOptions(Shell shell, String leftPath, long leftLabelId, long leftHistoryId,
            String rightPath, long rightLabelId, long rightHistoryId) {
        // A fresh Option reads the current settings. Recursion here comes straight from
        // isIncludeSubDirs, with no isFile override as in compareFileRange.
        Option opt = new Option();
        boolean recursive = opt.isIncludeSubDirs();
        int includedCharsetOption = opt.getCompareFiles();
        int includedTimeOption = opt.getSetLocalFileTime();
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();
        // Labels and history ids of both sides go to showDiffPairs together with the charset and
        // time options. Success depends on ret alone; cancelled is filled but not checked.
        int ret = Explorer.getInstance().getSessionState()
                .showDiffPairs(shell, leftLabelId, leftHistoryId,
                        leftPath, rightLabelId,
                        rightHistoryId, rightPath,
                        includedCharsetOption, includedTimeOption,
                        recursive, cancelled,
                        errorMessage);
        if (ret == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the dialog closes with 0. workingCopyMode is passed straight to the
     * dialog.
     */
    public static boolean confirmRangeWithFlag(Shell shell, String path, long leftRevision, long rightRevision, boolean workingCopyMode) {
        // Mode 2, with the caller's flag and the same revision-number setup as confirmRange.
        VersionCompareDialog dlg = new VersionCompareDialog(shell, 2, workingCopyMode);
        dlg.setRevisionNumbers(path, leftRevision, rightRevision);
        return dlg.open() == 0;
    }

    public static boolean compareFileRange(Shell shell, String left, long leftId, long leftVersion,
            String right, long rightId, long rightVersion, boolean isFile) {
        // Settings are read per call, so a change in options takes effect on the next compare
        // without any reload.
        Option option = new Option();
        Explorer.getInstance().getSessionState().getDirectoryCache();

        // Recursion is forced off whenever isFile is set. compareRange always passes true, so
        // its comparisons are never recursive.
        boolean recursive = !isFile ? option.isIncludeSubDirs() : false;
        // Charset and local-time options are passed through as plain ints taken from the current
        // settings.
        int includedCharsetOption = option.getCompareFiles();
        int includedTimeOption = option.getSetLocalFileTime();
        // Both result holders start at false, so if the session call leaves them untouched no
        // binary popup appears.
        ValueHolder binaryFile = new ValueHolder();
        binaryFile.setBooleanValue(false);
        ValueHolder binaryIdentical = new ValueHolder();
        binaryIdentical.setBooleanValue(false);
        ValueHolder cancelled = new ValueHolder();
        ValueHolder errorMessage = new ValueHolder();

        // The flag after rightVersion is true only when both ids are non-zero.
        int ret = Explorer.getInstance().getSessionState()
                .diffRemoteRevisions(shell, left,
                        leftId, leftVersion, right, rightId, rightVersion,
                        leftId != 0 && rightId != 0, isFile,
                        recursive,
                        includedCharsetOption, includedTimeOption,
                        binaryFile, binaryIdentical,
                        cancelled, errorMessage);
        // A zero result counts as success only while cancelled stays false; if it is set,
        // false is returned even though ret is 0. The info box appears only when
        // binaryFile is set, and it reads "identical" or "Binary files differ"
        // depending on binaryIdentical. Success with no popup still returns true.
        if ((ret == 0) && (cancelled.getBooleanValue() == false)) {
            // binaryFile gates both messages; a text diff shows its own result and gets no popup
            // here.
            if (binaryFile.getBooleanValue()) {
                if (binaryIdentical.getBooleanValue() == true) {
                    MessageBox msgBox = new MessageBox(shell,
                            SWT.ICON_INFORMATION | SWT.OK);
                    msgBox.setText(ProductInfo.fullProductName);
                    msgBox.setMessage("The files are identical.");
                    msgBox.open();
                }
                else {
                    MessageBox msgBox = new MessageBox(shell,
                            SWT.ICON_INFORMATION | SWT.OK);
                    msgBox.setText(ProductInfo.fullProductName);
                    msgBox.setMessage("Binary files differ.");
                    msgBox.open();
                }
            }
            return true;
        }
        return false;
    }

    // source types: 0 = revision number, 1 = label, 3 = local path
    public static boolean resolveAndCompare(Shell shell, String left, String right, int leftType, int rightType,
            boolean isFile, String leftRevisionName, String rightRevisionName, boolean recursive,
            boolean showLeftOnly, boolean showRightOnly,
            boolean showChanged, boolean showMatching) {
        // An id stays 0 for a local path (type 3) or when the directory cache does not know the
        // path. Later calls turn a 0 id into a false "has id" flag.
        long leftId = 0L;
        long rightId = 0L;
        // Both isFile branches run the same lookups, so isFile does not change how ids are
        // resolved.
        if (isFile) {
            if (leftType != 3 && Explorer.getInstance().getSessionState().getDirectoryCache()
                    .isFileExist(left)) {
                leftId = Explorer.getInstance().getSessionState().getDirectoryCache()
                        .getFileInfo(left).m_lFileID;
            }
            if (rightType != 3 && Explorer.getInstance().getSessionState().getDirectoryCache()
                    .isFileExist(right)) {
                rightId = Explorer.getInstance().getSessionState().getDirectoryCache()
                        .getFileInfo(right).m_lFileID;
            }
        }
        else {
            // The same lookup as the file branch, repeated for directories: a cache hit replaces
            // the 0 id.
            if (leftType != 3 && Explorer.getInstance().getSessionState().getDirectoryCache()
                    .isFileExist(left)) {
                leftId = Explorer.getInstance().getSessionState().getDirectoryCache()
                        .getFileInfo(left).m_lFileID;
            }
            if (rightType != 3 && Explorer.getInstance().getSessionState().getDirectoryCache()
                    .isFileExist(right)) {
                rightId = Explorer.getInstance().getSessionState().getDirectoryCache()
                        .getFileInfo(right).m_lFileID;
            }
        }

        long leftRevision = 0L;
        long rightRevision = 0L;
        // An empty or null revision is left at 0, while other text that fails to parse, such as
        // "12a", shows a message and returns false. For example "42" gives 42. Sides of any type
        // other than 0 keep 0 unless a label sets the revision below.
        if (leftType == 0) {
            try {
                // Long.parseLong accepts a leading sign, so "-5" passes and becomes -5; a null
                // name throws, is caught, and leaves 0.
                leftRevision = Long.parseLong(leftRevisionName);
            }
            catch (Exception localException1) {
                if (leftRevisionName != null && leftRevisionName.length() > 0) {
                    MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                    msgBox.setText(ProductInfo.fullProductName);
                    msgBox.setMessage("Invalid revision number \"" + leftRevisionName + "\".");
                    msgBox.open();
                    return false;
                }
            }
        }
        // The right side follows exactly the same parsing rules, and a bad right value also aborts
        // before any label lookup.
        if (rightType == 0) {
            try {
                rightRevision = Long.parseLong(rightRevisionName);
            }
            catch (Exception localException2) {
                if (rightRevisionName != null && rightRevisionName.length() > 0) {
                    MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                    msgBox.setText(ProductInfo.fullProductName);
                    msgBox.setMessage("Invalid revision number \"" + rightRevisionName + "\".");
                    msgBox.open();
                    return false;
                }
            }
        }

        // All four label values stay 0 unless that side is of type 1. The kind-1 helpers ignore
        // them, and the kind-2 helpers read them.
        long leftLabelId = 0L;
        long rightLabelId = 0L;
        long leftLabelHistoryId = 0L;
        long rightLabelHistoryId = 0L;
        if (leftType == 1) {
            SessionInfoList svList = new SessionInfoList();
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // The label list is requested for the path with its cache id, and the flag tells
            // whether an id was found, so an uncached path asks with id 0 and false.
            int ret = Explorer.getInstance().getSessionState()
                    .getItemLabels(shell, left, leftId, leftId != 0L, svList, cancelled, errorMessage);
            // An error or a user cancel returns false without a message. errorMessage is not
            // consulted here.
            if ((ret != 0) || (cancelled.getBooleanValue())) {
                return false;
            }
            boolean bInLabelList = false;
            // Matching ignores case and takes the first hit, so "release" matches a label named
            // "RELEASE". The label's id and entry id (which read its tree) and the item's version in
            // it replace any earlier values.
            for (int j = 0; j < svList.size(); j++) {
                // Entries are cast to SessionInfo, so the list is expected to hold only that type.
                SessionInfo info = (SessionInfo) svList.get(j);
                if (0 == info.name.compareToIgnoreCase(leftRevisionName)) {
                    bInLabelList = true;
                    leftLabelId = info.startTime;
                    leftLabelHistoryId = info.lastAccess;
                    leftRevision = info.maxAge;
                    break;
                }
            }
            // The message quotes the text as typed, and the method returns before any compare
            // starts.
            if (!bInLabelList) {
                MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                msgBox.setText(ProductInfo.fullProductName);
                msgBox.setMessage("Cannot find the label name \"" + leftRevisionName + "\".");
                msgBox.open();
                return false;
            }
        }
        // The right side mirrors the left: the same request, the same case-insensitive first
        // match, and the same abort on error, cancel or no match.
        if (rightType == 1) {
            SessionInfoList svList = new SessionInfoList();
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // The right path and right id are used here, so the two label lookups are independent
            // and may return different lists.
            int ret = Explorer.getInstance().getSessionState()
                    .getItemLabels(shell, right, rightId, rightId != 0L, svList, cancelled, errorMessage);
            if ((ret != 0) || (cancelled.getBooleanValue())) {
                return false;
            }
            boolean bInLabelList = false;
            for (int j = 0; j < svList.size(); j++) {
                SessionInfo info = (SessionInfo) svList.get(j);
                if (0 == info.name.compareToIgnoreCase(rightRevisionName)) {
                    bInLabelList = true;
                    rightLabelId = info.startTime;
                    rightLabelHistoryId = info.lastAccess;
                    rightRevision = info.maxAge;
                    break;
                }
            }
            if (!bInLabelList) {
                MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                msgBox.setText(ProductInfo.fullProductName);
                msgBox.setMessage("Cannot find the label name \"" + rightRevisionName + "\".");
                msgBox.open();
                return false;
            }
        }

        // Options are read only after both sides are resolved, so a failed lookup returns before
        // any settings are read.
        Option option = new Option();

        int includedCharsetOption = option.getCompareFiles();
        // includedDateTimeOption is taken from getEndOfLine. Only the helpers with a local side
        // receive it.
        int includedDateTimeOption = option.getEndOfLine();
        int includedTimeOption = option.getSetLocalFileTime();

        // All 16 pairs of types 0 to 3 are matched below. A type outside 0..3 on either side
        // reaches the final return false.
        if ((leftType == 3)
                && (rightType == 3)) {
            return openDiffWindow(shell, left, right, isFile, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, leftType, rightType);
        }
        if ((leftType == 3)
                && (rightType == 2)) {
            // Local on the left and a type-2 entry on the right. Only the entry's id goes along,
            // since type 2 never gets a revision above.
            return openDiffFromFile(shell, left, right, rightId,
                    isFile, includedCharsetOption, includedDateTimeOption, includedTimeOption,
                    recursive, showLeftOnly, showRightOnly, showChanged, showMatching,
                    leftType, rightType);
        }
        if ((leftType == 2)
                && (rightType == 3)) {
            // Local on the right: paths are swapped so the local path comes first, and the entry's
            // own id (leftId) goes with it, while the source types keep their original order.
            return openDiffFromFile(shell, right, left, leftId,
                    isFile, includedCharsetOption, includedDateTimeOption, includedTimeOption,
                    recursive, showLeftOnly, showRightOnly, showChanged, showMatching,
                    leftType, rightType);
        }
        if ((leftType == 3)
                && (rightType == 0)) {
            // Local on the left and a revision number on the right. The entry's id and parsed
            // revision go along, for example rightRevision 12 from the text "12".
            return openDiffFromRange(shell, left, right, rightId, rightRevision, isFile,
                    includedCharsetOption, includedDateTimeOption, includedTimeOption,
                    recursive, showLeftOnly, showRightOnly, showChanged, showMatching,
                    leftType, rightType);
        }
        if ((leftType == 0)
                && (rightType == 3)) {
            // Mirror of the previous branch: the local path moves to the first slot and the left
            // entry's id and revision follow it.
            return openDiffFromRange(shell, right, left, leftId, leftRevision, isFile, includedCharsetOption,
                    includedDateTimeOption, includedTimeOption, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, leftType, rightType);
        }
        if ((leftType == 3)
                && (rightType == 1)) {
            // The local side is passed first, and the labelled side brings its id, the revision
            // found in the label, both label ids and the label name.
            return openDiffWithLabels(shell, left, right, rightId, rightRevision, rightLabelId, rightLabelHistoryId,
                    rightRevisionName, isFile, includedCharsetOption, includedDateTimeOption, includedTimeOption,
                    recursive, showLeftOnly, showRightOnly, showChanged, showMatching,
                    leftType, rightType);
        }
        if ((leftType == 1)
                && (rightType == 3)) {
            // Swapped version of the previous branch, so the helper always sees the local path
            // first and the label data second.
            return openDiffWithLabels(shell, right, left, leftId, leftRevision, leftLabelId, leftLabelHistoryId,
                    leftRevisionName, isFile, includedCharsetOption, includedDateTimeOption, includedTimeOption,
                    recursive, showLeftOnly, showRightOnly, showChanged, showMatching,
                    leftType, rightType);
        }
        if (((leftType == 2) && (rightType == 2))
                || ((leftType == 2) && (rightType == 0))
                || ((leftType == 0) && (rightType == 2))
                || ((leftType == 0) && (rightType == 0))) {
            // Pairs of types 0 and 2 carry no label data. A type-2 side keeps revision 0, so for
            // types 2 and 0 with "7" on the right, the revisions are 0 and 7.
            return openRangeDiff(shell, left, right, leftId, rightId, leftRevision, rightRevision,
                    isFile, includedCharsetOption, includedTimeOption,
                    recursive, showLeftOnly, showRightOnly, showChanged, showMatching,
                    leftType, rightType);
        }
        if (((leftType == 2) && (rightType == 1))
                || ((leftType == 0) && (rightType == 1))) {
            // The label is already on the right here, so arguments go in their natural order, with
            // only the right label's data.
            return openRangeDiffWithLabel(shell, left, right, leftId, rightId, leftRevision, rightRevision,
                    rightLabelId, rightLabelHistoryId, rightRevisionName, isFile,
                    includedCharsetOption, includedTimeOption, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, leftType, rightType);
        }
        if (((leftType == 1) && (rightType == 2))
                || ((leftType == 1) && (rightType == 0))) {
            // The label is on the left, so paths, ids, revisions and label data are all swapped to
            // put it on the helper's right, while the source types are passed unswapped.
            return openRangeDiffWithLabel(shell, right, left, rightId, leftId, rightRevision, leftRevision,
                    leftLabelId, leftLabelHistoryId, leftRevisionName, isFile,
                    includedCharsetOption, includedTimeOption, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, leftType, rightType);
        }
        if ((leftType == 1)
                && (rightType == 1)) {
            // Both sides are labels, so all eight numbers and both names are passed, grouped as
            // the helper's parameter order requires.
            return openFullRangeDiff(shell, left, right, leftId, rightId, leftRevision, rightRevision, leftLabelId,
                    rightLabelId, leftLabelHistoryId, rightLabelHistoryId, leftRevisionName, rightRevisionName,
                    isFile, includedCharsetOption, includedTimeOption, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, leftType, rightType);
        }

        // Reached only for type values outside 0..3.
        return false;
    }

    public static boolean openDiffWindow(Shell shell, String leftPath, String rightPath, boolean isFile,
            boolean recursive, boolean showLeftOnly, boolean showRightOnly, boolean showChanged,
            boolean showMatching, int leftType, int rightType) {
        // This holder is filled only on the isFile path, where it is handed to the diff call.
        ValueHolder errorMessage = new ValueHolder();
        // On this branch isFile is passed on to diffWithOptions, which then shows a file diff.
        // The holder's value is not read.
        if (isFile) {
            int ret = Explorer.getInstance().getSessionState().diffWithOptions(shell, leftPath, rightPath, isFile,
                    errorMessage);
            if (ret == 0) {
                return true;
            }

            return false;
        }

        // In this file kind 0 marks a local path, kind 1 an entry with an id and revision, and
        // kind 2 a labelled entry that also carries its label id and history id.
        FileStat fnLeft = new FileStat();
        // Both descriptors are kind 0 with just a path, so neither side carries an id or revision.
        FileStat fnRight = new FileStat();
        fnLeft.path = leftPath;
        fnLeft.kind = 0;
        fnRight.path = rightPath;
        fnRight.kind = 0;

        // The scanner takes the two descriptors and the four show filters. The dialog gets the
        // same filters and the caller's source types for display.
        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, leftType, rightType, recursive, showLeftOnly,
                showRightOnly, showChanged, showMatching);
        return dlg.open() == 0;
    }

    public static boolean openDiffFromFile(Shell shell, String leftPath, String rightPath, long rightId,
            boolean isFile, int includedCharsetOptions, int includedDateTimeOption,
            int includedTimeOption, boolean recursive, boolean showLeftOnly, boolean showRightOnly,
            boolean showChanged, boolean showMatching, int sourceLeftType, int sourceRightType) {
        // The file path compares a local file with the entry's latest content: revision 0 is
        // passed, with a "has id" flag that is true only when rightId is non-zero.
        if (isFile) {
            ValueHolder binaryFile = new ValueHolder();
            binaryFile.setBooleanValue(false);
            ValueHolder binaryIdentical = new ValueHolder();
            binaryIdentical.setBooleanValue(false);
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // Argument order is local path, entry path, then entry id. For example, rightId 0 from
            // an uncached path passes false as the flag.
            int ret = Explorer.getInstance().getSessionState()
                    .diffRevisions(shell, leftPath, rightPath, rightId, 0L, rightId != 0, isFile,
                            recursive, includedCharsetOptions, includedDateTimeOption, includedTimeOption,
                            binaryFile, binaryIdentical,
                            cancelled, errorMessage);
            // The same success rule as compareFileRange: ret 0 and no cancel, with the binary
            // popup only for binary files.
            if ((ret == 0) && (cancelled.getBooleanValue() == false)) {
                if (binaryFile.getBooleanValue()) {
                    if (binaryIdentical.getBooleanValue() == true) {
                        MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                        msgBox.setText(ProductInfo.fullProductName);
                        msgBox.setMessage("The files are identical.");
                        msgBox.open();
                    }
                    else {
                        MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                        msgBox.setText(ProductInfo.fullProductName);
                        msgBox.setMessage("Binary files differ.");
                        msgBox.open();
                    }
                }
                return true;
            }

            return false;
        }

        FileStat fnLeft = new FileStat();
        FileStat fnRight = new FileStat();

        // The entry with an id fills the scanner's left slot and the local path its right slot,
        // whichever side the caller had them on.
        fnLeft.path = rightPath;
        fnLeft.kind = 1;
        fnLeft.itemId = rightId;

        fnRight.path = leftPath;
        fnRight.kind = 0;

        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        // The source types are passed as the caller gave them, even though the descriptors may
        // have swapped slots.
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, sourceLeftType, sourceRightType, recursive,
                showLeftOnly, showRightOnly, showChanged, showMatching);

        return dlg.open() == 0;
    }

    public static boolean openDiffFromRange(Shell shell, String leftPath, String rightPath, long leftId,
            long leftRevision, boolean isFile, int includedCharsetOptions, int includedDateTimeOption,
            int includedTimeOption, boolean recursive, boolean showLeftOnly, boolean showRightOnly,
            boolean showChanged, boolean showMatching, int sourceLeftType, int sourceRightType) {
        // Here leftPath is the local path and leftId/leftRevision belong to rightPath, the entry,
        // because resolveAndCompare passes them that way.
        if (isFile) {
            ValueHolder binaryFile = new ValueHolder();
            binaryFile.setBooleanValue(false);
            ValueHolder binaryIdentical = new ValueHolder();
            binaryIdentical.setBooleanValue(false);
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // Unlike openDiffFromFile, the parsed revision is passed, for example 12 for "12". A 0
            // id gives a false "has id" flag.
            int ret = Explorer.getInstance().getSessionState()
                    .diffRevisions(shell, leftPath, rightPath, leftId, leftRevision, leftId != 0,
                            isFile, recursive, includedCharsetOptions, includedDateTimeOption,
                            includedTimeOption, binaryFile, binaryIdentical,
                            cancelled, errorMessage);
            // A true return needs ret 0 and no cancel; only then can a binary popup appear.
            if ((ret == 0) && (cancelled.getBooleanValue() == false)) {
                if (binaryFile.getBooleanValue()) {
                    if (binaryIdentical.getBooleanValue() == true) {
                        MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                        msgBox.setText(ProductInfo.fullProductName);
                        msgBox.setMessage("The files are identical.");
                        msgBox.open();
                    }
                    else {
                        MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                        msgBox.setText(ProductInfo.fullProductName);
                        msgBox.setMessage("Binary files differ.");
                        msgBox.open();
                    }
                }
                return true;
            }
            return false;
        }
        FileStat fnLeft = new FileStat();
        FileStat fnRight = new FileStat();

        // The entry is kind 1 with its id and revision, for example path "/proj/a", id 5, version
        // 12, and the local path goes to the right slot as kind 0.
        fnLeft.path = rightPath;
        fnLeft.kind = 1;
        fnLeft.itemId = leftId;
        fnLeft.version = leftRevision;

        fnRight.path = leftPath;
        fnRight.kind = 0;

        // Scanner and dialog are set up exactly as in openDiffFromFile; only the descriptors
        // differ.
        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, sourceLeftType, sourceRightType, recursive,
                showLeftOnly, showRightOnly, showChanged, showMatching);

        return dlg.open() == 0;
    }

    /**
     * leftPath is the local path and rightPath is the labelled entry. With isFile the
     * label's ids and name are dropped, and only its resolved revision is compared through
     * openDiffFromRange.
     */
    public static boolean openDiffWithLabels(Shell shell, String leftPath, String rightPath, long rightId,
            long rightRevision, long rightLabelId, long rightLabelHistoryId,
            String rightRevisionName, boolean isFile, int includedCharsetOptions,
            int includedDateTimeOption, int includedTimeOption, boolean recursive, boolean showLeftOnly,
            boolean showRightOnly, boolean showChanged, boolean showMatching, int sourceLeftType,
            int sourceRightType) {
        // The isFile case falls back to openDiffFromRange with the entry's id and resolved
        // revision, so the label ids and name go unused there.
        if (isFile) {
            return openDiffFromRange(shell, leftPath, rightPath, rightId, rightRevision, isFile,
                    includedCharsetOptions, includedDateTimeOption, includedTimeOption, recursive, showLeftOnly,
                    showRightOnly, showChanged, showMatching, sourceLeftType, sourceRightType);
        }

        FileStat fnLeft = new FileStat();
        FileStat fnRight = new FileStat();

        // Kind 2 carries all four numbers: id, the revision found in the label, the label id and
        // the label's history id.
        fnLeft.path = rightPath;
        fnLeft.kind = 2;
        fnLeft.itemId = rightId;
        fnLeft.version = rightRevision;
        fnLeft.labelId = rightLabelId;
        fnLeft.historyId = rightLabelHistoryId;

        // The local path stays kind 0 in the right slot, as in the other local-side helpers.
        fnRight.path = leftPath;
        fnRight.kind = 0;

        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, sourceLeftType, sourceRightType, recursive,
                showLeftOnly, showRightOnly, showChanged, showMatching);

        // The name goes to leftLabel because the labelled entry sits in the scanner's left slot.
        // It must be set before open().
        dlg.leftLabel = rightRevisionName;

        return dlg.open() == 0;
    }

    /**
     * With isFile no scanner or dialog is built. Otherwise both sides go to the scanner
     * as kind 1 with their own id and revision.
     */
    public static boolean openRangeDiff(Shell shell, String leftPath, String rightPath, long leftId, long rightId,
            long leftRevision, long rightRevision, boolean isFile,
            int includedCharsetOption, int includedTimeOption, boolean recursive, boolean showLeftOnly, boolean showRightOnly,
            boolean showChanged, boolean showMatching, int sourceLeftType, int sourceRightType) {
        // The file path uses diffRemoteRevisions, as compareFileRange does, and passes no
        // date/time option.
        if (isFile) {
            ValueHolder binaryFile = new ValueHolder();
            binaryFile.setBooleanValue(false);
            ValueHolder binaryIdentical = new ValueHolder();
            binaryIdentical.setBooleanValue(false);
            ValueHolder cancelled = new ValueHolder();
            ValueHolder errorMessage = new ValueHolder();
            // The flag after rightRevision is true only when both ids are non-zero; one uncached
            // side makes it false.
            int ret = Explorer.getInstance().getSessionState()
                    .diffRemoteRevisions(shell, leftPath, leftId, leftRevision, rightPath, rightId,
                            rightRevision, (leftId != 0) && (rightId != 0),
                            isFile, recursive, includedCharsetOption, includedTimeOption,
                            binaryFile,
                            binaryIdentical, cancelled, errorMessage);
            // A zero result counts only while cancelled stays false, and the binary popup follows
            // the same rule as the other file diffs.
            if ((ret == 0) && (cancelled.getBooleanValue() == false)) {
                if (binaryFile.getBooleanValue()) {
                    if (binaryIdentical.getBooleanValue() == true) {
                        MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                        msgBox.setText(ProductInfo.fullProductName);
                        msgBox.setMessage("The files are identical.");
                        msgBox.open();
                    }
                    else {
                        MessageBox msgBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
                        msgBox.setText(ProductInfo.fullProductName);
                        msgBox.setMessage("Binary files differ.");
                        msgBox.open();
                    }
                }
                return true;
            }

            return false;
        }
        // Only id and revision are set here. The label ids are left as FileStat
        // defaults.
        FileStat fnLeft = new FileStat();
        FileStat fnRight = new FileStat();

        // Each side keeps its own id and revision. A type-2 side arrives with revision 0, so for
        // example a 2-0 pair gives versions 0 and 7.
        fnLeft.path = leftPath;
        fnLeft.kind = 1;
        fnLeft.itemId = leftId;
        fnLeft.version = leftRevision;

        fnRight.path = rightPath;
        fnRight.kind = 1;
        fnRight.itemId = rightId;
        fnRight.version = rightRevision;

        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, sourceLeftType, sourceRightType, recursive,
                showLeftOnly, showRightOnly, showChanged, showMatching);

        return dlg.open() == 0;
    }

    /**
     * The labelled entry is always rightPath. When the label was on the left, resolveAndCompare
     * swaps paths, ids, revisions and the label ids before calling. With isFile the
     * label's ids and name are dropped, and only the resolved revisions are compared.
     */
    public static boolean openRangeDiffWithLabel(Shell shell, String leftPath, String rightPath, long leftId,
            long rightId, long leftRevision, long rightRevision,
            long rightLabelId, long rightLabelHistoryId, String rightRevisionName,
            boolean isFile, int includedCharsetOption, int includedTimeOption, boolean recursive,
            boolean showLeftOnly, boolean showRightOnly, boolean showChanged, boolean showMatching,
            int sourceLeftType, int sourceRightType) {
        // The isFile case delegates to openRangeDiff with the already-swapped arguments, so which
        // side was the label no longer matters there.
        if (isFile) {
            return openRangeDiff(shell, leftPath, rightPath, leftId, rightId, leftRevision, rightRevision,
                    isFile, includedCharsetOption, includedTimeOption, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, sourceLeftType, sourceRightType);
        }

        FileStat fnLeft = new FileStat();
        FileStat fnRight = new FileStat();

        // The unlabelled side is kind 1, with id and revision only.
        fnLeft.path = leftPath;
        fnLeft.kind = 1;
        fnLeft.itemId = leftId;
        fnLeft.version = leftRevision;

        // The labelled side is kind 2 and also carries the label id and history id found by name
        // in resolveAndCompare.
        fnRight.path = rightPath;
        fnRight.kind = 2;
        fnRight.itemId = rightId;
        fnRight.version = rightRevision;
        fnRight.labelId = rightLabelId;
        fnRight.historyId = rightLabelHistoryId;

        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, sourceLeftType, sourceRightType, recursive,
                showLeftOnly, showRightOnly, showChanged, showMatching);

        // Unlike openDiffWithLabels, which sets leftLabel, the name goes to rightLabel here
        // because the labelled entry is in the right slot.
        dlg.rightLabel = rightRevisionName;

        return dlg.open() == 0;
    }

    /**
     * The label and history ids are interleaved, not grouped per side: both label ids come first,
     * then both history ids. All of them are long, so a reordered call still compiles and silently mixes the
     * two sides.
     */
    public static boolean openFullRangeDiff(Shell shell, String leftPath, String rightPath, long leftId, long rightId,
            long leftRevision, long rightRevision, long leftLabelId, long rightLabelId,
            long leftLabelHistoryId, long rightLabelHistoryId, String leftRevisionName, String rightRevisionName,
            boolean isFile, int includedCharsetOption, int includedTimeOption, boolean recursive,
            boolean showLeftOnly, boolean showRightOnly, boolean showChanged, boolean showMatching,
            int sourceLeftType, int sourceRightType) {
        // In the isFile case both label names and all four label ids go unused, and only ids and
        // resolved revisions reach openRangeDiff.
        if (isFile) {
            return openRangeDiff(shell, leftPath, rightPath, leftId, rightId, leftRevision, rightRevision,
                    isFile, includedCharsetOption, includedTimeOption, recursive, showLeftOnly, showRightOnly,
                    showChanged, showMatching, sourceLeftType, sourceRightType);
        }

        FileStat fnLeft = new FileStat();
        FileStat fnRight = new FileStat();

        // Both sides are kind 2, each paired with its own label and history ids, following the
        // interleaved parameter order.
        fnLeft.path = leftPath;
        fnLeft.kind = 2;
        fnLeft.itemId = leftId;
        fnLeft.version = leftRevision;
        fnLeft.labelId = leftLabelId;
        fnLeft.historyId = leftLabelHistoryId;

        fnRight.path = rightPath;
        fnRight.kind = 2;
        fnRight.itemId = rightId;
        fnRight.version = rightRevision;
        fnRight.labelId = rightLabelId;
        fnRight.historyId = rightLabelHistoryId;

        DirectoryScanner scanner = new DirectoryScanner(fnLeft, fnRight, recursive, showLeftOnly, showRightOnly,
                showChanged, showMatching);
        ProjectDiffDialog dlg = new ProjectDiffDialog(shell, scanner, sourceLeftType, sourceRightType, recursive,
                showLeftOnly, showRightOnly, showChanged, showMatching);

        // Both names are set before open() so each side of the dialog can show its own label.
        dlg.leftLabel = leftRevisionName;
        dlg.rightLabel = rightRevisionName;

        return dlg.open() == 0;
    }

}

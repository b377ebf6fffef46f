package com.talreren.sourcehero.diff;

import com.talreren.security.MD5Digest;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.diff.common.ChangeKind;
import com.talreren.sourcehero.diff.common.DiffOutput;
import com.talreren.sourcehero.diff.common.FileEntry;
import com.talreren.sourcehero.diff.common.FileEntryList;
import com.talreren.sourcehero.diff.common.FileStat;

/**
 * Core comparison engine that walks two directory trees and produces change records.
 */
public abstract class DiffEngine
{
    private DirectoryTree leftIndex = new DirectoryTree();
    private DirectoryTree rightIndex = new DirectoryTree();

    private FileStat leftRoot;
    private FileStat rightRoot;

    private boolean showChanged;
    private boolean showLeftOnly;
    private boolean showRightOnly;
    private boolean showMatching;
    private boolean recursive;

    private DiffTree matcher = new DiffTree();
    private int result;

    /**
     * Argument order is rec, lo, ro, ch, ma, which differs from the field order. Swapping two
     * booleans changes the options without any compile error.
     */
    DiffEngine(FileStat left, FileStat right, boolean rec,
      boolean lo, boolean ro, boolean ch, boolean ma)
    {
        leftRoot = left;
        rightRoot = right;
        recursive = rec;
        showChanged = ch;
        showLeftOnly = lo;
        showRightOnly = ro;
        showMatching = ma;
    }

    /**
     * Fills index from root. A nonzero return is an error number, and compare stops on it before
     * any matching.
     */
    protected abstract int collectEntries(FileStat root, DirectoryTree index, ValueHolder ec);

    /**
     * Creates change entries indicating the type of difference found.
     *
     * @param left The node in the left directory.
     * @param right The node in the right directory.
     * @param kind The ChangeKind constant describing the difference.
     * @param outLeft The entry to fill with results for the left directory.
     * @param outRight The entry to fill with results for the right directory.
     * @return An error number.
     */
    public int assignPair(FileEntry left, FileEntry right, int kind, ChangeItem outLeft, ChangeItem outRight)
    {
        outLeft.entry = left;
        outRight.entry = right;
        outLeft.status = kind;
        outRight.status = kind;

        // The key form follows left.isFile. For one-sided pairs the empty partner copies the
        // real entry's flag, so both sides use the same form.
        if (left.isFile) {
            outLeft.key = left.name;
            outRight.key = right.name;
        } else {
            outLeft.key = left.path;
            // A right-only entry under a right root of nonzero kind is keyed by name. Every other
            // case uses the path.
            if (rightRoot.kind == 0 || kind != ChangeKind.RIGHT_ONLY) {
                outRight.key = right.path;
            } else {
                outRight.key = right.name;
            }
        }

        return 0;
    }

    protected int compare(ValueHolder ec)
    {
        // Clearing all three lets compare run again without earlier entries leaking into the new
        // result.
        leftIndex.clear();
        rightIndex.clear();
        matcher.clear();

        result = 0;

        // If the left side fails, compare returns before the right side is collected.
        int res = collectEntries(leftRoot, leftIndex, ec);
        if (res != 0) return res;

        res = collectEntries(rightRoot, rightIndex, ec);
        if (res != 0) return res;

        // Empty FileEntry objects act as the roots' parents, so each root's parent is the empty
        // entry's path.
        res = this.compareMatched(leftIndex.getRootItem(), rightIndex.getRootItem(),
            new FileEntry(), new FileEntry(), ec);

        return res;
    }

    /**
     * Records the pair as BOTH, then merges the children that each index lists under the pair's
     * path.
     */
    private int compareMatched(FileEntry el, FileEntry er, FileEntry ttl, FileEntry ttr, ValueHolder ec)
    {
        el.parent = ttl.path;
        er.parent = ttr.path;

        ChangeItem ccl = new ChangeItem();
        ChangeItem ccr = new ChangeItem();
        assignPair(el, er, ChangeKind.BOTH, ccl, ccr);
        matcher.addNode(ccl, ccr);

        FileEntryList sl = new FileEntryList();
        FileEntryList sr = new FileEntryList();
        leftIndex.listChildren(el.path, sl, ec);
        rightIndex.listChildren(er.path, sr, ec);

        return this.mergeSorted(sl, sr, el, er, ec);
    }

    /**
     * Both lists must be sorted by name, ignoring case, or equal names can end up unpaired.
     * Example: left [a, C] and right [B, c] give a as left-only, B as right-only, and C paired
     * with c.
     */
    private int mergeSorted(FileEntryList fl, FileEntryList fr, FileEntry ttl, FileEntry ttr, ValueHolder ec)
    {
        int i = 0, j = 0;
        int sl = fl.size();
        int sr = fr.size();

        while ((i < sl) || (j < sr)) {
            if (i < sl) {
                if (j < sr) {
                    FileEntry el = (FileEntry)fl.get(i);
                    FileEntry er = (FileEntry)fr.get(j);

                    // compareToIgnoreCase matches names that differ only in case.
                    if (el.name.compareToIgnoreCase(er.name) > 0) {
                        addRightOnly(er, ttl, ttr);
                        ++j;
                    }
                    else if (el.name.compareToIgnoreCase(er.name) == 0) {
                        comparePair(el, er, ttl, ttr, ec);
                        ++i;
                        ++j;
                    }
                    else {
                        addLeftOnly(el, ttl, ttr);
                        ++i;
                    }
                } else {
                    // The right list is used up, so every remaining left entry is left-only.
                    while (i < sl) {
                        addLeftOnly((FileEntry)fl.get(i++), ttl, ttr);
                    }
                }
            } else {
                while (j < sr) {
                    addRightOnly((FileEntry)fr.get(j++), ttl, ttr);
                }
            }
        }

        return 0;
    }

    private int comparePair(FileEntry el, FileEntry er, FileEntry ttl, FileEntry ttr, ValueHolder ec)
    {
        // When both entries have isFile set, their digests decide between BOTH and 3, and no
        // children are listed. When neither has it, compareMatched descends into their children.
        if (el.isFile && er.isFile) {
            el.parent = ttl.path;
            er.parent = ttr.path;
            // 3 marks entries present on both sides whose contents differ
            int kind = sameContent(el, er, ec) ? ChangeKind.BOTH : 3;
            ChangeItem ccl = new ChangeItem();
            ChangeItem ccr = new ChangeItem();
            assignPair(el, er, kind, ccl, ccr);
            matcher.addNode(ccl, ccr);
        }
        else if (!el.isFile && !er.isFile) {
            compareMatched(el, er, ttl, ttr, ec);
        }
        else {
            // The flags disagree, so the name becomes two one-sided items rather than a pair.
            addLeftOnly(el, ttl, ttr);
            addRightOnly(er, ttl, ttr);
        }

        return 0;
    }

    private int addLeftOnly(FileEntry e, FileEntry ttl, FileEntry ttr)
    {
        // et is an empty entry for the missing right side. It copies the isFile flag so
        // assignPair picks the same key form.
        FileEntry et = new FileEntry();
        e.parent = ttl.path;
        et.parent = ttr.path;
        et.isFile = e.isFile;

        ChangeItem cc1 = new ChangeItem();
        ChangeItem cc2 = new ChangeItem();
        assignPair(e, et, ChangeKind.LEFT_ONLY, cc1, cc2);

        return matcher.addNode(cc1, cc2);
    }

    private int addRightOnly(FileEntry e, FileEntry ttl, FileEntry ttr)
    {
        // et is an empty entry for the missing left side, flagged like e.
        FileEntry et = new FileEntry();
        et.parent = ttl.path;
        e.parent = ttr.path;
        et.isFile = e.isFile;

        ChangeItem cc1 = new ChangeItem();
        ChangeItem cc2 = new ChangeItem();
        assignPair(et, e, ChangeKind.RIGHT_ONLY, cc1, cc2);

        return matcher.addNode(cc1, cc2);
    }

    /**
     * Performs the comparison of the two directory trees.
     *
     * @param lr Receives the left root and its list of changes.
     * @param rr Receives the right root and its list of changes.
     * @return An error number.
     *
     */
    public int diff(DiffOutput lr, DiffOutput rr)
    {
        // diff reports what the last compare put into the matcher. Both change lists are cleared
        // first, so their earlier contents are replaced.
        lr.root = leftRoot;
        rr.root = rightRoot;
        lr.changes.clear();
        rr.changes.clear();

        ValueHolder ec = new ValueHolder();
        int res = matcher.collectDiffs(recursive, showLeftOnly, showRightOnly, showMatching, showChanged,
            lr.changes, rr.changes, ec);

        // result is 0 after compare and only gets the matcher's change count here.
        result = matcher.getChangeCount();

        return res;
    }

    /**
     * The Result attribute represents the status of the comparison.
     * @return int
     */
    public int getResult()
    {
        return result;
    }

    /**
     * The ShowChanged attribute represents whether pairs that differ shall be reported.
     *
     * @return boolean
     */
    public boolean getShowChanged()
    {
        return showChanged;
    }

    /**
     * The ShowLeftOnly attribute represents whether items only on the left shall be reported.
     *
     * @return boolean
     */
    public boolean getShowLeftOnly()
    {
        return showLeftOnly;
    }

    /**
     * The ShowRightOnly attribute represents whether items only on the right shall be reported.
     *
     * @return boolean
     */
    public boolean getShowRightOnly()
    {
        return showRightOnly;
    }

    /**
     * The ShowMatching attribute represents whether pairs that match shall be reported
     *
     * @return boolean
     */
    public boolean getShowMatching()
    {
        return showMatching;
    }

    /**
     * The Recursive attribute represents whether the subfolders shall be compared and reported.
     *
     * @return boolean
     */
    public boolean getRecursive()
    {
        return recursive;
    }

    /**
     * The ShowChanged attribute represents whether pairs that differ shall be reported.
     *
     * @param ch boolean
     */
    public void setShowChanged(boolean ch)
    {
        this.showChanged = ch;
    }

    /**
     * The ShowLeftOnly attribute represents whether items only on the left shall be reported.
     *
     * @param lo boolean
     */
    public void setShowLeftOnly(boolean lo)
    {
        this.showLeftOnly = lo;
    }

    /**
     * The ShowRightOnly attribute represents whether items only on the right shall be reported.
     *
     * @param ro boolean
     */
    public void setShowRightOnly(boolean ro)
    {
        this.showRightOnly = ro;
    }

    /**
     * The ShowMatching attribute represents whether pairs that match shall be reported
     *
     * @param ma boolean
     */
    public void setShowMatching(boolean ma)
    {
        this.showMatching = ma;
    }

    /**
     * The Recursive attribute represents whether the subfolders shall be compared and reported.
     *
     * @param rec boolean
     */
    public void setRecursive(boolean rec)
    {
        this.recursive = rec;
    }

    /**
     * A nonzero root kind uses the entry's stored digest. Kind 0 computes an MD5 of the file at
     * the entry's path.
     */
    private boolean sameContent(FileEntry e1, FileEntry e2, ValueHolder ec)
    {
        byte[] dig1 = new byte[16];
        byte[] dig2 = new byte[16];

        if (leftRoot.kind != 0)
            dig1 = e1.digest;
        else
            dig1 = new MD5Digest().digestFile(e1.path);

        if (rightRoot.kind != 0)
            dig2 = e2.digest;
        else
            dig2 = new MD5Digest().digestFile(e2.path);

        return compareDigest(dig1, dig2);
    }

    private boolean compareDigest(byte[] dig1, byte[] dig2)
    {
        // A null digest on either side counts as a difference and fails the assertion when
        // assertions are enabled.
        if (dig1 != null && dig2 != null) {
            for (int i = 0; i < dig1.length; i++) {
                if (dig1[i] != dig2[i]) {
                    return false;
                }
            }
            return true;
        }
        assert false;
        return false;
    }
}

/*
 * Keeps an in-memory tree of directories and their file entries, and saves the directory part to a
 * line-oriented text file. Each directory node is held twice: once in its parent's subdirectory
 * map and once in a flat path index keyed by the full lowercased path. Lookups, renames and
 * deletions must therefore keep both maps in step, while file entries live only in their
 * directory's map. A second map ties lowercased directory paths to extra strings, which
 * resolveFilePath treats as local paths and extends for descendants. save writes the version, the
 * current directory, a fixed-width offset slot, the directory tree and the extra-info block, and
 * load reads them back in that order, also accepting a legacy layout.
 */
package com.talreren.directorycache;

import com.talreren.sourcehero.common.ValueHolder;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Collections;

public class DirectoryCache{
    /**
     * Flag values written on each directory's flag line. Only FLAG_LOCKED is ever set, and only
     * for a dirty directory. readFlag tests just that bit, so "2" or "3" reads as dirty and "0" or
     * "1" as clean.
     */
    private final int FLAG_NONE = 0;
    private final int FLAG_LOCKED = 2;
    /**
     * A directory-name line equal to this marker, ignoring case, is loaded under the name "$Temp$"
     * instead.
     */
    private final String TEMP_PROJECT_MARKER = "^_^Dynam_Temp_Project^_^";

    /**
     * Name of the root node. It is also the root's key in pathIndex, lowercased. The constructors
     * overwrite this default.
     */
    private String rootDir = "$/";
    /**
     * Maps each lowercased full directory path, including the root, to its node. Child keys are
     * the parent path plus "/" plus the name, with no doubled slash after the root, so "$/" plus
     * "Src" gives "$/src".
     */
    private DirectoryMap pathIndex = new DirectoryMap(this, null);
    /**
     * Maps a lowercased directory path to a trimmed, non-empty string. These pairs make up the
     * extra-info block of the cache file.
     */
    private StringMap extraInfo = new StringMap(this, null);
    /**
     * Kept verbatim. It is written as the second line of the cache file, and readExtraInfo
     * restores it from there.
     */
    private String currentDir = "$/";
    private String cacheFilePath = "";
    /**
     * One-entry cache of the last successful findDirectory. It stores the path as the caller
     * spelled it.
     */
    private NodeRef lastLookup = new NodeRef(this);
    /**
     * Set by readCurrentDir from the version line. It decides whether an offset line precedes the
     * tree, and whether directories carry file entries on load.
     */
    private boolean legacyFormat = false;
    /**
     * Byte position of the extra-info block as read by readDirectories, or 0 for the legacy
     * layout.
     */
    private long indexOffset = 0;
    /**
     * RandomAccessFile.readLine ends a line at "\n", "\r" or "\r\n", so files written with any of
     * these separators read back the same.
     */
    private String lineSeparator = System.getProperty("line.separator");

    /**
     * Creates the root node, registers it in pathIndex under the lowercased root name, and primes
     * the lookup cache with it. The constructors call this, and reset calls it after clearAll has
     * emptied the index.
     */
    private void initRoot() {
        DirectoryNode root = new DirectoryNode(this);
        root.info.name = this.rootDir;
        String key = this.rootDir.toLowerCase();
        this.pathIndex.putDirectory(key, root);
        this.lastLookup.path = this.rootDir;
        this.lastLookup.node = root;
    }

    /**
     * Resolves a full directory path to its node. It first tries the one-entry cache, then
     * pathIndex under the lowercased path. It returns null when the path is unknown.
     */
    private DirectoryNode findDirectory(String path) {
        // The cache hit ignores case, matching the lowercased index keys, so "$/SRC" hits right
        // after a lookup of "$/src".
        if (path.compareToIgnoreCase(this.lastLookup.path) == 0 && this.lastLookup.node != null) {
            return this.lastLookup.node;
        }

        // The cache is cleared before the index lookup, so a failed lookup leaves no stale entry
        // behind.
        this.lastLookup.node = null;
        this.lastLookup.path = "";
        if (this.pathIndex.isEmpty()) {
            return null;

        }
        String key = path.toLowerCase();
        DirectoryNode dir = this.pathIndex.getDirectory(key);
        if (dir != null) {
            this.lastLookup.node = dir;
            this.lastLookup.path = path;
        }

        return dir;
    }

    /**
     * Returns the slot for a file, looked up by its lowercased name, or null when either the
     * directory or the file is unknown.
     */
    private CacheSlot findFileSlot(String dirPath, String fileName) {
        DirectoryNode dir = findDirectory(dirPath);
        if (dir == null) return null;
        String key = fileName.toLowerCase();
        return dir.files.getSlot(key);
    }

    /**
     * Checks for a child directory by its lowercased name. A null node gives false.
     */
    private boolean containsSubDirectory(DirectoryNode dir, String name) {
        if (dir == null) {
            assert (false);
            return false;
        }

        if (dir.subdirs.isEmpty()) return false;

        String key = name.toLowerCase();
        DirectoryNode sub = dir.subdirs.getDirectory(key);
        if (sub != null) return true;

        return false;
    }

    /**
     * Checks for a file by its lowercased name. A null node gives false.
     */
    private boolean containsFile(DirectoryNode dir, String name) {
        if (dir == null) {
            assert (false);
            return false;
        }

        if (dir.files.isEmpty()) return false;

        String key = name.toLowerCase();
        CacheSlot slot = dir.files.getSlot(key);
        if (slot != null) return true;

        return false;

    }

    /**
     * Adds a file slot under the lowercased name while info.name keeps its spelling. For example,
     * "ReadMe.TXT" is stored under "readme.txt". A later "README.txt" is then a duplicate and
     * returns false without changing the map.
     */
    private boolean insertFile(DirectoryNode dir, FileInfo info) {
        if (dir == null) {
            assert (false);
            return false;
        }
        CacheSlot slot = new CacheSlot(this);
        if (slot == null) return false;
        slot.info = info;
        if (containsFile(dir, info.name)) {
            assert (false);
            slot = null;
            return false;
        }
        String key = info.name.toLowerCase();
        dir.files.putSlot(key, slot);
        return true;
    }

    /**
     * Registers a new child in the parent's subdirectory map and in pathIndex. It returns false
     * when the name already exists, ignoring case. parentPath must be the full path of dir,
     * because it forms the index key.
     */
    private boolean insertDirectory(DirectoryNode dir, String parentPath, String name) {
        if (dir == null) {
            assert (false);
            return false;
        }
        DirectoryNode child = new DirectoryNode(this);
        if (child == null) return false;
        if (containsSubDirectory(dir, name)) {
            assert (false);
            child = null;
            return false;
        }

        child.info.name = name;
        String key = name.toLowerCase();
        dir.subdirs.putDirectory(key, child);

        // The separator is skipped when the parent already ends in "/": "$/" plus "A" gives "$/A",
        // and "$/A" plus "B" gives "$/A/B".
        String childPath = new StringBuffer(parentPath).append(parentPath.endsWith("/") ? "" : "/").append(name).toString();
        childPath = childPath.toLowerCase();
        this.pathIndex.putDirectory(childPath, child);
        return true;
    }

    /**
     * Returns true even when the file was not present, so true does not mean an entry was removed.
     */
    private boolean eraseFile(DirectoryNode dir, String name) {
        if (dir == null) {
            assert (false);
            return false;
        }

        String key = name.toLowerCase();
        if (dir.files.containsKey(key)) {
            dir.files.removeSlot(key);
        } else {
            assert (false);
        }
        return true;
    }

    /**
     * Drops every file entry of one directory and leaves its subdirectories alone.
     */
    private boolean clearFileEntries(DirectoryNode dir) {
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.files.clear();
        return true;
    }

    /**
     * Removes a named child and its whole subtree depth-first. The child's files go first, then
     * each grandchild recursively, then the child's parent map entry, its path-index key and its
     * extra-info mapping. A missing name still returns true.
     */
    private boolean eraseDirectory(DirectoryNode dir, String parentPath, String name) {
        if (dir == null) {
            assert (false);
            return false;
        }

        String key = name.toLowerCase();
        DirectoryNode sub = dir.subdirs.getDirectory(key);

        if (sub != null) {
            if (!clearFileEntries(sub)) return false;
            String path = new StringBuffer(parentPath).append(parentPath.endsWith("/") ? "" : "/").append(name).toString();
            if (!sub.subdirs.isEmpty()) {
                // The names are copied to an array first, because each recursive call removes
                // entries from sub.subdirs while the loop runs.
                Object[] subNames = sub.subdirs.keySet().toArray();
                for (int i = 0; i < subNames.length; i++) {
                    String subName = (String) subNames[i];
                    if (!eraseDirectory(sub, path, subName)) return false;
                }
            }
            dir.subdirs.removeDirectory(key);
            // Lowercased because both pathIndex and extraInfo use lowercased path keys.
            String searchPath = path.toLowerCase();
            this.pathIndex.removeDirectory(searchPath);
            sub = null;
            this.extraInfo.removeValue(searchPath);
            return true;
        }
        assert (false);
        return true;
    }

    /**
     * Clears the pinned flag, with the same effect as unhideDirectory. The pinned flag is not
     * written to the cache file.
     */
    public boolean showDirectory(String path) {
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.info.pinned = false;
        return true;
    }

    /**
     * Sets the pinned flag, with the same effect as concealDirectory. isDirectoryHidden reports
     * it.
     */
    public boolean hideDirectory(String path) {
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.info.pinned = true;
        return true;
    }

    /**
     * Splits a path at its last "/". "$/A/B" gives "$/A" and "B", "$/A" gives "$/" and "A", and
     * "$/A/" gives "$/A" and an empty name. Without a slash, both outputs are empty strings.
     */
    private void splitPath(String path, ValueHolder dirOut, ValueHolder nameOut) {
        assert (dirOut != null);
        assert (nameOut != null);

        String dirName = "", fileName = "";
        int pos = path.lastIndexOf('/');
        if (pos == -1) {
            assert (false);
        } else {
            dirName = path.substring(0, pos);
            // The slice before the root's slash is "$", so it is mapped back to the root path
            // "$/".
            if (dirName.compareTo("$") == 0) dirName = "$/";
            if (pos == path.length() - 1) {
                fileName = "";
            } else {
                fileName = path.substring(pos + 1);
            }
        }

        dirOut.setStringValue(dirName);
        nameOut.setStringValue(fileName);
    }

    /**
     * Writes the tree in pre-order: the directory's header, then each subdirectory recursively,
     * then one blank line that closes the directory. Root "$/" with child "A" gives "$/", "0",
     * "A", "0", blank, blank. File entries are not written here.
     */
    private boolean writeDirectory(RandomAccessFile fp, DirectoryNode dir, ValueHolder status) throws IOException {
        if (dir == null || status == null) {
            assert (false);
            return false;
        }

        writeDirectoryHeader(fp, dir, status);
        Object[] dirNames = dir.subdirs.keySet().toArray();
        String name;
        for (int i = 0; i < dirNames.length; i++) {
            name = (String) dirNames[i];
            if (!writeDirectory(fp, dir.subdirs.getDirectory(name), status)) return false;
        }
        fp.writeBytes(lineSeparator);
        return true;
    }

    /**
     * Writes the name line and then the flags line as a decimal number. Only dirty is encoded, as
     * 2. Names are encoded with the platform default charset.
     */
    private boolean writeDirectoryHeader(RandomAccessFile fp, DirectoryNode dir, ValueHolder status) throws IOException {
        if (dir == null && status == null) {
            assert (false);
            return false;
        }
        String name = dir.info.name;
        int flags = FLAG_NONE;
        if (dir.info.dirty) flags |= FLAG_LOCKED;
        fp.write(name.getBytes());
        fp.writeBytes(lineSeparator);
        fp.write(String.valueOf(flags).getBytes());
        fp.writeBytes(lineSeparator);
        return true;
    }

    /**
     * Writes one four-line group per file, in the map's key order, stopping at the first failure.
     */
    private boolean writeFiles(RandomAccessFile fp, DirectoryNode dir, ValueHolder status) throws IOException {
        if (dir == null || status == null) {
            assert (false);
            return false;
        }
        Object[] fileNames = dir.files.keySet().toArray();
        String name;
        for (int i = 0; i < fileNames.length; i++) {
            name = (String) fileNames[i];
            if (!writeFileInfo(fp, dir.files.getSlot(name), status)) return false;
        }
        return true;
    }

    /**
     * Writes name, hash text, creation time and status, one per line. This is the group
     * readFileEntries expects, and the time goes through DateUtil so that parseDateTime can read
     * it back.
     */
    private boolean writeFileInfo(RandomAccessFile fp, CacheSlot slot, ValueHolder status) throws IOException {
        if (slot == null || status == null) {
            assert (false);
            return false;
        }
        String name = slot.info.name;
        String hashText = slot.info.hashText;
        fp.write(name.getBytes());
        fp.writeBytes(lineSeparator);
        fp.write(hashText.getBytes());
        fp.writeBytes(lineSeparator);
        String created = DateUtil.formatDateTime(slot.info.createdTime);
        fp.write(created.getBytes());
        fp.writeBytes(lineSeparator);
        fp.write(String.valueOf(slot.info.status).getBytes());
        fp.writeBytes(lineSeparator);
        return true;
    }

    /**
     * Writes the exact line that readCurrentDir, ignoring case, accepts as the non-legacy version.
     */
    private boolean writeVersion(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }
        fp.writeBytes("$$$Version: 3.0$");
        fp.writeBytes(lineSeparator);
        return true;
    }

    /**
     * Becomes the second line of the file, which readExtraInfo reads back into currentDir.
     */
    private boolean writeCurrentDir(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }
        fp.write(this.currentDir.getBytes());
        fp.writeBytes(lineSeparator);
        return true;
    }

    /**
     * Writes each mapping as a key line then a value line, with keys already lowercased. save adds
     * the blank line that readDirectories uses to end the block.
     */
    private boolean writeExtraInfo(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }
        String name;
        String value;
        Object[] names = this.extraInfo.keySet().toArray();
        for (int i = 0; i < names.length; i++) {
            name = (String) names[i];
            value = this.extraInfo.getValue(name);
            fp.write(name.getBytes());
            fp.writeBytes(lineSeparator);
            fp.write(value.getBytes());
            fp.writeBytes(lineSeparator);
        }
        return true;
    }

    /**
     * Rebuilds the tree from the pre-order listing. dirName tracks the open directory: a name line
     * adds and opens a child, and a blank line returns to the parent. Example for "$/", "0", "A",
     * "0", "B", "0" and three blank lines: it opens "$/A", then "$/A/B", goes up to "$/A", then to
     * "$/", and stops at the root.
     */
    private boolean readRoot(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }

        if (!readVersion(fp, status)) return false;

        String name = "";
        String fileName = "";
        String dirName = this.rootDir;
        boolean eof = false;

        while (!eof) {
            // readLine turns each byte into one char, so getBytes("ISO-8859-1") recovers the raw
            // bytes. new String then decodes them with the default charset that the writer's
            // getBytes used.
            name = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (name == null) {
                status.setStringValue("Wrong directory cache file format");
                return false;
            }
            if (name.compareTo("") == 0) {
                // an empty line closes the current directory; go back up to its parent
                if (this.legacyFormat) {
                    // In the legacy layout, the blank line that closes a directory is followed by
                    // that directory's file entries, which end with their own blank line.
                    if (!readFileEntries(fp, dirName, status)) return false;
                }

                // A blank line at the root ends the tree. The separator lines and the extra-info
                // block that follow are not read here.
                if (dirName.compareToIgnoreCase(this.rootDir) == 0) {
                    eof = true;
                    break;
                }

                // Moves up one level: "$/A/B" becomes "$/A", and "$/A" becomes "$/".
                ValueHolder dirOut = new ValueHolder();
                splitPath(dirName, dirOut, new ValueHolder());
                dirName = dirOut.getStringValue();
            } else {
                if (name.compareToIgnoreCase(TEMP_PROJECT_MARKER) == 0) {
                    name = "$Temp$";
                }

                addDirectory(dirName, name);
                ValueHolder dirty_h = new ValueHolder();
                if (!readFlag(fp, dirty_h, status)) return false;
                // Built the same way insertDirectory builds the index key, so findDirectory
                // resolves the node just added.
                String path = new StringBuffer(dirName).append(dirName.endsWith("/") ? "" : "/").append(name).toString();
                DirectoryNode dir = findDirectory(path);
                dir.info.dirty = dirty_h.getBooleanValue();
                dirName = path;
            }
        }
        return true;
    }

    /**
     * Reads the root's header rather than a version. The line must equal the root name, ignoring
     * case, and the flag that follows is applied to the existing root node.
     */
    private boolean readVersion(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }

        String name = new String(fp.readLine().getBytes("ISO-8859-1"));
        if (name == null) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        } else if (name.compareToIgnoreCase(this.rootDir) != 0) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        }
        ValueHolder dirty_h = new ValueHolder();
        if (!readFlag(fp, dirty_h, status)) return false;
        DirectoryNode dir = findDirectory(this.rootDir);
        dir.info.dirty = dirty_h.getBooleanValue();
        return true;
    }

    /**
     * Parses the next line as a decimal integer. A non-numeric line throws NumberFormatException,
     * which load reports as a format error.
     */
    private boolean readFlag(RandomAccessFile fp, ValueHolder value, ValueHolder status) throws IOException {
        if (value == null || status == null) {
            assert (false);
            return false;
        }
        String name = new String(fp.readLine().getBytes("ISO-8859-1"));

        if (name == null) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        } else {
            int flags = (new Integer(name)).intValue();
            value.setBooleanValue((flags & FLAG_LOCKED) == FLAG_LOCKED);
        }
        return true;
    }

    /**
     * Reads four-line groups of name, hash text, creation time and status until an empty name
     * line. Each file is added to dirName through addFile, then its slot is filled in.
     */
    private boolean readFileEntries(RandomAccessFile fp, String dirName, ValueHolder status) throws IOException {
        String name = new String(fp.readLine().getBytes("ISO-8859-1"));
        if (name == null) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        }
        String hashText = "";
        String createdTime = "";
        String fileStatus = "";
        while (name.compareTo("") != 0) {
            addFile(dirName, name);
            hashText = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (hashText == null) break;
            CacheSlot slot = findFileSlot(dirName, name);
            slot.info.hashText = hashText;
            createdTime = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (createdTime == null) break;

            // The text must be in the form DateUtil.formatDateTime produced when the file was
            // written.
            Calendar cal = DateUtil.parseDateTime(createdTime);
            slot.info.createdTime = cal;

            fileStatus = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (fileStatus == null) break;

            slot.info.status = new Integer(fileStatus);
            name = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (name == null) break;
        }
        if (name == null || createdTime == null || hashText == null || fileStatus == null) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        }
        return true;
    }

    /**
     * Reads the first line of the file, which holds the version, and sets legacyFormat from it.
     * "$$$Version: $" means legacy, "$$$Version: 3.0$" means current, and anything else fails.
     */
    private boolean readCurrentDir(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }
        String currentDir = new String(fp.readLine());
        if (currentDir == null) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        } else {
            String legacyVersionString = "$$$Version: $";
            String currentVersionString = "$$$Version: 3.0$";

            if (legacyVersionString.compareToIgnoreCase(currentDir) == 0) {
                this.legacyFormat = true;
            } else if (currentVersionString.compareToIgnoreCase(currentDir) == 0) {
                this.legacyFormat = false;
            } else {
                status.setStringValue("Wrong directory cache file format");
                return false;
            }

        }
        return true;
    }

    /**
     * Reads the second line of the file and stores it as the current directory.
     */
    private boolean readExtraInfo(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }
        String currentDir = new String(fp.readLine().getBytes("ISO-8859-1"));
        if (currentDir == null) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        }
        this.currentDir = currentDir;
        return true;
    }

    /**
     * Loads the extra-info pairs. In the current layout it reads the offset line, seeks to that
     * position, reads the pairs, and returns to just after the offset line so that readRoot starts
     * at the root header. In the legacy layout the pairs are read in place, and readRoot continues
     * after their closing blank line.
     */
    private boolean readDirectories(RandomAccessFile fp, ValueHolder status) throws IOException {
        if (status == null) {
            assert (false);
            return false;
        }
        long offset = 0;
        this.indexOffset = 0;
        if (!this.legacyFormat) {
            // the header stores where the extra info block starts; jump there and return afterwards
            String indexOffset = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (indexOffset == null) {
                status.setStringValue("Wrong directory cache file format");
                return false;
            }
            // trim removes the spaces padNumber added. The value is parsed as an int, so positions
            // above Integer.MAX_VALUE throw.
            long position = (new Integer(indexOffset.trim())).longValue();
            // Position just after the offset line, where the directory tree starts.
            offset = fp.getFilePointer();
            fp.seek(position);
            this.indexOffset = position;
        }

        String path = new String(fp.readLine().getBytes("ISO-8859-1"));
        if (path == null && this.legacyFormat) {
            status.setStringValue("Wrong directory cache file format");
            return false;
        }

        String path_o;
        String cd = "";
        // Reads key and value lines alternately until an empty key line, storing each key
        // lowercased.
        while (path.compareTo("") != 0) {
            cd = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (cd == null) break;
            path_o = path.toLowerCase();
            this.extraInfo.putValue(path_o, cd);
            path = new String(fp.readLine().getBytes("ISO-8859-1"));
            if (path == null) break;
        }
        if (!this.legacyFormat && offset != 0) fp.seek(offset);
        return true;
    }

    /**
     * Empties every node's child and file maps, then pathIndex, extraInfo and the lookup cache.
     * Afterwards no root exists, so reset follows this with initRoot.
     */
    private void clearAll() {
        this.lastLookup.node = null;
        this.lastLookup.path = "";
        this.extraInfo.clear();
        Object[] names = this.pathIndex.keySet().toArray();
        String key;
        DirectoryNode dir;
        for (int i = 0; i < names.length; i++) {
            key = (String) names[i];
            dir = this.pathIndex.getDirectory(key);
            dir.subdirs.clear();
            dir.files.clear();
        }
        this.pathIndex.clear();
    }

    /**
     * Creates the file empty when it is missing, then checks a permission: readability when
     * openType is 0, writability when it is 1 or out of range. It does not open the file, and it
     * sets status to "Completed" on success.
     */
    private boolean openCacheFile(File file, int openType, ValueHolder status) {
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    status.setStringValue("Error opening directory cache file " + this.cacheFilePath);
                    return false;
                }
            } catch (Exception ex) {
                status.setStringValue("Error opening directory cache file " + this.cacheFilePath);
                return false;
            }
        }
        if (openType < 0 || openType > 1) {
            openType = 1;
        }

        if (openType == 0) {
            if (!file.canRead()) {
                status.setStringValue("Can not read the specified file");
                return false;
            }
        } else {
            if (!file.canWrite()) {
                status.setStringValue("Can not write info to the file,the file may be read only");
                return false;
            }
        }
        status.setStringValue("Completed");
        return true;
    }

    /**
     * Re-keys every descendant of a renamed directory in pathIndex and extraInfo. With oldPath
     * "$/a" and newPath "$/B", key "$/a/c" gives relative part "/c", new path "$/B/c" and new key
     * "$/b/c". The keys are snapshotted first, so keys added during the loop are not visited.
     */
    private boolean renameSubtree(String oldPath, String newPath) {
        if (this.pathIndex.isEmpty()) {
            assert (false);
            return false;
        }

        int filePathLen = oldPath.length();
        Object[] names = this.pathIndex.keySet().toArray();
        String key;
        DirectoryNode dir;
        for (int i = 0; i < names.length; i++) {
            key = (String) names[i];
            dir = this.pathIndex.getDirectory(key);
            // The character right after the prefix must be "/", so with oldPath "$/a" the key
            // "$/ab" is left alone. The prefix comparison ignores case because oldPath keeps the
            // caller's spelling.
            if (key.length() > filePathLen && key.substring(filePathLen, filePathLen + 1).compareTo("/") == 0
                    && key.substring(0, filePathLen).compareToIgnoreCase(oldPath) == 0) {
                String relativePath = key.substring(filePathLen);
                String fullPath = new StringBuffer(newPath).append(relativePath).toString();
                this.pathIndex.removeDirectory(key);
                String key1 = fullPath.toLowerCase();
                this.pathIndex.putDirectory(key1, dir);
                String pathValue = this.extraInfo.getValue(key);
                if (pathValue != null) {
                    this.extraInfo.removeValue(key);
                    this.extraInfo.putValue(key1, pathValue);
                }
            }
        }
        return true;
    }

    /**
     * Copies every field of one directory entry into another, one assignment per field.
     */
    private void copyDirectoryInfo(CacheEntry source, CacheEntry dest) {
        dest.dirty = source.dirty;
        dest.pinned = source.pinned;
        dest.directory = source.directory;
        dest.name = source.name;
        dest.lastUsed = source.lastUsed;
        dest.timestamp = source.timestamp;
        dest.size = source.size;
        dest.meta = source.meta;
    }

    /**
     * Copies every field of one file entry into another. The digest is copied element by element
     * for 16 elements, so both arrays must hold at least 16.
     */
    private void copyFileInfo(FileInfo source, FileInfo dest) {
        dest.valid = source.valid;
        dest.status = source.status;
        dest.length = source.length;
        dest.hashText = source.hashText;
        dest.name = source.name;
        dest.sourcePath = source.sourcePath;
        dest.createdTime = source.createdTime;
        for (int i = 0; i < 16; i++) {
            dest.digest[i] = source.digest[i];
        }
        dest.modifiedTime = source.modifiedTime;
        dest.offset = source.offset;
        dest.size = source.size;
        dest.timestamp = source.timestamp;
    }

    /**
     * Clears dest, then appends a freshly allocated copy of each source entry in source order.
     */
    private void copyDirectoryList(CacheEntryList source, CacheEntryList dest) {
        dest.clear();
        int count = source.size();
        CacheEntry src1;
        CacheEntry dst1;
        for (int i = 0; i < count; i++) {
            src1 = (CacheEntry) source.get(i);
            dst1 = new CacheEntry();
            copyDirectoryInfo(src1, dst1);
            dest.addEntry(dst1);
        }
    }

    /**
     * Clears dest, then appends a freshly allocated copy of each source file entry in source
     * order.
     */
    private void copyFileList(FileInfoList source, FileInfoList dest) {
        dest.clear();
        int count = source.size();
        FileInfo src1;
        FileInfo dst1;
        for (int i = 0; i < count; i++) {
            src1 = (FileInfo) source.get(i);
            dst1 = new FileInfo();
            copyFileInfo(src1, dst1);
            dest.add(dst1);
        }
    }

    /**
     * parentDir must be an existing full path. Returns false for an unknown parent or for a name
     * that already exists there, ignoring case.
     */
    public boolean addDirectory(String parentDir, String name) {
        DirectoryNode dir = findDirectory(parentDir);
        if (dir == null) {
            assert (false);
            return false;
        }
        return insertDirectory(dir, parentDir, name);
    }

    /**
     * Creates an entry with empty hash text and source path, leaving the other fields as FileInfo
     * sets them. It returns false for an unknown directory or a duplicate name.
     */
    public boolean addFile(String parentDir, String fileName) {
        DirectoryNode dir = findDirectory(parentDir);
        if (dir == null) {
            assert (false);
            return false;
        }
        FileInfo info = new FileInfo();
        info.name = fileName;
        info.hashText = "";
        info.sourcePath = "";
        return insertFile(dir, info);
    }

    /**
     * Returns true when the directory is unknown, and eraseFile does the same for an unknown file,
     * so the result does not show whether anything was removed.
     */
    public boolean removeFile(String dirName, String fileName) {
        DirectoryNode dir = findDirectory(dirName);
        if (dir == null) {
            assert (false);
            return true;
        }
        return eraseFile(dir, fileName);
    }

    /**
     * Splits the full path first: "$/A/f.txt" removes "f.txt" from "$/A".
     */
    public boolean deleteFile(String filePath) {
        ValueHolder dirName = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitPath(filePath, dirName, fileName);
        return removeFile(dirName.getStringValue(), fileName.getStringValue());
    }

    /**
     * Erases the named child of parentDirectory together with its subtree. It returns false only
     * when the parent is unknown.
     */
    public boolean removeDirectory(String parentDirectory, String name) {
        DirectoryNode dir = findDirectory(parentDirectory);
        if (dir == null) {
            assert (false);
            return false;
        }
        return eraseDirectory(dir, parentDirectory, name);
    }

    /**
     * The root itself cannot be deleted. The comparison ignores case.
     */
    public boolean deleteDirectory(String path) {
        if (path.compareToIgnoreCase(this.rootDir) == 0) {
            assert (false);
            return false;
        }

        ValueHolder parentDir = new ValueHolder();
        ValueHolder name = new ValueHolder();
        splitPath(path, parentDir, name);
        return removeDirectory(parentDir.getStringValue(), name.getStringValue());
    }

    /**
     * Drops the file entries of one directory and keeps its subdirectories.
     */
    public boolean clearFiles(String path) {
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }
        return clearFileEntries(dir);
    }

    /**
     * Gives false for an unknown directory as well as for an unknown file.
     */
    public boolean containsFile(String dirName, String fileName) {
        DirectoryNode dir = findDirectory(dirName);
        if (dir == null) return false;
        return containsFile(dir, fileName);
    }

    /**
     * Splits a full path such as "$/A/f.txt" into directory and file name, then checks the file.
     */
    public boolean containsFileByPath(String filePath) {
        ValueHolder dirName = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitPath(filePath, dirName, fileName);
        return containsFile(dirName.getStringValue(), fileName.getStringValue());
    }

    /**
     * Gives false for an unknown parent as well as for an unknown child.
     */
    public boolean containsDirectory(String parentDir, String name) {
        DirectoryNode dir = findDirectory(parentDir);
        if (dir == null) return false;
        return containsSubDirectory(dir, name);

    }

    public boolean directoryExists(String path) {
        if (findDirectory(path) != null) return true;
        return false;
    }

    /**
     * Returns a copy of the stored entry. For an unknown path it returns a new blank CacheEntry,
     * never null.
     */
    public CacheEntry getDirectoryInfo(String path) {
        DirectoryNode dir = findDirectory(path);
        CacheEntry info = new CacheEntry();
        if (dir == null) {
            assert (false);
            return info;
        }
        copyDirectoryInfo(dir.info, info);
        return info;
    }

    /**
     * Returns the size field of the directory's copied entry, or the blank entry's value when the
     * path is unknown.
     */
    public long getDirectoryTime(String path) {
        return getDirectoryInfo(path).size;
    }

    /**
     * Fills list with copies of the children's entries, replacing its previous contents. It sorts
     * them with list itself as the comparator.
     */
    public boolean listSubDirectories(String parentDir, CacheEntryList list) {
        CacheEntryList tempList = new CacheEntryList();
        if (list == null) {
            assert (false);
            return false;
        }
        DirectoryNode dir = findDirectory(parentDir);
        if (dir == null) {
            assert (false);
            return false;
        }

        tempList.clear();
        Object[] names = dir.subdirs.keySet().toArray();
        String key;
        DirectoryNode dir1;
        for (int i = 0; i < names.length; i++) {
            key = (String) names[i];
            dir1 = dir.subdirs.getDirectory(key);
            // References to the stored entries are collected first. copyDirectoryList then copies
            // them, so changes to list do not reach the nodes.
            tempList.addEntry(dir1.info);
        }
        copyDirectoryList(tempList, list);
        Collections.sort(list, list);
        return true;
    }

    /**
     * Replaces a directory's entry with a copy of info. When info.name differs from the path's
     * last segment, ignoring case, the node is re-keyed in its parent, in pathIndex and in
     * extraInfo, and renameSubtree moves all descendant keys.
     */
    public boolean setDirectoryInfo(String path, CacheEntry info) {
        DirectoryNode dir = findDirectory(path);

        if (dir == null) {
            assert (false);
            return false;
        }

        CacheEntry copyOfInfo = new CacheEntry();
        copyDirectoryInfo(info, copyOfInfo);

        // The root's entry is replaced without any renaming, even when info.name differs.
        if (path.compareToIgnoreCase(this.rootDir) == 0) {
            dir.info = copyOfInfo;
            return true;
        }

        ValueHolder parentDir = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitPath(path, parentDir, fileName);
        // A case-only change, such as "src" to "Src", skips re-keying and only updates the stored
        // name through the entry replacement.
        if (fileName.getStringValue().compareToIgnoreCase(info.name) != 0) {
            String oldName = fileName.getStringValue().toLowerCase();
            String newName = info.name.toLowerCase();
            DirectoryNode parentDir1 = findDirectory(parentDir.getStringValue());
            if (parentDir1 == null) {
                assert (false);
                return false;
            } else if (parentDir1.subdirs.containsKey(newName)) {
                assert (false);
                return false;
            }

            parentDir1.subdirs.removeDirectory(oldName);
            parentDir1.subdirs.putDirectory(newName, dir);
            String oldPath = path.toLowerCase();
            this.pathIndex.removeDirectory(oldPath);
            String newPath = new StringBuffer(parentDir.getStringValue()).append(parentDir.getStringValue().endsWith("/") ? "" : "/").append(info.name).toString();
            String key = newPath.toLowerCase();
            this.pathIndex.putDirectory(key, dir);
            String pathValue = this.extraInfo.getValue(oldPath);
            if (pathValue != null) {
                this.extraInfo.removeValue(oldPath);
                this.extraInfo.putValue(key, pathValue);
            }
            // Runs after the directory's own keys have moved. It receives the caller's old path
            // and the new path built from info.name.
            renameSubtree(path, newPath);
        }
        dir.info = copyOfInfo;
        return true;
    }

    /**
     * Fills list with copies of the directory's file entries, in map key order and unsorted. The
     * list is cleared first.
     */
    public boolean listFiles(String path, FileInfoList list) {
        if (list == null) {
            assert (false);
            return false;
        }
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }

        FileInfoList tempList = new FileInfoList();
        Object[] names = dir.files.keySet().toArray();
        String key = "";
        CacheSlot slot;
        for (int i = 0; i < names.length; i++) {
            key = (String) names[i];
            slot = dir.files.getSlot(key);
            tempList.add(slot.info);
        }
        copyFileList(tempList, list);
        return true;
    }

    public FileInfo getFileInfoByPath(String filePath) {
        ValueHolder dirName = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitPath(filePath, dirName, fileName);
        return getFileInfo(dirName.getStringValue(), fileName.getStringValue());
    }

    /**
     * Returns a copy of the stored entry, or a new blank FileInfo when the directory or file is
     * unknown.
     */
    public FileInfo getFileInfo(String dirName, String fileName) {
        CacheSlot slot = findFileSlot(dirName, fileName);
        FileInfo info = new FileInfo();
        if (slot == null) {
            assert (false);
            return info;
        }
        copyFileInfo(slot.info, info);
        return info;
    }

    /**
     * Replaces a file's entry with a copy of info. When the name changes beyond case, the same
     * slot is moved to the new lowercased key. A name that is already taken returns false with
     * nothing changed.
     */
    public boolean setFileInfo(String dirName, String fileName, FileInfo info) {
        CacheSlot slot = findFileSlot(dirName, fileName);
        if (slot == null) {
            assert (false);
            return false;
        }
        FileInfo copyInfo = new FileInfo();
        copyFileInfo(info, copyInfo);

        if (fileName.compareToIgnoreCase(info.name) != 0) {
            DirectoryNode dir = findDirectory(dirName);
            if (dir == null) {
                assert (false);
                return false;
            }
            String oldName = fileName.toLowerCase();
            String newName = info.name.toLowerCase();
            if (dir.files.containsKey(newName)) {
                assert (false);
                return false;
            }
            dir.files.removeSlot(oldName);
            dir.files.putSlot(newName, slot);

        }
        slot.info = copyInfo;
        return true;
    }

    /**
     * Splits a full path into directory and file name before updating, as setFileInfo does.
     */
    public boolean setFileInfoByPath(String filePath, FileInfo info) {
        ValueHolder dirName = new ValueHolder();
        ValueHolder fileName = new ValueHolder();
        splitPath(filePath, dirName, fileName);
        return setFileInfo(dirName.getStringValue(), fileName.getStringValue(), info);
    }

    public String getCurrentDir() {
        return this.currentDir;
    }

    public void setCurrentDir(String currentDir) {
        this.currentDir = currentDir;
    }

    /**
     * Clears the dirty flag, which save writes as flag value 0.
     */
    public boolean clearDirectoryFlag(String directory) {
        DirectoryNode dir = findDirectory(directory);
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.info.dirty = false;
        return true;
    }

    /**
     * Sets the dirty flag, which save writes as FLAG_LOCKED and load restores.
     */
    public boolean setDirectoryFlag(String directory) {
        DirectoryNode dir = findDirectory(directory);
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.info.dirty = true;
        return true;
    }

    /**
     * Clears the pinned flag, with the same effect as showDirectory.
     */
    public boolean unhideDirectory(String path) {
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.info.pinned = false;
        return true;
    }

    /**
     * Sets the pinned flag, with the same effect as hideDirectory.
     */
    public boolean concealDirectory(String path) {
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }
        dir.info.pinned = true;
        return true;
    }

    /**
     * Reports the pinned flag. For an unknown path it returns false.
     */
    public boolean isDirectoryHidden(String path) {
        DirectoryNode dir = findDirectory(path);
        if (dir == null) {
            assert (false);
            return false;
        }
        return dir.info.pinned;
    }

    public String getRootDir() {
        return rootDir;
    }

    /**
     * Maps a cached directory to a local path using the nearest mapped ancestor. With "$/a" mapped
     * to "/data/x/", path "$/a/b/c" finds no mapping for "$/a/b/c" or "$/a/b", finds one at "$/a",
     * and builds "/data/x" plus separator plus "b/c". An unknown path, or no mapping up to "$/",
     * gives an empty string.
     */
    public String resolveFilePath(String path) {
        if (!directoryExists(path)) {
            assert (false);
            return "";
        }
        String key = path.toLowerCase();

        String pathValue = null;
        pathValue = this.extraInfo.getValue(key);
        String commonPart = key;
        // walk up until an ancestor with a mapped local path is found
        while (pathValue == null && commonPart.compareTo("$/") != 0) {
            ValueHolder commonPart_h = new ValueHolder();
            splitPath(commonPart, commonPart_h, new ValueHolder());
            commonPart = commonPart_h.getStringValue();
            pathValue = this.extraInfo.getValue(commonPart);

        }
        if (pathValue != null) {
            // The path itself is mapped, so the mapping is returned unchanged.
            if (((path.length() - commonPart.length()) == 0)) {
                return pathValue;
            }
            // The part below the mapped ancestor, with its leading slashes removed: "/b/c" becomes
            // "b/c".
            String remainPart = path.substring(commonPart.length());
            while (remainPart.startsWith("/") && remainPart.length() > 0) {
                remainPart = remainPart.substring(1);
            }
            // Trailing separators are stripped so that exactly one separator is placed before the
            // remainder.
            while (pathValue.endsWith(File.separator) && pathValue.length() > 0) {
                pathValue = pathValue.substring(0, pathValue.length() - 1);
            }
            // Slashes in the remainder are converted to the platform separator character.
            return new StringBuffer(pathValue).append(File.separator).append(remainPart).toString().replace('/', File.separatorChar);
        }
        return "";
    }

    /**
     * Stores the trimmed string as the directory's mapping, or removes the mapping when the
     * trimmed string is empty. An unknown directory also loses any mapping under that path and
     * returns false.
     */
    public boolean setExtraInfo(String directory, String extra) {
        DirectoryNode dir = findDirectory(directory);
        String directory_o = directory.toLowerCase();

        if (dir == null) {
            assert (false);
            this.extraInfo.removeValue(directory_o);
            return false;
        }
        String extraInfo = extra.trim();
        if (extraInfo.compareTo("") == 0) {
            this.extraInfo.removeValue(directory_o);
        } else {
            this.extraInfo.putValue(directory_o, extraInfo);
        }
        return true;
    }

    /**
     * Drops the whole tree and all mappings, points currentDir at the root, and recreates an empty
     * root.
     */
    public void reset() {
        clearAll();
        this.currentDir = this.rootDir;
        initRoot();
    }

    /**
     * The file that save writes and load reads. It also appears in the messages openCacheFile puts
     * in status.
     */
    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    /**
     * Left-pads with spaces to len characters and never truncates: padNumber(345, 10) gives seven
     * spaces then "345".
     */
    private String padNumber(long value, int len) {
        String num = String.valueOf(value);
        int pad = len - num.length();
        for (int i = 0; i < pad; i++) {
            num = new StringBuffer(" ").append(num).toString();
        }
        return num;
    }


    /**
     * Writes the whole cache file, replacing any earlier contents. It returns false with a message
     * in status when the file cannot be written or an IOException occurs.
     */
    public boolean save(ValueHolder status) {
        if (status == null) {
            assert (false);
            return false;
        }

        File cacheFile = new File(this.cacheFilePath);
        boolean status_b = openCacheFile(cacheFile, 1, status);
        if (!status_b) return status_b;
        long offset = 0, pos = 0;
        String tempformat = "";
        RandomAccessFile fp = null;
        try {
            fp = new RandomAccessFile(cacheFile, "rw");
            // Truncates first, so no bytes from a longer earlier file remain after the new
            // contents.
            fp.setLength(0);
            if (!writeVersion(fp, status)) {
                fp.close();
                return false;
            } else if (!writeCurrentDir(fp, status)) {
                fp.close();
                return false;
            } else {
                // placeholder for the extra info offset, filled in once it is known
                offset = fp.getFilePointer();
                // Ten characters wide, so that the real offset written later fits exactly over
                // this placeholder.
                fp.writeBytes(padNumber(0, 10));
                fp.writeBytes(lineSeparator);
                if (!writeDirectory(fp, findDirectory(this.rootDir), status)) {
                    fp.close();
                    return false;
                }
                // Separator lines between the tree and the extra-info block. The loader skips them
                // by seeking straight to pos.
                fp.writeBytes(lineSeparator);
                fp.writeBytes(lineSeparator);
                fp.writeBytes(lineSeparator);
                // Start of the extra-info block, which readDirectories seeks to.
                pos = fp.getFilePointer();
                if (!writeExtraInfo(fp, status)) return false;
                fp.writeBytes(lineSeparator);
                // For pos 345 this gives "       345", the same width as the placeholder, so the
                // bytes after it are untouched.
                tempformat = padNumber(pos, 10);
                fp.seek(offset);
                fp.writeBytes(tempformat);
            }
        } catch (IOException ex) {
            status.setStringValue(ex.getMessage());
            try {
                fp.close();
            } catch (IOException ex1) {
            }
            return false;
        }

        try {
            fp.close();
        } catch (IOException ex) {
            ;
        }

        return true;

    }

    /**
     * Reads a saved file back in this order: version, current directory, extra info, then the
     * tree. Loaded directories are added to the current tree, which load does not clear. A missing
     * or empty file returns false without setting status.
     */
    public boolean load(ValueHolder status) {

        if (status == null) {
            assert (false);
            return false;
        }

        File cacheFile = new File(this.cacheFilePath);
        if (cacheFile.exists() && cacheFile.length() != 0) {
            boolean status_b = openCacheFile(cacheFile, 0, status);
            if (!status_b) return status_b;

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(cacheFile, "r");
                if (!readCurrentDir(raf, status)) {
                    raf.close();
                    return false;
                } else if (!readExtraInfo(raf, status)) {
                    raf.close();
                    return false;
                } else if (!readDirectories(raf, status)) {
                    raf.close();
                    return false;
                } else if (!readRoot(raf, status)) {
                    raf.close();
                    return false;
                }

            } catch (IOException ex) {
                status.setStringValue(ex.getMessage());

                try {
                    raf.close();
                } catch (IOException ex1) {
                }
                return false;
            } catch (Exception ex) {
                status.setStringValue("Wrong directory cache file format");
                try {
                    raf.close();
                } catch (IOException ex1) {
                }
                return false;
            }

            try {
                raf.close();
            } catch (IOException ex) {
            }
            return true;
        }
        return false;

    }

    /**
     * Starts with root "$/" as both the root and the current directory, registering the root node.
     */
    public DirectoryCache() {
        this.rootDir = "$/";
        this.currentDir = this.rootDir;
        initRoot();
    }

    /**
     * Empties the maps when the object is finalized.
     */
    protected void finalize() {
        clearAll();
    }

    /**
     * The given name is used verbatim as the root node's name and current directory, and
     * lowercased as its index key. readVersion requires the first directory line of a loaded file
     * to match it.
     */
    public DirectoryCache(String rootname) {
        this.rootDir = rootname;
        this.currentDir = this.rootDir;
        initRoot();
    }

}

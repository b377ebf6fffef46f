/*
 * Keeps an in-memory, case-insensitive tree of directories and per-directory file entries, rooted
 * at a path such as "$/", and saves it to a line-based cache file. Each directory node can be
 * reached two ways: through its parent's subdirectory map, keyed by lowercased local name, and
 * through the flat directories map, keyed by lowercased full path. Add, remove and rename must
 * update both maps, while findDirectory reads only the flat map behind a one-entry lastLookup
 * cache. A second map, originalNames, links lowercased directory paths to original names, which
 * resolveFilePath turns into local paths. load reads the version, stored root, properties and tree
 * in that order, and save writes them back, filling in the properties offset at the end.
 */
package com.talreren.directorycache;

import com.talreren.sourcehero.common.BaseDataObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/// <summary>
/// 目录缓冲类
/// </summary>
public class DirectoryCache {
    /**
     * NONE_FLAG and FLAG_BIT build the directory flag line: writeDirectoryHeader writes 0 or 2,
     * and readFlags treats any value with bit 2 set as modified, so "3" also reads as modified.
     */
    private final int NONE_FLAG = 0;
    private final int FLAG_BIT = 2;
    /**
     * A directory line equal to this name, ignoring case, is stored as "$Temp$" when the tree is
     * read, so a later save writes "$Temp$" in its place.
     */
    private final String TEMP_PROJECT_NAME = "^_^Dynam_Temp_Project^_^";


    /**
     * Full path of the root node; every full path in the tree starts with it, and readRootPath
     * requires the first directory line of a cache file to match it, ignoring case.
     */
    private String rootPath = "$/";
    /**
     * Flat index of every node, root included, keyed by lowercased full path such as "$/a/b";
     * findDirectory looks only here, so a node missing from this map cannot be found even if its
     * parent still lists it.
     */
    private DirectoryMap directories = new DirectoryMap();
    /**
     * Maps a lowercased full directory path to its original name; written as the properties block,
     * read by resolveFilePath, rekeyed when a directory is renamed and dropped when it is removed.
     */
    private NameMap originalNames = new NameMap();
    /**
     * Root string carried on the second line of the cache file; it is written and read verbatim
     * and never checked against rootPath.
     */
    private String storedRoot = "$/";
    /**
     * Cache file used by load and save; set through setCacheFilePath.
     */
    private String cacheFilePath = "";
    /**
     * One-entry cache of the last successful findDirectory call, compared with the requested path
     * ignoring case.
     */
    private LookupResult lastLookup = new LookupResult();
    /**
     * Set by readVersion: true for the older layout, in which a file block follows the empty line
     * that closes each directory and the properties pairs sit inline instead of behind an offset
     * line.
     */
    private boolean legacyFormat = false;
    /**
     * Byte position of the properties block in the current layout, set by readProperties; stays 0
     * for the older layout.
     */
    private long dataOffset = 0;
    /**
     * Platform line separator used for every written line; RandomAccessFile.readLine ends a line
     * at \n, \r or \r\n, so files written with any of these conventions split into the same lines.
     */
    private String lineSeparator =  System.getProperty("line.separator");


    /// <summary>
    /// 最近一次查找到的目录，用于加快查找
    /// </summary>
    private class LookupResult {
        /**
         * Starts empty so the first lookup goes to the flat map; initRoot then seeds it with the
         * root node.
         */
        LookupResult() {
            super();
            path = "";
            node = null;
        }

        /**
         * Path as the caller spelled it, original case kept; matched ignoring case.
         */
        String path;
        /**
         * Node found for path; null means nothing is cached.
         */
        DirectoryNode node;
    }


    /**
     * Converts file entry times to and from text in the default locale's MEDIUM date-time format,
     * the form stored on the time line of a file block.
     */
    private static class DateUtil {
        /**
         * Starts from Calendar.getInstance(), the current time, and overwrites it only when
         * parsing succeeds, so unreadable text yields the current time instead of an error; text
         * written under a different default locale can fall into this case.
         */
        public static Calendar parseDate(String text) {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.
                getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
            Calendar cal = Calendar.getInstance();
            try {
                Date d = sdf.parse(text);
                cal.setTime(d);
            } catch (ParseException pe) {
                ;
            }
            return cal;
        }

        /**
         * Counterpart of parseDate: formats the Calendar's instant in the same MEDIUM style, so
         * under the same locale the written text parses back.
         */
        public static String formatDate(Calendar cal) {
            Date d = cal.getTime();
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.
                getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
            return sdf.format(d);
        }
    }

    /// <summary>
    /// 存放文件信息的节点
    /// </summary>
    private class FileNode {
        public FileNode() {
            super();
        }

        /**
         * File metadata for the entry; addFile fills only name, data and extra, and readFiles then
         * sets data, time and count.
         */
        CacheEntry info = new CacheEntry();

    }

    /// <summary>
    /// 文件列表，是用Map实现
    /// </summary>
    private class FileMap extends HashMap {
        public FileMap() {
            super();
        }

        /**
         * Callers pass lowercased keys, which is what makes file lookups case-insensitive; the map
         * itself does not lowercase.
         */
        public void putFile(String key, FileNode info) {
            super.put(key, info);
        }

        public FileNode getFile(String key) {
            return (FileNode) super.get(key);
        }

        /**
         * Reports whether an entry was present, judged by a non-null removed value.
         */
        boolean removeFile(String key) {
            FileNode fds = (FileNode) super.remove(key);
            if (fds != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /// <summary>
    /// 目录信息，包含目录信息、文件列表和子目录列表
    /// </summary>
    private class DirectoryNode {
        /**
         * Each node owns its own new, empty file and subdirectory maps.
         */
        public DirectoryNode() {
            super();
            files = new FileMap();
            subdirectories = new DirectoryMap();
        }

        /**
         * Node metadata; its path field holds only the local name for child nodes and rootPath for
         * the root, and writeDirectoryHeader writes it as the directory line.
         */
        DirectoryEntry info = new DirectoryEntry();
        /**
         * Files of this directory, keyed by lowercased file name.
         */
        FileMap files;
        /**
         * Child nodes keyed by lowercased local name; the same node objects are also registered in
         * the flat directories map.
         */
        DirectoryMap subdirectories;


    }


    /// <summary>
    /// 目录列表，用HashMap实现
    /// </summary>
    private class DirectoryMap extends HashMap {
        public DirectoryMap() {
            super();
        }

        /**
         * Callers pass lowercased keys: local names for child maps, full paths for the flat
         * directories map.
         */
        public void putDirectory(String key, DirectoryNode info) {
            super.put(key, info);
        }

        public DirectoryNode getDirectory(String key) {

            return (DirectoryNode) super.get(key);
        }

        boolean removeDirectory(String key) {
            DirectoryNode fds = (DirectoryNode) super.remove(key);
            if (fds != null) {
                return true;
            } else {
                return false;
            }
        }

    }

    /// <summary>
    /// 名字列表，用HashMap实现
    /// </summary>
    private class NameMap extends HashMap {
        public NameMap() {
            super();
        }

        public void putValue(String key, String value) {
            super.put(key, value);
        }

        String getValue(String key) {
            return (String) super.get(key);
        }

        /**
         * Returns whether a mapping existed; a missing key leaves the map unchanged.
         */
        boolean removeKey(String key) {
            String fds = (String) super.remove(key);
            if (fds != null) {
                return true;
            } else {
                return false;
            }
        }

    }


    /// <summary>
    /// 从缓冲文件中读取目录树，每个目录是名字和标记两行，空行表示返回上级目录
    /// </summary>
    /// <param name="cacheReader">要读取的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean readDirectories(RandomAccessFile cacheReader, BaseDataObject errorMsg) throws
        IOException {
        // Rebuilds the tree from the directory section. After the root line and its flag, each
        // non-empty line opens a child of currentPath and is followed by that child's flag line.
        // Each empty line closes currentPath and moves up one level, and reading stops on the
        // empty line that closes the root. In the older layout a file block is read right after
        // each closing line, for the directory being closed.
        if (errorMsg == null) {
            assert false;
            return false;
        }

        /// 读入根路径信息
        if (!readRootPath(cacheReader, errorMsg))
            return false;

        String pathName = "";
        String dirName = "";
        // Example: after the root, the lines "a", "0", "b", "2", "", "", "" give $/a, then $/a/b
        // marked modified, then climb to $/a, then to $/, and stop.
        String currentPath = rootPath;
        boolean isReturn = false;

        while (isReturn == false) {
            String rawLine = cacheReader.readLine();
            // readLine maps each byte to one char, so getBytes("ISO-8859-1") recovers the raw
            // bytes and new String decodes them with the default charset, matching the getBytes()
            // used when writing; a null line means the file ended before the root was closed.
            dirName = (rawLine == null) ? null : new String(rawLine.getBytes("ISO-8859-1"));
            if (dirName == null) {
                errorMsg.setStringValue("Wrong directory cache file format");
                return false;
            }
            if (dirName.compareTo("") == 0) {
                if (legacyFormat) {
                    if (!readFiles(cacheReader, currentPath, errorMsg)) {
                        return false;
                    }
                }

                // Reaching the root ends the loop, so the walk never climbs above it.
                if (currentPath.compareToIgnoreCase(rootPath) == 0) {
                    isReturn = true;
                } else {
                    BaseDataObject path = new BaseDataObject();
                    BaseDataObject dirPath = new BaseDataObject();
                    // splitPath turns "$/a/b" into "$/a", and "$/a" into "$/" because a bare "$"
                    // parent is rewritten.
                    splitPath(currentPath, path, dirPath);
                    currentPath = path.getStringValue();
                }
            } else {
        	
                if (dirName.compareToIgnoreCase(TEMP_PROJECT_NAME) == 0){
                	dirName = "$Temp$";
                }
        	
                // addDirectory's result is not checked; the lookup below sets the flag on whatever
                // node is registered under the joined path.
                addDirectory(currentPath, dirName);
                BaseDataObject success = new BaseDataObject();
                if (readFlags(cacheReader, success, errorMsg) == false)
                    return false;


                // No extra slash after the root, whose path already ends in "/": "$/" plus "a" is
                // "$/a", and "$/a" plus "b" is "$/a/b".
                pathName = currentPath + (currentPath.endsWith("/") ? "" : "/") + dirName;
                DirectoryNode dirInfo = findDirectory(pathName);
                // The flag line read just after the name belongs to this new directory.
                dirInfo.info.modified = success.getBooleanValue();
                // Descend: the following names are children of this directory until an empty line
                // climbs back.
                currentPath = pathName;
            }

        }
        return true;
    }

    /// <summary>
    /// 从缓冲文件读取目录下文件的信息块
    /// </summary>
    /// <param name="cacheReader">读取的缓冲文件</param>
    /// <param name="dirName">要读取的目录全路径名</param>
    /// <returns>成功返回</returns>
    private boolean readFiles(RandomAccessFile cacheReader, String dirName,
                              BaseDataObject errorMsg) throws IOException {
        // Reads four-line records (name, data, time, count) until an empty name line; each record
        // first creates the entry with addFile and then fills it through findFile.
        String fileName = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
        if (fileName == null) {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }
        String fileData = "";
        String fileTime = "", fileCount = "";
        FileNode fds = null;

        while (fileName.compareTo("") != 0) {
            addFile(dirName, fileName);

            fileData = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (fileData == null)
                break;


            fds = findFile(dirName, fileName);
            fds.info.data = fileData;
            fileTime = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (fileTime == null)
                break;

            // Time text that does not parse leaves the current time in the entry instead of
            // failing.
            Calendar cal = DateUtil.parseDate(fileTime);
            fds.info.time = cal;

            fileCount = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (fileCount == null)
                break;

            // The count line must be an integer; otherwise a NumberFormatException propagates to
            // load, which reports a format error.
            fds.info.count = new Integer(fileCount);
            fileName = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (fileName == null)
                break;

        }
        if (fileName == null || fileTime == null || fileData == null || fileCount ==
            null) {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }
        return true;
    }

    /// <summary>
    /// 读取Properties块，名字的原型是放在这块上
    /// </summary>
    /// <param name="cacheReader">读取的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean readProperties(RandomAccessFile cacheReader, BaseDataObject errorMsg) throws
        IOException {
        // Reads key/value line pairs into originalNames until an empty key line. In the current
        // layout the first line read here is the block's byte offset: the reader jumps there,
        // reads the pairs and jumps back to the line after the offset, so readDirectories starts
        // on the root line. In the older layout the pairs are read in place.
        if (errorMsg == null) {
            assert false;
            return false;
        }

        long propPos = 0;
        long curPos = 0;
        dataOffset = 0;

        /// 新格式中第一行是Properties块的位置
        if (!legacyFormat) {
            String line = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (line == null) {
                errorMsg.setStringValue("Wrong directory cache file format");
                return false;
            } else {
                // save pads the offset line with spaces to ten characters, hence the trim: "
                // 120" gives 120.
                propPos = new Integer(line.trim()).longValue();
                // Remembers where the directory section begins before jumping to the properties.
                curPos = cacheReader.getFilePointer();
                cacheReader.seek(propPos);
                dataOffset = propPos;
            }
        }

        String key = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
        if (key == null && legacyFormat) {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }
        String value = "";
        while (key.compareTo("") != 0) {
            value = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (value == null)
                break;

            // Keys are lowercased so they match lowercased directory paths, whatever case was
            // stored.
            originalNames.putValue(key.toLowerCase(), value);
            key = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
            if (key == null)
                break;
        }
        // In the current layout curPos lies past the version, root and offset lines, so it is
        // non-zero whenever the offset was read.
        if (!legacyFormat && curPos != 0) {
            cacheReader.seek(curPos);
        }
        return true;
    }

    /// <summary>
    /// 从指定目录中删除一个文件信息，如果没有该文件存在则没有操作
    /// </summary>
    /// <param name="dirNode">目录信息</param>
    /// <param name="fileName">文件的本地名</param>
    /// <returns>是否成功删除指定文件</returns>
    private boolean removeFileEntry(DirectoryNode dirNode, String fileName) {
        // Removes by lowercased name; a name that is absent still returns true after the
        // assertion, so with assertions off a second removal also succeeds.
        if (dirNode == null) {
            assert false;
            return false;
        }
        String lowerName = fileName.toLowerCase();

        if (dirNode.files.containsKey(lowerName)) {
            dirNode.files.removeFile(lowerName);
            return true;
        } else {
            assert false;
            return true;
        }

    }


    /// <summary>
    /// 检查指定目录中是否拥有指定的文件
    /// </summary>
    /// <param name="dir">文件的本地名</param>
    /// <returns>如果拥有指定的文件返回true</returns>
    private boolean hasFileEntry(DirectoryNode dirNode, String dir) {
        // Case-insensitive membership test in dirNode's file map; an empty map answers false
        // without lowercasing.
        if (dirNode == null) {
            assert false;
            return false;
        }
        if (dirNode.files.isEmpty())
            return false;

        String dirNameToLower = dir.toLowerCase();
        FileNode fds = dirNode.files.getFile(dirNameToLower);
        if (fds != null)
            return true;
        else
            return false;
    }

    /// <summary>
    /// 检查指定目录中是否拥有指定的子目录
    /// </summary>
    /// <param name="dir">子目录的本地名</param>
    /// <returns>如果拥有指定的目录返回true</returns>
    private boolean hasSubdirectoryEntry(DirectoryNode dirNode, String dir) {
        // Same test against the child map, by lowercased local name.
        if (dirNode == null) {
            assert false;
            return false;
        }
        if (dirNode.subdirectories.isEmpty())
            return false;

        String dirNameToLower = dir.toLowerCase();
        DirectoryNode fds = (DirectoryNode) dirNode.subdirectories.getDirectory(
            dirNameToLower);
        if (fds != null)
            return true;
        else
            return false;
    }

    /// <summary>
    /// 写入目录的头部，包含名字和标记
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean writeDirectoryHeader(RandomAccessFile cacheWriter,
                                         DirectoryNode dirNode,
                                         BaseDataObject errorMsg) throws IOException {
        if (dirNode != null || errorMsg != null) {
        } else {
            assert false;
            return false;
        }
        // info.path is the local name for child nodes and rootPath for the root, which is what
        // readRootPath and readDirectories expect on the directory line.
        String dirName = dirNode.info.path;

        // Only the modified state is encoded; visibility and the other DirectoryEntry fields are
        // not written.
        int flag = NONE_FLAG;
        if (dirNode.info.modified)
            flag |= FLAG_BIT;

        // Names are encoded with the default charset by getBytes, while writeBytes keeps only the
        // low byte of each separator char.
        cacheWriter.write(dirName.getBytes());
        cacheWriter.writeBytes(lineSeparator);
        cacheWriter.write(String.valueOf(flag).getBytes());
        cacheWriter.writeBytes(lineSeparator);
        return true;
    }

    /// <summary>
    /// 把版本行写入缓冲文件
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean writeVersion(RandomAccessFile cacheWriter,
                                 BaseDataObject errorMsg) throws IOException {
        if (errorMsg == null) {
            assert false;
            return false;
        }

        // Must equal the current-format string in readVersion; changing one without the other
        // makes saved files unreadable.
        String line = "$$$Version: 3.0$";
        cacheWriter.writeBytes(line);
        cacheWriter.writeBytes(lineSeparator);
        return true;
    }

    /// <summary>
    /// 把保存的根路径写入缓冲文件
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean writeStoredRoot(RandomAccessFile cacheWriter,
                                    BaseDataObject errorMsg) throws IOException {
        if (errorMsg == null) {
            assert false;
            return false;
        }

        // Stored root verbatim; readStoredRoot reads this line back into storedRoot.
        String lineData = storedRoot;
        cacheWriter.write(lineData.getBytes());
        cacheWriter.writeBytes(lineSeparator);
        return true;
    }

    /// <summary>
    /// 把Properties对象写入缓冲文件
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean writeProperties(RandomAccessFile cacheWriter,
                                    BaseDataObject errorMsg) throws IOException {
        if (errorMsg == null) {
            assert false;
            return false;
        }

        // Iterates a snapshot of the keys, so pairs come out in HashMap order, which
        // readProperties does not rely on; the empty line that ends the block is added by save.
        Object[] arrayKey = originalNames.keySet().toArray();
        String key = "";
        String lineData = "";
        for (int i = 0; i < arrayKey.length; i++) {
            key = (String) arrayKey[i];
            lineData = originalNames.getValue(key);
            cacheWriter.write(key.getBytes());
            cacheWriter.writeBytes(lineSeparator);
            cacheWriter.write(lineData.getBytes());
            cacheWriter.writeBytes(lineSeparator);
        }
        return true;

    }

    /// <summary>
    /// 把指定目录及其所有子目录写入文件
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean writeDirectory(RandomAccessFile cacheWriter,
                                   DirectoryNode dirNode,
                                   BaseDataObject errorMsg) throws IOException {
        // Writes the node header, then every child subtree depth-first in HashMap order, then one
        // empty line that closes this node; readDirectories uses this nesting of empty lines to
        // climb back up. File entries are not written here.
        if (dirNode == null || errorMsg == null) {
            assert false;
            return false;
        }

        writeDirectoryHeader(cacheWriter, dirNode, errorMsg);

        Object[] arrayKey = dirNode.subdirectories.keySet().toArray();

        for (int i = 0; i < arrayKey.length; i++) {
            String key = (String) arrayKey[i];
            DirectoryNode subdir = dirNode.subdirectories.getDirectory(key);
            if (writeDirectory(cacheWriter, subdir, errorMsg) == false)
                return false;

        }
        // Closing line for this node: a root holding child a, which holds b, yields "$/", flag,
        // "a", flag, "b", flag, "", "", "".
        cacheWriter.writeBytes(lineSeparator);
        return true;
    }

    /// <summary>
    /// 把指定目录中的文件信息写入文件
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean writeFiles(RandomAccessFile cacheWriter,
                               DirectoryNode dirNode, BaseDataObject errorMsg) throws
        IOException {
        // Writes each entry of dirNode's file map through writeFilesBoolean, in HashMap order,
        // stopping at the first failure; no terminating empty line is written.
        if (dirNode == null || errorMsg == null) {
            assert false;
            return false;
        }

        Object[] arrayKey = dirNode.files.keySet().toArray();
        for (int i = 0; i < arrayKey.length; i++) {
            String key = (String) arrayKey[i];
            FileNode fds = (FileNode) dirNode.files.getFile(key);
            if (writeFilesBoolean(cacheWriter, fds, errorMsg) == false)
                return false;

        }
        return true;

    }

    /// <summary>
    /// 把指定的文件信息写入缓存文件
    /// </summary>
    /// <param name="cacheWriter">要写入的缓冲文件</param>
    /// <param name="fileNode">缓存文件信息</param>
    /// <returns>成功返回</returns>
    private boolean writeFilesBoolean(RandomAccessFile cacheWriter,
                                      FileNode fileNode,
                                      BaseDataObject errorMsg) throws IOException {
        if (fileNode == null || errorMsg == null) {
            assert false;
            return false;
        }
        // Writes the four lines readFiles expects, in its order: name, data, time in DateUtil's
        // format, count.
        String fileName = fileNode.info.name;
        String fileData = fileNode.info.data;
        cacheWriter.write(fileName.getBytes());
        cacheWriter.writeBytes(lineSeparator);
        cacheWriter.write(fileData.getBytes());
        cacheWriter.writeBytes(lineSeparator);
        cacheWriter.write(DateUtil.formatDate(fileNode.info.time).getBytes());
        cacheWriter.writeBytes(lineSeparator);
        cacheWriter.write(String.valueOf(fileNode.info.count).getBytes());
        cacheWriter.writeBytes(lineSeparator);
        return true;
    }

    /// <summary>
    /// 从缓存文件中读取根目录及其标记
    /// </summary>
    /// <param name="cacheReader">要读取的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean readRootPath(RandomAccessFile cacheReader,
                                 BaseDataObject errorMsg) throws IOException {
        if (errorMsg == null) {
            assert false;
            return false;
        }

        // The first directory line must be the root path itself, ignoring case; any other value
        // rejects the file.
        String pathName = new String(cacheReader.readLine().getBytes("ISO-8859-1"));
        if (pathName == null) {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }

        if (pathName.compareToIgnoreCase(rootPath) == 0) {
        } else {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }

        BaseDataObject flag = new BaseDataObject();
        if (readFlags(cacheReader, flag, errorMsg) == false)
            return false;

        // The root node exists from initRoot, so this lookup finds it and the root takes the flag
        // just read.
        DirectoryNode di = findDirectory(rootPath);
        di.info.modified = flag.getBooleanValue();
        return true;
    }

    /// <summary>
    /// 查找所指定的目录
    /// </summary>
    /// <param name="dir">要查找的目录全路径名</param>
    /// <returns>找到的目录，没有则返回null</returns>
    private DirectoryNode findDirectory(String dir) {
        // Fast path: a path that matches the last hit, ignoring case, returns the cached node
        // without touching the map.
        if (dir.compareToIgnoreCase(lastLookup.path) == 0) {
            if (lastLookup.node != null)
                return lastLookup.node;
        }

        /// 清空原来缓存
        lastLookup.node = null;
        lastLookup.path = "";

        // The cache was cleared just above, so a failed lookup leaves lastLookup empty.
        if (directories.isEmpty()) {
            return null;
        }
        // Looks up by lowercased full path; only a hit is cached, together with the caller's
        // spelling of the path.
        String dirNameLower = dir.toLowerCase();
        DirectoryNode di = directories.getDirectory(dirNameLower);
        if (di != null) {
            lastLookup.node = di;
            lastLookup.path = dir;
        }
        return di;
    }

    /**
     * True when the full path is registered in the flat map, ignoring case; as a side effect it
     * refreshes lastLookup.
     */
    public boolean existsDirectory(String dir) {
        DirectoryNode di = findDirectory(dir);
        if (di != null)
            return true;
        else
            return false;


    }

    /// <summary>
    /// 向指定目录中加入文件信息
    /// </summary>
    /// <param name="dirNode">要加入的目录</param>
    /// <param name="info">文件的缓存信息</param>
    /// <returns>成功返回</returns>
    private boolean addFileEntry(DirectoryNode dirNode, CacheEntry info) {
        // Wraps info in a new node without copying it, so the caller's CacheEntry becomes the
        // stored one; a name already present, ignoring case, is refused.
        if (dirNode == null) {
            assert false;
            return false;
        }
        FileNode fn = new FileNode();
        if (fn == null)
            return false;


        fn.info = info;
        boolean isExist = hasFileEntry(dirNode, info.name);
        if (isExist) {
            assert false;
            return false;
        }

        // The key is lowercased while info.name keeps its case for saving and listing.
        String keyName = info.name.toLowerCase();
        dirNode.files.putFile(keyName, fn);
        return true;
    }

    /// <summary>
    /// 向指定目录中加入子目录
    /// </summary>
    /// <param name="dirNode">要加入的目录</param>
    /// <param name="currentPath">该目录的全路径名</param>
    /// <param name="dirName">加入的子目录名</param>
    /// <returns>成功返回</returns>
    private boolean addDirectoryNode(DirectoryNode dirNode, String currentPath,
                                     String dirName) {
        // Registers the new node in two places: the parent's child map under the lowercased local
        // name, and the flat map under the lowercased full path. Both must stay in step, because
        // lookups use the flat map while saving and removal walk the child maps.
        if (dirNode == null) {
            assert false;
            return false;
        }

        DirectoryNode dn = new DirectoryNode();
        if (dn == null)
            return false;

        // A name already present, ignoring case, is refused, so "A" and "a" cannot both be
        // children of one directory.
        if (hasSubdirectoryEntry(dirNode, dirName)) {
            assert false;
            return false;
        }
        dn.info.path = dirName;
        String key = dirName.toLowerCase();
        dirNode.subdirectories.putDirectory(key, dn);
        String pathName = currentPath + (currentPath.endsWith("/") ? "" : "/") +
            dirName;
        String keyInExisting = pathName.toLowerCase();
        directories.putDirectory(keyInExisting, dn);
        return true;
    }

    /// <summary>
    /// 读取目录的标记行，得到修改标记
    /// </summary>
    /// <param name="cacheFile">要读取的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean readFlags(RandomAccessFile cacheFile,
                              BaseDataObject success, BaseDataObject errorMsg) throws
        IOException {
        if (success == null || errorMsg == null) {
            assert false;
            return false;
        }

        // Example: "2" and "3" both give modified, while "0" and "1" do not; a non-numeric line
        // throws NumberFormatException, which load reports as a format error.
        String line = new String(cacheFile.readLine().getBytes("ISO-8859-1"));
        if (line == null) {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }
        int flag = new Integer(line).intValue();
        boolean modified = ((flag & FLAG_BIT) == FLAG_BIT);

        success.setBooleanValue(modified);
        return true;
    }

    /// <summary>
    /// 列出指定目录下所有的子目录
    /// </summary>
    /// <param name="dirName">要列出子目录的目录名</param>
    /// <param name="list">存储列出的目录列表</param>
    /// <returns>是否成功返回</returns>
    public boolean listDirectories(String dirName, DirectoryEntryList list) {
        DirectoryEntryList el = new DirectoryEntryList();
        if (list == null) {
            assert false;
            return false;
        }

        // The caller's list is refilled with copies, so changes to the returned entries do not
        // reach the cache.
        DirectoryNode dirNode = findDirectory(dirName);
        if (dirNode == null) {
            assert false;
            return false;
        }
        el.clear();
        DirectoryNode value = null;
        // Collects the live DirectoryEntry objects first; copyDirectories then replaces the
        // caller's list content with copies of them.
        Object[] arrayKey = dirNode.subdirectories.keySet().toArray();
        for (int i = 0; i < arrayKey.length; i++) {
            String key = (String) arrayKey[i];
            value = dirNode.subdirectories.getDirectory(key);
            el.addEntry(value.info);

        }
        copyDirectories(el, list);
        // Child order in the map is unspecified, so the result is sorted with the list itself
        // acting as the Comparator.
        Collections.sort(list, list);
        return true;
    }

    /// <summary>
    /// 列出指定目录下面所有的文件信息
    /// </summary>
    /// <param name="dirName">要列出文件的目录名</param>
    /// <param name="list">存放文件信息的列表</param>
    /// <returns>是否成功返回</returns>
    public boolean listFiles(String dirName, CacheEntryList list) {
        if (list == null) {
            assert false;
            return false;
        }
        DirectoryNode dirNode = findDirectory(dirName);
        if (dirNode == null) {
            assert false;
            return false;
        }
        // Entries come out in HashMap order; unlike listDirectories, no sort is applied.
        CacheEntryList el = new CacheEntryList();
        Object[] arrayKey = dirNode.files.keySet().toArray();
        FileNode fileNode = null;
        for (int i = 0; i < arrayKey.length; i++) {
            String key = (String) arrayKey[i];
            fileNode = dirNode.files.getFile(key);
            el.add(fileNode.info);
        }
        copyFiles(el, list);
        return true;
    }

    /// <summary>
    /// 把文件信息对象从源复制到目的
    /// </summary>
    /// <param name="from">源文件信息对象</param>
    /// <param name="to">目的文件信息对象</param>
    private void copyFileInfo(CacheEntry from, CacheEntry to) {
        // Field-by-field copy: time is a Calendar assigned by reference, so source and destination
        // share it, while bytes is copied element by element into the destination's own array.
        to.valid = from.valid;
        to.count = from.count;
        to.comment = from.comment;
        to.data = from.data;
        to.name = from.name;
        to.extra = from.extra;
        to.time = from.time;
        // Copies exactly 16 elements, so both bytes arrays must hold at least 16.
        for (int i = 0; i < 16; ++i) {
            to.bytes[i] = from.bytes[i];
        }
        to.flag = from.flag;
        to.locked = from.locked;
        to.attrs = from.attrs;
        to.length = from.length;
        return;
    }

    /// <summary>
    /// 把目录信息对象从源复制到目的
    /// </summary>
    /// <param name="from">源目录信息对象</param>
    /// <param name="to">目的目录信息对象</param>
    private void copyDirectoryInfo(DirectoryEntry from, DirectoryEntry to) {
        // Plain assignment of each field; getDirectoryInfo, listDirectories and updateDirectory go
        // through it so that they hand out or store copies instead of the passed objects.
        to.modified = from.modified;
        to.visible = from.visible;
        to.label = from.label;
        to.path = from.path;
        to.extra = from.extra;
        to.flag = from.flag;
        to.size = from.size;
        to.attributes = from.attributes;
    }

    /// <summary>
    /// 把存放目录信息的列表从源复制到目的
    /// </summary>
    /// <param name="from">源目录信息列表</param>
    /// <param name="to">目的目录信息列表</param>
    private void copyDirectories(DirectoryEntryList from,
                                 DirectoryEntryList to) {

        // Clears the target before filling it, so anything the caller already had in the list is
        // discarded.
        to.clear();
        int num = from.size();
        for (int i = 0; i < num; ++i) {
            DirectoryEntry pm = (DirectoryEntry) from.get(i);
            DirectoryEntry to1 = new DirectoryEntry();
            copyDirectoryInfo(pm, to1);
            to.addEntry(to1);
        }
        return;
    }

    /// <summary>
    /// 把存放文件信息的列表从源复制到目的
    /// </summary>
    /// <param name="from">源文件信息列表</param>
    /// <param name="to">目的文件信息列表</param>
    private void copyFiles(CacheEntryList from, CacheEntryList to) {
        // Clears the target first, then appends a new copy of each source entry in source order.
        to.clear();
        int num = from.size();
        for (int i = 0; i < num; ++i) {
            CacheEntry pm = (CacheEntry) from.get(i);
            CacheEntry to1 = new CacheEntry();
            copyFileInfo(pm, to1);
            to.add(to1);
        }
    }

    /// <summary>
    /// 把所有以源路径加“/”开头的目录改为以目的路径开头
    /// </summary>
    /// <param name="src">原来的目录绝对路径</param>
    /// <param name="dest">要改变成的目的</param>
    /// <returns>成功返回</returns>
    private boolean renameChildren(String src, String dest) {
        // Rekeys every descendant of src in the flat map and in originalNames. A key qualifies
        // when it is longer than src, has "/" right at src's length and starts with src, ignoring
        // case. Example: src "$/a" and dest "$/b" map "$/a/c/d" to "$/b/c/d" but leave "$/ab"
        // alone. An empty flat map counts as failure.
        if (directories.isEmpty()) {
            assert false;
            return false;
        }
        int srcLength = src.length();
        DirectoryNode dn = null;
        // Iterates a snapshot of the keys because the loop removes and inserts entries; rekeyed
        // entries are not visited again.
        Object[] arrayKey = directories.keySet().toArray();
        for (int i = 0; i < arrayKey.length; i++) {
            String key = (String) arrayKey[i];
            dn = directories.getDirectory(key);
            int keyLength = key.length();
            if (keyLength <= srcLength) {
                continue;
            } else if (key.substring(srcLength, srcLength + 1).compareTo("/") ==
                       0 &&
                       key.substring(0, srcLength).compareToIgnoreCase(src) == 0) {
                // The remainder after src keeps its leading slash, e.g. "/c/d", so dest is joined
                // without adding one.
                String childPath = key.substring(srcLength);
                String newPath = dest + childPath;
                directories.removeDirectory(key);
                String keyToLower = newPath.toLowerCase();
                directories.putDirectory(keyToLower, dn);
                // Only directories that carry an original name have one to move.
                String name = originalNames.getValue(key);
                if (name == null)
                    continue;

                originalNames.removeKey(key);
                originalNames.putValue(keyToLower, name);
            } else {
                continue;
            }

        }
        return true;
    }

    ///    <summary>
    ///    拆分绝对路径名，得到该路径的上级目录名和所在目录名
    ///    </summary>
    ///    <param name="path">要拆分的全路径名</param>
    ///    <param name="currentDir">得到的上级目录名</param>
    ///    <param name="localDirName">得到的所在目录名</param>
    private void splitPath(String path, BaseDataObject currentDir,
                           BaseDataObject localDirName) {
        // Splits at the last slash: "$/a/b" gives parent "$/a" and name "b"; "$/a" gives parent
        // "$/" because a bare "$" is rewritten to the root spelling; "$/" gives "$/" and an empty
        // name. A path with no slash yields two empty strings.
        assert currentDir != null;
        assert localDirName != null;
        String test = "";
        String test1 = "";

        int lastSlashPos = path.lastIndexOf('/');
        if (lastSlashPos == -1) {
            assert lastSlashPos != -1;
            currentDir.setStringValue(test);
            localDirName.setStringValue(test1);
            return;
        }
        test = path.substring(0, lastSlashPos);
        if (test.compareTo("$") == 0) {
            test = "$/";
        }
        if (lastSlashPos == path.length() - 1) {
            test1 = "";
        } else {
            test1 = path.substring(lastSlashPos + 1);
        }
        currentDir.setStringValue(test);
        localDirName.setStringValue(test1);

        return;
    }

    /// <summary>
    /// 清除指定目录中所有的文件信息，但不除去子目录
    /// </summary>
    /// <param name="dirNode">要清除内容的目录</param>
    /// <returns>成功返回</returns>
    private boolean clearFiles(DirectoryNode dirNode) {
        // Empties the file map only; child directories and their files remain.
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.files.clear();
        return true;
    }

    /// <summary>
    /// 读取版本行，判断是否为旧格式
    /// </summary>
    /// <param name="cacheFile">要读取的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean readVersion(RandomAccessFile cacheFile,
                                BaseDataObject errorMsg) throws IOException {
        if (errorMsg == null) {
            assert false;
            return false;
        }

        // Sets the layout for every later read step: the version line with no number selects the
        // older layout and "3.0" the current one. Matching ignores case, and any other text
        // rejects the file.
        String line = new String(cacheFile.readLine());
        if (line == null) {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }
        String legacyString = "$$$Version: $";
        String currentString = "$$$Version: 3.0$";

        if (legacyString.compareToIgnoreCase(line) == 0) {
            legacyFormat = true;
        } else if (currentString.compareToIgnoreCase(line) == 0) {
            legacyFormat = false;
        } else {
            errorMsg.setStringValue("Wrong directory cache file format");
            return false;
        }
        return true;
    }

    /**
     * Builds a cache holding only a root node at root; storedRoot starts equal to it until load or
     * setStoredRoot changes it.
     */
    public DirectoryCache(String root) {
        rootPath = root;
        storedRoot = rootPath;
        initRoot();
    }

    /// <summary>
    /// 建立根目录节点
    /// </summary>
    private void initRoot() {
        // The root's path field holds the full root path, unlike child nodes, so
        // writeDirectoryHeader writes the root line readRootPath expects.
        DirectoryNode root = new DirectoryNode();
        root.info.path = rootPath;
        String key = rootPath.toLowerCase();
        directories.putDirectory(key, root);
        // Seeds lastLookup, so the first lookup of the root skips the map.
        lastLookup.path = rootPath;
        lastLookup.node = root;
    }

    /**
     * Default root "$/", the spelling splitPath rewrites to and resolveFilePath stops at.
     */
    public DirectoryCache() {
        rootPath = "$/";
        storedRoot = rootPath;
        initRoot();
    }

    ///    <summary>
    ///    从缓存文件中装入目录信息
    ///    </summary>
    ///    <returns>成功返回</returns>
    public boolean load(BaseDataObject errorMsg) {
        // Reads cacheFilePath in the order version, stored root, properties, directories; each
        // step relies on the reader being positioned where the previous one left it. Nodes are
        // added to the tree already in memory, which is not cleared first.
        if (errorMsg == null) {
            assert errorMsg != null;
            return false;
        }

        File cacheFile = new File(this.cacheFilePath);
        // A missing or empty file returns false and leaves errorMsg untouched.
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            return false;
        }
        // On success checkCacheFile sets errorMsg to "Completed", and that text is still there
        // when the whole load succeeds.
        if (!checkCacheFile(cacheFile, 0, errorMsg)) {
            return false;
        }
        RandomAccessFile cacheReader = null;
        try {
            cacheReader = new RandomAccessFile(cacheFile, "r");
            if (readVersion(cacheReader, errorMsg) == false) {
                cacheReader.close();
                return false;
            }

            if (readStoredRoot(cacheReader, errorMsg) == false) {
                cacheReader.close();
                return false;
            }
            if (readProperties(cacheReader, errorMsg) == false) {
                cacheReader.close();
                return false;
            }
            if (this.readDirectories(cacheReader, errorMsg) == false) {
                cacheReader.close();
                return false;
            }

        } catch (IOException e) {
            // Read failures report the exception's own message.
            errorMsg.setStringValue(e.getMessage());
            try {
                if (cacheReader != null) {
                    cacheReader.close();
                }
            } catch (IOException ce) {}
            return false;
        } catch (Exception e1) {
            errorMsg.setStringValue("Wrong directory cache file format");
            try {
                if (cacheReader != null) {
                    cacheReader.close();
                }
            } catch (IOException ce) {}
            return false;
        }

        try {
            cacheReader.close();
        } catch (IOException ce) {}
        return true;
    }

    /// <summary>
    /// 把对象的所有内容存至文件
    /// </summary>
    /// <returns>成功返回</returns>
    public boolean save(BaseDataObject errorMsg) {

        // Rewrites the whole file: version, stored root, a ten-character offset placeholder, the
        // directory tree, three empty lines, the properties pairs and a closing empty line. It
        // then returns to the placeholder and writes the real offset of the properties block. File
        // entries are not written in this layout.
        if (errorMsg == null) {
            assert errorMsg != null;
            return false;
        }

        File cacheFile = new File(this.cacheFilePath);
        if (!checkCacheFile(cacheFile, 1, errorMsg)) {
            return false;
        }
        RandomAccessFile cacheWriter = null;
        try {
            cacheWriter = new RandomAccessFile(cacheFile, "rw");
            // Truncates first, so no bytes from a longer previous file can trail the new content.
            cacheWriter.setLength(0L);
            if (writeVersion(cacheWriter, errorMsg) == false) {
                cacheWriter.close();
                return false;
            }
            if (writeStoredRoot(cacheWriter, errorMsg) == false) {
                cacheWriter.close();
                return false;
            }
            /// 先写入占位，最后填入Properties块的位置
            long propPos = cacheWriter.getFilePointer();
            // The placeholder is nine spaces and "0". It must be exactly as wide as the final
            // value so that overwriting it does not shift the tree that follows, which holds while
            // the offset has at most ten digits.
            String lineData = padLeft(0, 10);
            cacheWriter.writeBytes(lineData);
            cacheWriter.writeBytes(lineSeparator);
            DirectoryNode rootNode = findDirectory(rootPath);
            if (writeDirectory(cacheWriter, rootNode, errorMsg)
                == false) {
                cacheWriter.close();
                return false;
            }

            // readDirectories stops at the root's closing line, so these lines are never read as
            // directories; readProperties reaches the properties block through the offset instead.
            cacheWriter.writeBytes(lineSeparator);
            cacheWriter.writeBytes(lineSeparator);
            cacheWriter.writeBytes(lineSeparator);
            // Offset of the first properties key line, later written into the placeholder.
            long curPos = cacheWriter.getFilePointer();
            if (writeProperties(cacheWriter, errorMsg) == false) {
                return false;
            }
            // Empty key line that ends the loop in readProperties.
            cacheWriter.writeBytes(lineSeparator);
            String nextLineData = padLeft(curPos, 10);
            // Example: properties starting at byte 120 become "       120", which overwrites the
            // placeholder byte for byte.
            cacheWriter.seek(propPos);
            cacheWriter.writeBytes(nextLineData);
        } catch (IOException e) {
            errorMsg.setStringValue(e.getMessage());
            try {
                if (cacheWriter != null) {
                    cacheWriter.close();
                }
            } catch (IOException ce) {}
            return false;
        }
        try {
            cacheWriter.close();
        } catch (IOException ce) {}
        return true;
    }

    /// <summary>
    /// 根据保存的原始名字得到目录对应的本地路径
    /// </summary>
    /// <param name="fileEntryPath">目录的全路径名</param>
    /// <returns>本地路径，找不到时返回空串</returns>
    public String resolveFilePath(String fileEntryPath) {
        // Walks up from the given directory to the nearest directory, itself included, that has an
        // original name, then appends the rest of the path with platform separators. Example: with
        // "$/proj" mapped to "/w", "$/Proj/src/util" finds no entry for "$/proj/src/util" or
        // "$/proj/src", stops at "$/proj", and returns "/w/src/util" where the separator is "/".
        // An unknown directory, or no mapped ancestor, gives "".
        if ((!existsDirectory (fileEntryPath))) {
            assert false;
            return "";
        }
        String lowerCaseName = fileEntryPath.toLowerCase();
        String absPath = originalNames.getValue(lowerCaseName);
        /// 向上查找设置了原始名字的目录
        while (absPath == null && lowerCaseName.compareTo("$/") != 0) {
            BaseDataObject pathName = new BaseDataObject();
            BaseDataObject fileTitle = new BaseDataObject();
            // The loop checks for the literal "$/" before splitting, so the walk ends there even
            // when no entry is found.
            splitPath(lowerCaseName, pathName, fileTitle);
            absPath = originalNames.getValue(pathName.getStringValue());
            lowerCaseName = pathName.getStringValue();
        }
        if (absPath == null)
            return "";

        // The two names differ only in case, so their lengths match and the tail can be cut from
        // the caller's spelling; a zero difference means the directory itself was mapped, and its
        // name is returned unchanged.
        int num = fileEntryPath.length() - lowerCaseName.length();
        if (num == 0)
            return absPath;

        String newPath = fileEntryPath.substring(lowerCaseName.length());
        // Slashes are trimmed at the join so that exactly one separator lands between the two
        // parts.
        while (newPath.startsWith("/") && newPath.length() > 0) {
            newPath = newPath.substring(1);
        }
        while (absPath.endsWith(File.separator) && absPath.length() > 0) {
            absPath = absPath.substring(0, absPath.length() - 1);
        }

        // The replacement covers the whole result, so forward slashes inside the stored name also
        // become the platform separator.
        return (absPath + File.separator + newPath).replace('/', File.separatorChar);
    }

    public void setCacheFilePath(String currentFilePath) {
        cacheFilePath = currentFilePath;
    }

    /// <summary>
    /// 删除指定的目录（根目录除外）
    /// </summary>
    /// <param name="path">目录的全路径名</param>
    /// <returns>成功返回</returns>
    public boolean removeDirectory(String path) {

        // The root cannot be removed; any other path is split into parent and local name and
        // removed together with its whole subtree.
        if (path.compareToIgnoreCase(rootPath) == 0) {
            assert false;
            return false;
        }
        BaseDataObject absDir = new BaseDataObject();

        BaseDataObject dirName = new BaseDataObject();
        splitPath(path, absDir, dirName);
        return removeEntry(absDir.getStringValue(), dirName.getStringValue());
    }

    /// <summary>
    /// 删除指定目录下的一个子目录
    /// </summary>
    /// <param name="curDir">上级目录的全路径名</param>
    /// <param name="crtLocalName">子目录名</param>
    /// <returns>成功返回</returns>
    public boolean removeEntry(String curDir, String crtLocalName) {
        // The parent is looked up by full path; the child is matched by local name, ignoring case.
        DirectoryNode dirNode = findDirectory(curDir);
        if (dirNode == null) {
            assert false;
            return false;
        }
        return removeEntryRecursive(
            dirNode, curDir, crtLocalName);
    }


    /// <summary>
    /// 读取保存的根路径
    /// </summary>
    /// <param name="cacheFile">要读取的缓冲文件</param>
    /// <returns>成功返回</returns>
    private boolean readStoredRoot(RandomAccessFile cacheFile,
                                   BaseDataObject errorMsg) throws IOException {
        if (errorMsg == null) {
            assert false;
            return false;
        }

        // Takes the whole second line as storedRoot without checks; in the current layout the
        // offset line follows it.
        String line = new String(cacheFile.readLine().getBytes("ISO-8859-1"));
        if (line == null) {
            errorMsg.setStringValue("Wrong directory cache file format");

            return false;
        }
        storedRoot = (String) line;
        return true;
    }

    /**
     * Removes child crtLocalName of dirNode and its whole subtree, depth-first. The child's files
     * are cleared, each grandchild is removed by a recursive call, and only then is the child
     * dropped from the parent's map, the flat map and originalNames. Example: removing "$/a" that
     * holds "b" deletes "$/a/b" before "$/a". A child that is not present counts as success.
     */
    private boolean removeEntryRecursive(DirectoryNode dirNode,
                                         String curDir, String crtLocalName) {

        if (dirNode == null) {
            assert false;
            return false;
        }
        String dirNameToLower = crtLocalName.toLowerCase();
        DirectoryNode subdir = dirNode.subdirectories.getDirectory(dirNameToLower);
        if (subdir != null) {
            if (clearFiles(subdir) == false) {
                return false;
            }
        } else {
            assert false;
            return true;
        }

        // Full path of the child, used to build the lowercased keys for the flat map and
        // originalNames.
        String dirName = curDir + (curDir.endsWith(
            "/") ? "" : "/") + crtLocalName;

        if (!subdir.subdirectories.isEmpty()) {
            // Snapshot of the keys, since each recursive call removes entries from this same map
            // while the loop runs; the lowercased keys work as local names because matching
            // ignores case.
            Object[] arrayKey = subdir.subdirectories.keySet().toArray();
            for (int i = 0; i < arrayKey.length; i++) {
                String key = (String) arrayKey[i];
                boolean removeResult = removeEntryRecursive(subdir, dirName, key);
                if (removeResult == false) {
                    return false;
                }
            }
        }

        dirNode.subdirectories.removeDirectory(dirNameToLower);
        String keyInExisting = dirName.toLowerCase();
        directories.removeDirectory(keyInExisting);
        originalNames.removeKey(keyInExisting);
        return true;
    }

    /**
     * Creates the file when it does not exist, then checks read access for typeRead 0 and write
     * access otherwise, treating values outside 0 and 1 as 1. Each failure puts a message in
     * errorMsg, and success sets it to "Completed".
     */
    private boolean checkCacheFile(File cacheFile, int typeRead,
                                   BaseDataObject errorMsg) {
        if (!cacheFile.exists()) {
            try {
                if (cacheFile.createNewFile() == false) {
                    errorMsg.setStringValue(
                        "Error opening directory cache file " +
                        cacheFilePath);
                    return false;
                }

            } catch (Exception e) {
                errorMsg.setStringValue(
                    "Error opening directory cache file " + cacheFilePath);
                return false;

            }
        }
        /// 0为读，1为写
        if ((typeRead < 0) | (typeRead > 1)) {
            typeRead = 1;
        }
        if (typeRead == 0) {
            if (!cacheFile.canRead()) {
                errorMsg.setStringValue("Can not read the specified file");
                return false;
            }
        } else {
            if (!cacheFile.canWrite()) {
                errorMsg.setStringValue(
                    "Can not write info to the file,the file may be read only");
                return false;
            }
        }
        errorMsg.setStringValue("Completed");
        return true;

    }

    /// <summary>
    /// 重置Cache
    /// </summary>
    public void reset() {
        // Drops every node and original name, sets storedRoot back to rootPath and recreates an
        // empty root; cacheFilePath is kept.
        clearAll();
        storedRoot = rootPath;
        initRoot();
    }

    /// <summary>
    /// 删除所有缓冲目录树
    /// </summary>
    private void clearAll() {
        // Resets lastLookup first so no lookup can return a dropped node, then empties each node's
        // maps before clearing the flat map. The root is gone afterwards too, so initRoot must
        // follow before any lookup can succeed.
        lastLookup.node = null;
        lastLookup.path = "";
        originalNames.clear();
        Object[] arrayKey = directories.keySet().toArray();
        String key = "";

        for (int i = 0; i < arrayKey.length; i++) {
            key = (String) arrayKey[i];
            DirectoryNode dirNode = directories.getDirectory(key);
            dirNode.subdirectories.clear();
            dirNode.files.clear();
        }

        directories.clear();
    }

    /// <summary>
    /// 向指定目录加入一个文件信息
    /// </summary>
    /// <param name="fullFileName">目录的全路径名</param>
    /// <param name="fileName">文件名</param>
    /// <returns>是否成功返回</returns>
    public boolean addFile(String fullFileName, String fileName) {
        // Creates an entry with the given name, empty data and extra, and default other fields;
        // fails when the directory is unknown or the name already exists, ignoring case.
        DirectoryNode dirNode = findDirectory(fullFileName);
        if (dirNode == null) {
            assert false;
            return false;
        }
        CacheEntry fi = new CacheEntry();
        fi.name = fileName;
        fi.data = "";
        fi.extra = "";
        return addFileEntry(dirNode, fi);
    }

    /// <summary>
    /// 把所指定的目录加入目录备份信息中
    /// </summary>
    /// <param name="currentPath">要加入的目录节点名</param>
    /// <param name="dirName">目录名</param>
    /// <returns>是否成功添加</returns>
    public boolean addDirectory(String currentPath, String dirName) {
        // currentPath must be a registered full path; the new child's full path is currentPath
        // joined with dirName.
        DirectoryNode dirNode = findDirectory(currentPath);
        if (dirNode == null) {
            assert false;
            return false;
        }
        return addDirectoryNode(dirNode, currentPath, dirName);
    }

    /// <summary>
    /// 根据文件的绝对路径删除文件信息
    /// </summary>
    /// <param name="fileName">要删除的绝对路径文件名</param>
    /// <returns>是否成功删除指定文件</returns>
    public boolean removeFileByPath(String fileName) {
        // Splits, for example, "$/a/f.txt" into directory "$/a" and name "f.txt".
        BaseDataObject fullFileName = new BaseDataObject();

        BaseDataObject file = new BaseDataObject();
        splitPath(fileName, fullFileName, file);
        return removeFile(fullFileName.getStringValue(),
                          file.getStringValue());
    }

    /// <summary>
    /// 从所指定的目录删除一个文件信息，如果没有该文件存在则没有操作
    /// </summary>
    /// <param name="fullFileName">目录的全路径名</param>
    /// <param name="fileName">要删除的文件名</param>
    /// <returns>是否成功删除指定文件</returns>
    public boolean removeFile(String fullFileName, String fileName) {
        // An unknown directory returns true, the same as a missing file.
        DirectoryNode dirNode = findDirectory(fullFileName);
        if (dirNode == null) {
            assert false;
            return true;
        }
        return removeFileEntry(dirNode, fileName);
    }

    /**
     * Changes only the in-memory visible field, which save does not write.
     */
    public boolean hideDirectory(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.info.visible = false;
        return true;
    }

    public boolean showDirectory(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.info.visible = true;
        return true;
    }

    /// <summary>
    /// 设置目录对应的原始名字，值为空时删除
    /// </summary>
    /// <param name="key">目录的全路径名</param>
    /// <param name="val">原始名字</param>
    public boolean setProperty(String key, String val) {
        // Maps a directory path to its original name for resolveFilePath; the value is trimmed,
        // and an empty value removes the mapping.
        DirectoryNode dirNode = findDirectory(key);
        key = key.toLowerCase();
        // For an unknown directory any mapping left under that key is removed and false is
        // returned.
        if (dirNode == null) {
            assert false;
            originalNames.removeKey(key);
            return false;
        }
        String value = "";
        value = val.trim();
        if (value.compareTo("") == 0) {
            originalNames.removeKey(key);
            return true;
        }
        originalNames.putValue(key, value);
        return true;
    }

    /// <summary>
    /// 清除指定目录中的所有文件信息
    /// </summary>
    /// <param name="path">目录的全路径名</param>
    public boolean clearDirectory(String path) {
        // Removes the directory's file entries; its subdirectories and flags remain.
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        boolean removeResult = clearFiles(
            dirNode);
        return removeResult;
    }

    /// <summary>
    /// 更新目录信息，名字改变时同时改名
    /// </summary>
    /// <param name="path">目录的全路径名</param>
    /// <param name="dirInfo">新的目录信息</param>
    /// <returns>成功返回</returns>
    public boolean updateDirectory(String path, DirectoryEntry dirInfo) {
        // Replaces the node's metadata with a copy of dirInfo. When dirInfo.path names a different
        // local name, the node is renamed: the parent's child map, the flat map, the original name
        // and every descendant key move to the new path. A change only in case keeps the old keys,
        // since they are lowercased. Example: "$/a/old" with dirInfo.path "new" becomes "$/a/new",
        // and "$/a/old/x" becomes "$/a/new/x".
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        DirectoryEntry copy = new DirectoryEntry();
        copyDirectoryInfo(dirInfo, copy);
        dirNode.info = copy;
        // The root has no parent entry to rename, so only its metadata changes.
        if (path.compareToIgnoreCase(rootPath) == 0)
            return true;

        BaseDataObject parentPath = new BaseDataObject();
        BaseDataObject localName = new BaseDataObject();
        splitPath(path, parentPath, localName);
        if (localName.getStringValue().compareToIgnoreCase(dirInfo.path) == 0)
            return true;

        String oldKey = localName.getStringValue().toLowerCase();
        String newKey = dirInfo.path.toLowerCase();
        DirectoryNode parentNode = findDirectory(parentPath.getStringValue());
        if (parentNode == null) {
            assert false;
            return false;
        }
        // Renaming onto an existing sibling name, ignoring case, is refused.
        if (parentNode.subdirectories.containsKey(newKey)) {
            assert false;
            return false;
        }
        parentNode.subdirectories.removeDirectory(oldKey);
        parentNode.subdirectories.putDirectory(newKey, dirNode);
        String oldPathKey = path.toLowerCase();
        directories.removeDirectory(oldPathKey);
        String newPath = parentPath.getStringValue() +
            (parentPath.getStringValue().endsWith("/") ? "" : "/") + dirInfo.path;
        String newPathKey = newPath.toLowerCase();
        directories.putDirectory(newPathKey, dirNode);
        String name = originalNames.getValue(oldPathKey);
        if (name != null) {
            originalNames.removeKey(oldPathKey);
            originalNames.putValue(newPathKey, name);
        }
        // Descendants are rekeyed last, from the old path prefix to the new one.
        renameChildren(path, newPath);
        return true;
    }

    /// <summary>
    /// 更新文件信息，名字改变时同时改名
    /// </summary>
    /// <param name="dirName">目录的全路径名</param>
    /// <param name="fileName">文件名</param>
    /// <param name="info">新的文件信息</param>
    /// <returns>成功返回</returns>
    public boolean updateFile(String dirName, String fileName, CacheEntry info) {
        // Stores a copy of info in place of the entry's metadata; when the name changes beyond
        // case, the entry is rekeyed in the directory's file map, and a name that already exists
        // is refused.
        FileNode fileNode = findFile(dirName, fileName);
        if (fileNode == null) {
            assert false;
            return false;
        }
        CacheEntry copy = new CacheEntry();
        copyFileInfo(info, copy);
        fileNode.info = copy;
        if (fileName.compareToIgnoreCase(info.name) == 0)
            return true;

        DirectoryNode dirNode = findDirectory(dirName);
        if (dirNode == null) {
            assert false;
            return false;
        }
        String oldKey = fileName.toLowerCase();
        String newKey = info.name.toLowerCase();
        if (dirNode.files.containsKey(newKey)) {
            assert false;
            return false;
        }
        dirNode.files.removeFile(oldKey);
        dirNode.files.putFile(newKey, fileNode);
        return true;
    }

    public boolean updateFileByPath(String fileName, CacheEntry info) {
        BaseDataObject dirPath = new BaseDataObject();
        BaseDataObject localName = new BaseDataObject();
        splitPath(fileName, dirPath, localName);
        return updateFile(dirPath.getStringValue(), localName.getStringValue(), info);
    }

    /// <summary>
    /// 得到目录信息的副本
    /// </summary>
    /// <param name="path">目录的全路径名</param>
    /// <returns>目录信息，目录不存在时返回空的信息</returns>
    public DirectoryEntry getDirectoryInfo(String path) {
        // Returns a copy; for an unknown path a new default DirectoryEntry is returned instead of
        // null.
        DirectoryNode dirNode = findDirectory(path);
        DirectoryEntry info = new DirectoryEntry();
        if (dirNode == null) {
            assert false;
            return info;
        }
        copyDirectoryInfo(dirNode.info, info);
        return info;
    }

    public long getDirectorySize(String path) {
        // Size field of the stored entry, or of a default entry when the path is unknown.
        return getDirectoryInfo(path).size;
    }

    /// <summary>
    /// 得到文件信息的副本
    /// </summary>
    /// <param name="dirName">目录的全路径名</param>
    /// <param name="fileName">文件名</param>
    /// <returns>文件信息，文件不存在时返回空的信息</returns>
    public CacheEntry getFileInfo(String dirName, String fileName) {
        // Returns a copy; for an unknown directory or file a new default CacheEntry is returned
        // instead of null.
        FileNode fileNode = findFile(dirName, fileName);
        CacheEntry info = new CacheEntry();
        if (fileNode == null) {
            assert false;
            return info;
        }
        copyFileInfo(fileNode.info, info);
        return info;
    }

    public CacheEntry getFileInfoByPath(String fileName) {
        BaseDataObject dirPath = new BaseDataObject();
        BaseDataObject localName = new BaseDataObject();
        splitPath(fileName, dirPath, localName);
        return getFileInfo(dirPath.getStringValue(), localName.getStringValue());
    }

    /**
     * Null when either the directory or the lowercased file name is missing.
     */
    private FileNode findFile(String dirName, String fileName) {
        DirectoryNode dirNode = findDirectory(dirName);
        if (dirNode == null)
            return null;
        String key = fileName.toLowerCase();
        return dirNode.files.getFile(key);
    }

    public boolean hasFile(String dirName, String fileName) {
        DirectoryNode dirNode = findDirectory(dirName);
        if (dirNode == null)
            return false;
        return hasFileEntry(dirNode, fileName);
    }

    public boolean hasFileByPath(String fileName) {
        BaseDataObject dirPath = new BaseDataObject();
        BaseDataObject localName = new BaseDataObject();
        splitPath(fileName, dirPath, localName);
        return hasFile(dirPath.getStringValue(), localName.getStringValue());
    }

    /**
     * Checks for child subdirName of a registered directory, ignoring case; an unknown directory
     * answers false.
     */
    public boolean hasDirectory(String dirName, String subdirName) {
        DirectoryNode dirNode = findDirectory(dirName);
        if (dirNode == null)
            return false;
        return hasSubdirectoryEntry(dirNode, subdirName);
    }

    /**
     * The modified state is what save writes on each directory's flag line, so this changes the
     * next saved file.
     */
    public boolean clearModified(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.info.modified = false;
        return true;
    }

    public boolean setModified(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.info.modified = true;
        return true;
    }

    public boolean unmarkVisible(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.info.visible = false;
        return true;
    }

    public boolean markVisible(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        dirNode.info.visible = true;
        return true;
    }

    /**
     * An unknown path answers false.
     */
    public boolean isVisible(String path) {
        DirectoryNode dirNode = findDirectory(path);
        if (dirNode == null) {
            assert false;
            return false;
        }
        return dirNode.info.visible;
    }

    public String getStoredRoot() {
        return storedRoot;
    }

    public void setStoredRoot(String root) {
        storedRoot = root;
    }

    public String getRootPath() {
        return rootPath;
    }

    @Override
    protected void finalize() {
        clearAll();
    }

    /// <summary>
    /// 在数字左边补空格到指定长度
    /// </summary>
    private static String padLeft(long num, int newLen) {
        // Pads with leading spaces up to newLen: padLeft(0, 10) gives nine spaces and "0"; a
        // number already longer than newLen comes back unpadded, since the loop count is then
        // negative.
        String s = String.valueOf(num);
        int count = newLen - s.length();
        for (int i = 0; i < count; i++) {
            s = ' ' + s;
        }
        return s;
    }
}

/*
 * Keeps an in-memory tree of repository directories and their file entries, addressed by paths
 * that start at a root such as "$/" and compared without regard to case, together with a table
 * binding directory paths to local folders. Each directory node sits both in its parent's child
 * map and in one flat map keyed by its lowercased full path, and most public methods first resolve
 * a path through findDir, which remembers the last hit. resolvePath turns a repository path into a
 * local path through the nearest bound ancestor. save writes the tree and the alias table to a
 * text file and load reads them back, in a fixed sequence of sections that also accepts an older
 * layout.
 */
package com.talreren.directorycache;

import com.talreren.sourcehero.common.PrimitiveHolder;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Invariant: every directory, the root included, is reachable by its lowercased full path in
 * directories and, except the root, under its lowercased name in its parent's subdirectories;
 * renames and removals update both, plus any alias stored under the same path key.
 */
public class DirectoryCache{

    // Maps lowercase directory paths to the local folders they are bound to
    private class AliasMap extends HashMap
    {
        boolean discard(String key)
        {
            String entry = (String)super.remove(key);
            return entry != null;
        }
        String lookup(String key)
        {
            return (String)super.get(key);
        }
        public void store(String key, String alias) 
        {
            super.put(key, alias);
        }
    }

    /**
     * Used both for the flat map from lowercased full path to node and for each node's map from
     * lowercased child name to node.
     */
    private class DirectoryMap extends HashMap {
		boolean discard(String key) {
			DirNode old = (DirNode) super.remove(key);
			return old != null;
		}

		public void store(String key, DirNode node) {
			this.put(key, node);
		}

		public DirNode lookup(String key) {
			return (DirNode) this.get(key);
		}
	}

    /**
     * Maps lowercased file names to their nodes; the FileEntry inside keeps the name's original
     * case.
     */
    private class FileMap extends HashMap{
    	
    	boolean discard(String key)
        {
        	FileNode entry = (FileNode)super.remove(key);
            return entry != null;
        } 
    	
    	public void store(String key, FileNode node) {
			this.put(key, node);
		}

		public FileNode lookup(String key) {
			Object obj = this.get(key);
			return (FileNode) obj;
		}    	
    }
    


    /**
     * One directory: its own info, its child directories and its files.
     */
    private class DirNode {
		DirectoryMap subdirectories;
		DirEntry info = new DirEntry();
		FileMap files;
		public DirNode() {
			files = new FileMap();
			subdirectories = new DirectoryMap();
		}

	}
    	    	
    /**
     * Holder for a file's FileEntry, so setFileInfo can swap the entry while the node stays under
     * its key.
     */
    private class FileNode {
        FileEntry info = new FileEntry();
		public FileNode() {
		}
	}	

    /**
     * One-entry cache for findDir: the path as the caller last spelled it and the node found for
     * it.
     */
    private class LookupCache {
        String path = "";
        DirNode node = null;
	}

	private static class DateFormats {
		/**
		 * Parses a date-time in the default locale's medium format; if parsing fails, the returned
		 * Calendar keeps the current time.
		 */
		public static Calendar parseDate(String sDate) {
			SimpleDateFormat formatter = (SimpleDateFormat) DateFormat
					.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			Calendar calendar = Calendar.getInstance();
			try {
				Date date = formatter.parse(sDate);
				calendar.setTime(date);
			} catch (ParseException e) {
			}
			return calendar;
		}

		/**
		 * Formats with the same default-locale medium pattern that parseDate reads.
		 */
		public static String formatDate(Calendar aValue) {
			Date pos = aValue.getTime();
			SimpleDateFormat formatter = (SimpleDateFormat) DateFormat
					.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			return formatter.format(pos);
		}
	}

        /**
         * A directory line equal to this, ignoring case, is loaded under the name "$Temp$".
         */
        private final String TEMP_PROJECT_NAME = "^_^Dynam_Temp_Project^_^";
   
	/**
	 * Directory flag bits as written to the cache file in decimal; read-only is the only bit
	 * written or tested.
	 */
	private final int FLAG_NONE = 0x0;
	private final int FLAG_READ_ONLY = 0x2;
        /**
         * Root path; its lowercase form is the root's key in directories, and it must match the
         * first header line of a loaded tree.
         */
        private String rootPath = "$/";
        private DirectoryMap directories = new DirectoryMap();
        /**
         * resolvePath looks up the nearest ancestor with an entry here.
         */
        private AliasMap aliases = new AliasMap();
        /**
         * Saved and restored as the second line of the cache file; nothing here resolves paths
         * against it.
         */
        private String currentPath = "$/";
        /**
         * Path of the file used by load and save, set through setCacheFile.
         */
        private String cacheFile = "";
        private LookupCache lastLookup = new LookupCache();
        /**
         * Set by versionPairPredicate and read by readIndex and dirPredicate, so the version line
         * must be read first.
         */
        private boolean legacyFormat = false;
        /**
         * Offset of the alias table found by readIndex; stays 0 for the legacy layout.
         */
        private long dataOffset = 0;
        /**
         * Written after each line; RandomAccessFile.readLine accepts "\n", "\r" and "\r\n" endings
         * when reading back.
         */
        private String lineSeparator = System.getProperty("line.separator");

    // Reads one line as ISO-8859-1 text; null at the end of the file
    private String readLine(RandomAccessFile file) throws IOException {
        String line = file.readLine();
        if (line == null)
            return null;
        // RandomAccessFile.readLine turns each byte into one char; encoding back with ISO-8859-1
        // restores the original bytes, which are then decoded with the platform default charset,
        // the same one getBytes() uses when the writers store names.
        return new String(line.getBytes("ISO-8859-1"));
    }

    /**
     * Empties every node's child and file maps, then the flat map, the alias table and the lookup
     * cache; the root is gone too, so findDir returns null until createRoot runs again.
     */
    private void clearAll() 
    {
    		DirNode curr = null;
			lastLookup.node = null;
			lastLookup.path = "";
			aliases.clear();
			
			Object keys[] = directories.keySet().toArray();
			
            for (int i = 0; i < keys.length; i++) {
				String k = (String) keys[i];			
				curr = directories.lookup(k);
				curr.subdirectories.clear();
				curr.files.clear();
			}			
			directories.clear();
    }

    /**
     * Splits a full path at its last '/' into parent path and last name, written to the two
     * holders. "$/a/b" gives "$/a" and "b"; "$/a" gives "$/" because a bare "$" parent is widened
     * to the root; "$/a/" gives "$/a" and an empty name. Without any '/', both parts are empty.
     */
    private void splitPath(String path,PrimitiveHolder path_p,PrimitiveHolder name_p) {
		assert path_p != null;
		assert name_p != null;
                String sPath="";
                String sName="";
		int index = path.lastIndexOf('/');
		assert index != -1;
		if (index == -1) {
                    path_p.setStringValue(sPath);
                    name_p.setStringValue(sName);
                    return;

		}
		else
                {
                    sPath = path.substring(0, index);
                    if(sPath.compareTo("$")==0)
                        sPath = "$/";
                }
                
		if (index == path.length() - 1)
                    sName = "";
		else
                    sName = path.substring(index + 1);
      

                path_p.setStringValue(sPath);
                    name_p.setStringValue(sName);
	}

    /**
     * Moves every descendant key of path to the same place under newPath in directories and the
     * alias table; the child maps inside nodes are keyed by name and need no change.
     */
    private boolean renameChildren(String path, String newPath) {
        assert !directories.isEmpty();
        if(directories.isEmpty())
            return false;
        
	String key = "";
	DirNode node = null;
	int length = path.length();
	String suffix = "";
	// Iterates over a snapshot of the keys because entries are removed and added in the loop; keys
	// stored under the new prefix are not in the snapshot, so they are not visited.
	Object keys[] = directories.keySet().toArray();
	for (int i = 0; i < keys.length; i++) {
		String k = (String) keys[i];
		node = directories.lookup(k);		
		int kLength = k.length();
		// Skips keys no longer than path, keys whose character after the prefix is not '/', and
		// keys whose prefix differs from path ignoring case; for path "$/a", "$/a/x" matches but
		// "$/ab" and "$/a" itself do not.
		if (kLength <= length || k.substring(length, length + 1).compareTo("/") != 0 || k.substring(0, length).compareToIgnoreCase(path) != 0)
			continue;
		// For path "$/a" and newPath "$/B", key "$/a/x/y" keeps suffix "/x/y" and is stored as
		// "$/b/x/y".
		suffix = k.substring(length);
		key = newPath + suffix;
		directories.discard(k);
		directories.store(key.toLowerCase(), node);
		String alias = aliases.lookup(k);
		if (alias != null) 
		{
			aliases.discard(k);
			aliases.store(key.toLowerCase(), alias);
		}
	}
	return true;
    }
   
    /**
     * Removes the child directory named entry under node, whose own path is path, with its whole
     * subtree: the child's files are cleared, each grandchild is removed by a recursive call with
     * the child's full path, and then the child itself goes. A false from any step stops the walk,
     * leaving what was already removed removed.
     */
    private boolean scrubRecursively(DirNode node, String path, String entry) 
    {
        assert node != null;   
        if(node == null)
            return false;
        DirNode allData = null;
		allData = node.subdirectories.lookup(entry.toLowerCase());
	
        assert allData != null;
        // A child that is not there counts as already removed.
        if(allData == null)
            return true;

	if (!clearFileEntries(allData))
            return false;
                
        // Joins path and entry with one '/' unless path already ends with one, so "$/" and "a"
        // give "$/a", and "$/a" and "b" give "$/a/b".
        StringBuffer sBuf = new StringBuffer(path);
        sBuf.append(path.endsWith("/") ? "" : "/"); 
        String key = sBuf.append(entry).toString();	
	if (!allData.subdirectories.isEmpty()) {
		// A snapshot of keys, since each recursive call removes its entry from
		// allData.subdirectories.
		Object[] keys = allData.subdirectories.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String k = (String) keys[i];
            if (!scrubRecursively(allData, key, k))
				return false;
		}	
	}
	// The child leaves its parent's map, the flat map and the alias table only after its subtree
	// is gone.
	node.subdirectories.discard(entry.toLowerCase());		
	directories.discard(key.toLowerCase());
        aliases.discard(key.toLowerCase());
	return true;		
    }
	
    /**
     * Reads the first line and chooses the format: "$$$Version: $" selects the legacy layout and
     * "$$$Version: 3.0$" the current one, both matched ignoring case; anything else, or end of
     * file, is a format error.
     */
    private boolean versionPairPredicate(RandomAccessFile file, PrimitiveHolder sb)
            throws IOException{
        assert sb != null;
        if(sb==null)
        {
            return false;
        }

        String result="";
	 
        String line = file.readLine();
	if (line == null)
	{
	sb.setStringValue("Wrong directory cache file format");								
        return false;
	}
        result = new String(line);
		
        String versionKey = "$$$Version: $";
        String version = "$$$Version: 3.0$";
        // An empty version number marks the legacy layout, which has no offset line and keeps file
        // entries inside the tree.
        if (versionKey.compareToIgnoreCase(result) == 0)
        {
            legacyFormat = true;
            return true;
        }
	 
	if (version.compareToIgnoreCase(result) != 0)	
	{
	   sb.setStringValue("Wrong directory cache file format");								
           return false;
	}
	
	legacyFormat = false;
	return true;				
    }

    /**
     * Writes the current version line, the one versionPairPredicate accepts as the non-legacy
     * layout.
     */
    private boolean writeVersion(RandomAccessFile file, PrimitiveHolder sb) 
			throws IOException {
		assert sb != null;
                if(sb == null)
                    return false;

		String buf = "$$$Version: 3.0$";
                file.writeBytes(buf);
                file.writeBytes(lineSeparator);
		return true;
		
	}

    /**
     * Reads the second line into currentPath; the root of the tree is checked later by
     * rootNodePredicate.
     */
    private boolean rootPredicate(RandomAccessFile file, PrimitiveHolder sb)
            throws IOException {
        assert sb != null;        
        if(sb == null)
            return false;
            
		String result="";
			
                result = readLine(file);
		if (result == null)
		{
		   sb.setStringValue("Wrong directory cache file format");								
		   return false;
		}
		
		currentPath = result;
		return true;				
	}

    /**
     * Writes currentPath as the second line, the value rootPredicate restores.
     */
    private boolean writeRootName(RandomAccessFile file, PrimitiveHolder sb) throws IOException {
		assert sb != null;                
		if(sb == null)
                    return false;
                file.write(currentPath.getBytes());
		file.writeBytes(lineSeparator);
		return true;		
    }

    /**
     * Reads the tree's first header, the root name line and its flags line, and applies the
     * read-only flag to the root node. The name must equal rootPath ignoring case, so a file saved
     * by a cache with another root is rejected.
     */
    private boolean rootNodePredicate(RandomAccessFile file, PrimitiveHolder sb)
            throws IOException {
        assert sb != null;
		String result="";				
		if(sb == null)
                   return false;
	
                result = readLine(file);
                if (result == null)
                {
                   sb.setStringValue("Wrong directory cache file format");								
                   return false;
                }
	 
                if (rootPath.compareToIgnoreCase(result) != 0) 
                {
                    sb.setStringValue("Wrong directory cache file format");								
		return false;
		}	
	
				
		PrimitiveHolder flags = new PrimitiveHolder();
		boolean success = flagsPredicate(file, flags, sb);				
	
		if (!success)
			return false;		
		// The constructors and reset create the root node, so this lookup finds it.
		DirNode node = findDir(rootPath);
		node.info.readOnly = flags.getBooleanValue();	
		return true;
	}

    /**
     * Writes a directory's two header lines: its name as stored in info and its flags as a decimal
     * number, "0", or "2" when read-only; dirPredicate and rootNodePredicate read them back in
     * that order.
     */
    private boolean writeDirHeader(RandomAccessFile file, DirNode node, PrimitiveHolder sb) throws IOException 
			{
        assert node != null || sb != null;
                if(!(node!=null || sb!=null))
                    return false;

		String data = node.info.name;
		int flags = FLAG_NONE;
		if (node.info.readOnly)
			flags = flags | FLAG_READ_ONLY;
		file.write(data.getBytes()); 
		file.writeBytes(lineSeparator);
                data = String.valueOf(flags) ;
                file.write(data.getBytes());
		file.writeBytes(lineSeparator);
		return true;
	}

    /**
     * Writes one file as four lines, name, version, modified date in the locale's medium format
     * and size, the same group fileEntryPredicate reads in the legacy layout.
     */
    private boolean writeFileEntry(RandomAccessFile file, FileNode data, PrimitiveHolder sb)
			throws IOException {
		assert data != null && sb != null;
                if (data == null || sb == null)
			return false;

		String aData = data.info.name;
		String dData = data.info.version;
		file.write(aData.getBytes());
		file.writeBytes(lineSeparator);
		file.write(dData.getBytes());
		file.writeBytes(lineSeparator);
		file.write(DateFormats.formatDate(data.info.modifiedDate).getBytes());
		file.writeBytes(lineSeparator);
                file.write(String.valueOf(data.info.size).getBytes());
		file.writeBytes(lineSeparator);
		return true;
	}

    
    /**
     * Writes a directory depth-first: its header, then each child's block in hash map order, then
     * an empty line that closes it. For root "$/" with child "a" holding "b" and nothing
     * read-only, the lines are "$/", "0", "a", "0", "b", "0", "", "", "".
     */
    private boolean writeDirectory(RandomAccessFile file, DirNode node, PrimitiveHolder sb)
    throws IOException {
        assert node != null && sb != null;
        if(node == null || sb == null)
            return false;
            
        writeDirHeader(file, node, sb);
        Object[] keys = node.subdirectories.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            String k = (String) keys[i];
            if (!writeDirectory(file, node.subdirectories.lookup(k), sb))
                return false;
        }
        // dirPredicate climbs one level when it reads this empty line.
        file.writeBytes(lineSeparator);
        return true;
    }
    
    private boolean clearFileEntries(DirNode node) {
        assert node != null;
		if(node == null)
            return false;
		node.files.clear();
		return true;
	}    
    
    /**
     * Reads one flags line as a decimal integer and reports whether the read-only bit is set; a
     * non-numeric line throws NumberFormatException, which load turns into a format error.
     */
    private boolean flagsPredicate(RandomAccessFile file, PrimitiveHolder result, PrimitiveHolder sb)
            throws IOException {
        assert result != null && sb != null;
                if (result == null || sb == null)
                        return false;

                String tmp = "";
                tmp = readLine(file);
                if(tmp !=null)
                {
                    int data = Integer.valueOf(tmp).intValue();
                    // For "2" or "3" the bit is set; for "0" or "1" it is not.
                    boolean readOnly = (data & FLAG_READ_ONLY) == FLAG_READ_ONLY;
                    result.setBooleanValue(readOnly);
                }
                else
                {
                    sb.setStringValue("Wrong directory cache file format");								
                    return false;
                }
                return true;
	}

    
    private boolean writeFiles(RandomAccessFile file, DirNode node, PrimitiveHolder sb) throws IOException 
    {
        assert node != null && sb != null;
        if(node == null || sb == null)
            return false;
        Object[] keys = node.files.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String k = (String) keys[i];
            if (!writeFileEntry(file, node.files.lookup(k), sb))
                return false;
        }
	return true;
    }

    /**
     * Reads the file entries of directory path in the legacy layout: groups of four lines (name,
     * version, date, size) until a name line is empty. Each name is created under path and its
     * other fields filled from the following lines. Running out of lines inside a group or before
     * the closing empty line is a format error.
     */
    private boolean fileEntryPredicate(RandomAccessFile file, String path, PrimitiveHolder sb)
            throws IOException {		
		String result = "";

                result = readLine(file);
                if (result == null)
		{
		   sb.setStringValue("Wrong directory cache file format");
		   return false;
		}
		String aData = "";
		String dData = "";
                String eData = "";
		String kData = "";
                while (!(result.compareTo("") == 0)) {
			  createFile(path, result);
			  aData = readLine(file);
			  if (aData == null)
				  break;
			  FileNode curr = findFile(path, result);
			  curr.info.version = aData;
			  eData = readLine(file);
			  if (eData == null)
				  break;
			  // An unparseable date leaves the current time, as parseDate does.
			  Calendar calendar = DateFormats.parseDate(eData);
			  curr.info.modifiedDate = calendar;
			  kData = readLine(file);
			  if (kData == null)
				  break;
                          // A non-numeric size throws NumberFormatException, which load reports as
                          // a format error.
                          curr.info.size = new Integer(kData);
		
                        result = readLine(file);
                            if (result	== null)
                                break;
					
		}
				
		// aData, eData and kData start as "", so one of them is null only when the file ended
		// inside a group.
		if(result == null || eData==null || aData==null || kData==null)
                {
                    sb.setStringValue("Wrong directory cache file format");
                    return false;
		}
		return true;		
			}

    /**
     * Rebuilds the tree after the root header, with path as the directory being filled. A
     * non-empty line creates a child of path, reads its flags and descends into it; an empty line
     * climbs to the parent, and the one that closes the root ends the read. Lines "a", "0", "b",
     * "0", "", "", "" move path from $/ to $/a to $/a/b, back to $/a, back to $/, then return
     * true.
     */
    private boolean dirPredicate(RandomAccessFile file, PrimitiveHolder sb)
            throws IOException {
                        assert sb != null;
                        if(sb==null)
                            return false;

                        if (!rootNodePredicate(file, sb))
                            return false;

                        String path = rootPath;
                        while (true) {
                            String name = readLine(file);
                            if (name == null)
                            {
                                   sb.setStringValue("Wrong directory cache file format");
                                   return false;
                            }

                            // an empty line closes the current directory and returns to its parent
                            if (name.compareTo("") == 0) {
                                // In the legacy layout a directory's file entries follow its
                                // closing empty line and are read before moving up.
                                if (legacyFormat && !fileEntryPredicate(file, path, sb))
                                    return false;
                                if (path.compareToIgnoreCase(rootPath) == 0)
                                    return true;
                                PrimitiveHolder parent_p = new PrimitiveHolder();
                                // Only the parent part is kept; "$/a" becomes "$/" and "$/a/b"
                                // becomes "$/a".
                                splitPath(path, parent_p, new PrimitiveHolder());
                                path = parent_p.getStringValue();
                                continue;
                            }

                            if (name.compareToIgnoreCase(TEMP_PROJECT_NAME) == 0)
                                name = "$Temp$";
                            // The result is not checked; the node is found again by its full path
                            // below, so a directory already present under that name receives the
                            // flags.
                            createDirectory(path, name);
                            PrimitiveHolder flags = new PrimitiveHolder();
                            if (!flagsPredicate(file, flags, sb))
                                return false;
                            String subPath = new StringBuffer(path).append(path.endsWith("/") ? "" : "/").append(name).toString();
                            findDir(subPath).info.readOnly = flags.getBooleanValue();
                            path = subPath;
                        }
	}

    
    /**
     * Loads the alias table as key and value line pairs, ending at an empty key line, and stores
     * keys lowercased. In the current layout the third line holds the table's absolute offset; the
     * method seeks there, reads the pairs and seeks back to just after that line so dirPredicate
     * continues with the tree. In the legacy layout the pairs follow the root line directly.
     */
    private boolean readIndex(RandomAccessFile file, PrimitiveHolder sb)
                throws IOException 
			{
                assert sb != null;
                if(sb == null)
		     return false;
	
				
                String key="";
		String k="";
                long index = 0;
                long offset = 0;
                dataOffset =0;			
                if (!legacyFormat){
                    k = readLine(file);
                    if (k == null)
                    {
                       sb.setStringValue("Wrong directory cache file format");								
                       return false;
                    }
                    // trim drops the left padding written by padLeft, so "      1234" becomes
                    // 1234.
                    index = new Integer(k.trim()).longValue();
                    offset = file.getFilePointer();                    
                    file.seek(index);
                    dataOffset = index;
                }

                key = readLine(file);                
		if (key == null && legacyFormat)
		{
		  sb.setStringValue("Wrong directory cache file format");								
		  return false;
		}
		
		String result="";	 		
                // A value or key line missing at end of file ends the table as if it were
                // complete.
                while (!(key.compareTo("") == 0)) {
                    result = readLine(file);			
                    if (result == null)
                    {
                        break;				
                    }
                    aliases.store(key.toLowerCase(), result);
                    key = readLine(file); 
                    if (key	== null)
                    {
                            break;
                    }
                }
                // Returns to the position recorded before the seek; in the legacy layout no seek
                // was made, so the reader stays just after the table.
                if(!(offset==0 || legacyFormat))
                    file.seek(offset);
                return true;								
            }

    /**
     * Writes each alias as its lowercased path line followed by its folder line, in hash map
     * order; save adds the empty line that ends the table.
     */
    private boolean writeIndex(RandomAccessFile file, PrimitiveHolder sb)
            throws IOException {
                assert sb != null;
                if (sb == null)
			return false;
				
		String k = "";
		String v = "";
		Object keys[] = aliases.keySet().toArray(); 
		for (int i = 0; i < keys.length; i++) {
			k = (String) keys[i];
			v = aliases.lookup(k);
			file.write(k.getBytes());
			file.writeBytes(lineSeparator);
			file.write(v.getBytes());
			file.writeBytes(lineSeparator);
		}
		return true;					
	}

    /**
     * Returns the file node named name, ignoring case, in directory path, or null when either is
     * unknown.
     */
    private FileNode findFile(String path, String name) {
		DirNode parent = findDir(path);
                if(parent == null)
                    return null;
		return parent.files.lookup(name.toLowerCase());
	}
			
    /**
     * Copies each field of source into target. The 16 digest bytes go one by one into target's own
     * array, so both arrays need at least 16 elements; the modified-date Calendar and the strings
     * are shared references.
     */
    private void copyFileInfo(FileEntry source, FileEntry target) 
    {
		target.hidden = source.hidden;
                int i = 0;
		for (; i < 16; i++)
			target.digest[i] = source.digest[i];
		target.size = source.size;	
		target.locked = source.locked;
		target.version = source.version;
		target.name = source.name;
		target.comment = source.comment;
		target.modifiedDate = source.modifiedDate;
		target.readOnly = source.readOnly;
                target.checkedOut = source.checkedOut;		
                target.attributes = source.attributes;
		target.revision = source.revision;		
	}

    /**
     * Finds a directory by full path ignoring case, or returns null. The last hit is kept in
     * lastLookup, so the repeated calls most public methods make for one path skip the map; a miss
     * clears the cache first, and only a found node is remembered.
     */
    private DirNode findDir(String path) {
		
        if (path.compareToIgnoreCase(lastLookup.path) == 0) 
        {
            if(lastLookup.node != null)
                return lastLookup.node;
        }
		
		lastLookup.node = null;
		lastLookup.path = "";

                if(directories.isEmpty())
                    return null;

                String k = path.toLowerCase();                
		DirNode curr = directories.lookup(k);
		if (curr != null) {
			lastLookup.node = curr;
			lastLookup.path = path;
		}
		return curr;
    }

    /**
     * True when node holds a file named entry, ignoring case.
     */
    private boolean hasFileEntry(DirNode node, String entry) {
		assert node != null;
                if(node == null)
                    return false;

                if (node.files.isEmpty())
                    return false;
		if (node.files.lookup(entry.toLowerCase()) != null)
			return true;
		return false;
	}

    /**
     * Adds a new child named name to node, whose full path is path, unless a child of that name
     * already exists ignoring case. The child is stored under its lowercased name in node and
     * under its lowercased full path in directories; info.name keeps the given case, which save
     * writes out.
     */
    private boolean insertDirectory(DirNode node, String path, String name) {
        assert node!= null;
        if(node == null)
            return false;
            
        DirNode allData = new DirNode();
        if(allData == null)
            return false;
	 
	if (hasSubdirectory(node, name))
            {
               assert false;
               return false;
            }  

	allData.info.name = name;
        String k = name.toLowerCase();
	node.subdirectories.store(k, allData);
	StringBuffer sBuf = new StringBuffer(path);
        sBuf.append(path.endsWith("/") ? "" : "/"); 
        k = sBuf.append(name).toString().toLowerCase();        
        directories.store(k, allData);			
	return true;
    }

    /**
     * Stores info itself, not a copy, under its lowercased name unless node already has a file of
     * that name ignoring case; createFile hands it a fresh entry.
     */
    private boolean addFile(DirNode node, FileEntry info) {
        assert node != null;
        if(node == null)
            return false;

        FileNode allData = new FileNode();
        if(allData == null)
            return false;
        allData.info = info;

        if (hasFileEntry(node, info.name))
            {
               assert false;
               return false;
            }

        node.files.store(info.name.toLowerCase(), allData);
        return true;
    }
	
    /**
     * Copies each DirEntry field; modifiedDate is shared, not cloned.
     */
    private void copyDirInfo(DirEntry source, DirEntry target) {
		target.readOnly = source.readOnly;
		target.hidden = source.hidden;
		target.version = source.version;
		target.name = source.name;
		target.comment = source.comment;
		target.revision = source.revision;
		target.size = source.size;
		target.modifiedDate = source.modifiedDate;
	}
		
    private boolean hasSubdirectory(DirNode node, String name) {
		assert node != null;
                if(node == null)
                    return false;

                if(node.subdirectories.isEmpty())
                    return false;

		if (node.subdirectories.lookup(name.toLowerCase()) != null)
			return true;
		return false;
	}

    /**
     * Fills list with copies of the info of each direct child of path; the cache's own entries are
     * gathered first and copyDirList puts new entry objects into list. Returns false, leaving list
     * untouched, when path is unknown.
     */
    public boolean listDirectories(String path, DirInfoList list) 
    {
        assert list != null;
		if(list == null)
            return false;
            
        DirInfoList result = new DirInfoList();
        DirInfoList allData = result;
								
        DirNode node = findDir(path);
        assert node != null;
        if(node == null)
            return false;

        allData.clear();

	Object[] keys = node.subdirectories.keySet().toArray();
	for (int i = 0; i < keys.length; i++) {
			String k = (String) keys[i];
			allData.append(node.subdirectories.lookup(k).info);
	}
		
	copyDirList(allData, list); 				
        // list is passed to Collections.sort as its own comparator.
        Collections.sort(list, list);		
	return true;
    }
		
    /**
     * Replaces target's contents with a new FileEntry copy of each element of source, in order.
     */
    private void copyFileList(FileEntryList source, FileEntryList target)
    {
        target.clear();
        int size = source.size();
        FileEntry entry, entryCopy;
                
        for (int i = 0; i < size; i++) 
        {
            entry = (FileEntry) source.get(i);
            entryCopy = new FileEntry();
            copyFileInfo(entry, entryCopy);
            target.add(entryCopy);
	}
    }
 
    private void copyDirList(DirInfoList source, DirInfoList target) { 
		target.clear();
                int size = source.size();
		
                DirEntry entry = null;
                DirEntry entryCopy = null;
		
		for (int i = 0; i < size; i++) {
			entry = (DirEntry) source.get(i);
			entryCopy = new DirEntry();
			copyDirInfo(entry, entryCopy);
			target.append(entryCopy);
		}
	}

    /**
     * Reads cacheFile into the tree in four steps, each relying on the previous one's file
     * position and format flag: version line, current-path line, alias table, directory tree. I/O
     * errors put their message in sb; any other exception, such as a bad number, becomes a generic
     * format error.
     */
    public boolean load(PrimitiveHolder sb) 
	{
        assert sb != null;
		boolean success = false;
		if(sb == null)
		    return false;
		File cache = new File(cacheFile);		
		// A missing file is not created here and gives false without a message; an empty file also
		// ends in false, at the bottom.
		if(!cache.exists())
		    return false;

		RandomAccessFile file = null;
		long length = cache.length();
		if(length != 0)
		{
		   // Mode 0 checks that the file can be read.
		   success = checkFileAccess(cache, 0, sb);
		   if (!success)
		      return false;
		   try 
		   {
		       file = new RandomAccessFile(cache, "r");
		       success = versionPairPredicate(file, sb);
		       if (!success) 
		       {
		          file.close();
			  return false;
		       }						
		       success = rootPredicate(file, sb);
                       if (!success)
			{
                            file.close();
                            return false;
			}
                        success = readIndex(file, sb);
                        if (!success)
                         {
                              file.close();
                              return false;
                         }
                        success = dirPredicate(file, sb);
                        if (!success)
                        {
                            file.close();
                            return false;
                        }
			                  
			
		   } catch (IOException e) {
                       sb.setStringValue(e.getMessage());										
		       try {
                                if (file != null)
                                    file.close();
		        } catch (IOException e2) {

		        }
		        return false;
		     } catch (Exception e) {
		        sb.setStringValue("Wrong directory cache file format");
		        try {
		            if (file != null)
		                file.close();
		        } catch (IOException e2) {

		        }
		        return false;
		     }
		     try {
			    if (file != null)
			        file.close();
			} catch (IOException e) {

			}
			return true;
	}
	return false;		
    }

    /**
     * Removes the directory at a full path with its subtree, splitting "$/a/b" into parent "$/a"
     * and name "b"; the root cannot be removed.
     */
    public boolean removeEntryAt(String path) {
        assert path.compareToIgnoreCase(rootPath) != 0;
                if(path.compareToIgnoreCase(rootPath) == 0)
                    return false;

		PrimitiveHolder path_p = new PrimitiveHolder();
		PrimitiveHolder name_p = new PrimitiveHolder();
		splitPath(path, path_p, name_p);

		return removeEntry(path_p.getStringValue(), name_p.getStringValue());
	}

    public void setCacheFile(String fileName)
        {
		cacheFile = fileName;
	}

    public void setCurrentPath(String path)
        {
		currentPath = path;
		}

    /**
     * Removes child name of directory path and everything under it through scrubRecursively.
     */
    public boolean removeEntry(String path, String name) {
        assert findDir(path) != null;
		if(findDir(path) == null)
		      return false;
 
		DirNode curr = findDir(path);
		return scrubRecursively(curr, path, name);		
	}
			
    /**
     * Rewrites cacheFile from scratch: version line, currentPath, a ten-character offset
     * placeholder, the tree from the root, three empty lines, the alias table and its closing
     * empty line. The placeholder is filled last, since the table's offset is only known once the
     * tree is written. The file is created if missing; the call fails when it cannot be written.
     */
    public boolean save(PrimitiveHolder sb)
        {
        assert sb != null;
		boolean isExist = false;
		if(sb == null)
		  return false;

		File cache = new File(cacheFile);
		RandomAccessFile file = null;		
		isExist = checkFileAccess(cache, 1, sb);
		if (!isExist)
			return false;

		try {			
			 file = new RandomAccessFile(cache, "rw");
			 // Truncating means a shorter tree leaves no old bytes after the new content.
			 file.setLength(0);

			 isExist = writeVersion(file, sb);
			 if (!isExist) {
				  file.close();
				  return false;
			 }
			 isExist = writeRootName(file, sb);

			 if (!isExist) {
				  file.close();
				  return false;
			 }
			
			// placeholder for the start offset of the index table
			long filePointer = file.getFilePointer();	
                        // Ten characters, nine spaces and "0", reserved so the real offset can
                        // overwrite them in place.
                        file.writeBytes(padLeft(0, 10));			
			file.writeBytes(lineSeparator);	
			
			DirNode curr = findDir(rootPath);			
			isExist = writeDirectory(file, curr, sb);
			if (!isExist) {
				  file.close();
					  return false;
					} 				
			
			// load does not read these lines: the tree reader stops at the root's closing line and
			// the table is reached by seeking.
			file.writeBytes(lineSeparator);	
			file.writeBytes(lineSeparator);
			file.writeBytes(lineSeparator);		
			
		    // Absolute byte offset of the first alias line, which readIndex seeks to.
		    long indexPointer = file.getFilePointer();		
			isExist = writeIndex(file, sb);	
			if (!isExist) {
				  return false;
					} 			
			file.writeBytes(lineSeparator);	
			String str = padLeft(indexPointer, 10);
			
			// go back to the placeholder and write the start offset of the index table
			file.seek(filePointer);
			// padLeft keeps the width at ten, so for offset 1234 the text "      1234" replaces
			// the placeholder without shifting the tree after it.
			file.writeBytes(str);		
			} catch (IOException e) {
                                 sb.setStringValue(e.getMessage());								
				 try {
					  if (file != null)
					      file.close();
				 } catch (IOException e2) {

				 }
				 return false;
			 } 
			 try {
				  file.close();
			 } catch (IOException e) {

			 }
			 return true;
	}

    /**
     * Same effect as markVisible.
     */
    public boolean unhide(String path) {
        assert findDir(path) != null;
                if(findDir(path) == null)
                    return false;

		DirNode curr = findDir(path);
		curr.info.hidden = false;
                return true;
	}

    /**
     * Same effect as markHidden.
     */
    public boolean hide(String path) {
        assert findDir(path) != null;
        if(findDir(path) == null)
        return false;
        DirNode curr = findDir(path);
        curr.info.hidden = true;	
        return true;	
    }

    /**
     * Right-aligns data's decimal text in length characters with leading spaces, so 42 with length
     * 10 gives eight spaces then "42"; text already longer than length is returned unchanged.
     */
    private String padLeft(long data, int length) {
        String s = String.valueOf(data);
	int pad = length - s.length();
        for (int i = 0; i < pad; i++)
            s = new StringBuffer(" ").append(s).toString();	 	 
        return s;
    }

    /**
     * Adds child directory name under existing directory path; false when path is unknown or the
     * name is taken, ignoring case.
     */
    public boolean createDirectory(String path, String name) {
        assert findDir(path) != null;
		if(findDir(path) == null)
		  return false;

		DirNode curr = findDir(path);
		return insertDirectory(curr, path, name);				
	}

        /**
         * Adds a new file entry with empty version and comment; its other fields keep whatever
         * FileEntry initialises.
         */
        public boolean createFile(String path, String name)
        {
		assert findDir(path) != null;
		if(findDir(path) == null)
			return false;

		DirNode curr = findDir(path);
                FileEntry entry = new FileEntry();
                entry.name = name;
                entry.version = "";
                entry.comment = "";	
		return addFile(curr, entry);
	}

    /**
     * Removes file name from directory path, ignoring case; with assertions off it returns true
     * even when the directory or file is not there.
     */
    public boolean deleteFile(String path, String name) 
	{
		assert findDir(path) != null;
		if(findDir(path) == null)
		    return true;

		DirNode curr = findDir(path);
	    return eraseFile(curr, name);
	}

    public boolean deleteFileAt(String path)
    {
    
            PrimitiveHolder path_p = new PrimitiveHolder();
            PrimitiveHolder name_p = new PrimitiveHolder();
	    splitPath(path, path_p, name_p);
            return deleteFile(path_p.getStringValue(), name_p.getStringValue());
    }

    public boolean hasFile(String path, String name)
    {
		DirNode curr = findDir(path);
                if(curr == null)
                    return false;
                else
                    return hasFileEntry(curr, name);
    }

    public boolean hasFileAt(String path)
    {
		PrimitiveHolder path_p = new PrimitiveHolder();
                PrimitiveHolder name_p = new PrimitiveHolder();
		splitPath(path, path_p, name_p);
		return hasFile(path_p.getStringValue(), name_p.getStringValue());
    }

    public boolean hasSubdirectory(String path, String name) {
        DirNode curr = findDir(path);
        if(curr == null)
            return false;
        else 
            return hasSubdirectory(curr, name);
    }

    public boolean directoryExists(String path)
    {
		DirNode curr = findDir(path);
		if(curr == null)
			return false;
		else
            return true;
    }

    /**
     * Fills list with copies of the directory's file entries, in hash map order and unsorted;
     * false when path is unknown.
     */
    public boolean listFiles(String path, FileEntryList list)
	{
                assert list != null;
                if(list == null)
                    return false;
            
	    DirNode curr = findDir(path);
	    assert curr != null;
	    if(curr == null)
	        return false;
	        FileEntryList temp = new FileEntryList();
                FileEntry entry = null;
                Object[] keys = curr.files.keySet().toArray();
		
                for (int i = 0; i < keys.length; i++) {
                       String k = (String) keys[i];
                       entry = curr.files.lookup(k).info;	
                       temp.add(entry); 	
		}

                copyFileList(temp, list);		
		return true;
	}

	
    /**
     * Returns a copy of the directory's info; with assertions off an unknown path yields a freshly
     * constructed DirEntry instead of null.
     */
    public DirEntry getDirInfo(String path) {
        DirNode curr = findDir(path);
        DirEntry info = new DirEntry();
        assert curr != null;
                if(curr == null)
                    return info;

		copyDirInfo(curr.info, info);
		return info;
	}

    /**
     * An unknown path gives the size of a blank DirEntry.
     */
    public long getDirSize(String path) {
		return getDirInfo(path).size;
	}

    public boolean setReadOnly(String path) {
        assert findDir(path) != null;
        if(findDir(path) == null)
            return false;

	DirNode curr = findDir(path);
	curr.info.readOnly = true;
        return true;
	}

    public boolean clearReadOnly(String path) {
        assert findDir(path) != null;
                if(findDir(path) == null)
                    return false;
		DirNode curr = findDir(path);
				
		curr.info.readOnly = false;
		return true;
	}

    public FileEntry getFileInfoAt(String path) {
		PrimitiveHolder p = new PrimitiveHolder();
		PrimitiveHolder q = new PrimitiveHolder();
		splitPath(path, p, q);
		return fetchFileInfo(p.getStringValue(), q.getStringValue());
	}	

    /**
     * Returns a copy of the file's info, or with assertions off a freshly constructed FileEntry
     * when the file is unknown.
     */
    public FileEntry fetchFileInfo(String path, String entry)
    {
		FileNode curr = findFile(path, entry);
                FileEntry info = new FileEntry();
		assert curr != null;
	        if(curr==null)
                    return info;

		copyFileInfo(curr.info, info);
		return info;
	}
	
    /**
     * Replaces the stored info of file entry in directory path with a copy of info. If info.name
     * differs from entry other than by case, the node moves to the new lowercased key, failing
     * when another file has that name. Entry "a.txt" with info.name "A.TXT" only replaces the
     * info; with "b.txt" the node moves from key "a.txt" to "b.txt".
     */
    public boolean setFileInfo(String path, String entry, FileEntry info) {
		
		assert findFile(path, entry) != null;
		if(findFile(path, entry) == null)
                    return false;

		FileNode curr = findFile(path, entry);
		FileEntry source = new FileEntry();
		// Reassigning fields on the caller's object afterwards does not reach the cache, because
		// the node holds this copy.
		copyFileInfo(info, source);
               
		if (entry.compareToIgnoreCase(info.name) == 0) {
                    curr.info = source;
                    return true;
		}
				
		DirNode node = findDir(path);
		assert node != null;
		if(node == null)
		    	return false;

		// Refuses a rename onto a name another file in the same directory already uses.
		if (node.files.containsKey(info.name.toLowerCase()))
		{
			assert false;
			return false;
		}

		
		curr.info = source;
		node.files.discard(entry.toLowerCase());
		node.files.store(info.name.toLowerCase(), curr);
		return true;
	}
	
    public boolean setFileInfoAt(String path, FileEntry info) {		
                PrimitiveHolder p = new PrimitiveHolder();
		PrimitiveHolder q = new PrimitiveHolder();
		splitPath(path, p, q);
		return setFileInfo(p.getStringValue(), q.getStringValue(), info);
	}

    public boolean clearFiles(String path) 
	{
	    assert findDir(path) != null;
		if(findDir(path) == null)
		    return false;

		DirNode curr = findDir(path);
		return clearFileEntries(curr);
	}

	
    /**
     * Replaces a directory's info with a copy of info and, if info.name is another name, renames
     * it: the node is re-keyed in its parent's child map, in directories and in the alias table,
     * then renameChildren moves every descendant path. Renaming "$/a" to "B" gives key "b" in the
     * parent, "$/b" for the node and "$/b/x" for child "$/a/x"; it fails if the parent already has
     * a child named "b".
     */
    public boolean setDirectoryInfo(String path, DirEntry info) {

        DirNode curr = findDir(path);
		assert curr != null;
		if(curr == null)
                    return false;

		DirEntry source = new DirEntry();
		copyDirInfo(info, source);
				
		// The root has no parent entry, so only its info is replaced.
		if (path.compareToIgnoreCase(rootPath) == 0) {
		    curr.info = source;
		    return true;
		}
				
		String k = "";
		PrimitiveHolder path_p = new PrimitiveHolder();
		PrimitiveHolder name_p = new PrimitiveHolder();
		splitPath(path, path_p, name_p);
	        k = name_p.getStringValue();
		if (k.compareToIgnoreCase(info.name) == 0) {
		    curr.info = source;
		    return true;
		}
		k = name_p.getStringValue().toLowerCase();
		String o = info.name.toLowerCase();
				
		DirNode node = findDir(path_p.getStringValue());
		assert node != null;
		if (node == null)
		  return false;

		if (node.subdirectories.containsKey(o)) {
			assert false;
			return false;
		}
		curr.info = source;
		node.subdirectories.discard(k);
		node.subdirectories.store(o, curr);
				
		directories.discard(path.toLowerCase());
		StringBuffer sBuf = new StringBuffer(path_p.getStringValue());
                sBuf.append(path_p.getStringValue().endsWith("/") ? "" : "/"); 
                String newPath = sBuf.append(info.name).toString();
                String key = newPath.toLowerCase();

		directories.store(key, curr);
				
		String a = aliases.lookup(path.toLowerCase());
                if (a != null) {
                        aliases.discard(path.toLowerCase());
                        aliases.store(key, a);
                }		
		// Passes the old path in its original case; renameChildren matches it against the
		// lowercased keys ignoring case.
		renameChildren(path, newPath);	      
                return true;	
    }
					
    /**
     * Maps a repository directory to a local path through the nearest ancestor with an alias, or
     * returns "" when path is unknown or no alias is found up to "$/". With "$/proj" bound to
     * "C:\work\" and a backslash separator, "$/Proj/src/a" walks up through "$/proj/src/a" and
     * "$/proj/src" to "$/proj", keeps the remainder "src/a", trims the folder's trailing separator
     * and returns "C:\work\src\a".
     */
    public String resolvePath(String path) {

		assert directoryExists(path);
		if(!directoryExists(path))
		    return "";

		String key = path.toLowerCase();				
		String value = aliases.lookup(key);
				 
		// walk up until a directory with an alias is found
		while(value == null && key.compareTo("$/") != 0){
                    PrimitiveHolder key_p = new PrimitiveHolder();
		    splitPath(key, key_p, new PrimitiveHolder());
		    value = aliases.lookup(key_p.getStringValue());
		    key = key_p.getStringValue();
				 
		}
				
		if (value != null) {
			// The path itself has an alias, returned as stored.
			if (path.length() - key.length() == 0)
			    return value;
			// key is the lowercased ancestor, the same length as its spelling in path, so this cut
			// keeps the caller's case in the remainder.
			String result = path.substring(key.length());
                        while (result.startsWith("/") && result.length() > 0)
                            result = result.substring(1);
			while(value.endsWith(File.separator) && value.length() > 0)
                             value = value.substring(0, value.length() - 1);
		        // Every '/' in the remainder becomes the platform separator.
		        return (new StringBuffer(value)).append(File.separator).append(result).toString().replace('/', File.separatorChar);				
		}
	
		return "";	
	}
    
    public String getRootPath() {
		return rootPath;
	}

    public String getCurrentPath() {
		return currentPath;
	}

    /**
     * Binds directory path to a local folder after trimming the folder text; a blank folder
     * removes the binding. For an unknown path any binding under that key is removed and false
     * returned.
     */
    public boolean setAlias(String path, String alias) {
		DirNode curr = findDir(path);
		String key = path.toLowerCase();
		String value = "";
		assert curr != null;
		if (curr == null) {
			aliases.discard(key);
			return false;
		}
		value = alias.trim();
		if (value.compareTo("") == 0) {
			aliases.discard(key);
			return true;
		}
		aliases.store(key, value);
		return true;				
	}
			
   
	/**
	 * Removes the file named entry, ignoring case; with assertions off a missing file still
	 * returns true.
	 */
	private boolean eraseFile(DirNode node, String entry) 
	{
        assert node != null;
		if(node == null)
            return false;
			
		String key = entry.toLowerCase();
		if (node.files.containsKey(key)) {
			node.files.discard(key);
			return true;
		}
		assert false;
		return true;
	}		

	/**
	 * Creates f if it does not exist, then checks readability for attempt 0 or writability
	 * otherwise. sb gets an error text on failure and "Completed" on success.
	 */
	private boolean checkFileAccess(File f, int attempt, PrimitiveHolder sb) {
                    if (!f.exists()) {
                        try{
                            if (!f.createNewFile()) {
                                sb.setStringValue("Error opening directory cache file " + this.cacheFile);
                                return false;
                            }
                        } catch (Exception e) {
                            sb.setStringValue("Error opening directory cache file " + this.cacheFile);
                            return false;
                        }
                    }
                        
                    
                    // Out-of-range modes fall back to the write check.
                    attempt = attempt < 0 || attempt > 1 ? 1 : attempt;
                    if (attempt == 0) {
			if (!f.canRead()) 
                        {
                                sb.setStringValue("Can not read the specified file");
                                return false;
			}
                     }
                     else {
                             if ((!f.canWrite())) {
				sb.setStringValue("Can not write info to the file,the file may be read only");
				return false;
			}
		}

			sb.setStringValue("Completed");
		return true;
	}

    /**
     * Empties the node maps when the collector finalizes the cache.
     */
    @Override
    protected void finalize() {
		clearAll();
	}

    /**
     * With assertions off an unknown path reports false.
     */
    public boolean isHidden(String path) {		
		DirNode curr = findDir(path);
		assert curr != null;
		if (curr == null)
			return false;
		return curr.info.hidden;
	}

    public boolean markVisible(String path) {
		DirNode curr = findDir(path);
		assert curr != null;
		if (curr == null) 
			return false;
		curr.info.hidden = false;
		return true;
	}

    
    public boolean markHidden(String path) {
		DirNode curr = findDir(path);
		assert curr != null;
		if (curr == null) 
			return false;
		curr.info.hidden = true;
		return true;
	}

	
    /**
     * rootDir becomes the root and the initial current path; it must match, ignoring case, the
     * root line of any file later loaded.
     */
    public DirectoryCache(String rootDir)
    {
        rootPath = rootDir;
        currentPath = rootPath;										
        createRoot();
	}

   
	/**
	 * Creates the root node under its lowercased path with its name as given and primes lastLookup
	 * with it; the root has no entry in any parent map.
	 */
	private void createRoot() {
		DirNode node = new DirNode();
		node.info.name = rootPath;
		String key = rootPath.toLowerCase();		
		directories.store(key, node);
		lastLookup.path = rootPath;
		lastLookup.node = node;
	}
	
   
	public DirectoryCache() {
		rootPath = "$/";		
		currentPath = rootPath;	
		createRoot();
	}

    /**
     * Drops all directories, files and aliases and starts again with only an empty root;
     * currentPath returns to the root.
     */
    public void reset() {
		clearAll();
		currentPath = rootPath;					
		createRoot();
	}
}

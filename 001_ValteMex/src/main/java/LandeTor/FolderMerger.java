/*
 * Compares two folder trees and turns the names found on either side into MergeEntry records whose
 * flags say which side has each item and, for paired files, whether their digests match. merge
 * drives the work. MergeSession checks and stores the two roots. MergeEngine then lists each
 * folder, sorts both listings by name and merge-joins them, recursing into paired sub-folders when
 * recursive is set. Each result is appended to the session's entry list, and on success those
 * entries are copied into the caller's EntryList.
 */
package LandeTor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import com.talreren.sourceanywhere.MergeListener;
import com.talreren.sourceanywhere.StringDigest;

public class FolderMerger
{
	/**
	 * Flags pack separate fields: kind in bits 0-1, side in bits 4-5, action in bits 8-9 and
	 * outcome in bits 12-14. For example, a matching paired file is ACTION_UPDATE | ACTION_DELETE
	 * | SIDE_LEFT | OUTCOME_SAME = 0x1310.
	 */
	private final static int KIND_MASK			= 0x03;
	private final static int KIND_SINGLE		= 0x01;
	private final static int KIND_PAIR			= 0x02;
	
	private final static int SIDE_MASK			= 0x30;
	private final static int SIDE_LEFT			= 0x10;
	private final static int SIDE_RIGHT			= 0x20;

	/**
	 * A lone left item is an update and a lone right item is a delete. A pair sets both bits, so
	 * its masked value 0x300 matches neither isUpdate nor isDelete.
	 */
	private final static int ACTION_MASK		= 0x300;
	private final static int ACTION_UPDATE		= 0x100;
	private final static int ACTION_DELETE		= 0x200;
	private final static int ACTION_BOTH_MASK	= 0x300;

	/**
	 * Outcome is one 3-bit value tested by equality after masking. CONFLICT 0x3000 contains both
	 * the SAME and the DIFF bit, so testing a single bit would also match it.
	 */
	private final static int OUTCOME_MASK		= 0x7000;
	private final static int OUTCOME_SAME		= 0x1000;
	private final static int OUTCOME_DIFF		= 0x2000;
	private final static int OUTCOME_CONFLICT	= 0x3000;
	private final static int OUTCOME_MISSING	= 0x4000;
	private final static int OUTCOME_NONE		= 0x0000;

	private MergeSession session;
	private MergeEngine engine;

	public static void main(String[] args) {
		
	}
	public FolderMerger() {
		this.session  = new MergeSession();
		this.engine   = new MergeEngine();
	}
	/**
	 * Folders are validated and stored in the session before the engine reads them. The caller's
	 * list is cleared and refilled only on success; after either failure it stays untouched, and
	 * the listener gets the session's error text.
	 */
	public boolean merge(String leftFolder, String rightFolder,
		boolean recursive, EntryList entries, MergeListener listener)
	{
		if (!session.setFolders(leftFolder, rightFolder, recursive))
		{
			listener.onError(session.errorMessage);
			return false;
		}
		if (!engine.compareRoots(session))
		{
			listener.onError(session.errorMessage);
			return false;
		}
		entries.clear();
		entries.addAll(session.entries);
		return true;
	}
	
/**
 * One side of a result, copied by addResult from a listing item; length is -1 for anything that is
 * not a plain file.
 */
public
class FileInfo
{
	public String fileName;
	public long lastModified;
	public long lastChanged;
	public long length;
	public int flags;
	public FileInfo()
	{
		this.fileName = "";
		this.lastModified = 0;
		this.lastChanged = this.lastModified;
		this.length = 0;
		this.flags = 0;
	}
};
	
/**
 * Each predicate masks one field of flags and compares it with a single value.
 */
public class FileStatus
{
	int flags;
	
	FileStatus()
	{
		flags = 0;
	}
	
	public boolean isUpdate()
	{
		return (flags & ACTION_MASK) == ACTION_UPDATE;
	}
	public boolean isDelete()
	{
		return (flags & ACTION_MASK) == ACTION_DELETE;
	}
	/**
	 * Pending means not one-sided and no outcome of SAME, CONFLICT or MISSING. Examples are a
	 * paired file with OUTCOME_DIFF (0x2310) or a folder pair recorded without recursion (0x0320).
	 */
	public boolean isPending()
	{
		return (!isSame() && !isConflict()
			&& !isMissing() && !isUpdate()
			&& !isDelete());
	}
	public boolean isSame()
	{
		return (flags & OUTCOME_MASK) == OUTCOME_SAME;
	}
	public boolean isConflict()
	{
		return (flags & OUTCOME_MASK) == OUTCOME_CONFLICT;
	}
	public boolean isMissing()
	{
		return (flags & OUTCOME_MASK) == OUTCOME_MISSING;
	}
	public boolean isPaired()
	{
		return (flags & KIND_MASK) == KIND_PAIR;
	}
	/**
	 * The engine tags folder results SIDE_RIGHT and file results SIDE_LEFT, so this separates the
	 * two.
	 */
	public boolean isRightSide()
	{
		return (flags & SIDE_MASK) == SIDE_RIGHT;
	}
};

/**
 * left is null for delete-only entries and right is null for update-only ones; relativePath is the
 * containing folder, empty at the top level.
 */
public class MergeEntry extends FileStatus
{
	public FileInfo left = null;
	public FileInfo right = null;
	public String relativePath;
	public MergeEntry()
	{
		super();
		this.relativePath = "";
	}
	/**
	 * Takes the name from the side that exists: left for update-only entries, right otherwise.
	 * Returns the text after the last dot, e.g. archive.tar.gz gives gz, or an empty string when
	 * there is no dot.
	 */
	public String getExtension() {
		String extension = "";
		String fileNameStrs = null;
		String fileNameStrs2 = null;
		if(this.isUpdate())
		{
			fileNameStrs2 = this.left.fileName;
			fileNameStrs = fileNameStrs2;
		}
		else if(this.isDelete())
		{
			fileNameStrs2 = this.right.fileName;
			fileNameStrs = fileNameStrs2;
		}
		else
		{
			fileNameStrs = this.right.fileName;
		}
		int idx = fileNameStrs.lastIndexOf('.');
		if (idx != -1)
		{
			extension = fileNameStrs.substring(idx + 1);
		}
		return extension;
	}
	/**
	 * Joins the left root and relativePath with a backslash, so it names the folder holding the
	 * entry, not the file itself. The result is empty for delete-only entries.
	 */
	public String getLeftPath(MergeSession session)
	{
		String path = "";
		if (!this.isDelete())
		{
			path = session.leftFolder;
			int l = this.relativePath.length();
			if (l > 0)
			{
				path = path + "\\" + this.relativePath;
			}
		}
		return path;
	}
	String getRightPath(MergeSession session)
	{
		String path = "";
		if (!this.isUpdate())
		{
			path = session.rightFolder;
			int l = this.relativePath.length();
			if (l > 0)
			{
				path = path + "\\" + this.relativePath;
			}
		}
		return path;
	}
};
	
/**
 * Keeps only MergeEntry items: add at an index drops others silently, add returns false, and set
 * stores nothing and returns null.
 */
public class EntryList extends ArrayList
{
	public void add(int index, Object o) {
		if (o instanceof MergeEntry) super.add(index, o);
	}
	public boolean add(Object o) {
		if (o instanceof MergeEntry) return super.add(o);
		else return false;
	}
	public Object set(int index, Object o) {
		if (o instanceof MergeEntry) return super.set(index, o);
		else return null;
	}
};

public class MergeSession
{
	public boolean recursive;
	public String leftFolder;
	public String rightFolder;
	public String errorMessage;
	private EntryList entries;

	public MergeSession()
	{
		this.entries = new EntryList();
		recursive = false;
		leftFolder = "";
		rightFolder = "";
		errorMessage = "";
	}
	/**
	 * Checks only that each path exists and is readable; compareFolders checks later that it is a
	 * directory. The fields change only when both checks pass, and the left folder is reported
	 * first.
	 */
	public boolean setFolders(String leftFolder, String rightFolder,
			boolean recursive)
	{
		File leftDir = new File(leftFolder);
		File rightDir = new File(rightFolder);
		if (!leftDir.exists() || !leftDir.canRead())
		{
			this.errorMessage = "The input folder " + leftFolder + " is invalid!";
			return false;
		}
		if (!rightDir.exists() || !rightDir.canRead())
		{
			this.errorMessage = "The input folder " + rightFolder + " is invalid!";
			return false;
		}
		this.leftFolder = leftFolder;
		this.rightFolder = rightFolder;
		this.recursive = recursive;
		return true;
	}

	public void addEntry(MergeEntry entry)
	{
		entries.add(entry);
	}
	public void clearEntries()
	{
		this.entries.clear();
	}
	public void removeEntry(int index)
	{
		int count = this.entries.size();
		if (index >= 0 && index < count)
		{
			this.entries.remove(index);
		}
	}
	public int entryCount() {
		return entries.size();
	}
	MergeEntry getEntry(int index) {
		return (MergeEntry) entries.get(index);
	}
};
	
private class FileEntry
{
	String name;
	long lastModified;
	long lastChanged;
	long length;
	int flags;
	FileEntry()
	{
		this.name = "";
		this.lastModified = 0;
		this.lastChanged = this.lastModified;
		this.length = 0;
		this.flags = 0;
	}
};

/**
 * Holding only FileEntry items lets compareFolders cast on get and lets sortEntries write back
 * with set.
 */
class FileEntryList extends ArrayList
{
	public void add(int index, Object o) {
		if (o instanceof FileEntry) super.add(index, o);
	}
	public boolean add(Object o) {
		if (o instanceof FileEntry) return super.add(o);
		else return false;
	}
	public Object set(int index, Object o) {
		if (o instanceof FileEntry) return super.set(index, o);
		else return null;
	}
};

/**
 * Orders FileEntry objects by name, with or without case; any other type fails on the cast.
 */
class NameComparator implements Comparator
{
	private boolean caseSensitive;
	
	public NameComparator(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public int compare(Object object1, Object object2) {
		int result = 0;
		if (this.caseSensitive)
		{
			result = this.compareCaseSensitive(object1, object2);
		}
		else
		{
			result = this.compareIgnoreCase(object1, object2);
		}
		return result;
	}
	public int	compareCaseSensitive(Object obj1, Object obj2) {
		FileEntry f1 = (FileEntry)obj1;
		FileEntry f2 = (FileEntry)obj2;
		int result = f1.name.compareTo(f2.name);
		return result;
	}
	public int	compareIgnoreCase(Object obj1, Object obj2) {
		FileEntry f1 = (FileEntry)obj1;
		FileEntry f2 = (FileEntry)obj2;
		int result = f1.name.compareToIgnoreCase(f2.name);
		return result;
	}
};

public class MergeEngine
{
	/**
	 * Merge-joins the name-sorted lists from both sides. The lists must be sorted in the same
	 * caseSensitive mode that compareNames uses, or matching names are missed. Example: left [a,
	 * c] and right [b, c] give a as update-only, b as delete-only and c as a pair. rightRelPath
	 * is relPath as the right side spells it.
	 */
	boolean compareFolders(String relPath, String rightRelPath,
			MergeSession session, boolean caseSensitive)
	{
		String pathSep = File.separator;
		String leftPath = session.leftFolder;
		String rightPath = session.rightFolder;
		String prefix = "";
		int l = relPath.length();
		if (l > 0)
		{
			leftPath = leftPath + pathSep + relPath;
			rightPath = rightPath + pathSep + rightRelPath;
			prefix = relPath + pathSep;
		}
		File leftDir = new File(leftPath);
		if (!leftDir.isDirectory() || !leftDir.canRead())
		{
			session.errorMessage = "The input folder " + leftPath + " is invalid!";
			return false;
		}
		File rightDir = new File(rightPath);
		if (!rightDir.isDirectory() || !rightDir.canRead())
		{
			session.errorMessage = "The input folder " + rightPath + " is invalid!";
			return false;
		}
		FileEntryList leftDirs = new FileEntryList(); 
		FileEntryList leftFiles = new FileEntryList(); 
		FileEntryList rightDirs = new FileEntryList(); 
		FileEntryList rightFiles = new FileEntryList(); 
		loadFolder(leftPath, leftDirs, leftFiles, caseSensitive);
		loadFolder(rightPath, rightDirs, rightFiles, caseSensitive);
		FileEntry leftData = new FileEntry();
		FileEntry rightData = new FileEntry();
		int leftIndex = 0;
		int rightIndex = 0;
		// Compare directory lists
		while (true)
		{
			// Once a list is used up, leftData or rightData still holds its last item. Each branch
			// therefore tests the index against the size first and compares names only when both
			// sides have an item left.
			if (leftIndex < leftDirs.size())
				leftData = (FileEntry)leftDirs.get(leftIndex);
			if (rightIndex < rightDirs.size())
				rightData = (FileEntry)rightDirs.get(rightIndex);
			if (	leftIndex < leftDirs.size() &&
					(rightIndex == rightDirs.size() ||
					this.compareNames(leftData.name, rightData.name, 
					caseSensitive) < 0) )
			{
				this.addResult(relPath, leftData, null,
					ACTION_UPDATE | SIDE_RIGHT, session);
				leftIndex++;
			}
			else if (	rightIndex < rightDirs.size() &&
					(leftIndex == leftDirs.size() ||
					this.compareNames(leftData.name, rightData.name,
					caseSensitive) > 0) )
			{
				this.addResult(relPath, null, rightData,
					ACTION_DELETE | SIDE_RIGHT, session);
				rightIndex++;
			}
			else if (leftIndex < leftDirs.size())
			{
				// This branch is reached only when both lists have an item and the names compare
				// equal. The right path is built from the right-side name, so Docs and docs still
				// map to their real folders in case-insensitive mode. A failure below stops the
				// whole walk.
				String folderName = prefix + leftData.name;
				if (session.recursive)
				{
					if (!this.compareFolders(folderName, (l > 0 ? rightRelPath
						+ pathSep : "") + rightData.name, session, caseSensitive))
					{
						// Failed to compare the sub-folders
						return false;
					}
				}
				else
				{
					// Without recursion, a folder pair becomes one entry with both action bits and
					// no outcome (0x320).
					this.addResult(relPath, leftData, rightData, 
							ACTION_UPDATE | ACTION_DELETE
							| SIDE_RIGHT, session);
				}
				leftIndex++;
				rightIndex++;
			}
			else
			{
				break;
			}
		}

		leftIndex = rightIndex = 0;
		// Compare file lists
		while (true)
		{
			if (leftIndex < leftFiles.size())
				leftData = (FileEntry)leftFiles.get(leftIndex);
			if (rightIndex < rightFiles.size())
				rightData = (FileEntry)rightFiles.get(rightIndex);
			if (leftIndex < leftFiles.size() && (rightIndex == rightFiles.size() ||
					this.compareNames(leftData.name, rightData.name, 
					caseSensitive) < 0) )
			{
				this.addResult(relPath, leftData, null,
					ACTION_UPDATE | SIDE_LEFT, session);
				leftIndex++;
			}
			else if (	rightIndex < rightFiles.size() &&
					(leftIndex == leftFiles.size() || 
					this.compareNames(leftData.name, rightData.name,
					caseSensitive) > 0))
			{
				this.addResult(relPath, null, rightData,
					ACTION_DELETE | SIDE_LEFT, session);
				rightIndex++;
			}
			else if (leftIndex < leftFiles.size() )
			{
				// A paired file gets both action bits plus the outcome from compareFiles, e.g.
				// 0x2310 when the digests differ.
				int	resultCode = ACTION_UPDATE | ACTION_DELETE | SIDE_LEFT;
				String fileName1 = leftPath + pathSep + leftData.name;
				String fileName2 = rightPath + pathSep + rightData.name;
				resultCode = resultCode | this.compareFiles(fileName1, fileName2, session);
				this.addResult(relPath, leftData, rightData, resultCode, 
					session);
				leftIndex++;
				rightIndex++;
			}
			else
			{
				break;
			}
		}
		return true;
	}

	/**
	 * In case-insensitive mode, Readme.txt and README.TXT compare equal and so pair up.
	 */
	int compareNames(String s1, String s2, boolean caseSensitive) {
		int result = 0;
		if (caseSensitive)
		{
			result = s1.compareTo(s2);
		}
		else
		{
			result = s1.compareToIgnoreCase(s2);
		}
		return result;
	}

	/**
	 * Splits a listing into folders and everything else, in the order list returns them. Non-files
	 * get length -1, and lastChanged takes the same modification time.
	 */
	void listFiles(String folderName, FileEntryList folders,
			FileEntryList files) {
		File dir = new File(folderName);
		String[] list = dir.list();
		int total = list.length;
		for (int i = 0; i < total; i++)
		{
			File f = new File(folderName + File.separator + list[i]);
			FileEntry data = new FileEntry();
			data.lastChanged = f.lastModified();
			data.lastModified = f.lastModified();
			if (f.isFile())
			{
				data.length = f.length();
			}
			else
			{
				data.length = -1;
			}
			data.name = list[i];
			data.flags = 0;
			if (f.isDirectory())
			{
				folders.add(data);
			}
			else
			{
				files.add(data);
			}
		}
	}

	/**
	 * Empty names, or a file that cannot be read, give OUTCOME_MISSING. Otherwise only the first 16
	 * bytes of the two digests are compared: equal gives SAME, anything else gives DIFF.
	 */
	public int compareFiles(String fileName1, String fileName2,
			MergeSession session)
	{
		int IFE = OUTCOME_MISSING;
		if (fileName1.length() == 0 || fileName2.length() == 0)
			return IFE;

		byte[] d1 = new byte[16];
		byte[] d2 = new byte[16];
		d1 = StringDigest.digest(fileName1);
		d2 = StringDigest.digest(fileName2);
		if (d1 == null || d2 == null)
			return IFE;
		if (ByteArrayUtil.compareBytes(d1, d2, 16) == 0)
			return OUTCOME_SAME;
		return OUTCOME_DIFF;
	}

	// Sorting file list
	private void sortEntries(FileEntryList vecList, boolean caseSensitive)
	{
		// Sorts a copy with Arrays.sort, which keeps equal names in their listing order, then
		// writes each item back in place.
		Comparator comp = new NameComparator(caseSensitive);
		int totalSize = vecList.size();
		Object[] vecArray = new Object[totalSize];
		for( int i = 0; i < totalSize; i++ ) {
			vecArray[i] = vecList.get(i);
		}
		Arrays.sort(vecArray, comp);
		for( int i = 0; i < totalSize; i++ ) {
			vecList.set(i, vecArray[i]);
		}
	}

	/**
	 * Copies each non-null side into a fresh FileInfo on a new MergeEntry carrying the flags and
	 * folder, then appends it to the session.
	 */
	public void addResult(String relPath, FileEntry left,
			FileEntry right, int resultCode, MergeSession session) {
		MergeEntry entry = new MergeEntry();
		entry.relativePath = relPath;
		entry.flags = resultCode;
		if (left != null)
		{
			entry.left = new FileInfo();
			entry.left.flags        = left.flags;
			entry.left.lastChanged  = left.lastChanged;
			entry.left.lastModified = left.lastModified;
			entry.left.length       = left.length;
			entry.left.fileName     = left.name;
		}
		if (right != null)
		{
			entry.right = new FileInfo();
			entry.right.flags        = right.flags;
			entry.right.lastChanged  = right.lastChanged;
			entry.right.lastModified = right.lastModified;
			entry.right.length       = right.length;
			entry.right.fileName     = right.name;
		}
		session.addEntry(entry);
	}

	/**
	 * Rejects roots whose path text matches ignoring case, e.g. C:\Data and c:\data; differently
	 * spelled paths to one folder pass this test. Entries are cleared so repeated merges do not
	 * pile up, and the walk matches names case-insensitively throughout.
	 */
	public boolean compareRoots(MergeSession session)
	{
		String leftFolderStr = session.leftFolder;
		int r = leftFolderStr.compareToIgnoreCase(session.rightFolder);
		if (r == 0)
		{
			session.errorMessage = "The same folder is opened!";
			return false;
		}
		session.entries.clear();
		return this.compareFolders("", "", session, false);
	}
	public void loadFolder(String path, FileEntryList folders, FileEntryList files, 
			boolean caseSensitive) {
		this.listFiles(path, folders, files);
		sortEntries(folders, caseSensitive);
		sortEntries(files, caseSensitive);
	}
};
};

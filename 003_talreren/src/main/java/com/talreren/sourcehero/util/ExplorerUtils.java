/*
 * Static helpers for the Explorer's SWT client, grouped around the session's DirectoryCache and
 * the Explorer singleton. One group holds UI support: a lazily built shared image registry and
 * clipboard, grid-layout presets, message boxes, help launching, and export of one or two tables
 * to delimited text. Path helpers treat repository paths as '/'-separated and rooted at "$/", and
 * disk paths as File.separator-separated. Cache helpers search the project tree by id, resolve
 * working folders (prompting through ensureWorkingFolder), test the files selected in the table
 * against cached checkout state, and write a linked tree of SessionRecord entries into the cache.
 * The only state kept here is the lazily created registry and clipboard; everything else is read
 * from Explorer.getInstance() on each call.
 */
package com.talreren.sourcehero.util;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.EnumItemStatus;
import com.talreren.sourcehero.common.IndexedFlagList;
import com.talreren.sourcehero.common.IntegerList;
import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.common.LongList;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.operations.ConfirmOperations;
import com.talreren.sourcehero.tables.SortKeyComparator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import com.talreren.sourcehero.StringReplacer;

public class ExplorerUtils{
	/**
	 * Stays null until the first getImageRegistry call, then holds every icon descriptor for the
	 * life of the class.
	 */
	private static ImageRegistry imageRegistry = null;
	/**
	 * Created on the first getClipboard call and reused afterwards, so it stays bound to the
	 * display that was current at that moment.
	 */
	private static Clipboard clipboard = null;
	/**
	 * Name of the placeholder subproject that applyRecursiveOperations adds under a folder whose
	 * subfolder chain ends in -1.
	 */
	private static final String tempProjectMarker = "^_^_Dynam_Temp_Project_^_^";
	/**
	 * Class.getResource resolves a relative path against the package of the Explorer instance's
	 * class, so the image folders are looked up beside that class. The result is the URL, or null
	 * when no such resource exists.
	 */
	public static URL findResource(String path) {
	    URL url = Explorer.getInstance().getClass().getResource(path);
	    if (url != null)
	      return url;
	    return null;
	}
	/**
	 * The first call registers every key, and later calls return the same registry. The
	 * no-argument ImageRegistry binds to the calling thread's current display, so that first call
	 * has to come from the UI thread.
	 */
	public static ImageRegistry getImageRegistry() {
		if (imageRegistry == null)
		{
			imageRegistry = new ImageRegistry();
		    // Keyed by the product name rather than a fixed string, so the key follows
		    // ProductInfo.fullProductName.
		    imageRegistry.put(ProductInfo.fullProductName, ImageDescriptor.createFromURL(findResource("Image/SourceAnyWhereStandalone.GIF")));
		    imageRegistry.put("AboutImage", ImageDescriptor.createFromURL(findResource("Image/AboutImage.GIF")));
		    imageRegistry.put("AboutSAWSImage", ImageDescriptor.createFromURL(findResource("Image/AboutSAWSImage.GIF")));
		    imageRegistry.put("Logo", ImageDescriptor.createFromURL(findResource("Image/Logo.GIF")));
	
		    // Menu command icons. The keys "Get" and "HistoryOptions" differ from their file
		    // names, so lookups must use the keys.
		    imageRegistry.put("CheckIn", ImageDescriptor.createFromURL(findResource("menuimages/CheckIn.GIF")));
		    imageRegistry.put("CheckOut", ImageDescriptor.createFromURL(findResource("menuimages/CheckOut.GIF")));
		    imageRegistry.put("CreateProject", ImageDescriptor.createFromURL(findResource("menuimages/CreateProject.GIF")));
		    imageRegistry.put("Delete", ImageDescriptor.createFromURL(findResource("menuimages/Delete.GIF")));
		    imageRegistry.put("Edit", ImageDescriptor.createFromURL(findResource("menuimages/Edit.GIF")));
		    imageRegistry.put("Get", ImageDescriptor.createFromURL(findResource("menuimages/GetLatestVersion.GIF")));
		    imageRegistry.put("Label", ImageDescriptor.createFromURL(findResource("menuimages/Label.GIF")));
		    imageRegistry.put("Properties", ImageDescriptor.createFromURL(findResource("menuimages/Properties.GIF")));
		    imageRegistry.put("Rename", ImageDescriptor.createFromURL(findResource("menuimages/Rename.GIF")));
		    imageRegistry.put("SetWorkingFolder", ImageDescriptor.createFromURL(findResource("menuimages/SetWorkingFolder.GIF")));
		    imageRegistry.put("Share", ImageDescriptor.createFromURL(findResource("menuimages/Share.GIF")));
		    imageRegistry.put("Diff", ImageDescriptor.createFromURL(findResource("menuimages/Diff.GIF")));
		    imageRegistry.put("HistoryOptions", ImageDescriptor.createFromURL(findResource("menuimages/ShowHistory.GIF")));
		    imageRegistry.put("UndoCheckOut", ImageDescriptor.createFromURL(findResource("menuimages/UndoCheckOut.GIF")));
		    imageRegistry.put("View", ImageDescriptor.createFromURL(findResource("menuimages/View.GIF")));
		    imageRegistry.put("Reconcile", ImageDescriptor.createFromURL(findResource("menuimages/Reconcile.GIF")));
		    imageRegistry.put("Report", ImageDescriptor.createFromURL(findResource("menuimages/Report.GIF")));
		    imageRegistry.put("Branch", ImageDescriptor.createFromURL(findResource("menuimages/Branch.GIF")));
		    // "LabeledProject" and "LabeledFile" load the same files as "ProjectLabeled" and
		    // "FileLabeled" below, so both spellings resolve to the same picture.
		    imageRegistry.put("LabeledProject", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectLabeled.GIF")));
		    imageRegistry.put("LabeledFile", ImageDescriptor.createFromURL(findResource("filelistimages/FileLabeled.GIF")));
		    
		    // Project tree icons. getProjectIcon reads only "Project", "ProjectWeb",
		    // "ProjectCloak" and "ProjectWebCloak", so the pinned and open variants come from
		    // callers outside this class.
		    imageRegistry.put("Project", ImageDescriptor.createFromURL(findResource("projecttreeimages/Project.GIF")));
		    imageRegistry.put("ProjectOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectOpen.GIF")));
		    imageRegistry.put("ProjectPinned", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectPinned.GIF")));
		    imageRegistry.put("ProjectPinnedOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectPinnedOpen.GIF")));
		    imageRegistry.put("ProjectWeb", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWeb.GIF")));
		    imageRegistry.put("ProjectWebOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebOpen.GIF")));    
		    imageRegistry.put("ProjectCloak", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectCloak.GIF")));
		    imageRegistry.put("ProjectCloakOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectCloakOpen.GIF")));    
		    imageRegistry.put("ProjectCloakPinned", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectCloakPinned.GIF")));
		    imageRegistry.put("ProjectCloakPinnedOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectCloakPinnedOpen.GIF")));    
		    imageRegistry.put("ProjectWebPinned", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebPinned.GIF")));
		    imageRegistry.put("ProjectWebPinnedOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebPinnedOpen.GIF")));    
		    imageRegistry.put("InheritedLabel", ImageDescriptor.createFromURL(findResource("projecttreeimages/InheritLabel.GIF")));
		    imageRegistry.put("InheritedLabelPinned", ImageDescriptor.createFromURL(findResource("projecttreeimages/InheritLabelPinned.GIF")));
		    imageRegistry.put("ProjectWebCloakPinned", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebCloakPinned.GIF")));
		    imageRegistry.put("ProjectWebCloakPinnedOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebCloakPinnedOpen.GIF")));
		    imageRegistry.put("ProjectLabeled", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectLabeled.GIF")));
		    imageRegistry.put("ProjectWebCloak", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebCloak.GIF")));
		    imageRegistry.put("ProjectWebCloakOpen", ImageDescriptor.createFromURL(findResource("projecttreeimages/ProjectWebCloakOpen.GIF")));
		    
		    // File list icons, keyed to match the status mapping in getFileIcon and getEntryIcon.
		    imageRegistry.put("File", ImageDescriptor.createFromURL(findResource("filelistimages/File.GIF")));
		    imageRegistry.put("FileMultiCheckOut", ImageDescriptor.createFromURL(findResource("filelistimages/FileMultiCheckOut.GIF")));
		    imageRegistry.put("FileShared", ImageDescriptor.createFromURL(findResource("filelistimages/FileShared.GIF")));
		    imageRegistry.put("FileSharedMultiCheckOut", ImageDescriptor.createFromURL(findResource("filelistimages/FileSharedMultiCheckOut.GIF")));
		    imageRegistry.put("FileCheckOut", ImageDescriptor.createFromURL(findResource("filelistimages/FileCheckOut.GIF")));
		    imageRegistry.put("FileSharedCheckOut", ImageDescriptor.createFromURL(findResource("filelistimages/FileSharedCheckOut.GIF")));
		    imageRegistry.put("FileShareExclusiveCheckOut", ImageDescriptor.createFromURL(findResource("filelistimages/FileShareExclusiveCheckOut.GIF")));
		    imageRegistry.put("FileExclusiveCheckOut", ImageDescriptor.createFromURL(findResource("filelistimages/FileExclusiveCheckOut.GIF")));
		    imageRegistry.put("FilePinned", ImageDescriptor.createFromURL(findResource("filelistimages/FilePinned.GIF")));
		    imageRegistry.put("FileLabeled", ImageDescriptor.createFromURL(findResource("filelistimages/FileLabeled.GIF")));    
		}
		return imageRegistry;
	}	
	/**
	 * Display.getCurrent is null off the UI thread, so the first call must be made on the UI
	 * thread for the clipboard to be tied to the right display.
	 */
	public static Clipboard getClipboard(){
		if (clipboard == null)
			clipboard = new Clipboard(Display.getCurrent());
		return clipboard;
	}	
	/**
	 * 10-pixel margins and spacing. makeColumnsEqualWidth stays at the GridLayout default of
	 * false.
	 */
	public static void applyGridLayout(Composite composite, int columns) {
	    GridLayout gl = new GridLayout();
	    gl.numColumns = columns;
	    gl.marginWidth = 10;
	    gl.marginHeight = 10;
	    gl.verticalSpacing = 10;
	    gl.horizontalSpacing = 10;
	    composite.setLayout(gl);
	}
	/**
	 * Same spacing as applyGridLayout; the only difference is that equalWidth controls whether the
	 * columns share one width.
	 */
	public static void applyGridLayoutEqualWidth(Composite composite, int columns, boolean equalWidth){
		GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.marginWidth = 10;
		gl.marginHeight = 10;
		gl.verticalSpacing = 10;
		gl.horizontalSpacing = 10;
		gl.makeColumnsEqualWidth = equalWidth;
		composite.setLayout(gl);
	}
	/**
	 * Removes the outer margins but keeps 10-pixel gaps between cells, and never forces equal
	 * column widths.
	 */
	public static void applyBorderlessGridLayout(Composite composite, int columns){
		GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 10;
		gl.horizontalSpacing = 10;
		gl.makeColumnsEqualWidth = false;
		composite.setLayout(gl);
	}
	/**
	 * Zero margins, with spacing left at GridLayout's defaults instead of the 10 pixels used by
	 * applyBorderlessGridLayout.
	 */
	public static void applyBorderlessGridLayoutEqualWidth(Composite composite, int columns, boolean equalWidth){
		GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.makeColumnsEqualWidth = equalWidth;
		composite.setLayout(gl);
	}
	/**
	 * Zero margins, with default cell spacing and default column widths.
	 */
	public static void applyZeroMarginGridLayout(Composite composite, int columns){
		GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		composite.setLayout(gl);
	}
	/**
	 * No margins and no gaps, so the children touch each other and the composite's edges.
	 */
	public static void applyZeroSpacingGridLayout(Composite composite, int columns){
		GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		composite.setLayout(gl);
	}
	/**
	 * Half the spacing of applyGridLayoutEqualWidth: 5-pixel margins and gaps.
	 */
	public static void applyTightGridLayoutEqualWidth(Composite composite, int columns, boolean equalWidth){
		GridLayout gl = new GridLayout();
		gl.numColumns = columns;
		gl.marginWidth = 5;
		gl.marginHeight = 5;
		gl.verticalSpacing = 5;
		gl.horizontalSpacing = 5;
		gl.makeColumnsEqualWidth = equalWidth;
		composite.setLayout(gl);
	}	
	/**
	 * Parent of a repository path, found by cutting at the last '/'. Examples: "$/a/b" gives
	 * "$/a", and "$/a" gives "$", which is turned into "$/". The root "$/" maps to itself, and
	 * getExistingParentProject relies on that to stop climbing.
	 */
	public static String getParentProjectPath(String path){
		String newPath = "";
		// Inputs shorter than two characters cannot hold "$/" plus a name, so they fall back to
		// the root.
		if(path.length() < 2){
			return "$/";
		} else {
		    // A path of two or more characters must contain '/'; otherwise lastIndexOf gives -1
		    // and substring throws.
		    newPath = path.substring(0,path.lastIndexOf("/"));
		    if(newPath.compareTo("$") == 0){
		      newPath = "$/";
		    }
		    return newPath;
		}
	}	
	/**
	 * Same idea as getParentProjectPath, but built by splitting. "$/a/b/" is trimmed to "$/a/b",
	 * split into "$","a","b", and rejoined as "$/a/" then "$/a". "$/a" gives "$/". Unlike
	 * getParentProjectPath, "$/" itself gives "", because splitting "$" leaves no element to join.
	 */
	public static String getProjectParentPath(String path){
		String parent = "";	
		String[] elements = null;		
		if(path.length() < 2){
			assert false;
			return "$/";
		}else {
			// Only one trailing '/' is dropped, so "$/a/b/" and "$/a/b" give the same parent.
			if(path.endsWith("/"))
				path = path.substring(0,path.length()-1);
			elements = path.split("/");
			for(int i=0;i<elements.length-1;i++)
				parent = new StringBuffer(String.valueOf(parent)).append(elements[i]).append("/").toString();
			// The root keeps its trailing slash so the result stays "$/" rather than "$". Every
			// other result loses the '/' that the loop appended.
			if (parent.compareToIgnoreCase("$/")!= 0 && parent.endsWith("/"))
				parent = parent.substring(0,parent.length() -1);			
		}	
		return parent;
	}	
	/**
	 * Disk counterpart of getParentProjectPath, cutting at the last File.separator. An empty path
	 * returns "". A non-empty path with no separator makes substring throw.
	 */
	public static String getParentDirectory(String path){
	    if (path.compareTo("") == 0) return "";
	    return path.substring(0,path.lastIndexOf(File.separator));
	}
	/**
	 * Last '/' segment after one trailing '/' is removed. Examples: "$/a/b.txt" gives "b.txt",
	 * "$/a/" gives "a", and "$/" gives "$".
	 */
	public static String getFileName(String path){
		String result = "";
		String[] elements = null;
		if(path.endsWith("/"))
			path = path.substring(0,path.length()-1);
		elements = path.split("/");
		result = elements[elements.length-1];
	    return result;
	}	
	/**
	 * Checks only project (directory) entries; file paths are tested with isFileExist elsewhere.
	 */
	public static boolean existsInCache(String path){
	    return Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(path);
	}
	public static void deleteFile(String fileName){
		File file = new File(fileName);
		if(file.exists())
			file.delete();
	}
	/**
	 * Recursively deletes every plain file under path but keeps the directories themselves,
	 * leaving an empty folder skeleton. Failed deletes are ignored.
	 */
	public static void deleteFolderContents(String path){
		File file = null;
		File[] files = null;
		file = new java.io.File(path);
		if(!file.exists()){return;}
		if(!file.isDirectory()){return;}
		files = file.listFiles();
		if(files == null){return;}
		for(int i= 0; i <files.length; i++){
		if(files[i].isDirectory())
			deleteFolderContents(files[i].getAbsolutePath());
		else
			files[i].delete();
		}
	}
	/**
	 * Removes everything inside path, including subfolders, through deleteFolderTree, while path
	 * itself stays. A missing path or one that is not a directory is left alone.
	 */
	public static void deleteFolderChildren (String path){
		File file = null;
		File[] files = null;
		file = new File(path);
		if(file == null)
			return;
		if(!file.exists()){return;}
		if(!file.isDirectory()) {return;}
		files = file.listFiles();
		if(files == null) return;
		for(int i= 0; i <files.length; i++){
		if(files[i].isDirectory())
			deleteFolderTree(files[i].getAbsolutePath());
		else
			files[i].delete();
		}
	}
	/**
	 * Removes path and everything under it. A plain file works too: listFiles returns null for it,
	 * so it goes straight to the final delete.
	 */
	public static void deleteFolderTree (String path){
		File file = null;
		File[] files = null;
		file = new File(path);
		if(!file.exists()){return;}
		files = file.listFiles();
		if(files != null){
			for(int i= 0; i <files.length; i++){
				if(files[i].isDirectory())
					deleteFolderTree(files[i].getAbsolutePath());
				else
					files[i].delete();
			}
		}
		// File.delete refuses a non-empty directory, so if any child survived the loop the folder
		// stays and nothing reports it.
		file.delete();
	}
	/**
	 * Instance method, unlike most of this class. An empty configured temporary folder means "use
	 * the default under the data directory".
	 */
	public String getTempFolder(){
		String result = new Option().getTemporaryFolder();
		if (result.compareTo("") == 0 )
			return getDefaultTempFolder();
		else
			return result;
	}	
	/**
	 * Example: a data directory "data" becomes "data" + separator + "Temp". A separator is added
	 * only when the data directory does not already end with one.
	 */
	public String getDefaultTempFolder(){
		String result = ProductInfo.getDataDirectory();
		return new StringBuffer(String.valueOf(result)).append(result.endsWith(File.separator)?"":File.separator).append("Temp").toString();
	}
	/**
	 * With isFile, the id is searched among files and the file's parent project is used;
	 * otherwise the matching project itself is used. With no match, the nearest cached parent of
	 * currentPath is used.
	 */
	public static String chooseWorkingFolderForRevision(Shell parent, String currentPath, long itemId, boolean isFile){
	    ValueHolder v = new ValueHolder();
	    if (isFile) ExplorerUtils.findFileById("$/", itemId, Explorer.getInstance().getSessionState().getDirectoryCache(), v);
	    else ExplorerUtils.findProjectById("$/", itemId, Explorer.getInstance().getSessionState().getDirectoryCache(), v);
	    // v is written only when a search hits, so without a hit this holds the holder's initial
	    // value.
	    String rootFolder = v.getStringValue();
	    if(rootFolder == "")
	    {
	    	return ensureWorkingFolder(parent, getExistingParentProject(currentPath));
	    }
	    else
	    {
		    String projectName = "";
		    // A file hit yields the file's own repository path, so its containing project is the
		    // one whose working folder is needed.
		    if (isFile) projectName = ExplorerUtils.getParentProjectPath(rootFolder);
		    else projectName = rootFolder;
		    return ensureWorkingFolder(parent,  projectName);
	    }
	}
	/**
	 * Returns the local working folder mapped to a cached project, asking the user to set one when
	 * none is stored. It returns "" in three cases: the project is not cached (the assert fires
	 * only with assertions enabled), the user cancels, or ConfirmOperations.setWorkingFolder
	 * reports failure.
	 */
	public static String ensureWorkingFolder(Shell parent, String projectName){
		DirectoryCache dc = Explorer.getInstance().getSessionState().getDirectoryCache();
		if (!existsInCache(projectName)){
			assert false;
			return "";
		}
		// An empty stored value means no working folder has been set for this project.
		if(dc.getWorkingFolder(projectName).compareToIgnoreCase("")==0)
		{
			String [] dialogButtonLabels = {"OK","Cancel"};
			MessageDialog dlg = new MessageDialog(parent, ProductInfo.fullProductName,null, "This command cannot complete without a specified working folder." +
																						"Click OK to set a working folder now," +
																						"or Cancel to abort the operation.", MessageDialog.QUESTION,dialogButtonLabels,0);
			// MessageDialog.open returns the index of the pressed button; OK is button 0, which
			// equals Window.OK.
			if (dlg.open() != Window.OK)
				return "";
			else
				if(!ConfirmOperations.setWorkingFolder(parent, projectName))
					return "";
		}
		// Read from the cache again instead of from a saved local, so a folder set during the
		// prompt is what gets returned.
		return dc.getWorkingFolder(projectName);
	}
	/**
	 * Joins each child name to parentPath, adding a separator only when parentPath lacks a
	 * trailing one. An empty childNames gives an empty list.
	 */
	public static StringList buildChildPaths(String parentPath, StringList childNames, boolean diskPath){
		StringList result = new StringList();
		// For disk paths, a single child yields parentPath alone without the name. With parent "w"
		// and names "a","b", the results are "w" + separator + "a" and "w" + separator + "b".
		if(diskPath){
		if(childNames.size()==1)
			result.add(parentPath);
		else
		{
			for(int i=0;i<childNames.size();i++)
				result.add(new StringBuffer(String.valueOf(parentPath)).append(parentPath.endsWith(File.separator)?"":File.separator).append((String)childNames.get(i)).toString());
		}
		}else{
			// Repository paths always get the child appended with '/', whether there is one name
			// or several; "$/a" with "x" gives "$/a/x".
			if(childNames.size()==1)
				result.add(new StringBuffer(String.valueOf(parentPath)).append(parentPath.endsWith("/")?"":"/").append((String)childNames.get(0)).toString());
			else
			{
				for(int i=0;i<childNames.size();i++)
					result.add(new StringBuffer(String.valueOf(parentPath)).append(parentPath.endsWith("/")?"":"/").append((String)childNames.get(i)).toString());
			}
		}	
		return result;
	}
	/**
	 * False for directories and for paths that do not exist.
	 */
	public static boolean isRegularFile(String path){
	    File f = new File(path);
	    if (f.exists() && f.isFile()) return true;
	    return false;
	}
	/**
	 * SortKeyComparator serves both as the list and as its own comparator. It is filled with every
	 * entry in order and then sorted in place, so the returned list is already ordered by its
	 * compare rules. The assert requires at least one entry or flag, and it is checked only with
	 * assertions enabled.
	 */
	public static SortKeyComparator createSortedItemList(IndexedFlagList itemFlags, LicenseInfoList entries, boolean diskItems, String currentPath){
		int count = entries.size();
	    assert(count > 0 || itemFlags.size() > 0);
	    SortKeyComparator list = new SortKeyComparator(entries,itemFlags, diskItems, currentPath);
	    for (int i = 0; i < count; i++)
			list.add((LicenseInfo)entries.get(i));
	    // Collections.sort is stable, so entries that compare equal keep their order from entries.
	    Collections.sort(list,list);
	    return list;
	}	
	/**
	 * Depth-first, pre-order search for a directory whose project id equals id; the first hit wins
	 * and is written to v. An id of 0 never matches, so id 0 is never found. Children of "$/" are
	 * joined without an extra '/'.
	 */
	public static boolean findProjectById(String path, long id, DirectoryCache dc, ValueHolder v){
		boolean found = false;
		ProjectInfoCachedArray subdirs = new ProjectInfoCachedArray();
		ProjectInfoCached ce = dc.getProjectInfo(path);
		if(ce.m_lProjectID!=0 && ce.m_lProjectID==id)//This entry is found
		{
			v.setStringValue(path);
			return true;
		}
		// v is written only on a hit, so after a false return it keeps whatever the caller put in
		// it. Callers that test the string for "" need a fresh holder.
		dc.getSubProjectsInfo(path, subdirs);
		for(int i=0;i<subdirs.size();i++){
			ce = subdirs.get(i);
			found = findProjectById(new StringBuffer(String.valueOf(path)).append(path.compareToIgnoreCase("$/")==0?"":"/").append(ce.m_strProjectName).toString()
			, id, dc, v);
			if(found)
				return found;
		}
		return found;
	}
	/**
	 * Drops the first and last character of the selection's string form to get the path. With
	 * nothing selected, the root "$/" is returned, so callers always get a repository path.
	 */
	public static String getSelectedPath()
	{
	    if (Explorer.getInstance().getTreeViewer().getSelection().isEmpty() == false){
		    String path = Explorer.getInstance().getTreeViewer().getSelection().toString();
		    path = path.substring(1,path.length()-1);
		    return path;
	    }
	    return "$/";
	}

	/**
	 * Disk join of one base with many names, adding File.separator only when basePath lacks a
	 * trailing one. Empty filenames give an empty list.
	 */
	public static StringList joinPaths(String basePath,String[] filenames){
		 StringList result = new StringList();
		 String temp = basePath;
		 for (int i = 0; i < filenames.length; i += 1)
		 {
		 result.add(new StringBuffer(String.valueOf(temp)).append(temp.endsWith(File.separator)?"":File.separator).append(filenames[i]).toString());
		 }
		 return result;
	}	
	/**
	 * Gives each server, port and user combination its own cache file in the data directory, named
	 * host_port_user_<hash>.SV.
	 */
	public static void setCacheFileName(){
		String snapshotFolder = ProductInfo.getDataDirectory();
		// The getUserPassword value goes into the name only as a SHA-256 hex digest, 64 characters
		// long.
		String shadowFileName = new StringBuffer(String.valueOf(Explorer.getInstance().getServerHost())).append("_").append(Explorer.getInstance().getServerPort()).append("_").append(Explorer.getInstance().getUserName()).append("_").append(digestHex(String.valueOf(Explorer.getInstance().getUserPassword()))).append(".SV").toString();
		String shadowFullName = new StringBuffer(String.valueOf(snapshotFolder)).append(snapshotFolder.endsWith(File.separator)?"":File.separator).append(shadowFileName).toString();
		Explorer.getInstance().getSessionState().getDirectoryCache().setCacheFileName(shadowFullName);
	}
	/**
	 * Each close has its own try, so a failure closing the writer still lets the stream be closed.
	 * Both errors are dropped because callers are already reporting a failure.
	 */
	private static void closeQuietly(BufferedWriter output, FileOutputStream stream){
		try{
			if(output != null) output.close();
		}catch(IOException e){
		}
		try{
			if(stream != null) stream.close();
		}catch(IOException e){
		}
	}
	/**
	 * Lower-case hex of the SHA-256 digest of the value's UTF-8 bytes. Every Java platform must
	 * support both SHA-256 and UTF-8, so the wrapping RuntimeExceptions are not expected to occur.
	 */
	private static String digestHex(String value){
		try{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] bytes = md.digest(value.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			// OR-ing with 0x100 forces three hex digits, and the leading '1' is cut off, so a
			// leading zero survives. Byte 0x0a gives 0x10a, shown as "10a" and then "0a"; byte
			// 0xff gives "1ff" and then "ff".
			for(int i=0;i<bytes.length;i++)
				sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
			return sb.toString();
		}catch(NoSuchAlgorithmException e){
			throw new RuntimeException(e);
		}catch(UnsupportedEncodingException e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * Selects the node in the tree first and then records it as the cache's current project, which
	 * is the value allItemsCached reads.
	 */
	public static void selectNode(String selectedNode){
		Explorer.getInstance().getTreeViewer().selectPath(selectedNode);
	    Explorer.getInstance().getSessionState().getDirectoryCache().setCurrentProject(selectedNode);   	
	}
	public static void showDirectory(String path){
		Explorer.getInstance().getTableViewer().showDirectory(path);
	}
	/**
	 * Returns null, not an empty list, when nothing is selected, so every caller checks for null
	 * first. A non-null result always has at least one name. TableItem.getText() returns column 0,
	 * the item name.
	 */
	public static StringList getSelectedItemNames(){
		Table table = Explorer.getInstance().getTableViewer().getTable();
		int[] indices = null;
		StringList result = null;
	    if(table.getSelection().length> 0){
	      indices = Explorer.getInstance().getTableViewer().getTable().getSelectionIndices();
	      result = new StringList();
	      for(int i = 0;i< indices.length;i++){
	    		  result.add(Explorer.getInstance().getTableViewer().getTable().getItem(indices[i]).getText());
	    	  } 
	      return result;
	    }
	    else
	    {
	    	return null;
	    }
	}
	/**
	 * One entry per input path, in the same order, holding that file's cached checkout directory.
	 * Each path is a full repository file path.
	 */
	public static StringList getCheckoutFolders(StringList paths){
		 StringList checkoutFolders = new StringList();
		 for(int i=0;i<paths.size();i++){
			 String path = (String)paths.get(i);
			 DirectoryCache dc = Explorer.getInstance().getSessionState().getDirectoryCache();
			 FileInfoCached fi = dc.getFileInfo(path);
			 checkoutFolders.add(fi.m_strCheckoutDir);
		 }
		 return checkoutFolders;
	}	
	/**
	 * Statuses outside the listed ones fall back to the plain "File" icon, the same icon used for
	 * a normal file.
	 */
	public static Image getFileIcon(FileInfoCached fi){
		int status = fi.m_enumFileStatus;
		if( status == EnumItemStatus.enumMultiCheckoutFile) return getImageRegistry().get("FileMultiCheckOut");
		if( status == EnumItemStatus.enumMultiCheckoutSharedFile) return getImageRegistry().get("FileSharedMultiCheckOut");
		if( status == EnumItemStatus.enumNormalFile) return getImageRegistry().get("File");
		if( status == EnumItemStatus.enumPinnedFile) return getImageRegistry().get("FilePinned");
		if( status == EnumItemStatus.enumSingleCheckoutFile) return getImageRegistry().get("FileCheckOut");
		if( status == EnumItemStatus.enumSingleCheckoutSharedFile) return getImageRegistry().get("FileSharedCheckOut");
		if( status == EnumItemStatus.enumExclusiveCheckout) return getImageRegistry().get("FileExclusiveCheckOut");
		if( status == EnumItemStatus.enumExclusiveCheckoutSharedFile) return getImageRegistry().get("FileShareExclusiveCheckOut");
		if( status == EnumItemStatus.enumSharedFile) return getImageRegistry().get("FileShared");
		return getImageRegistry().get("File");
	}
	/**
	 * The trial flag picks between project and file icons. Each branch checks expired first, so an
	 * entry that is both expired and has seats of 16384 shows the pinned icon.
	 */
	public static Image getEntryIcon(LicenseInfo entry){
		Image imgObject = null;
		// action code 16384 marks a labeled entry
		if(entry.trial)
		{
			// Project side: expired maps to "ProjectPinned", the seats code to "ProjectLabeled",
			// and everything else to "Project".
			if(entry.expired)
				imgObject = getImageRegistry().get("ProjectPinned");
			else if (entry.seats == 16384)
				imgObject = getImageRegistry().get("ProjectLabeled");
			else
				imgObject = getImageRegistry().get("Project");
		}
		else
		{
			if(entry.expired)
				imgObject = getImageRegistry().get("FilePinned");
			else if (entry.seats == 16384)
				imgObject = getImageRegistry().get("FileLabeled");
			else
				imgObject = getImageRegistry().get("File");
		} 
		return imgObject;
	}
	/**
	 * The cloaked-and-web case is tested first; otherwise it would be caught by the cloaked-only
	 * branch and lose its web marker.
	 */
	public static Image getProjectIcon(ProjectInfoCached ce){
	  	Image imgObject1;
 	    if (ce.m_bCloaked && ce.m_bWebProject){
	    	imgObject1 = getImageRegistry().get("ProjectWebCloak");
	    }else if (ce.m_bCloaked){
	    	imgObject1 = getImageRegistry().get("ProjectCloak");
	    }else if (ce.m_bWebProject){
	    	imgObject1 = getImageRegistry().get("ProjectWeb");
	    }else{
	    	imgObject1 = getImageRegistry().get("Project");
	    }
	    return imgObject1;
	}
	/**
	 * Text after the last '/'. "$/a/b" gives "b". An empty tail, as in "$/" or "$/a/", becomes
	 * "$/". A path without '/' returns the whole string, and the assert catches that only with
	 * assertions enabled.
	 */
	public static String getBaseName(String fullPath){
		int index = fullPath.lastIndexOf('/');
		assert(index!=-1);
		String result = fullPath.substring(index+1,fullPath.length());
		if(result.compareToIgnoreCase("")==0)
			result = "$/";
		return result;
	}
	/**
	 * Writes the record tree in orgList under the repository folder path. Record 0 describes path
	 * itself and is linked to its files and subfolders. Returns false with result untouched when
	 * path cannot be cached, "File or project not found" when it still is not cached, and
	 * otherwise "Completed".
	 */
	public static boolean applyOperations(SessionRecordList orgList, String path, boolean removeStale, DirectoryCache dc, ValueHolder result){
	    // Creates path and any missing ancestors first, so the folder updates below always have an
	    // entry to write to.
	    if (ensureFolderCached(path, dc) == false) return false;
	    SessionRecord sr;
	    String name;
	    sr = (SessionRecord) orgList.get(0);
	    name = sr.title;
	    assert(path.substring(path.length()-name.length(), path.length()).compareToIgnoreCase(name) == 0);
	    // Normally unreachable right after ensureFolderCached succeeds; the assert fires here only
	    // with assertions enabled.
	    if (dc.isProjectExist(path) == false){
	    	assert false;
	    	result.setStringValue("File or project not found");
	    	return false;
	    }
	    // Record 0's own fields are written before its children, so the folder entry is current
	    // when the recursion reads its subprojects.
	    applyFileUpdate(path, sr, dc);
	    applyRecursiveOperations(path, orgList, 0, removeStale, dc);
	    result.setStringValue("Completed");
	    return true;
	}
	/**
	 * Climbs to the nearest cached ancestor, then adds the missing folders from the top down. With
	 * only "$/" cached, "$/a/b" recurses to "$/", adds "a" under "$/", then adds "b" under "$/a".
	 * "$/" must be cached: getParentProjectPath("$/") is "$/", so the recursion has no other end.
	 */
	private static boolean ensureFolderCached(String folderName, DirectoryCache cache){
	    if(cache.isProjectExist(folderName)) return true;
	    String parent = getParentProjectPath(folderName);
	    String name = getBaseName(folderName);
	    // A failure at any ancestor stops the whole chain, so no child is added under a missing
	    // parent.
	    if(!ensureFolderCached(parent, cache)) return false;
	    return cache.addProject(parent, name);
	}
	/**
	 * Copies the record's history id, name, id and version onto the folder's entry, as the SDK
	 * caches a project tree record.
	 */
	private static void applyFileUpdate(String folderName, SessionRecord sr, DirectoryCache dc){
	    // When the folder is not cached it is added, but ce stays this fresh object, so
	    // updateProjectInfo receives default values apart from the four fields set below. When it
	    // is cached, its other stored fields, such as the cloak flag, are kept.
	    ProjectInfoCached ce = new ProjectInfoCached();
		if(dc.isProjectExist(folderName)){
			ce = dc.getProjectInfo(folderName);
		}else{
			dc.addProject(getParentProjectPath(folderName), getBaseName(folderName));
		}
		// Field mapping from record to project entry: startTime becomes the history id, title the
		// name, id the project id, and size the current version.
		ce.m_lHistoryID = sr.startTime;
		ce.m_strProjectName = sr.title;
		ce.m_lProjectID = sr.id;
		ce.m_lCurrentVersion = sr.size;
		dc.updateProjectInfo(folderName, ce);
		return;
	}
	/**
	 * Mirrors one folder's record subtree into the cache. Records form a linked tree inside
	 * orgList: width indexes the first file record, height indexes the first subfolder record, and
	 * depth indexes the next sibling. A value of 0 or less ends any chain. Files are handled
	 * first, then stale subprojects are removed, then each listed subfolder is updated and
	 * recursed into.
	 */
	private static void applyRecursiveOperations(String folderName, SessionRecordList orgList, int index, boolean removeStale, DirectoryCache dc){
		applyFolderOperations(folderName, index, orgList, dc);
	    SessionRecordList sortedList = new SessionRecordList();
	    IntegerList indices = new IntegerList();
	    SessionRecord sr;
	    int next;
		// Walks the subfolder chain. Example: if record index has height 3, record 3 has depth 5
		// and record 5 has depth 0, then sortedList gets records 3 and 5 and the loop ends with
		// next at 0.
		next = ((SessionRecord)orgList.get(index)).height;
		while(next > 0){
			sr = (SessionRecord)orgList.get(next);
			sortedList.add(sr);
			// Kept parallel to sortedList so each recursion starts from that subfolder's own
			// record.
			indices.add(new Integer(next));
			next = sr.depth;
		}
	    ProjectInfoCachedArray subdirs = new ProjectInfoCachedArray();
	    dc.getSubProjectsInfo(folderName, subdirs);
	    ProjectInfoCached ce;
	    String name = "";
	    int found;
	    // Any cached subproject whose name, compared case-insensitively, is not among the
	    // subfolder records is deleted with everything the cache keeps under it.
	    for(int i=0;i<subdirs.size();i++){
			ce = subdirs.get(i);
			name = ce.m_strProjectName;
			found = 0 ;
			for(int j=0;j<sortedList.size();j++){
				sr = (SessionRecord)sortedList.get(j);
				if(name.compareToIgnoreCase(sr.title)==0) {
					found = 1;
					break;
				}
			}
			if(found == 0)
	    		dc.deleteProject(new StringBuffer(String.valueOf(folderName)).append(folderName.endsWith("/")?"":"/").append(name).toString());
	    }
		// next holds the value that ended the chain. A value of -1 rather than 0 on a non-root
		// record, with removeStale set, adds the marker subproject. It is added after the stale
		// pass, so this pass keeps it, while a later pass over the same folder deletes it unless
		// it is added again.
		if(next ==-1 && index!=0 && removeStale)
			dc.addProject(folderName, tempProjectMarker);
	    for (int i = 0; i < sortedList.size(); i += 1){
	    	sr = (SessionRecord)sortedList.get(i);
			String subFolder = new StringBuffer(String.valueOf(folderName)).append(folderName.endsWith("/")?"":"/").append(sr.title).toString();
			applyFileUpdate(subFolder, sr, dc);
			// With removeStale set, a cloaked subfolder still gets its own record written but is
			// not descended into, so its cached contents stay as they were.
			boolean updateCache = true ;
			if(removeStale)
			{
				ce = dc.getProjectInfo(subFolder);
				if(ce.m_bCloaked)
					updateCache = false ; 
			}
			if(updateCache)
				applyRecursiveOperations(subFolder, orgList, ((Integer)indices.get(i)).intValue(), removeStale, dc);
		}
	}
	/**
	 * Brings the cached files of one folder in line with the file chain that starts at the
	 * record's width link and follows depth links. Cached files missing from the chain are
	 * deleted, and listed files are added or refreshed.
	 */
	private static void applyFolderOperations(String folderName, int index, SessionRecordList orgList, DirectoryCache dc){
	    SessionRecordList sortedList = new SessionRecordList();
	    SessionRecord sr;
	    int next;
		// Same walk as the subfolder chain: width 4, record 4 with depth 9, record 9 with depth -1
		// gives records 4 and 9.
		next = ((SessionRecord)orgList.get(index)).width;
		while(next > 0){
			sr = (SessionRecord)orgList.get(next);
			sortedList.add(sr);
			next = sr.depth;
		}
	    FileInfoCachedArray flist = new FileInfoCachedArray();
	    dc.getFilesInfoInProject(folderName, flist);
	    FileInfoCached fi;
	    String fileName = "";
	    int found;
	    // File names are matched case-insensitively, so a record differing only in case keeps the
	    // cached file rather than deleting it.
	    for(int i=0;i<flist.size();i++){
			fi = flist.get(i);
			fileName = fi.m_strFileName;
			found = 0 ;
			for(int j=0;j<sortedList.size();j++){
				sr = (SessionRecord)sortedList.get(j);
				if(fileName.compareToIgnoreCase(sr.title)==0) {
					found = 1;
					break;
				}
			}
			if(found == 0)
	    		dc.deleteFile(folderName, fileName);
	    }
	    for (int i = 0; i < sortedList.size(); i += 1)
	    {
	    	sr = (SessionRecord)sortedList.get(i);
			// A new FileInfoCached is used when the file is added; otherwise the cached one is fetched.
			// Either way, the fields listed below are all taken from the record.
			fi = new FileInfoCached();
			if(!dc.isFileExist(folderName, sr.title))
				dc.addFile(folderName, sr.title);
			else
			{
				assert false;
				fi = dc.getFileInfo(folderName, sr.title);
			}
			// m_enumFileStatus, taken from count, drives getFileIcon and the checkout tests.
			// m_strUser, taken from url, is the checkout user list that hasItemsCheckedOutToMe and
			// getFirstOwnerLabel read.
			fi.m_strFileName = sr.title;
			fi.m_enumFileStatus = sr.count;
			fi.m_strUser = sr.url;
			fi.m_lHistoryID = sr.startTime;
			fi.m_timeCheckin = sr.endDate;
			fi.m_timeRemote = sr.startDate;
			fi.m_lFileID = sr.id;
			fi.m_lCurrentVersion = sr.size;
			fi.m_lFileSize = sr.sequence;
			fi.m_bMergeable = sr.active;
			fi.m_strMD5 = sr.initVector;
			dc.updateFileInfo(folderName, sr.title, fi);
		}
	}

	/**
	 * Clears the table first, so repeated calls do not stack rows. Columns are 0 name, 1 version, 2
	 * remote time and 3 size.
	 */
	public static void populateTable(DirectoryCache dc, Table table, String currentDir){
		int totalCount = 0;
		table.removeAll();
	    FileInfoCachedArray flist = new FileInfoCachedArray();
	    dc.getFilesInfoInProject(currentDir, flist);
		totalCount = flist.size();
		if(totalCount >0)
		{
			FileInfoCached fi = null;
			TableItem item = null;
			for(int i=0;i<totalCount;i++){
				fi = flist.get(i);
				// Inserting at index i keeps the rows in the order the cache returned the files.
				item = new TableItem (table, SWT.NONE, i);
				item.setImage(getFileIcon(fi));
				item.setText(0, fi.m_strFileName);
				item.setText(1, String.valueOf(fi.m_lCurrentVersion));
				// The time's getTime() value is rendered with toLocaleString, so the text follows
				// the JVM's default locale.
				item.setText(2, fi.m_timeRemote.getTime().toLocaleString());
				item.setText(3, String.valueOf(fi.m_lFileSize));				
			}
		}
	}
	
	/**
	 * Paths not in the cache get id 0, so the result stays index-aligned with fileList.
	 */
	public static LongList getFileIds(StringList fileList){
		String filename = "";
		LongList result = new LongList();
		for(int i=0;i<fileList.size();i++){
			filename = (String)fileList.get(i);
			DirectoryCache dc = Explorer.getInstance().getSessionState().getDirectoryCache();
			// Looked up by full repository path. Example: "$/a/x" cached with id 7 and "$/a/y"
			// missing give 7 and 0.
			if(dc.isFileExist(filename))
			{
				FileInfoCached fi = dc.getFileInfo(filename);
				long fileId = fi.m_lFileID;
				result.add(new Long(fileId));
			}
			else
			{
				result.add(new Long(0));
			}
		}
		return result;
	}
	
	/**
	 * True on the first selected file whose status equals status exactly. No selection gives
	 * false. Names are resolved under getSelectedPath (the tree selection), not under the cache's
	 * current project.
	 */
	public static boolean hasItemsWithStatus(int status){
		String folderName = getSelectedPath();
		FileInfoCached fi = null;
		String fileName = "";
		boolean result = false;
		StringList fileList = getSelectedItemNames();
	    if(fileList != null){
	      for(int i=0;i<fileList.size();i++){
	    	fileName = (String)fileList.get(i);
	    	fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(folderName, fileName);
	 	    if(fi.m_enumFileStatus == status)
	 	    	return true;
	      }
	    }
	    return result;
	}
	
	/**
	 * Status values above 2 count as checked out, the same 3 to 8 range that isCheckedOut lists.
	 */
	public static boolean hasCheckedOutItems(){
		String folderName = getSelectedPath();
		FileInfoCached fi = null;
		String fileName = "";
		StringList fileList = getSelectedItemNames();
		boolean result = false;
	    if(fileList != null){
	      for(int i=0;i<fileList.size();i++){
	    	fileName = (String)fileList.get(i);
	    	fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(folderName, fileName);
	 	    // The first qualifying item ends the scan; the remaining selection is not read.
	 	    if(fi.m_enumFileStatus>2)
	 	    	return true;
	      }
	    }
	    return result;
	}
	
	/**
	 * True as soon as one selected item's checkout users match getUserPassword, ignoring case, under
	 * the rules below.
	 */
	public static boolean hasItemsCheckedOutToMe(){
		String fileName = "";
		String folderName = getSelectedPath();
		StringList fileList =  getSelectedItemNames();
		String checkoutUsers = "";
	    FileInfoCached fi = null;
		boolean result = false;
	    if(fileList != null){
	      for(int i=0;i<fileList.size();i++){
	    	fileName = (String)fileList.get(i);
	    	fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(folderName, fileName);
	     	checkoutUsers = fi.m_strUser;
	    	// Statuses 3, 4, 7 and 8 compare checkout users as one whole value; statuses 5 and 6 split
	    	// it as a comma list.
	    	if(fi.m_enumFileStatus==EnumItemStatus.enumExclusiveCheckout || fi.m_enumFileStatus==EnumItemStatus.enumExclusiveCheckoutSharedFile || fi.m_enumFileStatus==EnumItemStatus.enumSingleCheckoutFile || fi.m_enumFileStatus==EnumItemStatus.enumSingleCheckoutSharedFile){
	    		if(checkoutUsers.compareToIgnoreCase(Explorer.getInstance().getUserPassword())==0)
	    			return true;
	    	}else if (fi.m_enumFileStatus==EnumItemStatus.enumMultiCheckoutFile || fi.m_enumFileStatus==EnumItemStatus.enumMultiCheckoutSharedFile){
	    		// A trailing or leading comma in the list is dropped by splitCommaList, and each
	    		// name is compared ignoring case. Statuses outside both groups never match.
	    		if(listContains(ExplorerUtils.splitCommaList(checkoutUsers), Explorer.getInstance().getUserPassword()))
	    			return true;
	    	}
	    	
	      }
	    }	    
		return result;
	}
	
	/**
	 * False for no selection or for more than one item. Otherwise true when the item's checkout
	 * users are non-empty.
	 */
	public static boolean isSingleItemWithCheckoutUser() {
		String fileName = null;
		String folderName = getSelectedPath();
		StringList fileList =  getSelectedItemNames();
	    FileInfoCached fi = null;
		// getSelectedItemNames gives either null or a list with at least one name, so get(0) below
		// always has an element.
		if(fileList == null) return false;
		// Only the count is checked, not the status, so any single file with a non-empty user list
		// passes.
		if(fileList.size() > 1) return false;
		fileName = (String)fileList.get(0);
		fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(folderName, fileName);
	    if (fi.m_strUser.compareToIgnoreCase("") !=0 )
	    		return true;
	    return false;
	}
	
	/**
	 * True when any selected item has empty checkout users, or ones that do not contain
	 * getUserPassword under the same per-status rules as hasItemsCheckedOutToMe. Items with status 0
	 * to 2 and non-empty checkout users never count.
	 */
	public static boolean hasItemsNotCheckedOutToMe(){
		String fileName = "";
		String folderName = getSelectedPath();
		StringList fileList =  getSelectedItemNames();
	    FileInfoCached fi = null;
		String checkoutUsers = "";
		boolean result = false;
	    if(fileList != null){
	      for(int i=0;i<fileList.size();i++){
	    	fileName = (String)fileList.get(i);
	    	fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(folderName, fileName);
	    	checkoutUsers = fi.m_strUser;
	    	// Tested before status, so an empty checkout user list counts for every status,
	    	// including a checked-out one.
	    	if(checkoutUsers.compareToIgnoreCase("")==0){
	    		return true;
	    	}else if((fi.m_enumFileStatus==EnumItemStatus.enumExclusiveCheckout || fi.m_enumFileStatus==EnumItemStatus.enumExclusiveCheckoutSharedFile || fi.m_enumFileStatus==EnumItemStatus.enumSingleCheckoutFile || fi.m_enumFileStatus==EnumItemStatus.enumSingleCheckoutSharedFile)){
	    		if(checkoutUsers.compareToIgnoreCase(Explorer.getInstance().getUserPassword())!=0){
	    			return true;
	    		}
	    	}else if(fi.m_enumFileStatus==EnumItemStatus.enumMultiCheckoutFile || fi.m_enumFileStatus==EnumItemStatus.enumMultiCheckoutSharedFile){
	    		StringList userList = ExplorerUtils.splitCommaList(checkoutUsers);
	    		if(!listContains(userList, Explorer.getInstance().getUserPassword())){
	    			return true;
	    		}
	    	}	    	
	      }
	    }	    
		return result;
	}
	
	/**
	 * Exactly one file must be selected; a multiple selection gives false even when every item is
	 * checked out.
	 */
	public static boolean isSingleCheckedOut(){
		String folderName = getSelectedPath();
		String fileName = null;
		FileInfoCached fi = null;
		boolean result = false;
		StringList fileList =  getSelectedItemNames();		
		if(fileList == null) return false;
		if(fileList.size()!=1) return false;
		
		fileName = (String)fileList.get(0);
		fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(folderName, fileName);
		if (fi.m_enumFileStatus>2)
			return true;
		return result;
	}
	
	/**
	 * Checks the files of folderName before descending, so a match in this folder wins over one
	 * deeper down. v receives the joined file path. An id of 0 never matches.
	 */
	public static boolean findFileById(String folderName, long id, DirectoryCache dc, ValueHolder v){
		FileInfoCachedArray flist = new FileInfoCachedArray();
		FileInfoCached fi = null;
		ProjectInfoCached ce = dc.getProjectInfo(folderName);
		dc.getFilesInfoInProject(folderName, flist);
		boolean found = false;
		for(int i=0;i<flist.size();i++){
			fi = flist.get(i);
			if(fi.m_lFileID!=0 && fi.m_lFileID==id){
				// Joining on endsWith("/") turns the root into "$/x" and any other folder into
				// "folder/x".
				v.setStringValue(new StringBuffer(String.valueOf(folderName)).append(folderName.endsWith("/")?"":"/").append(fi.m_strFileName).toString());
				found = true;
				break;
			}
		}
		if(found) return true;
		// Subfolders are searched only when this folder had no hit, depth first in cache order,
		// stopping at the first subtree that reports a match.
		ProjectInfoCachedArray subdirs = new ProjectInfoCachedArray();
		dc.getSubProjectsInfo(folderName, subdirs);
		for(int i=0;i<subdirs.size();i++){
			ce = subdirs.get(i);
			found = findFileById(new StringBuffer(String.valueOf(folderName)).append(folderName.endsWith("/")?"":"/").append(ce.m_strProjectName).toString()
			, id, dc, v);
			if(found)
				return found;
		}		
		return found;
	}
	
	/**
	 * Display form of a path relative to the parent of currentPath. With currentPath "$/a/b", the
	 * path "$/a/b/c" shows as "b/c". With currentPath "$/a", the path "$/a/c" shows as "a/c". From
	 * the root every path is shown in full, and paths outside the parent prefix are returned
	 * unchanged. Disk items show only their text after the last '/'.
	 */
	public static String makeRelativePath(String path, boolean diskItem, String currentPath) {
	    String temp = "";
	    if(diskItem){
	      return getNameFromPath(path);
	    }else{	      
	      if(currentPath.compareToIgnoreCase("$/") ==0)
	        return path;
	      else
	      {
		      // temp becomes the parent of currentPath with a trailing '/', e.g. "$/a/" for
		      // "$/a/b". For a top-level "$/a" it becomes "$/".
		      temp = currentPath.substring(0,currentPath.lastIndexOf("/"));
		      temp = new StringBuffer(String.valueOf(temp)).append("/").toString();//This is the full parent project path
		      if (path.length() < temp.length())
		      {
		    	  if (currentPath == path)
		    		  return getNameFromPath(currentPath);
		    	  else
		    		  return path;
		      }
		      else if (path.substring(0,temp.length()).compareToIgnoreCase(temp) == 0)
		      {	   
		    	  // A root parent already ends in '/', so only its two characters are cut. Any
		    	  // other parent also needs its joining '/' skipped, hence the +1.
		    	  temp = getProjectParentPath(currentPath);
		    	  if(temp.compareToIgnoreCase("$/")==0)
		    		  return path.substring(temp.length(),path.length());
		    	  else
		    		  return path.substring(temp.length()+1,path.length());
		      } else {
		    	  return path;
		      }
	      }
	    }
	}
	/**
	 * Same result as getBaseName: text after the last '/', with an empty tail shown as "$/".
	 */
	private static String getNameFromPath(String path){
		int index = path.lastIndexOf('/');
		assert(index!=-1);
		String result = path.substring(index+1,path.length());
		if(result.compareTo("")==0)
			result = "$/";
		return result;
	}
	
	/**
	 * Checks a full repository project name and puts the reason in msg on failure. The whole name
	 * is reported for a bad "$/" prefix or an empty segment ("//"). Only the offending segment is
	 * reported for dot rules, and a fixed message for bad characters. "$/" itself passes, because
	 * its single empty segment breaks none of the rules.
	 */
	public static boolean isValidProjectName(String projectName, ValueHolder msg){
		assert(msg != null);
		// Surrounding spaces are ignored, so " $/a " is checked as "$/a".
		projectName = projectName.trim();
		if (projectName.length() < 2 || !projectName.startsWith("$/"))
		{
			msg.setStringValue(new StringBuffer("Invalid project name: ").append(projectName).toString());
			return false;
		}
		if (projectName.indexOf("//") != -1)
		{
			msg.setStringValue(new StringBuffer("Invalid project name: ").append(projectName).toString());
			return false;
		}
		// Dropping "$/" and adding a final '/' makes every segment, the last included, end at a
		// '/'. "$/src/lib" is checked as "src" and then "lib".
		projectName = projectName.substring(2);
		projectName = new StringBuffer(String.valueOf(projectName)).append("/").toString();
		int start = 0;
		while(true)
		{
			if (projectName.indexOf("/", start) == -1 )
				break;
			int end = projectName.indexOf("/", start);
			String temp = projectName.substring(start,end);
			if (temp.startsWith("."))
			{
				msg.setStringValue(new StringBuffer("Invalid project name: ").append(temp).toString());
				return false;
			}
			// A single trailing dot fails but a double one passes: "lib." is rejected and "lib.."
			// is allowed.
			if(temp.endsWith(".") && !temp.endsWith("..") )
			{
				msg.setStringValue(new StringBuffer("Invalid project name: ").append(temp).toString());
				return false;
			}
			// Each segment, not the whole name, is tested against ProductInfo.invalidFileChars, so
			// the '/' separators themselves never trip this check.
			if (containsAnyChar(temp, ProductInfo.invalidFileChars))
			{
				msg.setStringValue("Invalid character:% \\ / : ; * ? \" < > |");
				return false;
			}
			start = end +1;
		}
		return true;
		
	}
	/**
	 * Finds the local disk folder for an item. On an id hit, the result is the working folder of
	 * that project, or of the file's project. Without a hit, it takes the working folder of the
	 * nearest cached ancestor and adds the rest of the repository path. workingPath gets the
	 * result, or "" when ensureWorkingFolder gives none, and the return value reports success.
	 */
	public static boolean resolveTargetPath(Shell parent, String currentPath, long itemId, boolean isFile, ValueHolder workingPath){
		ValueHolder v = new ValueHolder();
		if(!isFile)
		    ExplorerUtils.findProjectById("$/", itemId, Explorer.getInstance().getSessionState().getDirectoryCache(), v);
		else ExplorerUtils.findFileById("$/", itemId, Explorer.getInstance().getSessionState().getDirectoryCache(), v);
		
		String rootFolder = v.getStringValue();
		if(rootFolder.compareToIgnoreCase("")==0)
		{
			// Nearest cached ancestor, found by starting at the parent of currentPath. A
			// currentPath not under "$/" maps to "$/".
			String projectName = getExistingParentProject(currentPath);
	        // With isFile, the parent project of currentPath is mapped, matching the file search
	        // above.
	        if (isFile)
	        {String temp = getParentProjectPath(currentPath);
	            currentPath = temp;
	        }
	        // i and j are lengths of two repository paths where the first is meant to be a prefix
	        // of the second, so their difference is the part to map below the working folder.
	        int i = projectName.length();
	        int j = currentPath.length();
	        // The ancestor can only be longer when currentPath is not a path under it, e.g. "x"
	        // against "$/", and then nothing is resolved.
	        if (i > j)
	            return false;
	        // Equal lengths occur when a file's own project is cached, or for the root: the
	        // working folder itself is the answer.
	        if (i == j)
	        {
	            String localPath = ensureWorkingFolder(parent, projectName);
	            workingPath.setStringValue(localPath);
	            if (localPath.compareToIgnoreCase("") == 0)
	                return false;
	            return true;
	        }							
	        // Remainder below the ancestor. Example: cached "$/a" and currentPath "$/a/b/c" give
	        // "b/c". From "$/" only the two root characters are cut.
	        String temp = "";
	        if(projectName.compareToIgnoreCase("$/")== 0)
	        	temp = currentPath.substring(i);
	        else
	        	temp = currentPath.substring(i+1);
	        String workingFolder = ensureWorkingFolder(parent, projectName);
	        if(workingFolder.compareToIgnoreCase("")==0)
	        {
	        	workingPath.setStringValue(workingFolder);
	        	return false;
	        }
	        // Continuing the example, "b/c" becomes "b" + separator + "c" and is appended to the
	        // working folder of "$/a".
	        temp = StringReplacer.replaceAll(temp, "/", File.separator);
	        workingPath.setStringValue(new StringBuffer(String.valueOf(workingFolder)).append(workingFolder.endsWith(File.separator)?"":File.separator).append(temp).toString());
	        return true;
		}
		else
		{
	        // On an id hit, only the working folder of the found project is returned; the original
	        // currentPath plays no part in this branch.
	        String projectName = rootFolder;
	        if (isFile)
	            projectName = getParentProjectPath(rootFolder);
	        String localPath = ensureWorkingFolder(parent, projectName);
            workingPath.setStringValue(localPath);
	        if(localPath.compareToIgnoreCase("")==0)
	        {
	        	return false;
	        }
	        return true;			
		}
	}
	
	// Walks up from the parent of the given path to the nearest project present in the cache.
	private static String getExistingParentProject(String path){
		if(!path.startsWith("$/"))
			return "$/";
		String parent = getParentProjectPath(path);
		// "$/" must be in the cache. getParentProjectPath("$/") returns "$/", so the loop cannot
		// end otherwise.
		while(!Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(parent))
			parent = getParentProjectPath(parent);
		return parent;
	}
	
	/**
	 * Every path through this method returns true. v gets either the path found by id, with
	 * localInfo.timeout used as the id, or localInfo.user as a fallback. The search covers only
	 * the subtree of projectRelativePath's parent.
	 */
	public static boolean processRemoteItem(String projectRelativePath, SessionInfo localInfo, ValueHolder v){
		String folderName = localInfo.user;
		String parentPath = getParentProjectPath(projectRelativePath);
	    // locked chooses a project search and otherwise a file search.
	    if (localInfo.locked)
	    {
	        if (findProjectById(parentPath, localInfo.timeout, Explorer.getInstance().getSessionState().getDirectoryCache(), v)) return true;
	    }
	    else
	    {
	        if (findFileById(parentPath, localInfo.timeout, Explorer.getInstance().getSessionState().getDirectoryCache(), v)) return true;
	    }
	    // Reached only when the id search missed, so v carries the fallback value instead.
	    v.setStringValue(folderName);
	    return true;
	}

	/**
	 * isProject chooses directory lookups, otherwise file lookups. An exact cache hit on
	 * targetPath is returned before any id search.
	 */
	public static boolean verifyPathRevision(String path, String targetPath, long itemId, boolean isProject, ValueHolder v){
	    if (isProject){
	    	if (Explorer.getInstance().getSessionState().getDirectoryCache().isProjectExist(targetPath)){
	    		v.setStringValue(targetPath);
	    		return true; 
	    	    }
	    }else{
	    	if (Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(targetPath)){
	    		v.setStringValue(targetPath);
		    	return true;
	    	}
	    }
	    // The id search starts at targetPath's parent, so an item with this id elsewhere in the
	    // tree is not found. After a false return v is unchanged.
	    String parentPath = getParentProjectPath(targetPath);	
	    if (isProject){
	        if(findProjectById(parentPath, itemId, Explorer.getInstance().getSessionState().getDirectoryCache(), v)) return true;
	    }else{
	        if(findFileById(parentPath, itemId, Explorer.getInstance().getSessionState().getDirectoryCache(), v)) return true;
	    }
	    return false;	    	    
	}
	
	/**
	 * Uses the cache's current project, which selectNode sets, rather than the tree selection, and
	 * joins each selected table name to it.
	 */
	public static boolean allItemsCached(){
	    String currentPath = Explorer.getInstance().getSessionState().getDirectoryCache().getCurrentProject();
	    StringList fileList =  getSelectedItemNames();
	    // Without a current project or a selection there is nothing to check, so the answer is
	    // true.
	    if(currentPath == null || fileList == null) return true;

	    String temp = "";
	    for (int i = 0; i < fileList.size(); i += 1)
	    {
	        temp = (String)fileList.get(i);
	        temp = new StringBuffer(String.valueOf(currentPath)).append(currentPath.endsWith("/")?"":"/").append(temp).toString();
	        if (Explorer.getInstance().getSessionState().getDirectoryCache().isFileExist(temp) == false) return false;
	    }
	    return true;		
	}
	
	/**
	 * Returns true when item contains at least one character from charList and false when it
	 * contains none. An empty list sums to 0, which equals -0, so it gives false.
	 */
	private static boolean containsAnyChar(String item, char[] charList){
	    int index = 0;
	    for (int i = 0; i < charList.length; i += 1)
	    {
	        index += item.indexOf(charList[i]);
	    }
	    
	    // Each indexOf that misses adds -1, so the sum equals -charList.length only when no
	    // listed character occurs in item. Any hit, even at index 0, moves the sum off that value.
	    // Example: with three listed chars and item "a:b", where ':' is listed and found at index
	    // 1, the sum is -1 + 1 + -1 = -1, not -3, so the result is true.
	    if (index != -charList.length)
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Canonical form of the process working directory, or "" when it cannot be resolved.
	 */
	public static String getCurrentDirectory() {

	    File f = new File( "." );
	    
	    try
	    {
	      return f.getCanonicalPath();
	    }
	    catch (IOException e)
	    {
	      return "";
	    }
	 }


	/**
	 * An existing path is probed by creating and deleting a temporary file in it, so a path that
	 * exists but is not a directory fails. A missing path is created with mkdir, which makes only
	 * the last level, and the outcome of that call is the answer.
	 */
	public static boolean isWritableDirectory(String path) {
		File f = new File(path);
	    String tempFile = "";
	    boolean result = true;
	    // A freshly created directory is assumed writable and is not probed.
	    if (!f.exists())
	    {
	    	if (f.mkdir() == true){
	    		return true;
	    	}else{
	    		return false;
	    	}
	    }	    
	    // createTempFile adds random characters between prefix and suffix, so the probe does not
	    // overwrite an existing file.
	    try{
	    	tempFile = File.createTempFile("^_^~~~0123456789","temp",f).getAbsolutePath();
	    }catch (IOException ex){
	        result = false;
	    }
	    if (result) new File(tempFile).delete();
	    return result;
	}
	/**
	 * Splits a comma list. One leading and one trailing comma are dropped, and empty fields
	 * between commas are kept. Example: ",a,b," gives "a","b", and "" gives a single empty string,
	 * so the result is never empty.
	 */
	public static StringList splitCommaList(String userList){
		StringList result = new StringList();
		// Only a single comma is trimmed at each end, so ",,a" still yields a leading empty field.
		if(userList.endsWith(","))
			userList = userList.substring(0,userList.length()-1);
		if(userList.startsWith(","))
			userList = userList.substring(1);
		int pos = 0;
		// Each pass cuts one field off the front; whatever remains after the last comma is added
		// after the loop.
		while(true){
			if(userList.indexOf(',')==-1)
				break;
			pos = userList.indexOf(',');
			result.add(userList.substring(0,pos));
			userList = userList.substring(pos+1);			
		}
		result.add(userList);
		return result;
	}
	/**
	 * Case-insensitive exact match against each element. Substrings do not count.
	 */
	public static boolean listContains(StringList list, String item){
	    for (int i = 0; i < list.size(); i ++)
	    {    if (item.compareToIgnoreCase((String)list.get(i)) == 0)
	            return true;
	    }
	    return false;
	}
	/**
	 * Short label for a file's checkout users. An empty list or a single name is shown as stored.
	 * Several names show the current user's value from getUserPassword followed by "..." when it
	 * is in the list, and otherwise the first name followed by "...".
	 */
	public static String getFirstOwnerLabel(FileInfoCached fi){
		String owners = fi.m_strUser;
		if(owners.compareToIgnoreCase("") == 0)
			return owners;
		// Without a comma there is only one owner, so no splitting is needed.
		if(owners.indexOf(',')==-1)//If only one owner
			return owners;
		StringList userList = splitCommaList(owners);
		String user = Explorer.getInstance().getUserPassword();
		boolean found = false;
		for(int i=0;i<userList.size();i++){
			if(((String)userList.get(i)).compareToIgnoreCase(user)==0){
				found = true;
				break;
			}
		}
		// The found user is shown with its getUserPassword spelling, not the list's: with "a,B"
		// and a user value "b", the label is "b...".
		if(found)
			return new StringBuffer(String.valueOf(user)).append("...").toString();
		else
			return new StringBuffer(String.valueOf((String)userList.get(0))).append("...").toString();
	}
	/**
	 * White marks an editable field and the widget background a read-only one. Display.getCurrent
	 * means this must run on the UI thread.
	 */
	public static void setTextEditable(Text textObject, boolean editable){
		 if (editable){
			textObject.setEditable(true);
			textObject.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		 }else{
			textObject.setEditable(false);
			textObject.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
	}
	
	/**
	 * MessageBox.open blocks until the box is closed, and style supplies both icon and buttons.
	 */
	public static void showMessage(Shell shell,String msgString,int style){
		MessageBox box = new MessageBox(shell,style);
		box.setText(ProductInfo.fullProductName);
		box.setMessage(msgString);
		box.open();
	}	
	/**
	 * Human-readable size with binary units. The thresholds are strict, so exactly 1024 stays
	 * "1024 B". The fraction is cut to two digits, not rounded. Examples: 1536 gives 1.5 and "1.5
	 * KB"; 1100 gives 1.074..., whose fraction 7 is padded to "07", giving "1.07 KB".
	 */
	public static String formatFileSize(long l){
		String result = "";
		long gByte = 1073741824;
		long mByte = 1048576;
		long kByte = 1024;
		String unit = "";
		double value = l;
		long dvalue=0;
		if(l==0)
			return new StringBuffer(String.valueOf(String.valueOf(0))).append(" B").toString();
		// The largest unit whose size l exceeds wins; value keeps the fractional part for the
		// two-digit step.
		if(l>gByte){
			value = value/gByte;
			unit = " GB";
		}
		else if(l>mByte)
		{
			value = value/mByte;
			unit = " MB";
		}
		else if (l>kByte)
		{
			value = value/kByte;
			unit = " KB";
		}
		else{
			unit = " B";
		}
		// Two decimal digits kept by truncation: 0.074 becomes 7 and 0.5 becomes 50.
		dvalue = (long)((value-(long)value)*100);
		if(dvalue!=0){
			String sfrac = String.valueOf(dvalue);
			// Pads a one-digit fraction so 7 hundredths reads ".07" rather than ".7".
			if(sfrac.length()==1)
				sfrac = new StringBuffer("0").append(sfrac).toString();
			// Drops one trailing zero, so 50 becomes "5" and 1.5 KB is not shown as 1.50 KB.
			if(sfrac.endsWith("0"))
				sfrac = sfrac.substring(0,sfrac.length()-1);
			result = new StringBuffer(String.valueOf(String.valueOf((long)value))).append(".").append(sfrac).append(unit).toString();
		}else
		{
			result = new StringBuffer(String.valueOf(String.valueOf((long)value))).append(unit).toString();
		}
		return result;
	}
	
	/**
	 * Help is looked up in "help" under the process working directory. When it is missing, the
	 * user is warned and "" is returned, which the openXxxHelp callers treat as a stop.
	 */
	public static String getHelpDirectory(Shell shell){
		File f = new File( "." );
	    String result = "";
	    try
	    {
	      result = f.getCanonicalPath();
	    }
	    catch (IOException e)
	    {
	    	return "";
	    }
	    // A separator is added only when the canonical path does not already end with one, such as
	    // a filesystem root.
	    result = new StringBuffer(String.valueOf(result)).append(result.endsWith(File.separator)?"":File.separator).append("help").toString();
	    f = new File(result);
	    if(f.exists())
	      return result;
	    else
	    {
		   String message = "Please make sure the 'help' directory is under the application directory. ";
		   showMessage(shell,message,SWT.ICON_WARNING);
		   return "";
	    }
	}
	
	/**
	 * A missing file is reported and nothing is launched.
	 */
	public static void openHelpFile(Shell shell, String fullName){
		File f = new File(fullName);
		if(!f.exists())
		{
			showMessage(shell, new StringBuffer("File \"").append(fullName).append("\" does not exist.").toString(), SWT.ICON_WARNING);
			return;
		}
		// Program.launch hands the file to the operating system's default application and returns
		// false when none is found.
		boolean launch = Program.launch(fullName);
		if(!launch)
		  showMessage(shell, "Failed to find a system default application to open help files (*.htm).", SWT.ICON_WARNING);		
	}
	
	/**
	 * Dialog help pages live in the "Dialog Boxes" subfolder of the help directory.
	 */
	public static void openDialogBoxHelp(Shell shell, String helpFileName){
		String helpDir = getHelpDirectory(shell);

		if(helpDir.compareToIgnoreCase("") ==0)
			  return;
		String subDir = "Dialog Boxes" + File.separator;
		 
		String fullFileName = new StringBuffer(String.valueOf(helpDir)).append(helpDir.endsWith(File.separator)?"":File.separator).append(subDir).append(helpFileName).toString();
	    openHelpFile(shell, fullFileName);		
	}		
	
	/**
	 * The overview page sits directly in the help directory.
	 */
	public static void openOverviewHelp(Shell shell){
		String helpDir = getHelpDirectory(shell);
		if(helpDir.compareToIgnoreCase("") == 0)
		  return;
		String htmlFileName = "Java Client Overview.htm";
		String fullFileName = new StringBuffer(String.valueOf(helpDir)).append(helpDir.endsWith(File.separator)?"":File.separator).append(htmlFileName).toString();
		openHelpFile(shell, fullFileName);
	}
	
	/**
	 * Option help pages live in the "Options" subfolder of the help directory.
	 */
	public static void openOptionsHelp(Shell shell, String helpFileName){
		String helpDir = getHelpDirectory(shell);

		if(helpDir.compareToIgnoreCase("") ==0)
			  return;
		String subDir = "Options" + File.separator;
		 
		String fullFileName = new StringBuffer(String.valueOf(helpDir)).append(helpDir.endsWith(File.separator)?"":File.separator).append(subDir).append(helpFileName).toString();
	    openHelpFile(shell, fullFileName);
	}	
	
	/**
	 * Statuses 3 to 8 count as checked out; a null FileInfoCached gives false.
	 */
	public static boolean isCheckedOut(String filePath) {
	    boolean result = false;
	    FileInfoCached fi = new FileInfoCached();
	    fi = Explorer.getInstance().getSessionState().getDirectoryCache().getFileInfo(filePath);
	    if (null != fi) {
	        result = (fi.m_enumFileStatus == EnumItemStatus.enumExclusiveCheckout || fi.m_enumFileStatus == EnumItemStatus.enumExclusiveCheckoutSharedFile || fi.m_enumFileStatus == EnumItemStatus.enumSingleCheckoutFile || fi.m_enumFileStatus == EnumItemStatus.enumSingleCheckoutSharedFile || fi.m_enumFileStatus == EnumItemStatus.enumMultiCheckoutFile
	                || fi.m_enumFileStatus == EnumItemStatus.enumMultiCheckoutSharedFile);
	    }
	    return result;
	}
	
	/**
	 * Asks for a target file and exports one table. A name ending in ".csv" (any case) selects
	 * CSV; any other name selects tab-separated text. An existing file needs confirmation, and
	 * "No" reopens the dialog prefilled with the chosen name. The result is false only when the
	 * first dialog is cancelled; once a name is chosen, true is returned whatever happens later.
	 */
	public static boolean exportTable(Shell shell, String prefilledName, Table table){
		FileDialog fd = new FileDialog(shell, 8218);
		fd.setFileName(prefilledName);
		fd.setText("Export to");
		fd.setFilterNames(new String[]{"CSV Format File (*.csv)","Text Document (*.txt)","All Files (*.*)"});
		fd.setFilterExtensions(new String[]{"*.csv","*.txt","*.*"});
		// FileDialog.open returns null when the dialog is cancelled.
		String selected = fd.open();
		if(selected == null || selected.compareToIgnoreCase("")==0){
			return false;
		}else{
			// With no '.', lastIndexOf gives -1 and the whole name becomes the extension, which
			// then selects text format.
			String extension = selected.substring(selected.lastIndexOf('.') + 1);
			boolean csv = false;
			if(extension.compareToIgnoreCase("csv")==0){
				csv = true; 
			}
			File f = new File(selected);
			try{
				// The file is created before writing, so an IOException from createNewFile lands
				// in the "Can't create file" message below.
				if(!f.exists()){
					f.createNewFile();
					writeTableCsv(shell, table, f, selected, csv);
				}else{
					// Overwriting happens only on an explicit Yes.
					String msg = new StringBuffer("File ").append(selected).append(" already exists. Overwrite?").toString();
					MessageBox box = new MessageBox(shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					box.setMessage(msg);
					box.setText(ProductInfo.fullProductName);
					int answer = box.open();
					if(answer == SWT.YES){
						writeTableCsv(shell, table, f, selected, csv);
					}else{
						// The nested call's return value is dropped, so this call still returns
						// true even if the second dialog is cancelled.
						exportTable(shell, fd.getFileName(), table);
					}
				}
			}catch (IOException e) {
				String msg = new StringBuffer("Can't create file ").append(selected).append(".").toString();
				MessageBox box = new MessageBox(shell, SWT.ICON_ERROR);
				box.setText(ProductInfo.fullProductName);
				box.setMessage(msg);
				box.open();
		    }		
		}
		// Write errors are reported to the user inside writeTableCsv and do not change this
		// result.
		return true;
	}
	
	/**
	 * Writes every row of table to f, replacing any earlier content. CSV mode writes an unquoted
	 * header row of column titles and quotes every cell. Text mode uses tabs, with no header and
	 * no quoting. Every field, the last included, is followed by the delimiter, so each row ends
	 * with one. Errors are shown to the user rather than thrown.
	 */
	public static void writeTableCsv(Shell shell, Table table, File f, String filename, boolean csv){
		FileOutputStream fileOutputStream = null;
		BufferedWriter  output = null;
		try{
			// false truncates the file. OutputStreamWriter without a charset uses the platform
			// default encoding, and newLine uses the platform line separator.
			fileOutputStream = new FileOutputStream(f,false);
			output = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			int rowcount = table.getItemCount();
			String delimiter = "\t";
			if(csv)
				delimiter = ",";
			// Headers are written only for CSV; a text export starts with the first data row.
			if(csv){//write headers
				String row = "";
				TableColumn column = null;
				for(int j=0;j<table.getColumnCount();j++){
					column = table.getColumn(j);
					row = new StringBuffer(String.valueOf(row)).append(column.getText()).toString();
					row = new StringBuffer(String.valueOf(row)).append(delimiter).toString();
				}
				output.write(row);
				output.newLine();
			}
			for(int i=0;i<rowcount;i++){
				String row = "";
				for(int j=0;j<table.getColumnCount();j++){
					// In CSV, inner quotes are doubled and the cell is wrapped in quotes: say "hi"
					// becomes "say ""hi""". This lets cells hold commas.
					String text = table.getItem(i).getText(j);
					if(csv)
						text = new StringBuffer("\"").append(text.replaceAll("\"", "\"\"")).append("\"").toString();
					row = new StringBuffer(String.valueOf(row)).append(text).toString();
					row = new StringBuffer(String.valueOf(row)).append(delimiter).toString();
				}
				output.write(row);
				output.newLine();
			}
		}catch(FileNotFoundException e){
			String msg = new StringBuffer("Can't find the file ").append(filename).append(".").toString();
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage(msg);
			box.open();
			return;
		}catch(IOException e){
			// FileNotFoundException comes only from opening the stream, before anything is open,
			// so only this later failure needs the streams closed.
			closeQuietly(output, fileOutputStream);
			String msg = e.getLocalizedMessage();
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage(msg);
			box.open();
			return;
		}
		// Closing the BufferedWriter flushes buffered rows, so a failure here can still leave the
		// file short; it is reported like any other write error.
		try{
			output.close();
		}catch(IOException e){
			String msg = e.getLocalizedMessage();
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage(msg);
			box.open();
			return;
		}
	}
	
	/**
	 * Same dialog and overwrite flow as exportTable, but the file receives table1 and then table2.
	 */
	public static boolean exportTwoTables(Shell shell, String prefilledName, Table table1, Table table2){
		FileDialog fd = new FileDialog(shell, 8218);
		fd.setFileName(prefilledName);
		fd.setText("Export to");
		fd.setFilterNames(new String[]{"CSV Format File (*.csv)","Text Document (*.txt)","All Files (*.*)"});
		fd.setFilterExtensions(new String[]{"*.csv","*.txt","*.*"});
		String selected = fd.open();
		if(selected == null || selected.compareToIgnoreCase("")==0){
			return false;
		}else{
			String extension = selected.substring(selected.lastIndexOf('.') + 1);
			boolean csv = false;
			if(extension.compareToIgnoreCase("csv")==0){
				csv = true; 
			}
			File f = new File(selected);
			try{
				if(!f.exists()){
					f.createNewFile();
					writeTwoTablesCsv(shell, table1, table2, f, selected, csv);
				}else{
					String msg = new StringBuffer("File ").append(selected).append(" already exists. Overwrite?").toString();
					MessageBox box = new MessageBox(shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					box.setMessage(msg);
					box.setText(ProductInfo.fullProductName);
					int answer = box.open();
					if(answer == SWT.YES){
						writeTwoTablesCsv(shell, table1, table2, f, selected, csv);
					}else{
						exportTwoTables(shell, fd.getFileName(), table1, table2);
					}
				}
			}catch (IOException e) {
				String msg = new StringBuffer("Can't create file ").append(selected).append(".").toString();
				MessageBox box = new MessageBox(shell, SWT.ICON_ERROR);
				box.setText(ProductInfo.fullProductName);
				box.setMessage(msg);
				box.open();
		    }		
		}
		return true;
	}
	
	/**
	 * Writes table1 and then table2 to one file in the same format as writeTableCsv. In CSV mode
	 * each table gets its own header row, and no blank line separates the two parts.
	 */
	public static void writeTwoTablesCsv(Shell shell, Table table1, Table table2, File f, String filename, boolean csv){
		FileOutputStream fileOutputStream = null;
		BufferedWriter  output = null;
		try{
			fileOutputStream = new FileOutputStream(f,false);
			output = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			// Only table1's row count applies to the first section; table2's rows are counted
			// separately below.
			int maxrowcount = table1.getItemCount();
			String delimiter = "\t";
			if(csv)
				delimiter = ",";
			if(csv){//write headers
				String row = "";
				TableColumn column = null;
				for(int j=0;j<table1.getColumnCount();j++){
					column = table1.getColumn(j);
					row = new StringBuffer(String.valueOf(row)).append(column.getText()).toString();
					row = new StringBuffer(String.valueOf(row)).append(delimiter).toString();
				}
				output.write(row);
				output.newLine();
			}
			for(int i=0;i<maxrowcount;i++){
				String row = "";
				for(int j=0;j<table1.getColumnCount();j++){
					String text = table1.getItem(i).getText(j);
					if(csv)
						text = new StringBuffer("\"").append(text.replaceAll("\"", "\"\"")).append("\"").toString();
					row = new StringBuffer(String.valueOf(row)).append(text).toString();
					row = new StringBuffer(String.valueOf(row)).append(delimiter).toString();
				}
				output.write(row);
				output.newLine();
			}
			
			//Write the second table:
			if(csv){//write headers
				String row = "";
				TableColumn column = null;
				for(int j=0;j<table2.getColumnCount();j++){
					column = table2.getColumn(j);
					row = new StringBuffer(String.valueOf(row)).append(column.getText()).toString();
					row = new StringBuffer(String.valueOf(row)).append(delimiter).toString();
				}
				output.write(row);
				output.newLine();
			}
			// The second table is written right after the first, with its header row first when in
			// CSV mode.
			for(int i=0;i<table2.getItemCount();i++){
				String row = "";
				for(int j=0;j<table2.getColumnCount();j++){
					String text = table2.getItem(i).getText(j);
					if(csv)
						text = new StringBuffer("\"").append(text.replaceAll("\"", "\"\"")).append("\"").toString();
					row = new StringBuffer(String.valueOf(row)).append(text).toString();
					row = new StringBuffer(String.valueOf(row)).append(delimiter).toString();
				}
				output.write(row);
				output.newLine();
			}
		}catch(FileNotFoundException e){
			String msg = new StringBuffer("Can't find the file ").append(filename).append(".").toString();
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage(msg);
			box.open();
			return;
		}catch(IOException e){
			closeQuietly(output, fileOutputStream);
			String msg = e.getLocalizedMessage();
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage(msg);
			box.open();
			return;
		}catch(RuntimeException e){
			// Closes the streams before rethrowing, so an unexpected runtime failure does not
			// leave the file open.
			closeQuietly(output, fileOutputStream);
			throw e;
		}
		try{
			output.close();
		}catch(IOException e){
			String msg = e.getLocalizedMessage();
			MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION);
			box.setText(ProductInfo.fullProductName);
			box.setMessage(msg);
			box.open();
			return;
		}
	}
	
	/**
	 * Last disk segment after one trailing separator is removed. With no separator the whole
	 * string is returned, because lastIndexOf gives -1 and the substring starts at 0.
	 */
	public static String getFolderName(String initialPath){
		if(initialPath.endsWith(File.separator))
			initialPath = initialPath.substring(0, initialPath.length()-1);
		return initialPath.substring(initialPath.lastIndexOf(File.separator)+1);
	}
	
	/**
	 * Repository join: "$/" and "x" give "$/x", and "$/a" and "x" give "$/a/x".
	 */
	public static String joinPath(String basePath,String fileName ){
		String result = new StringBuffer(String.valueOf(basePath)).append(getSlashSuffix(basePath)).toString();
		return new StringBuffer(String.valueOf(result)).append(fileName).toString();
	}
	/**
	 * "" when path already ends in '/', otherwise "/", so joins never double the slash.
	 */
	public static String getSlashSuffix(String path){
		return path.endsWith("/")?"":"/";
	}
	/**
	 * Disk counterpart of getSlashSuffix, using File.separator.
	 */
	public static String getSeparatorSuffix(String path){
		return path.endsWith(File.separator)?"":File.separator;
	}
	/**
	 * Disk join using getSeparatorSuffix, so a trailing separator on basePath is not doubled.
	 */
	public static String joinWithSeparator(String basePath,String fileName ){
		String result = new StringBuffer(String.valueOf(basePath)).append(getSeparatorSuffix(basePath)).toString();
		return new StringBuffer(String.valueOf(result)).append(fileName).toString();
	}	
}

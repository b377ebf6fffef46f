/*
 * Keeps an in-memory tree of server projects and their files, keyed by lower-cased names, plus a
 * map from project full paths to local working folders, and saves or loads all of it as a
 * line-based text cache file. Each project node is reachable two ways: through its parent's
 * sub-project map and through m_mapAllProjects under its full path such as "$/a/b". Adds, deletes
 * and renames therefore update both, and the working-folder map as well. Lookups by full path pass
 * through a one-entry most-recently-used slot before the map. saveCache writes a header, the
 * current project, a fixed-width offset line, the project tree as nested name/status lines closed
 * by blank lines, and then the working folders, back-filling the offset; loadCache reads in the
 * same order, seeking to that offset to read the working folders before the tree.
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
import java.util.Set;

/**
 * 目录缓存：在内存中保存服务器项目树、文件列表和本地工作目录，并可读写到缓存文件
 * 读取缓存文件时，按ISO-8859-1取出每行的字节，再转换成字符串进行后续处理
 */

public class DirectoryCache {

    /**
     * Shared zero-length array passed to toArray so key sets are copied into a String[]; walking a
     * copy lets deleteProjectRecursively and renameSubProjectsFullName change the very maps they
     * iterate.
     */
    private final String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Status values are written as decimal text and used as bit flags: 0 is a normal project and
     * bit 2 marks a cloaked one. readProjectStatus tests only that bit.
     */
    private final int PROJECT_STATUS_NORMAL = 0;
    private final int PROJECT_STATUS_CLOAKED = 2;
    /**
     * Project name found in older cache files for a temporary project; readProjectTreeAndFileList
     * renames it to "$Temp$" while loading.
     */
    private final String TEMP_PROJECT_NAME_OLD = "^_^Dynam_Temp_Project^_^";

    /**
     * Full name of the top project. It is also the first tree line written and must match,
     * ignoring case, on load; both constructors set it.
     */
    private String m_strRootProjectName = "$/";
    /**
     * 保存所有的项目，最顶级的项目为m_strRootProjectName
     *
     */
    private StringToProjectNodeMap m_mapAllProjects = new StringToProjectNodeMap();
    /**
     * 保存所有项目对应的本地工作目录
     */
    private StringToStringMap m_mapAllWorkingFolder = new StringToStringMap();
    /**
     * Project the user is on. It is saved as the second cache line and restored on load without
     * being checked against the tree.
     */
    private String m_strCurrentProjectFullName = "$/";
    /**
     * Path used by saveCache and loadCache; set through setCacheFileName before either is called.
     */
    private String m_strCacheFileName = "";
    /**
     * One-entry lookup cache used by locateProjectNodeByName.
     */
    private SMRU m_mru = new SMRU();
    /**
     * Set by readHeadInfo. True for the versionless header, which changes how working folders and
     * file lists are read.
     */
    private boolean m_bOldVersionCache = false;
    /**
     * Byte offset of the working-folder section found by the last new-format load; it stays 0 for
     * old files.
     */
    private long    m_ullWorkingFoldersOffset = 0;
	
	/*
	 * HashMap的Key区分大小写，因此在Map中插入、删除和定位元素的时候,
	 * 都把元素的键亦即项目名或文件名转成小写形式
	 * */
	
    private class StringToStringMap extends HashMap<String, String>{
        private static final long serialVersionUID = -1512471526925454226L;

        /**
         * True when an entry was removed, false when the key was absent.
         */
        boolean removeKey(String key) {
        	String strWoringFolder = super.remove(key);
                    
            if (strWoringFolder == null) {
                    return false;
            } else {
                    return true;
            }
        }

        public String get(String key) {
            return super.get(key);
        }

        public void setAt(String key, String strWorkingFolder) {
            super.put(key, strWorkingFolder);
        }
    }

    /**
     * Used both for sub-project maps, keyed by lower-cased bare name, and for m_mapAllProjects,
     * keyed by lower-cased full path.
     */
    private class StringToProjectNodeMap extends HashMap<String, ProjectNode>{
        
        private static final long serialVersionUID = 6974988967684011111L;

        public void setAt(String key, ProjectNode nodeProject) {
            super.put(key, nodeProject);
        }

        public ProjectNode get(String key) {
            return super.get(key);
        }

        boolean removeKey(String key) {
            ProjectNode nodeProject = super.remove(key);
                
            if (nodeProject == null) {
                return false;
            } else {
                return true;
            }    
        }

    }

    /**
     * Map from lower-cased file name to its node inside one project.
     */
    private class StringToFileNodeMap extends HashMap<String, FileNode>{

        private static final long serialVersionUID = -7214444459625134047L;

        public void setAt(String key, FileNode nodeFile) {
            super.put(key, nodeFile);
        }

        public FileNode get(String key) {
            return super.get(key);
        }

        boolean removeKey(String key) {
            FileNode nodeFile = super.remove(key);
             
            if (nodeFile == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * One project: its cached info plus child projects and files keyed by lower-cased name. The
     * display name in original case lives in m_infoProject.m_strProjectName, not in any key.
     */
    private class ProjectNode {

        ProjectInfoCached m_infoProject = new ProjectInfoCached();
        StringToProjectNodeMap m_mapSubProjects;
        StringToFileNodeMap m_mapSubFiles;

        public ProjectNode() {
                m_mapSubFiles = new StringToFileNodeMap();
                m_mapSubProjects = new StringToProjectNodeMap();
        }
    }

    /**
     * Wrapper whose infoFile is replaced by a copy in updateFileInfo, so the node object itself
     * keeps its place in the map.
     */
    private class FileNode {

        FileInfoCached infoFile = new FileInfoCached();

        public FileNode() {

        }
    }

    //most recently used project, to avoid repeated map lookups
    private class SMRU {
        /**
         * 保存最近一次定位的项目全路径名
         */
        String m_strProjectFullName = "";

        /**
         * Node for m_strProjectFullName. Null means the slot is empty, and the name is compared
         * ignoring case.
         */
        ProjectNode m_nodeProject = null;
        
        SMRU() {
            
        }
    }
    
    /**
     * Converts Calendar values to and from file-list text. Both directions use the default
     * locale's medium date-time style, so a value written can be parsed back on the same locale.
     */
    private static class DateTimeFormat {
        public static String DateFormat(Calendar c) {
            Date date = c.getTime();
            SimpleDateFormat  formatter = (SimpleDateFormat)java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM);
            
            return formatter.format(date);    
        }
        
        /**
         * 如果出错，返回当前系统时间
         * @param strDateTime
         * @return
         */
        public static Calendar Parse(String strDateTime) {
            SimpleDateFormat  formatter = (SimpleDateFormat)java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM);
            
            // Starts from the current time, so a line that fails to parse gives the caller "now"
            // instead of null.
            Calendar c = Calendar.getInstance();
            Date date;
            try {
                date = formatter.parse(strDateTime);
                c.setTime(date);    
            }
            catch (ParseException e) {
                //时间格式错误，只结束
            }
            
            return c;
                
        }
    }
    
    /**
     * Creates the root node and registers it under its lower-cased name. It also points the MRU
     * slot at the root so the first root lookup skips the map. Both constructors and clearAll call
     * it, so a root exists before any other call.
     */
    private void initCache() {    
        ProjectNode nodeProjectRoot = new ProjectNode();
        nodeProjectRoot.m_infoProject.m_strProjectName = m_strRootProjectName;
        
        /*
         * SourceSafe不区分项目名字的大小写，因此在map中把项目名即Key值都打成小写即可
         * 下面在map中定位都是如此，只有在其他需要进行比较的地方
         * 才使用compareToIgnoreCase函数
         * */
        String strRootProjectNameInMap = m_strRootProjectName.toLowerCase();
        m_mapAllProjects.setAt(strRootProjectNameInMap, nodeProjectRoot);
        m_mru.m_strProjectFullName = m_strRootProjectName;
        m_mru.m_nodeProject = nodeProjectRoot;
    }
	
    /**
     * Resolves a full path to its node. Example: after a lookup of "$/Src", a call with "$/SRC"
     * hits the MRU slot. A call with "$/Lib" clears the slot, looks up "$/lib" in m_mapAllProjects
     * and, if found, stores the node with "$/Lib" spelled as given.
     */
    private ProjectNode locateProjectNodeByName(String strProjectFullName) {
        if ((strProjectFullName.compareToIgnoreCase(m_mru.m_strProjectFullName) == 0) && (m_mru.m_nodeProject != null)) {
            return m_mru.m_nodeProject;
        } else {
            // The slot is emptied before the map lookup, so a failed lookup leaves no stale entry
            // behind.
            m_mru.m_nodeProject = null;
            m_mru.m_strProjectFullName = "";	
        }  
        
        if (m_mapAllProjects.isEmpty()) {
            return null;
        }
        
        String strProjectFullNameInMap = strProjectFullName.toLowerCase();
        
        ProjectNode nodeProject = m_mapAllProjects.get(strProjectFullNameInMap);
        
        if (nodeProject != null) {                
            m_mru.m_nodeProject = nodeProject;
            m_mru.m_strProjectFullName = strProjectFullName;
        }
        
        return nodeProject;
    }
	
    /**
     * Finds a file from its project's full path and bare file name; null if either the project or
     * the file is missing.
     */
    private FileNode locateFileNodeByName(String strProjectFullName, String strFileName) {	
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
        
        if (nodeProject == null) {
            return null;
        }
        
        String strFileNameInMap = strFileName.toLowerCase();
        FileNode nodeFile = nodeProject.m_mapSubFiles.get(strFileNameInMap);
        
        return nodeFile;
    }
	
    /**
     * Checks a direct child only. A name containing a deeper path will not match, since the key is
     * a bare name.
     */
    private boolean isProjectExist(ProjectNode nodeParentProject, String strProjectName ) {        
        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        if (nodeParentProject.m_mapSubProjects.isEmpty()) {
            return false;
        }
        
        String strProjectNameInMap = strProjectName.toLowerCase(); 
        ProjectNode nodeProject = nodeParentProject.m_mapSubProjects.get(strProjectNameInMap);
        if (nodeProject != null) {
            return true;
        } else {
            return false;
        }
    }
	
    private boolean isFileExist(ProjectNode nodeParentProject, String strFileName) {
        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        if (nodeParentProject.m_mapSubFiles.isEmpty()) {			
            return false;
        }
        
        String strFileNameInMap = strFileName.toLowerCase();
        FileNode nodeFile = nodeParentProject.m_mapSubFiles.get(strFileNameInMap);
        if (nodeFile != null) {
            return true;
        } else {
            return false;
        }
    }
	
    /**
     * Stores infoFile itself, not a copy, in a new node. A name already present, ignoring case, is
     * refused with false.
     */
    private boolean addFileToProject( ProjectNode nodeParentProject, FileInfoCached infoFile) {
        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        FileNode nodeFileToAdd = new FileNode();
        nodeFileToAdd.infoFile = infoFile;
        if (isFileExist(nodeParentProject, infoFile.m_strFileName)) {
            assert(false);
            nodeFileToAdd = null;
            return false;
        }
        
        String strFileNameInMap = infoFile.m_strFileName.toLowerCase();
        nodeParentProject.m_mapSubFiles.setAt(strFileNameInMap, nodeFileToAdd);
		
        return true;
    }
	
	 /**
	  * Registers the child under its bare lower-cased name in the parent and under its lower-cased
	  * full path in m_mapAllProjects. A "/" is added only when the parent does not already end
	  * with one: "$/" plus "a" gives "$/a", and "$/a" plus "b" gives "$/a/b".
	  */
	 private boolean addProjectToParent(ProjectNode nodeParentProject, String strParentProjectFullName, String strProjectName) {    
        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        ProjectNode nodeProject = new ProjectNode();
        if (isProjectExist(nodeParentProject, strProjectName)) {
            assert(false);
            nodeProject = null;
            return false;
        }

        nodeProject.m_infoProject.m_strProjectName = strProjectName;
        String strProjectNameInMap = strProjectName.toLowerCase();
        nodeParentProject.m_mapSubProjects.setAt(strProjectNameInMap, nodeProject);
        
        String strProjectFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/") ? "" : "/") + strProjectName;
        String strProjectFullNameInMap = strProjectFullName.toLowerCase();
        
        m_mapAllProjects.setAt(strProjectFullNameInMap, nodeProject);
                
        return true;    
     }
	
	 /**
	  * Removes one file by name; a missing name still returns true, so false comes only from a
	  * null parent.
	  */
	 private boolean deleteFileInner(ProjectNode nodeParentProject, String strFileName) {    
        if (nodeParentProject == null) {
            assert(false);
			return false;
		}
        
        String strFileNameInMap = strFileName.toLowerCase();
        
        if (nodeParentProject.m_mapSubFiles.containsKey(strFileNameInMap)) {
            nodeParentProject.m_mapSubFiles.removeKey(strFileNameInMap); 
        } else {
            assert(false);
        }

        return true;     
     }    
	
	 /**
	  * Empties only the file map; child projects stay.
	  */
	 private boolean deleteSubFilesInner( ProjectNode nodeParentProject ) {
        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        nodeParentProject.m_mapSubFiles.clear();
        
        return true;
    }
    
    /**
     * Deletes one child project and everything under it, depth first. Files are cleared, then each
     * grandchild is deleted recursively, each removing itself from this node's map, from
     * m_mapAllProjects and from the working-folder map. Last, the node itself is removed from its
     * parent, the global map and the working-folder map. Returns true when the child does not
     * exist.
     */
    private boolean deleteProjectRecursively(ProjectNode nodeParentProject, String strParentProject, String strProjectName) {
        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        String strProjectNameInMap = strProjectName.toLowerCase();
        ProjectNode nodeProjectToDelete = nodeParentProject.m_mapSubProjects.get(strProjectNameInMap);
        if (nodeProjectToDelete == null) {
            assert(false);
            return true;
        }
    
        /**
         * 递归删除所有该子项目下的子目录和文件
         */
        if (!deleteSubFilesInner(nodeProjectToDelete)) {
            return false;
        }
        
        // Full path of the node being deleted, passed down so each child can build its own key,
        // e.g. "$/a" and then "$/a/b".
        String strProjectFullNameToDelete = strParentProject + (strParentProject.endsWith("/") ? "" : "/") + strProjectName;
        
        if (!nodeProjectToDelete.m_mapSubProjects.isEmpty()) {
            Set<String> setKeys = nodeProjectToDelete.m_mapSubProjects.keySet();
            // Keys are copied first because each recursive call removes its own entry from this
            // very map.
            String[] aryKeys = setKeys.toArray(EMPTY_STRING_ARRAY);
            for (int i = 0; i < aryKeys.length; i++) {
                String strSubProjectName = aryKeys[i];

                if (!deleteProjectRecursively(nodeProjectToDelete, strProjectFullNameToDelete, strSubProjectName)) {
                    return false;
                }
            }
        }
        
        /*
         * 上面的递归删除的时候，也删除了m_mapAllProjects中相应的子项目，因此这里只需要从父项目中的map删除该需要删除的项目
         */
        
        nodeParentProject.m_mapSubProjects.removeKey(strProjectNameInMap);
        
        String strProjectFullNameToDeleteInMap = strProjectFullNameToDelete.toLowerCase();
        m_mapAllProjects.removeKey(strProjectFullNameToDeleteInMap);
        nodeProjectToDelete = null;
        // Only a working folder set exactly on this project is dropped. Entries on ancestors stay.
        m_mapAllWorkingFolder.removeKey(strProjectFullNameToDeleteInMap);
        
        return true;                
     }

	 /**
	  * Same effect as clearProjectRefreshed: only the refreshed flag is cleared.
	  */
	 public boolean clearProjectFileListRefreshed(String strProjectFullName) {
            ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
            
            if (nodeProject == null) {
                assert(false);
                return false;
            }
            
            nodeProject.m_infoProject.m_bRefreshed = false;
            
            return true;
     }

	 /**
	  * Same effect as setProjectRefreshed.
	  */
	 public boolean setProjectFileListRefreshed(String strProjectFullName) {
            ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
                        
            if (nodeProject == null) {
                assert(false);
                return false;
            }
            
            nodeProject.m_infoProject.m_bRefreshed = true;
            
            return true;
     }
 
     /**
      * 例如"$/abc/def",则父项目为$/abc,名字为def
      * @param strServerItemFullName --服务器上的名字全称，可以是文件和项目
      * @param bdostrParentProjectFullName
      * @param bdostrServerItemName
      */
     private void analyzeServerPath(String strServerItemFullName, BaseDataObject bdostrParentProjectFullName, BaseDataObject bdostrServerItemName ) {
         assert(bdostrParentProjectFullName != null);
         assert(bdostrServerItemName != null);
         
         String strParentProject = "";
         String strName = "";
         
         int iPos = strServerItemFullName.lastIndexOf('/');
         
         if (iPos == -1) {
             assert(false);
        } else {
             
            strParentProject = strServerItemFullName.substring(0, iPos);
            // The root is spelled "$/" everywhere else, so a bare "$" parent is mapped to it to
            // keep map keys matching.
            if (strParentProject.compareTo("$") == 0) {
                strParentProject = "$/";
            }
      
            if (iPos == (strServerItemFullName.length() - 1)) {
                strName = "";
            } else {
                strName = strServerItemFullName.substring(iPos + 1);    
            }
            
        }
        
        bdostrParentProjectFullName.setStringValue(strParentProject);
        bdostrServerItemName.setStringValue(strName);   
       
    }
     
     /**
      * 递归地保存项目树：先写该项目的信息，再写所有子项目，最后写一个空行
     */
     private boolean writeProjectTreeAndFileList(RandomAccessFile   writeCache, ProjectNode nodeProject, BaseDataObject bdostrError) throws IOException {
	if (nodeProject == null || bdostrError == null) {
            assert(false);
            return false;
         }
		
         writeProjectInfo(writeCache, nodeProject, bdostrError);
		
         /*
          * 下面递归地保存所有的子项目
          */
         Set<String> keySet = nodeProject.m_mapSubProjects.keySet();
         // Siblings come out in HashMap key order, so their order can differ between saves; the
         // reader does not depend on it.
         String[] aryKeys = keySet.toArray(EMPTY_STRING_ARRAY);
         for (int i = 0; i < aryKeys.length; i++) {
             String strProjectName = aryKeys[i];
             ProjectNode nodesubProject = nodeProject.m_mapSubProjects.get(strProjectName);
             if (!writeProjectTreeAndFileList(writeCache, nodesubProject, bdostrError)) {
                 return false;
             }
         }

         /**
          * 写进一个空行，表示该层的子项目已经完成了，可以返回上一层进行处理了
          */
         writeCache.writeBytes(m_lineSeparator);

         return true;
     }
     
     /**
      *例如，假设$是正在处理的一个项目，则下面两行，第一行是该项目名，第二行是该项目状态
            $
			2

      * @param writerCache
      * @param nodeProject
      * @param bdostrError
      * @return
      * @throws IOException
      */
	 private boolean writeProjectInfo(RandomAccessFile   writerCache, ProjectNode nodeProject, BaseDataObject bdostrError) throws IOException {
            if ((nodeProject == null) && (bdostrError == null)) {
                assert(false);
                return false;
            }
            String strProjectName = nodeProject.m_infoProject.m_strProjectName;
            int nProjectStatus =  PROJECT_STATUS_NORMAL;
            // A cloaked project gets bit 2, so the status line is either "0" or "2".
            if (nodeProject.m_infoProject.m_bCloaked) {
                    nProjectStatus |= PROJECT_STATUS_CLOAKED;
            }
		
            // getBytes uses the platform default charset; the reader reverses this through the
            // ISO-8859-1 round trip.
            writerCache.write(strProjectName.getBytes());
            writerCache.writeBytes(m_lineSeparator);
            /*
             * 要写成字符，而不是直接write int
             */
            String strProjectStatus =String.valueOf(nProjectStatus);
            writerCache.write(strProjectStatus.getBytes());
            writerCache.writeBytes(m_lineSeparator);

            return true;
     }
	
    /**
     * 将该项目下面的所有文件的相关信息写入缓冲文件
     *
     * 这个函数的写出的文件列表条目与readFileList读入的列表条目要相吻合
     * @param writerCache
     * @param nodeParentProject
     * @param bdostrError
     * @return
     */
	private boolean writeFileList(RandomAccessFile   writerCache, ProjectNode nodeParentProject, BaseDataObject bdostrError) throws IOException {
            if ((nodeParentProject == null) || (bdostrError == null)) {
                assert(false);			
                return false;
            }
		
            Set<String> keySet = nodeParentProject.m_mapSubFiles.keySet();
            String[] aryKeys = keySet.toArray(EMPTY_STRING_ARRAY);
            for (int i = 0; i < aryKeys.length; i++) {
                String strFileName = aryKeys[i];                
                FileNode nodeFile = nodeParentProject.m_mapSubFiles.get(strFileName);
                if (!writeFileInfo(writerCache, nodeFile, bdostrError )) {
                    return false;
                }
            }
            	
            return true;   
     }

    /**
     * 每个文件写4行：文件名、签出目录、时间、文件状态
     * @param writerCache
     * @param nodeFile
     * @param bdostrError
     * @return
     */
     private boolean writeFileInfo(RandomAccessFile   writerCache, FileNode nodeFile, BaseDataObject bdostrError) throws IOException {
        if ((nodeFile == null) || (bdostrError==null)) {
                assert(false);
                return false;
        }
        String strFileName = nodeFile.infoFile.m_strFileName;
        String strCheckoutFolder = nodeFile.infoFile.m_strCheckoutDir;
        
        writerCache.write(strFileName.getBytes());
        writerCache.writeBytes(m_lineSeparator);
        
        writerCache.write(strCheckoutFolder.getBytes());
        writerCache.writeBytes(m_lineSeparator);

        // Same formatter style as DateTimeFormat.Parse, which readFileList uses to read it back.
        String strActionTime = DateTimeFormat.DateFormat(nodeFile.infoFile.m_timeRemote);
        writerCache.write(strActionTime.getBytes());
        writerCache.writeBytes(m_lineSeparator);
        
        int nFileStatus = nodeFile.infoFile.m_enumFileStatus;
        
        /*
         * 要写成字符，而不是直接write int
         */
        String strFileStatus =String.valueOf(nFileStatus);
        writerCache.write(strFileStatus.getBytes());
        writerCache.writeBytes(m_lineSeparator);
        
        return true;
    }
	
    /**
     * 写进目录缓存文件的头信息格式
     * 之所以要写进目录缓存文件的头部信息，是为了和其他不同格式的缓存文件进行区分
     * 在缓存文件的第一行写入"$$$Version: 3.0$"
     * @return
     */
	private boolean writeHeadInfo(RandomAccessFile   writerCache, BaseDataObject bdostrError) throws IOException {
            if (bdostrError == null) {
                assert(false);
                return false;
            }
		
            String strHeadInfo = "$$$Version: 3.0$";
            // writeBytes keeps only the low byte of each char, which is exact for this ASCII text.
            writerCache.writeBytes(strHeadInfo);
            writerCache.writeBytes(m_lineSeparator);
    		
            return true;
     }
	
    /**
     * 将当前项目写入目录缓冲文件暂存
     * 写进一个全路径的项目名，比如下面，$/r就是当前处理的项目
            $/r
     * @param writerCache
     * @return
     */
	private boolean writeCurrentProject(RandomAccessFile   writerCache, BaseDataObject bdostrError ) throws IOException {
            if (bdostrError == null) {
                assert(false);
                return false;
            }
            
            writerCache.write(m_strCurrentProjectFullName.getBytes());
            writerCache.writeBytes(m_lineSeparator);            
            
            return true;
     }
	
    /**
     * Writes key/folder line pairs with the lower-cased project keys. The blank line that ends the
     * list is written by saveCache, and readWorkingFolders reads pairs until it meets it.
     */
    private boolean writeWorkingFolders(RandomAccessFile   writerCache, BaseDataObject bdostrError) throws IOException {
        if (bdostrError == null) {
            assert(false);
            return false;
        }
        
        Set<String> setKey = m_mapAllWorkingFolder.keySet();
        String []aryKeys = setKey.toArray(EMPTY_STRING_ARRAY);
        for (int i = 0; i < aryKeys.length; i++) {
            String strProjectFullName = aryKeys[i];
            String strWorkingFolder = m_mapAllWorkingFolder.get(strProjectFullName);    
            
            writerCache.write(strProjectFullName.getBytes());
            writerCache.writeBytes(m_lineSeparator);
            
            writerCache.write(strWorkingFolder.getBytes());
            writerCache.writeBytes(m_lineSeparator);
            
        }
         
        return true;   
     }
     
     /**
      * 读取目录树下面的所有项目，旧版本的缓存文件还要读取各项目的文件列表
      * 项目路径统一用/作为分隔符
      * @param readerCache
      * @param bdostrError
      * @return
      */
     private boolean readProjectTreeAndFileList(RandomAccessFile   readerCache, BaseDataObject	bdostrError) throws IOException {
         if (bdostrError == null) {
                assert(false);
                return false;
        }
	
        if (!readRootProjectInfo(readerCache, bdostrError)) {
                return false;
        }
		
        String strProjectName = "";
        String strParentProjectFullName = "";
		
        // The cursor starts at the root, whose two lines readRootProjectInfo has already consumed.
        strParentProjectFullName = m_strRootProjectName;
		
        boolean bCompleted = false;
        while (!bCompleted) {
            // readLine turns each byte into one char, so getBytes("ISO-8859-1") recovers the raw
            // bytes and new String decodes them with the default charset, matching how the writer
            // encoded them. At end of file readLine returns null and this call throws, which
            // loadCache reports as a format error.
            strProjectName = new String(readerCache.readLine().getBytes("ISO-8859-1"));
            if ( strProjectName.compareTo("") == 0) {
                /*
                 * 碰到一个空行，表示当前项目的子项目已经读完，返回上一层
                 * 读到最顶级项目的空行时结束
                 */
                if (m_bOldVersionCache) {
                    // Old files store a project's file list just before the blank line that closes
                    // it, so it is read before the cursor moves up.
                    if (!readFileList(readerCache, strParentProjectFullName, bdostrError)) {
                        return false;
                    }
                }			
                if (strParentProjectFullName.compareToIgnoreCase(m_strRootProjectName) == 0) {
                    bCompleted = true;
                } else {				
                    BaseDataObject bdostrGrandProjectFullName = new BaseDataObject();
                    BaseDataObject bdostrParentProjectName = new BaseDataObject();
                    // Example: cursor "$/a/b" becomes "$/a", and "$/a" becomes "$/" through the
                    // "$" mapping.
                    analyzeServerPath(strParentProjectFullName, bdostrGrandProjectFullName, bdostrParentProjectName);
                    strParentProjectFullName = bdostrGrandProjectFullName.getStringValue();
                }
            }
            else { // 读出了一个项目名
                if (strProjectName.compareToIgnoreCase(TEMP_PROJECT_NAME_OLD) == 0) {
                    strProjectName = "$Temp$";
                }

                // The result is ignored. On a duplicate name the existing node stays, and its
                // status line is still read and applied.
                addProject( strParentProjectFullName, strProjectName);
                BaseDataObject bdobCloaked = new BaseDataObject();
                if (!readProjectStatus(readerCache, bdobCloaked, bdostrError)) {
                    return false;
                }
                				
                // Same joining rule as addProjectToParent, so this lookup key matches: "$/" plus
                // "a" gives "$/a".
                String strProjectFullName = strParentProjectFullName + (strParentProjectFullName.endsWith("/") ? "":"/") + strProjectName;
			
                ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
                nodeProject.m_infoProject.m_bCloaked = bdobCloaked.getBooleanValue();
                
                strParentProjectFullName = strProjectFullName;
            }
        } //end while
		
        return true;    
    }
	
    /**
     * Reads the first tree line, which must equal the root name ignoring case, then its status
     * line. It applies the cloaked flag to the root node made by initCache and does not create
     * one.
     */
    private boolean readRootProjectInfo( RandomAccessFile   readerCache, BaseDataObject bdostrError ) throws IOException {
        if (bdostrError == null) {
            assert(false);
            return false;
        }

        String strProjectName = new String(readerCache.readLine().getBytes("ISO-8859-1"));

        // 在文件中读入的最顶级的项目名称必须为root项目名称m_strRootProjectName
        if (strProjectName.compareToIgnoreCase(m_strRootProjectName) != 0) {
                bdostrError.setStringValue("Wrong directory cache file format");
                return false;
        }
	
        BaseDataObject bdobCloaked = new BaseDataObject();
        if (!readProjectStatus(readerCache, bdobCloaked, bdostrError)) {
            return false;
        }
		
        ProjectNode nodeRootProject = locateProjectNodeByName(m_strRootProjectName);
        nodeRootProject.m_infoProject.m_bCloaked = bdobCloaked.getBooleanValue();
        
        return true;
    }
	
    /**
     * Example: "2" gives 2 & 2 == 2, so cloaked; "0" gives not cloaked. Other bits are ignored,
     * and non-numeric text throws NumberFormatException, caught in loadCache.
     */
    private boolean readProjectStatus(RandomAccessFile   readerCache, BaseDataObject bdobCloaked, BaseDataObject bdostrError) throws IOException {
        if ( (bdobCloaked == null) || (bdostrError == null) ) {
            assert(false);
            return false;
        }
	
        /*
         * 按照写的顺序进行读取：
         * 而且要按照String读取，并不是直接read Int这种二进制的形式
         */
        String strProjectStatus = new String(readerCache.readLine().getBytes("ISO-8859-1"));
        int nProjectStatus = Integer.parseInt(strProjectStatus);
        
        bdobCloaked.setBooleanValue((nProjectStatus & PROJECT_STATUS_CLOAKED) == PROJECT_STATUS_CLOAKED);
	
        return true;
    }

    /**
     * Reads four-line records (name, checkout folder, time, status) until a blank name line,
     * adding each file under strParentProjectFullName. An unparsable time becomes the current
     * time, and a non-numeric status throws.
     */
    private boolean readFileList(RandomAccessFile   readerCache, String strParentProjectFullName, BaseDataObject bdostrError) throws IOException {
        String strFileName = new String((readerCache.readLine().getBytes("ISO-8859-1")));
        String strCheckoutFolder = "";
        String strDateTime = "";
        String strFileStatus = "";
        Calendar timeAction = null;
        FileNode nodeFile;
        while ( !(strFileName.compareTo("")==0)) {
                // 读出了一个文件名
                addFile(strParentProjectFullName, strFileName);
                	
                strCheckoutFolder = new String(readerCache.readLine().getBytes("ISO-8859-1"));
                // If addFile refused a duplicate, this lookup returns the existing node, which
                // then receives the values read.
                nodeFile = locateFileNodeByName( strParentProjectFullName, strFileName);
                nodeFile.infoFile.m_strCheckoutDir = strCheckoutFolder;
                
                strDateTime = new String(readerCache.readLine().getBytes("ISO-8859-1"));
                timeAction = DateTimeFormat.Parse(strDateTime);                
                nodeFile.infoFile.m_timeRemote = timeAction;

                strFileStatus = new String (readerCache.readLine().getBytes("ISO-8859-1"));
                nodeFile.infoFile.m_enumFileStatus = Integer.parseInt(strFileStatus);
		
                strFileName = new String(readerCache.readLine().getBytes("ISO-8859-1"));
        } //end of while
		
        if ( (strFileName == null) || (strDateTime == null) || (strCheckoutFolder == null) || (strFileStatus == null) ) {
                bdostrError.setStringValue("Wrong directory cache file format");
                return false;
        }
		
        return true;
    }

    /**
    * 判断目录缓存文件的格式是否正确以及是不是想要读取的目录缓存文件
    * @param readerCache
    * @param bdostrError
    * @return
    */
	private boolean readHeadInfo(RandomAccessFile   readerCache, BaseDataObject bdostrError) throws IOException {
            if (bdostrError == null) {
                assert(false);
                return false;
            }
		
            // The raw readLine result is used without the ISO-8859-1 round trip; the header is
            // plain ASCII.
            String strHeadInfo = new String(readerCache.readLine());	
            String strOldVerifyInfo = "$$$Version: $";
            String strVerifyInfo = "$$$Version: 3.0$";

            if (strOldVerifyInfo.compareToIgnoreCase(strHeadInfo) == 0) {
                m_bOldVersionCache = true;
            } else if (strVerifyInfo.compareToIgnoreCase(strHeadInfo) == 0) {
                m_bOldVersionCache = false;
            } else {
                bdostrError.setStringValue("Wrong directory cache file format");
                return false;
            }
            
            return true;
    }
	
    /**
    * 从目录缓冲文件读取当前项目
    * @param readerCache
    * @param bdostrError
    * @return
    */
    private boolean readCurrentProject(RandomAccessFile   readerCache, BaseDataObject bdostrError ) throws IOException {
        if (bdostrError == null) {
            assert(false);
            return false;
        }
        String strCurrentProject = new String(readerCache.readLine().getBytes("ISO-8859-1"));
        m_strCurrentProjectFullName = strCurrentProject;
        
        return true; 						
    }
	  
    /**
     * In the new layout, the line after the current project holds a space-padded offset such as "
     * 812". The method seeks there, reads key/folder pairs until a blank line, then seeks back to
     * just after the offset line so the tree is read next. In the old layout there is no offset
     * line: the pairs follow directly, and reading continues after their blank line.
     */
    private boolean readWorkingFolders(RandomAccessFile   readerCache, BaseDataObject bdostrError) throws IOException {
        if (bdostrError == null) {
            assert(false);
            return false;
        }
        
        long   ullCurrentOffset = 0;
        m_ullWorkingFoldersOffset = 0;
        
        if (!m_bOldVersionCache) {
            String strTemp = new String(readerCache.readLine().getBytes("ISO-8859-1"));
            if (strTemp != null) {
                // trim drops the leading spaces that format added when saving.
                long ullWorkingFoldersOffset = Long.parseLong(strTemp.trim());
                // Position just after the offset line, where the tree begins.
                ullCurrentOffset = readerCache.getFilePointer();
                readerCache.seek(ullWorkingFoldersOffset);
                m_ullWorkingFoldersOffset = ullWorkingFoldersOffset;         
            }    
        }
        
        String strProjectFullName = new String(readerCache.readLine().getBytes("ISO-8859-1"));
        String strWorkingFolder = "";
        String strProjectFullNameInMap = "";
        while (strProjectFullName.compareTo("") != 0) {

            strWorkingFolder = new String(readerCache.readLine().getBytes("ISO-8859-1"));

            // Keys are lower-cased again, so entries with mixed-case keys still match later
            // lookups.
            strProjectFullNameInMap = strProjectFullName.toLowerCase();
            
            m_mapAllWorkingFolder.setAt(strProjectFullNameInMap, strWorkingFolder);    
           
            strProjectFullName = new String( readerCache.readLine().getBytes("ISO-8859-1"));
        }
        
        // ullCurrentOffset is set only after a seek, so an old-format read is left where it
        // stopped.
        if (!m_bOldVersionCache && ullCurrentOffset != 0) {
            readerCache.seek(ullCurrentOffset);       
        }
        
        return true;      
     }
	
    /**
     * Empties each node's child maps before clearing the global map, and resets the MRU slot so no
     * lookup can return a dropped node. It leaves no root; clearAll calls initCache afterwards.
     */
    private void clearAllInner() {
        m_mru.m_nodeProject = null;
        m_mru.m_strProjectFullName = "";
        m_mapAllWorkingFolder.clear();
            
        Set<String> setKeys = m_mapAllProjects.keySet();
        String []aryKeys = setKeys.toArray(EMPTY_STRING_ARRAY);
        for (int i = 0; i < aryKeys.length; i++) {
            String strProjectFullName= aryKeys[i];
            ProjectNode nodeProject = m_mapAllProjects.get(strProjectFullName);
            nodeProject.m_mapSubProjects.clear();
            nodeProject.m_mapSubFiles.clear();
        }
        m_mapAllProjects.clear();
    }

    /**
     * Creates the file if it is missing, then checks read access for iRights 0 and write access
     * otherwise; values outside 0..1 are treated as 1. On success the error holder is set to
     * "Completed", so callers see that text even when nothing failed.
     */
    private boolean verifyRightsToSpecifiedFile(File fileSpecified, int iRights, BaseDataObject bdostrError ) {
        if (!fileSpecified.exists()) {
            try
            {
                if (!fileSpecified.createNewFile()) {
                    bdostrError.setStringValue("Error opening directory cache file " + m_strCacheFileName);
                    return false;
                }    
            } catch (Exception e) {
                bdostrError.setStringValue("Error opening directory cache file " + m_strCacheFileName);
                return false;
            }            
        }
        
        if (iRights < 0 || iRights > 1) {
            iRights = 1;
        }
                
        if (iRights == 0) {
            if (!fileSpecified.canRead()) {
                bdostrError.setStringValue("Can not read the specified file");
                return false;    
            }
        } else {
            if (!fileSpecified.canWrite()) {
                bdostrError.setStringValue("Can not write info to the file,the file may be read only");
                return false;
            }
        }
        
        bdostrError.setStringValue("Completed");
        return true;
    }
     
    /**
     * Re-keys every descendant of a renamed project in m_mapAllProjects and m_mapAllWorkingFolder.
     * Example: with old "$/a" and new "$/x", key "$/a/b" has "/" at index 3 and prefix "$/a", so
     * it becomes "$/x/b". "$/ab" is skipped because index 3 is "b", and "$/a" itself is skipped as
     * not longer than the old name.
     */
    private boolean renameSubProjectsFullName(String strOldParentProjectFullName, String strNewParentProjectFullName) {
        if (m_mapAllProjects.isEmpty()) {
            assert(false);
            return false;
        }
        
        int nOldProjectLength = strOldParentProjectFullName.length();
        Set<String> setKeys = m_mapAllProjects.keySet();
        String []aryKeys = setKeys.toArray(EMPTY_STRING_ARRAY);
        for (int i = 0; i < aryKeys.length; i++) {
            String strProjectFullName = aryKeys[i];
            ProjectNode nodeProject = m_mapAllProjects.get(strProjectFullName);
            int nProjectLength = strProjectFullName.length();
            
            if (nProjectLength <= nOldProjectLength) {
                continue;
            }
            
            // Requiring "/" right after the prefix keeps out siblings that only share the start of
            // the name.
            if (strProjectFullName.substring(nOldProjectLength, nOldProjectLength+1).compareTo("/") != 0) {
                continue;
            }
            
            String strParentProject = strProjectFullName.substring(0, nOldProjectLength);
            if (strParentProject.compareToIgnoreCase(strOldParentProjectFullName) != 0) {
                continue;
            }
            
            // The relative part comes from the lower-cased key, e.g. "/b", and the joined name is
            // lower-cased again below.
            String strSubProjectRelativeName = strProjectFullName.substring(nOldProjectLength);
            String strNewProjectFullName = strNewParentProjectFullName + strSubProjectRelativeName;
            m_mapAllProjects.removeKey(strProjectFullName);
            
            /*
             * 用小写
             */
            String strNewProjectFullNameInMap = strNewProjectFullName.toLowerCase();
            m_mapAllProjects.setAt(strNewProjectFullNameInMap, nodeProject);
            
            // Working-folder keys are the same lower-cased full paths, so the old key finds the
            // same entry.
            String strWorkingFolder = m_mapAllWorkingFolder.get(strProjectFullName);
            if (strWorkingFolder != null) {
                m_mapAllWorkingFolder.removeKey(strProjectFullName);
                m_mapAllWorkingFolder.setAt(strNewProjectFullNameInMap, strWorkingFolder);
            }    
        }
        
        return true;
    }
    
    /**
     * Field-by-field copy. m_aryWebProjectInfo is copied as a reference, so source and copy share
     * that object.
     */
    private void copyProjectInfoCached(ProjectInfoCached infoSrc, ProjectInfoCached infoDest) {
            infoDest.m_bCloaked = infoSrc.m_bCloaked;
            infoDest.m_bRefreshed = infoSrc.m_bRefreshed;
            infoDest.m_bWebProject = infoSrc.m_bWebProject;
            infoDest.m_strProjectName = infoSrc.m_strProjectName;
            infoDest.m_lCurrentVersion = infoSrc.m_lCurrentVersion;
            infoDest.m_lHistoryID = infoSrc.m_lHistoryID;            
            infoDest.m_lProjectID = infoSrc.m_lProjectID;
            infoDest.m_aryWebProjectInfo = infoSrc.m_aryWebProjectInfo;
            
    }
    
    /**
     * Copies 16 elements into the destination's existing m_strMD5, so both arrays need at least 16
     * slots. The two Calendar fields are copied as references.
     */
    private void copyFileInfoCached(FileInfoCached infoSrc, FileInfoCached infoDest) {
            infoDest.m_bMergeable = infoSrc.m_bMergeable;
            infoDest.m_enumFileStatus = infoSrc.m_enumFileStatus;
            infoDest.m_lFileSize = infoSrc.m_lFileSize;
            infoDest.m_strCheckoutDir = infoSrc.m_strCheckoutDir;
            infoDest.m_strFileName = infoSrc.m_strFileName;
            infoDest.m_strUser = infoSrc.m_strUser;
            infoDest.m_timeRemote = infoSrc.m_timeRemote;
            for (int i = 0; i < 16; i++) {
                infoDest.m_strMD5[i] = infoSrc.m_strMD5[i];
            }
            infoDest.m_timeCheckin = infoSrc.m_timeCheckin;
            infoDest.m_lCurrentVersion = infoSrc.m_lCurrentVersion;
            infoDest.m_lFileID = infoSrc.m_lFileID;
            infoDest.m_lHistoryID = infoSrc.m_lHistoryID;
    }
    
    /**
     * Replaces the destination contents with fresh copies made by copyProjectInfoCached, in source
     * order.
     */
    private void copyProjectInfoCachedArray(ProjectInfoCachedArray arySrc, ProjectInfoCachedArray aryDest) {
        aryDest.clear();
        ProjectInfoCached infoSrc;
        ProjectInfoCached infoDest; 
            
        int nSize = arySrc.size();
        for ( int i = 0; i < nSize; i++ ) {
            infoSrc = arySrc.get(i);
            infoDest = new ProjectInfoCached();
            copyProjectInfoCached(infoSrc, infoDest);
            aryDest.add(infoDest);
        }
    }
    
    /**
     * Replaces the destination contents with fresh copies made by copyFileInfoCached, in source
     * order.
     */
    private void copyFileInfoCachedArray(FileInfoCachedArray arySrc, FileInfoCachedArray aryDest) {
        aryDest.clear();    
        FileInfoCached infoSrc; 
        FileInfoCached infoDest;
            
        int nSize = arySrc.size();
        for (int i = 0; i < nSize; i++) { 
                infoSrc = arySrc.get(i);
                infoDest = new FileInfoCached();
                copyFileInfoCached( infoSrc, infoDest );
                aryDest.add(infoDest);
        }
    }
    
    /**
     * Takes the parent's full path and the child's bare name. Returns false if the parent is
     * unknown or the name already exists.
     */
    public boolean addProject(String strParentProjectFullName, String strProjectToAdd ) {
        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProjectFullName);
        if (nodeParentProject == null) {
            assert(false);
            return false;		
        }
            
        return addProjectToParent(nodeParentProject, strParentProjectFullName, strProjectToAdd);
    }

    /**
     * The new file starts with an empty checkout folder and user; other fields keep their
     * FileInfoCached defaults.
     */
    public boolean addFile( String strParentProject, String strFileName ) {  
        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            assert(false);		
            return false;
        }
        
        FileInfoCached fileInfoToAdd = new FileInfoCached();
        fileInfoToAdd.m_strFileName = strFileName;
        fileInfoToAdd.m_strCheckoutDir = "";
        fileInfoToAdd.m_strUser = "";

        return addFileToProject(nodeParentProject, fileInfoToAdd);
    }
    
    /**
     * Returns true even when the parent project is unknown.
     */
    public boolean deleteFile( String strParentProject, String strFileName) {
            ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

            if (nodeParentProject == null) {
                assert(false);
                return true;
            }
            
            return deleteFileInner(nodeParentProject, strFileName);
    }
    
    /**
     * Full-path form: "$/a/f.txt" deletes "f.txt" from "$/a".
     */
    public boolean deleteFile(String strFileFullName) {
        BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
        BaseDataObject bdostrFileName = new BaseDataObject();
        analyzeServerPath(strFileFullName, bdostrParentProjectFullName, bdostrFileName);
        return deleteFile(bdostrParentProjectFullName.getStringValue(), bdostrFileName.getStringValue());
    }
    
    public boolean deleteProject(String strParentProject, String strProjectName) {
        ProjectNode nodeParentProject	= locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        
        return deleteProjectRecursively(nodeParentProject, strParentProject, strProjectName );
    }
    
    /**
     * The root is refused; analyzeServerPath would yield an empty child name for it.
     */
    public boolean deleteProject(String strProjectFullName) {
        
        if (strProjectFullName.compareToIgnoreCase(m_strRootProjectName) == 0) //不能删除根项目
        {
            assert(false);
            return false;
        }
    
        BaseDataObject bdostrParentProjectFullName = new BaseDataObject();
        BaseDataObject bdostrProjectNameToDelete = new BaseDataObject();
        analyzeServerPath(strProjectFullName, bdostrParentProjectFullName, bdostrProjectNameToDelete);
        
        return deleteProject(bdostrParentProjectFullName.getStringValue(), bdostrProjectNameToDelete.getStringValue());
    }
    
    /**
     * Removes the files of one project while keeping its sub-projects.
     */
    public boolean deleteProjectFileList(String strProjectFullName) {
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);

        if (nodeProject == null) {
            assert(false);
            return false;
        }

        return deleteSubFilesInner(nodeProject);
    }

    public boolean isFileExist(String strParentProject, String strFileToFind) {
        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            return false;
        }
               
        return isFileExist(nodeParentProject, strFileToFind);
    }
    
    /**
     * "$/a/f.txt" is split into project "$/a" and file "f.txt".
     */
    public boolean isFileExist(String strFileFullName) {
        BaseDataObject bdostrParentProjectName = new BaseDataObject();
        BaseDataObject bdostrFileName = new BaseDataObject();
        analyzeServerPath(strFileFullName, bdostrParentProjectName, bdostrFileName);
        
        return isFileExist(bdostrParentProjectName.getStringValue(), bdostrFileName.getStringValue());
    }

    /**
    *  这里项目的名字strProjectToFind不是全路径名，而是结尾的那个子项目名字
    * @param strParentProject
    * @param strProjectToFind
    * @return
    */
    
    public boolean isProjectExist(String strParentProject, String strProjectToFind) {
        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            return false;
        }
        
        return isProjectExist(nodeParentProject, strProjectToFind);
    }
    
    /**
     * Looks up by full path; a hit also moves the MRU slot to this project.
     */
    public boolean isProjectExist(String strProjectFullName) {
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);

        if (nodeProject != null) {
            return true;
        } else {
            return false;
        }
    }
			
    /**
     * Returns a copy, so setting fields on the result leaves the cache unchanged. An unknown
     * project yields a fresh default ProjectInfoCached, not null.
     */
    public ProjectInfoCached getProjectInfo(String strProjectFullName) {			
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
        ProjectInfoCached infoProject = new ProjectInfoCached();

        if (nodeProject == null) {
            assert(false);
            return infoProject;
        }
        
        copyProjectInfoCached(nodeProject.m_infoProject, infoProject);
           
        return infoProject;		
    }

    /**
     * An unknown project gives the default m_lProjectID of a new ProjectInfoCached.
     */
    public long getProjectID(String strProjectFullName) {
        ProjectInfoCached info = getProjectInfo(strProjectFullName);
            
        return info.m_lProjectID;
    }
    
    /**
     * Collects the children's infos, replaces the caller's array contents with copies, then sorts
     * them using the array itself as the comparator.
     */
    public boolean getSubProjectsInfo( String strParentProject, ProjectInfoCachedArray arySubProjectsInfoCached) {
        ProjectInfoCachedArray arySubProjectsInfo = new ProjectInfoCachedArray();
        if (arySubProjectsInfoCached == null) {
            assert(false);
            return false;
        }

        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            assert(false);
            return false;
        }

        arySubProjectsInfo.clear();
        Set<String> setKeys = nodeParentProject.m_mapSubProjects.keySet();
        String []aryKeys = setKeys.toArray(EMPTY_STRING_ARRAY);
        for (int i = 0; i < aryKeys.length; i++) {
            String strSubProjectName = aryKeys[i];
            ProjectNode nodeSubProject = nodeParentProject.m_mapSubProjects.get(strSubProjectName);
            arySubProjectsInfo.add(nodeSubProject.m_infoProject);
        }
            	
        copyProjectInfoCachedArray(arySubProjectsInfo, arySubProjectsInfoCached);
        Collections.sort(arySubProjectsInfoCached, arySubProjectsInfoCached);
            
        return true;
    }
	
    /**
     * Stores a copy of infoProject. If its name differs, ignoring case, from the last part of the
     * path, the node is re-keyed in its parent, in m_mapAllProjects and in m_mapAllWorkingFolder,
     * and renameSubProjectsFullName re-keys its descendants. A clash with an existing sibling
     * restores the old info and returns false.
     */
    public boolean updateProjectInfo( String strProjectFullName, ProjectInfoCached infoProject ) {
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);

        if (nodeProject == null) {
            assert(false);
            return false;
        }
    			
        ProjectInfoCached infoProjectOld = nodeProject.m_infoProject;
        ProjectInfoCached infoProjectBack = new ProjectInfoCached();
        copyProjectInfoCached(infoProject, infoProjectBack);
        nodeProject.m_infoProject = infoProjectBack;
			
        //根目录不需要再处理改名
        if (strProjectFullName.compareToIgnoreCase(m_strRootProjectName) == 0) {
            return true;
        }
            
        BaseDataObject bdostrParentProject = new BaseDataObject();
        BaseDataObject bdostrProjectName = new BaseDataObject();

        analyzeServerPath(strProjectFullName, bdostrParentProject, bdostrProjectName);
       
        // 说明项目名字被改变了，意味着在它的父项目中的该项目的名字应该被更新，而且它自己的子项目的全路径也要改变了
        if (bdostrProjectName.getStringValue().compareToIgnoreCase( infoProject.m_strProjectName) != 0) {
            String strOldProjectNameInMap = bdostrProjectName.getStringValue().toLowerCase();
            String strNewProjectNameInMap = infoProject.m_strProjectName.toLowerCase();
    		
    		
            ProjectNode nodeParentProject = locateProjectNodeByName(bdostrParentProject.getStringValue());
            if (nodeParentProject == null) {
                assert(false);
                return false;
            }
	    	
            // Checked before any removal, so a rejected rename leaves every map untouched.
            if (nodeParentProject.m_mapSubProjects.containsKey(strNewProjectNameInMap)) {
                nodeProject.m_infoProject = infoProjectOld;
                assert(false);
                return false;
            }
	    		
            nodeParentProject.m_mapSubProjects.removeKey(strOldProjectNameInMap);
            nodeParentProject.m_mapSubProjects.setAt(strNewProjectNameInMap, nodeProject);

	    	
            //修改m_mapAllProjects中该项目对应的key值
            String strOldProjectFullNameInMap = strProjectFullName.toLowerCase();

            m_mapAllProjects.removeKey(strOldProjectFullNameInMap);
            
            /*
             * 务必一致用小写
             */
            String strProjectNewFullName = bdostrParentProject.getStringValue() + (bdostrParentProject.getStringValue().endsWith("/") ? "" : "/") + infoProject.m_strProjectName;
            
            String strNewProjectFullNameInMap = strProjectNewFullName.toLowerCase();
            m_mapAllProjects.setAt(strNewProjectFullNameInMap, nodeProject);
            
            String strWorkingFolder = m_mapAllWorkingFolder.get(strOldProjectFullNameInMap);
            if (strWorkingFolder != null) {
                m_mapAllWorkingFolder.removeKey(strOldProjectFullNameInMap);
                m_mapAllWorkingFolder.setAt(strNewProjectFullNameInMap, strWorkingFolder);    
            }
            
            // Descendants still hold old-prefix keys until this call. Example: renaming "$/a" to
            // "b" moves "$/a/c" to "$/b/c".
            renameSubProjectsFullName(strProjectFullName, strProjectNewFullName);
    	}
	
        return true;
    }
	
    /**
     * Replaces the caller's array contents with copies of each file's info, in HashMap order and
     * unsorted.
     */
    public boolean getFilesInfoInProject(String strParentProject, FileInfoCachedArray aryFilesInfoCached) {
        if (aryFilesInfoCached == null) {
            assert(false);
            return false;
        }

        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            assert(false);
            return false;
        }

        FileInfoCachedArray aryFilesInfo = new FileInfoCachedArray();
        Set<String> setKeys = nodeParentProject.m_mapSubFiles.keySet();
        String []aryKeys = setKeys.toArray(EMPTY_STRING_ARRAY);
        for (int i = 0; i < aryKeys.length; i++) {
            String strSubFileName = aryKeys[i];
            FileNode nodeFile = nodeParentProject.m_mapSubFiles.get(strSubFileName);
            aryFilesInfo.add(nodeFile.infoFile);
        }    
            
        copyFileInfoCachedArray(aryFilesInfo, aryFilesInfoCached);
            
        return true;
    }

    public FileInfoCached getFileInfo(String strFileFullName) {
            BaseDataObject bdostrParentProject = new BaseDataObject();
            BaseDataObject bdostrFileName = new BaseDataObject();
            
            analyzeServerPath(strFileFullName, bdostrParentProject, bdostrFileName);
            
            return getFileInfo(bdostrParentProject.getStringValue(), bdostrFileName.getStringValue());
    }
    
    /**
     * Returns a copy. An unknown file yields a fresh default FileInfoCached, not null.
     */
    public FileInfoCached getFileInfo(String strParentProject, String strFileName) {
        FileNode nodeFile = locateFileNodeByName(strParentProject, strFileName);

        FileInfoCached infoFile = new FileInfoCached();

        if (nodeFile == null) {
            assert(false);
            return infoFile;
        }

        copyFileInfoCached(nodeFile.infoFile, infoFile);
            
        return infoFile;
    }

    /**
     * Stores a copy of infoFile. When the name changes, ignoring case, the same node moves to the
     * new lower-cased key in the parent's map; a clash restores the previous info and returns
     * false. A change of case only keeps the old key but stores the new display name.
     */
    public boolean updateFileInfo( String strParentProject, String strFileName, FileInfoCached infoFile ) {
        FileNode nodeFile = locateFileNodeByName(strParentProject, strFileName);

        if (nodeFile == null) {
            assert(false);
            return false;
        }
                
        FileInfoCached infoFileOld = nodeFile.infoFile;
        FileInfoCached infoFileBack = new FileInfoCached();
        copyFileInfoCached(infoFile, infoFileBack);
        nodeFile.infoFile = infoFileBack;

        if (strFileName.compareToIgnoreCase(infoFile.m_strFileName) == 0) {
            return true;
        }

        // 文件名被改变，需要在父项目的m_mapSubFiles中修改该文件名字对应的key值
        ProjectNode nodeParentProject = locateProjectNodeByName(strParentProject);

        if (nodeParentProject == null) {
            assert(false);
            return false;
        }
        String strOldFileNameInMap = strFileName.toLowerCase();
        String strNewFileNameInMap = infoFile.m_strFileName.toLowerCase();
        
        if (nodeParentProject.m_mapSubFiles.containsKey(strNewFileNameInMap)) {
            nodeFile.infoFile = infoFileOld;
            assert(false);
            return false;
        }
        
        nodeParentProject.m_mapSubFiles.removeKey(strOldFileNameInMap);
        
        nodeParentProject.m_mapSubFiles.setAt(strNewFileNameInMap, nodeFile);
        return true;
    }
    
    public boolean updateFileInfo(String strFileFullName, FileInfoCached infoFile) {
        BaseDataObject bdostrParentProject = new BaseDataObject();
        BaseDataObject bdostrFileName = new BaseDataObject();
        
        analyzeServerPath(strFileFullName, bdostrParentProject, bdostrFileName);
        
        return updateFileInfo(bdostrParentProject.getStringValue(), bdostrFileName.getStringValue(), infoFile);
    }
	
    public String getCurrentProject() {
        return this.m_strCurrentProjectFullName;
    }
	
    /**
     * Stored as given, with no check against the tree.
     */
    public void setCurrentProject(String strCurrentProject) {
        m_strCurrentProjectFullName = strCurrentProject;
    }
	
    public boolean unCloakProject(String strProjectFullName) {
        ProjectNode nodeProject	= locateProjectNodeByName(strProjectFullName);

        if (nodeProject == null) {
            assert(false);
            return false;
        }

        nodeProject.m_infoProject.m_bCloaked = false;

        return true;
    }
	
    /**
     * Changes only the flag; writeProjectInfo saves it as status bit 2.
     */
    public boolean cloakProject(String strProjectFullName) {
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
        if (nodeProject == null) {
            assert(false);
            return false;
        }

        nodeProject.m_infoProject.m_bCloaked = true;

        return true;
    }

    
    public boolean clearProjectRefreshed(String strProjectFullName) {
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);            
        if (nodeProject == null) {
            assert(false);
            return false;
        }
        
        nodeProject.m_infoProject.m_bRefreshed = false;
        
        return true;
    }

    public boolean setProjectRefreshed(String strProjectFullName) {
        ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
                    
        if (nodeProject == null) {
            assert(false);
            return false;
        }
        
        nodeProject.m_infoProject.m_bRefreshed = true;
        
        return true;
    }
    
    /**
     * An unknown project reports false, the same as a project not refreshed.
     */
    public boolean isProjectRefreshed(String strProjectFullName) {
            ProjectNode nodeProject	= locateProjectNodeByName( strProjectFullName );

            if (nodeProject == null) {
                assert(false);
                return false;
            }
            
            return nodeProject.m_infoProject.m_bRefreshed;
    }
	
    public String getRootProjectName() {
        return m_strRootProjectName;
    }

    /**
     * 返回项目对应的本地工作目录，结尾不带分隔符
     * 如果该项目没有设置工作目录，则由最近的设置了工作目录的父项目推算出来
     * @param strProjectFullName
     * @return
     */
    public String getWorkingFolder(String strProjectFullName) {
        if( !isProjectExist(strProjectFullName)) {
            assert(false);
            return "";
        }
        
        String strProjectFullNameInMap = strProjectFullName.toLowerCase();
        
        String strValue = m_mapAllWorkingFolder.get(strProjectFullNameInMap);
        String strProjectSearched = strProjectFullNameInMap;
        
        // Walks up the parent chain of lower-cased keys until an entry is found or "$/" is
        // reached. Example: with "/home/w/" set on "$/a", a query for "$/a/b/c" misses on
        // "$/a/b/c" and "$/a/b" and hits on "$/a". The relative part "/b/c" loses its leading "/",
        // the folder loses its trailing separator, and the result is "/home/w/b/c".
        while(strValue == null && strProjectSearched.compareTo("$/") != 0) {
            BaseDataObject bdostrParentProject = new BaseDataObject();
            BaseDataObject bdostrProjectName = new BaseDataObject();
            analyzeServerPath(strProjectSearched, bdostrParentProject, bdostrProjectName);
            strValue = m_mapAllWorkingFolder.get(bdostrParentProject.getStringValue());
            strProjectSearched = bdostrParentProject.getStringValue();        
        }
                
        if(strValue != null) {
            // The length is taken from the original-case argument; with the found key "$/a" (3
            // chars), the relative part starts at index 3.
            int nLengthDelta = strProjectFullName.length() - strProjectSearched.length();

         	// A zero difference means the folder was set on this project itself; it is returned
         	// exactly as stored, trailing separator included.
         	if (nLengthDelta == 0) {
             	return strValue;
             }
             
            String strRelativeProjectName = strProjectFullName.substring(strProjectSearched.length());
            
            while ( strRelativeProjectName.startsWith( "/" ) && strRelativeProjectName.length() > 0 )
            {
            	strRelativeProjectName = strRelativeProjectName.substring(1);
            }
            
            /**
             * 去掉后面的分隔符
             */
             while ( strValue.endsWith( File.separator ) && strValue.length() > 0 )
             {
             	strValue = strValue.substring(0, strValue.length() - 1);
             }
            
            String strWorkingFolder = strValue + File.separator + strRelativeProjectName;
            // Server paths use "/", so the relative part is turned into the local separator; any
            // "/" in the stored folder is converted too.
            strWorkingFolder = strWorkingFolder.replace('/', File.separatorChar);
            
            return strWorkingFolder ;
        }
        
        	// Neither the project nor any ancestor has a folder.
        	return "";
        }

	/**
	 * Trims the folder; an empty result removes the entry, so getWorkingFolder again derives the
	 * folder from an ancestor. An unknown project also has any entry under its key removed, and
	 * the method returns false.
	 */
	public boolean setWorkingFolder(String strProjectFullName, String strWorkingFolder) {
            ProjectNode nodeProject = locateProjectNodeByName(strProjectFullName);
            String strProjectFullNameInMap = strProjectFullName.toLowerCase();
                    
            if (nodeProject == null) {
                assert(false);
                m_mapAllWorkingFolder.removeKey(strProjectFullNameInMap);
                return false;
            }
            
            strWorkingFolder = strWorkingFolder.trim();
            
            if (strWorkingFolder.compareTo("") == 0) {
                m_mapAllWorkingFolder.removeKey(strProjectFullNameInMap);
            } else {
                m_mapAllWorkingFolder.setAt(strProjectFullNameInMap, strWorkingFolder);
            }
            
            return true;
    }
	
    /**
     * Leaves a tree holding only the root, with the root as current project; the cache file name
     * is kept.
     */
    public void clearAll() {		
        clearAllInner();
        m_strCurrentProjectFullName = m_strRootProjectName;
        initCache();
    }
	
    public void setCacheFileName(String strCacheFileName) {
        m_strCacheFileName = strCacheFileName;
    }

    /**
     * Line separator of the platform, used for each line written. RandomAccessFile.readLine ends a
     * line at "\n", "\r" or "\r\n", so files written on another platform still read.
     */
    private String m_lineSeparator = System.getProperty("line.separator");
    /**
     * 这里返回格式化的long数值，注意，返回的串并不是带前导零
     * 而是带有前导空格
     * 
     * @param value
     * @param strWidth
     */
    private String format(long value, int strWidth) {
        String str = String.valueOf(value);
        
        int iDelta = strWidth - str.length();
        for (int i = 0; i < iDelta; i++) {
            str = " " + str;        
        }
        
        return str;
    }
    
    /**
     * Writes the whole cache in the order loadCache expects: header, current project, offset line,
     * project tree, blank lines, working folders, a closing blank line, and then the real offset
     * over the placeholder. An IOException's message goes into bdostrError.
     */
    public boolean saveCache(BaseDataObject bdostrError) {
        if (bdostrError == null) {
            assert(false);
            return false;
        }            
        File fileCache = new File(m_strCacheFileName);
        if (!verifyRightsToSpecifiedFile(fileCache, 1, bdostrError)) {
            return false;
        }
        
        RandomAccessFile cacheWriter = null;
        try
        {
            cacheWriter = new RandomAccessFile (fileCache, "rw");
            // Truncates existing content so that a shorter save leaves no old bytes at the end.
            cacheWriter.setLength(0);
            if (!writeHeadInfo(cacheWriter, bdostrError)) {
                cacheWriter.close();
                return false;
            }

        /*
         * 写入当前项目信息
         */
            if (!writeCurrentProject(cacheWriter, bdostrError)) {
                cacheWriter.close();
                return false;
            }    
            // 先占位写入工作目录的偏移量，写完工作目录后再回填
            long ullWorkingFoldersOffset = cacheWriter.getFilePointer();
            String strTemp = format(0, 10);
            cacheWriter.writeBytes(strTemp);
            cacheWriter.writeBytes(m_lineSeparator);
            ProjectNode nodeProjectRoot = locateProjectNodeByName(m_strRootProjectName);
            if (!writeProjectTreeAndFileList(cacheWriter, nodeProjectRoot, bdostrError)) {
                cacheWriter.close();
                return false;
            }
        
        /*
         * 下面的空行不能去掉
         */
            cacheWriter.writeBytes(m_lineSeparator);
            cacheWriter.writeBytes(m_lineSeparator);
            cacheWriter.writeBytes(m_lineSeparator); //ending flag
            // Start of the working-folder section, taken before writing it; this is the value
            // back-filled.
            long lOffset = cacheWriter.getFilePointer();
            if (!writeWorkingFolders (cacheWriter, bdostrError)) {
                return false;
            }

            // Blank line that ends the loop in readWorkingFolders.
            cacheWriter.writeBytes(m_lineSeparator);
            strTemp = format(lOffset, 10);
            // Returns to the placeholder; nothing is written after the offset, so the pointer can
            // end there.
            cacheWriter.seek(ullWorkingFoldersOffset);
            cacheWriter.writeBytes (strTemp);
        } catch (IOException exception) {
            bdostrError.setStringValue(exception.getMessage());
            try 
            {
                if (cacheWriter != null) {
                    cacheWriter.close();
                }
            } catch (IOException e) {
            }
            return false;
        }
        
        try {
            cacheWriter.close();    
        } catch (IOException e) {
        }
           
        return true;
    }
    
    /**
     * A missing or empty file returns false without setting bdostrError. Reading runs in the order
     * header, current project, working folders, tree; the projects read are added under the root
     * already in memory.
     */
    public boolean loadCache(BaseDataObject bdostrError) {   
        if (bdostrError == null) {
            assert(false);
            return false;    
        }
        
        File fileCache = new File (m_strCacheFileName);
        if (!fileCache.exists() || fileCache.length() == 0) {
            return false;
        }
        
        if (!verifyRightsToSpecifiedFile(fileCache, 0, bdostrError)) {
            return false;
        }
         
        RandomAccessFile cacheReader = null;
        
                /**
                 * 读取缓存文件头、当前项目、工作目录和项目树
                 */
        try {
            // Opened read-only, since loading only reads. If opening fails, the IOException's
            // message is put into bdostrError.
            cacheReader = new RandomAccessFile (fileCache, "r");
            if (!readHeadInfo(cacheReader, bdostrError)) {
                cacheReader.close();
                return false;
            }

             /**
              * 读取当前项目
              */
            if (!readCurrentProject(cacheReader, bdostrError)) {
                cacheReader.close();
                return false;
            }
            /**
             * 读取项目的工作目录数据
             */
            if (!readWorkingFolders(cacheReader, bdostrError)) {
                cacheReader.close();
                return false;
            }
       
    		/**
             * 读取整个项目树
             */
        
            if (!readProjectTreeAndFileList(cacheReader, bdostrError)) {
                cacheReader.close();
                return false;
            }
        } catch (IOException exception) {
            bdostrError.setStringValue(exception.getMessage());
            try {
                if (cacheReader != null) {
                    cacheReader.close();
                }
            } catch (IOException e) {
            }
            return false;
        } catch (Exception e) {
            bdostrError.setStringValue("Wrong directory cache file format");
            try {
                if (cacheReader != null) {
                    cacheReader.close();
                }
            } catch (IOException ioe) {
            }
            return false;
        
        }
              
        try {
            cacheReader.close();
    	} catch (IOException e) {	
    	}
                
        return true;       
    }

    /**
     * Default root "$/", which is also the stop point of getWorkingFolder's upward walk.
     */
    public DirectoryCache() {
        m_strRootProjectName = "$/";
        m_strCurrentProjectFullName = m_strRootProjectName;
        initCache();    
    }
    
    /**
     * Empties the maps when the object is collected; it touches only memory.
     */
    @Override
    protected void finalize() 
    {
        clearAllInner();
    }
    
    /**
     * The given name becomes the top key, the first tree line written and the first tree line
     * expected on load.
     */
    public DirectoryCache(String strRootProjectName ) {
        m_strRootProjectName = strRootProjectName;
        m_strCurrentProjectFullName = m_strRootProjectName;
        initCache();
    }
}

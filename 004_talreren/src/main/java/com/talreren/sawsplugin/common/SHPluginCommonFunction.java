package com.talreren.sawsplugin.common;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class SHPluginCommonFunction 
{

	/*
	 * Summary:
	 *      Set the specific window to the position of center;
	 * Parameters :
	 * 		Shell shell:	point to specific shell;
	 * Return Value:
	 * 		NULL
	 * 
	 */
	public static void setLocationToCenter(Shell shell)
	{
		// A null shell is ignored.
		if(shell == null)
		{
			return;
		}
		Rectangle  rectScreen = shell.getDisplay().getBounds();
		Point  wndSize = shell.getSize();
		
		// Clamping stops the offset going negative, keeping the window's top-left on screen.
		// Example: screen 1920x1080, window 800x600 gives location (560, 240).
		if(wndSize.y > rectScreen.height)
			wndSize.y = rectScreen.height;
		if(wndSize.x > rectScreen.width)
			wndSize.x = rectScreen.width;
		
		shell.setLocation((rectScreen.width - wndSize.x)/2, (rectScreen.height - wndSize.y)/2);
	}
	
	/*
	 * Summary:
	 *      initialize the directory cache file and set some information to directory cache object;
	 * Parameters :
	 *      DirectoryCache directoryCache:		directory cahce object;
	 *      String strServer:				server name;
	 *      String strDatabaseAlias:		database name;
	 *      String strUserName:				user name
	 *      BaseDataObject bdobNewCacheFile:		IN	== = OUT
	 *          true:	create new cache file, client caller need to perform some operations like
	 *                  getProjectList and save these data to cache file;
	 *          false:	directory cache file exists already, client doesn't need to perform other
	 *                  extra operations;
	 *      BaseDataObject bdostrError:	//return value:
	 *          Succeeded: Completed.
	 *          Failed: related error description.
	 * Return Value:
	 * 		TRUE    --Succeeded;
	 *     	FALSE   --Failed;
	 * 
	 */

	public boolean initDirectoryCache(DirectoryCache directoryCache, String strServer, String strDatabaseAlias, 
			                String strUserName, BaseDataObject bdobNewCacheFile, BaseDataObject bdostrError)
	{
		// All objects must be non-null and server, alias and user non-empty. The error text is
		// written only when bdostrError itself is non-null.
		if (directoryCache == null ||
			strServer == null   || //when server, database aliase, username are empty, we should consider it is illegal;
			strServer.compareToIgnoreCase("") == 0 ||
			strDatabaseAlias == null ||
			strDatabaseAlias.compareToIgnoreCase("") == 0 ||
			strUserName == null ||
			strUserName.compareToIgnoreCase("") == 0 ||
			bdobNewCacheFile == null ||
			bdostrError == null)
		{
			if (bdostrError != null)
				bdostrError.setStringValue("Failed to initialize directory cache. Illegal information will be loaded into cache.");
			return false;
		}
		// Cleared before any file work, so every later failure leaves the cache empty.
		directoryCache.clearAll();
		
		String strCurrentLocalPath = null;
		File fileCurrent = new File(ProductInfo.getDataDirectory());
		
		if (!fileCurrent.exists()) 
		{
			fileCurrent.mkdirs();
		}
		else if(!fileCurrent.isDirectory()) //mostly impossible, if yes we make it;
		{
			fileCurrent.delete(); //in case some file has the name of directory, so delete it;
			fileCurrent.mkdirs();
		}
		
		try 
		{
			strCurrentLocalPath = fileCurrent.getCanonicalPath();
		}
		catch (Exception e) 
		{
			strCurrentLocalPath = null;
		}
		if (strCurrentLocalPath == null) 
		{
			bdostrError.setStringValue("Initialize directory cache failed,illegal information to be loaded into cache.");
			return false;
		}
		//for directory cache, file name format is like below:; 
		//servername__Databasealias_UserName.saws
		String strCacheFileName = strServer + "__" + strDatabaseAlias + "_" + strUserName + ".saws";
		String strCacheFileFullName = strCurrentLocalPath + File.separator + strCacheFileName;
		
		File fileCache = new File(strCacheFileFullName);
		if(fileCache.exists())
		{
			directoryCache.setCacheFileName(strCacheFileFullName);
			// If loading fails, the cache is reset to root "$/" and flagged as new. The method
			// still saves and returns true, so callers learn of the reset only through
			// bdobNewCacheFile.
			if(!directoryCache.loadCache(bdostrError))
			{
				directoryCache.clearAll();
				directoryCache.setCurrentProject("$/");
				// bdobNewCacheFile is only ever set to true here, so callers must preset it to
				// false.
				bdobNewCacheFile.setBooleanValue(true); //according to document of bdobNewCacheFile;
			}
			directoryCache.saveCache(bdostrError);
			bdostrError.setStringValue("Completed");
			return true;
			
		}
		else
		{
			boolean bCreatedSuccess = false;
			try 
			{
				bCreatedSuccess = fileCache.createNewFile();
			}
			catch (Exception e) 
			{
				bCreatedSuccess = false;
			}
			// The result is whether createNewFile made the file. The cache file name is set only
			// when it succeeded.
			if(bCreatedSuccess)
			{
				bdobNewCacheFile.setBooleanValue(true);
				directoryCache.setCacheFileName(strCacheFileFullName);
				bdostrError.setStringValue("Completed");
			}
			else
			{
				bdostrError.setStringValue("Failed to initialize directory cache. Cache file cannot be created.");
			}
			return bCreatedSuccess;
		}
	}
	
	
	
	/**
	 * 
	 * Summary:
	 *      delete all the files in the temp directory;
	 * Parameters :
	 *      String strTempDir:	the temp directory;
	 * Return Value:
	 *      NULL
	 */
	public void deleteTempDirFile(String strTempDir)
	{
		// Deletes the directory's contents but keeps the directory itself. A missing path or a
		// non-directory does nothing.
		File fileTempDir = new File(strTempDir);
		if(fileTempDir == null)
		{
			return;
		}
		if(!fileTempDir.exists())
		{
			return;
		}
		if(!fileTempDir.isDirectory())
		{
			return;
		}
		File[] fileSubItems = fileTempDir.listFiles();
		if(fileSubItems != null)
		{
			for(int i = 0; i < fileSubItems.length; i++)
			{
				if(fileSubItems[i].isDirectory())
				{
					deleteFolderAndSub(fileSubItems[i].getAbsolutePath());
				}
				else
				{
				    fileSubItems[i].delete();
				}
			}
		}
	}
	
	/**
	 * 
	 * Summary:
	 *      delete all the files in the directory and it's subdirectories;
	 * Parameters :
	 *      String strFolderFullName		the directory full name;
	 * Return Value:
	 *      NULL
	 */
	private void deleteFolderAndSub(String strFolderFullName)
	{
		File fileFolderToDelete = new File(strFolderFullName);
		
		if (!fileFolderToDelete.exists())
		{
			return;
		}
		
		// listFiles returns null on an I/O error. The folder's own delete is then still tried, and
		// fails if it is not empty. Delete failures are not reported.
		File[] fileSubItems = fileFolderToDelete.listFiles();
		
		if (fileSubItems != null)
		{
			for (int i = 0; i < fileSubItems.length; i++)
			{
				if (fileSubItems[i].isDirectory())
				{
					deleteFolderAndSub(fileSubItems[i].getAbsolutePath());
				}
				else
				{
					fileSubItems[i].delete();
				}
			}
		}
		fileFolderToDelete.delete();
	}

	/**
	 * GetLocalFileExtensionName
	 * Summary:
	 * 		this function will get the extension name of specific local file name;
	 * Parameters :
	 * 		String strLocalFileFullName(in):	full local file name;
	 * Return Value:
	 * 		the extension name of specific file;
	 */
	public static String getLocalFileExtensionName(String strLocalFileFullName)
	{
		// Eclipse Assert.isTrue(false, ...) throws AssertionFailedException, so empty input or a
		// path without a dot throws rather than returning "". Null input throws
		// NullPointerException. The result keeps the dot, e.g. "b.txt" gives ".txt".
		if(strLocalFileFullName.compareToIgnoreCase("") == 0)
		{
			Assert.isTrue(false, "commonFunction 49:53");
			return "";
		}
		
		int iSeparator = strLocalFileFullName.lastIndexOf(".");
		if(iSeparator < 0 || iSeparator > strLocalFileFullName.length() - 1)
		{
			Assert.isTrue(false, "commonFunction 56:53");
			return "";
		}
		return strLocalFileFullName.substring(iSeparator);
	}
	
	public static String getLocalFileNameWithoutPath(String strLocalFileFullName)
	{
		if(strLocalFileFullName.compareToIgnoreCase("") == 0)
		{
			Assert.isTrue(false, "commonFunction 68:53");
			return "";
		}
		
		// Uses the platform File.separator. No separator makes Assert throw. A trailing separator
		// returns "". On Windows, "C:\dir\a.txt" gives "a.txt".
		int iSeparator = strLocalFileFullName.lastIndexOf(File.separator);
		if(iSeparator < 0 || iSeparator > strLocalFileFullName.length() - 1)
		{
			Assert.isTrue(false, "commonFunction 75:53");
			return "";
		}
		if(strLocalFileFullName.endsWith(File.separator))
		{
			return "";
		}
		return strLocalFileFullName.substring(iSeparator + 1);
	}


	/**
	 * The input must contain "/", otherwise substring(0, -1) throws. "$/a/b.txt" gives "$/a".
	 * "$/a" gives "$", which is mapped to the root "$/".
	 */
	public static String getParentProjectFullName(String strRemoteFileFullName)
	{
		int iSeparator = strRemoteFileFullName.lastIndexOf("/");
		String strParent = strRemoteFileFullName.substring(0,iSeparator);
		if (strParent.compareToIgnoreCase("$") == 0)
		{
			strParent = "$/";
		}
		return strParent;
	}


	/**
	 * "$/a/b.txt" gives "b.txt". Input without "/" is returned whole. A trailing "/" makes Assert
	 * throw.
	 */
	public static String getFileNameWithoutPath(String strRemoteFileFullName)
	{
		int iSeparator = strRemoteFileFullName.lastIndexOf("/");
		if(strRemoteFileFullName.length() > iSeparator + 1)
		{
			return strRemoteFileFullName.substring(iSeparator + 1);
		}
		else
		{
			Assert.isTrue(false, "commonFunction 104:53");
			return "";
		}
	}

	/**
	 * A null status becomes an ERROR status with code 100 and an empty message. The dialog opens
	 * through asyncExec, so this can be called from any thread and returns before the dialog
	 * shows.
	 */
	public static void displayError(final String title, final String message, IStatus status)
	{
		final IStatus errorStatus;
		if (status != null)
		{
			errorStatus = status;
		}
		else
		{
			errorStatus = new Status(IStatus.ERROR, SAWSPlugin.PI_ID, 100, "", null); //$NON-NLS-1$
		}
		SAWSPlugin.runAsync(new Runnable()
		{

			public void run()
			{
				ErrorDialog.openError(SAWSPlugin.getInstance().getShell(), title, message, errorStatus);
			}
		});
	}
	
	/**
     * Helper method that will return a resource in the given project with a
     * path that is derived by removing segments from the end of the path
     * passed in.
     * 
     * @param project
     *            the project to search in
     * @param path
     *            the path of the resource
     * @return the first resource it finds or <code>null</code> if none
     */
    public static IResource findPath(IProject project, IPath path)
    {
        // Drops one trailing segment per pass. For "a/b/c" it tries "a/b/c", then "a/b", then "a",
        // and returns null once the path is empty.
        while (!path.isEmpty())
        {
            IResource resource = project.findMember(path);
            if (resource != null)
            {
                return resource;
            }
            path = path.removeLastSegments(1);
        }
        return null;
    }
    
    public static String transCalendarToString(Calendar calendar) 
    {
    	if (calendar == null){
    		return "";
    	}
    	// Uses the default locale's pattern, so the text varies with locale.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        return simpleDateFormat.format(calendar.getTime());
    }
	
	/**
	 * True if any of % $ \ / : ; * ? " < > | occurs. These characters have no case, so
	 * compareToIgnoreCase acts as plain equality. An empty string gives false.
	 */
	private boolean isIncludeEspecialChar(String strChecked)
	{
		for (int i = 0; i < strChecked.length(); i++)
		{
			if (strChecked.substring(i, i+1).compareToIgnoreCase("%") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("$") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("\\") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("/") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase(":") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase(";") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("*") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("?") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("\"") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("<") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase(">") == 0)
			{
				return true;
			}
			else if (strChecked.substring(i, i+1).compareToIgnoreCase("|") == 0)
			{
				return true;
			}
		}
		return false;
	}
}

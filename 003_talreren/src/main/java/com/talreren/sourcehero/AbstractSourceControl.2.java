package com.talreren.sourcehero;

import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.lowlevel.SocketClient;
import com.talreren.sourcehero.util.NameValidator;
import com.talreren.security.MD5Digest;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public abstract class AbstractSourceControl extends SocketClient {

	private static final String SCC_FILE_NAME = "vssver.scc";

	private static final int MAX_PATH_LENGTH = 260;

	// -----------------------------------------------------------------------------------------
	// Global vars
	// -----------------------------------------------------------------------------------------

	private int itemCount;

	private int errorCount;

	private StringList pendingFiles = new StringList();

	private static final int ERROR_CODE_30021 = 30021;
	

	// ----------------------------------------------------------------------------------------
	// Internal Used functions
	// ----------------------------------------------------------------------------------------

	/**
	 * Build an argument list for launching ValteMex.
	 * @param mergeTool The path of the merge tool.
	 * @param args Extra arguments that the merge tool needed.
	 * @param baseFile Local path for Base version
	 * @param theirsFile Local path for Theirs version
	 * @param yourFile Local path for Your version
	 * @param outputFile Local path for the output file
	 * @param baseLabel Label for Base version
	 * @param theirsLabel Label for Theirs version
	 * @param pathForIgnoreWhiteSpace Path for ignore white spaces
	 * @param pathForIgnoreTabstop Path for ignore tabstops
	 * @param pathForHighlightOnly Path for highlight only
	 * @param errorDescription Variable that stores the description of the error.
	 * @return An argument list for launching ValteMex
	 */
	private String[] buildMergeArgs(String mergeTool, String args, String baseFile, String theirsFile, String yourFile,
			String outputFile, String baseLabel, String theirsLabel, String pathForIgnoreWhiteSpace, String pathForIgnoreTabstop,
			String pathForHighlightOnly, ValueHolder errorDescription){

		// An empty tool path selects ValteMex.jar in the working directory. The command line
		// names the bare file, so it resolves against the process working directory.
		if (mergeTool.compareToIgnoreCase("") == 0){
			ValueHolder ptoolPath = new ValueHolder();
			try {
				if (!findMergeJar(ptoolPath)) {
					errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");
					return null;
				}
			} catch (IOException e) {
				// If the canonical path cannot be read, execution falls through and the default
				// command is still returned.
				e.printStackTrace();
			}
			String[] argsForDefaultTool = { "java", "-jar", "ValteMex.jar", "-Merge", baseFile, theirsFile, yourFile,
					outputFile, "-LeftLabel", baseLabel, "-RightLabel", theirsLabel, pathForIgnoreWhiteSpace,
					pathForIgnoreTabstop, pathForHighlightOnly };

			return argsForDefaultTool;
		}

		// The suffix test is case-sensitive, so a path ending in "valtemex.jar" goes to the
		// custom-tool branch.
		if (mergeTool.endsWith("ValteMex.jar")) {
			ValueHolder ptoolPath = new ValueHolder();
			if (!checkToolPath(mergeTool, ptoolPath)) {
				errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");
				return null;
			}
			String[] argsForValteMexJar = { "java", "-jar", mergeTool, "-Merge", baseFile, theirsFile, yourFile,
					outputFile, "-LeftLabel", baseLabel, "-RightLabel", theirsLabel, pathForIgnoreWhiteSpace,
					pathForIgnoreTabstop, pathForHighlightOnly };
			return argsForValteMexJar;
		} else if (mergeTool.endsWith("ValteMex.exe")) {
			ValueHolder ptoolPath = new ValueHolder();
			if ( !checkToolPath(mergeTool, ptoolPath)) {
				errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");;
				return null;
			}
			String[] argsForValteMexExe = { mergeTool, "-Merge", baseFile, theirsFile, yourFile, outputFile,
					"-LeftLabel", baseLabel, "-RightLabel", theirsLabel, pathForIgnoreWhiteSpace, pathForIgnoreTabstop,
					pathForHighlightOnly };
			return argsForValteMexExe;
		} else {
			ValueHolder ptoolPath = new ValueHolder();
			if (!checkToolPath(mergeTool, ptoolPath)) {
				errorDescription.setStringValue("Merge tool " + ptoolPath.getStringValue() + " not found");;
				return null;
			}
			StringReplacer stringReplacer = new StringReplacer();
			// Splitting on a single space breaks any argument that contains a space. Two spaces in
			// a row give an empty element. An empty args string still yields one empty element.
			String[] strCmds = args.split(" ");
			// Three extra slots at the end hold the whitespace, tabstop and highlight flags after
			// the split template.
			String[] argsForCustomTool = new String[strCmds.length + 3];
			for (int i = 0; i < strCmds.length; i++) {
				argsForCustomTool[i] = strCmds[i];
				// Only one placeholder kind is substituted per token, namely the first one found
				// in this order. A token holding two different placeholders keeps the second one
				// unreplaced.
				if (argsForCustomTool[i].indexOf("%DIFFMERGE_TOOL%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%DIFFMERGE_TOOL%", mergeTool);
				} else if (argsForCustomTool[i].indexOf("%BASE_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%BASE_FILE%", baseFile);
				} else if (argsForCustomTool[i].indexOf("%THEIRS_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%THEIRS_FILE%", theirsFile);
				} else if (argsForCustomTool[i].indexOf("%YOURS_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%YOURS_FILE%", yourFile);
				} else if (argsForCustomTool[i].indexOf("%RESULT_FILE%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%RESULT_FILE%",
							outputFile);
				} else if (argsForCustomTool[i].indexOf("%FIRST_LABEL%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%FIRST_LABEL%",
							baseLabel);
				} else if (argsForCustomTool[i].indexOf("%SECOND_LABEL%") != -1) {
					argsForCustomTool[i] = StringReplacer.replaceFirst(argsForCustomTool[i], "%SECOND_LABEL%",
							theirsLabel);
				}
			}
			argsForCustomTool[argsForCustomTool.length - 3] = pathForIgnoreWhiteSpace;
			argsForCustomTool[argsForCustomTool.length - 2] = pathForIgnoreTabstop;
			argsForCustomTool[argsForCustomTool.length - 1] = pathForHighlightOnly;
			return argsForCustomTool;
		}

	}

	/**
	 * Tries to get the path to ValteMex.jar file.
	 * 
	 * @param mergeJarPath
	 *            The variable that stores the path to ValteMex.jar file
	 * @return True if the file exists in the current directory, False otherwise.
	 * @throws IOException
	 */
	private boolean findMergeJar(ValueHolder mergeJarPath) throws IOException {
		String currPath = new File(".").getCanonicalPath();
		String fileJar = currPath + (currPath.endsWith(File.separator) ? "" : File.separator) + "ValteMex.jar";
		File file = new File(fileJar);
		// The path is stored even when the file is missing, so the caller can name it in the
		// error.
		mergeJarPath.setStringValue(fileJar);
		return file.exists();
	}

	/**
	 * Check if the path of the tool exists.
	 * 
	 * @param path
	 *            Path of the tool needs to check.
	 * @param fileName
	 *            The variable that stores the path to ValteMex.jar file or the ValteMex.exe.
	 * @return True if the file exists, False otherwise.
	 */
	private boolean checkToolPath(String path, ValueHolder fileName) {
		File file = new File(path);
		// The path is stored unchanged so the caller's message shows exactly what was configured.
		fileName.setStringValue(path);
		return file.exists();
	}

	/**
	 * Checks that the temp directory exists and that a probe subdirectory can be created in it.
	 */
	private boolean isTempDirUsable(String tempDir) {
		if (!ensureDirectory(tempDir)) {
			return false;
		}
		// A probe subdirectory is created and removed to confirm that the directory is writable,
		// not merely present.
		String fileName = tempDir + (tempDir.endsWith(File.separator) ? "" : File.separator) + "HLL~_~122918^_^D";
		if (!ensureDirectory(fileName)) {
			return false;
		} else {
			deleteRecursively(fileName);
			return true;
		}
	}

	/**
	 * Generate a uniqued name for the temp item.
	 * @param strLocalFile The original local file path.
	 * @param workFoldStrategy Work folder strategy.
	 * @param checkoutLock Check out lock strategy.
	 * @param strFileInTemp The path of the local item in temp folder.
	 * @param errorDescription Variable that stores the description of the error.
	 * @return The error code
	 */
	private int createTempItem(String strLocalFile, int workFoldStrategy, int checkoutLock, ValueHolder strFileInTemp,
			ValueHolder errorDescription) {

		assert ((errorDescription != null) && (strFileInTemp != null));

		// Get temp folder path
		String strTempFolder = super.getTempDirectory();
		// Check temp folder
		if ( !isTempDirUsable(strTempFolder)) {
			errorDescription.setStringValue("Temp dir is not available");
			// 30015 means the temp directory could not be created or written to.
			return 30015;
		}
		
		// Get local folder and file name
		ValueHolder localFolder = new ValueHolder();
		ValueHolder localFileName = new ValueHolder();

		// Only '/' is treated as a separator here. A path without one is used whole as the file
		// name.
		if (strLocalFile.indexOf('/') == -1) {
			localFileName.setStringValue(strLocalFile);
		} else {
			splitPathParts(strLocalFile, localFolder, localFileName);
		}
		
		// Construct an uniqued file name.
		String strTempFile = "^_^~_~0918_" + System.currentTimeMillis() + Thread.currentThread().toString()
				+ workFoldStrategy + checkoutLock + localFileName.getStringValue();
		strFileInTemp.setStringValue(strTempFolder + (strTempFolder.endsWith(File.separator) ? "" : File.separator) 
					 + strTempFile);
		
		// The limit applies to the full temp path, not just the generated name. Exceeding it
		// returns 30005 before anything on disk is touched.
		if (strFileInTemp.getStringValue().length() > MAX_PATH_LENGTH) {
			errorDescription.setStringValue("The name of local item " + strFileInTemp.getStringValue()
					 + " is too long");
			return 30005;
		}

		ValueHolder isFile = new ValueHolder();
		ValueHolder isDirectory = new ValueHolder();
		// Anything already at the chosen temp path is removed, so the caller starts with nothing
		// there.
		classifyPath(strFileInTemp.getStringValue(), isFile, isDirectory);
		if (isFile.getBooleanValue()){
			deleteFile(strFileInTemp.getStringValue());
		}
		if (isDirectory.getBooleanValue()){
			deleteRecursively(strFileInTemp.getStringValue());
		}

		errorDescription.setStringValue("Completed");
		return 0;
	}
	
	private boolean ensureDirectory(String path) {
		File file = new File(path);
		// This also returns true when the path exists as a regular file.
		if (file.exists()) {
			return true;
		} else {
			file.mkdirs();
			return file.exists();
		}
	}

	/**
	 * Delete directories recursively.
	 * @param strPath The path needs to delete recursively.
	 */
	private void deleteRecursively(String strPath) {
		File directory = new File(strPath);

		if (!directory.exists()) {
			return;
		}

		// For a plain file listFiles returns null, so the file itself is deleted at the end.
		// Failures to delete single entries are ignored.
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {
					deleteRecursively(files[i].getAbsolutePath());
				} else {
					files[i].delete();
				}
			}
		}
		directory.delete();
	}

	/**
	 * Get file extension with the full path of the file.
	 * @param strPath The path of the file.
	 * @return The text after the last dot, or an empty string if there is none.
	 */
	private String getFileExtension(String strPath) {
		int lastDotPosition = strPath.lastIndexOf('.');
		if (lastDotPosition == -1) {
			return "";
		} else {
			return strPath.substring(lastDotPosition + 1);
		}
	}
	
	/**
	 * Checks if the file meets the flags
	 * @param strPath The full path of the file
	 * @param flags Flags
	 * @return False for 0, True for 1; otherwise True if the file extension is in the list.
	 */
	private boolean matchesFilter(String strPath, int flags) {

		// Flags 0 matches nothing and 1 matches everything. Any other value matches only
		// extensions listed in pendingFiles, compared case-insensitively. A file without an
		// extension never matches.
		if (flags == 0) {
			return false;
		}
		if (flags == 1) {
			return true;
		}

		String extension = getFileExtension(strPath);
		if (extension.compareTo("") == 0) {
			return false;
		}
		boolean bExist = false;
		for (int i = 0; i < pendingFiles.size(); i++) {
			if (extension.compareToIgnoreCase((String)pendingFiles.get(i)) == 0) {
				bExist = true;
				break;
			}
		}

		return bExist;
	}
	
	/**
	 * Checks if the local path points to a file, a folder, or a invalid path.
	 * @param strLocalPath The path needs to check.
	 * @param outIsFile The variable stores if the path points to a file.
	 * @param outIsFolder The variable stores if the path points to a folder.
	 */
	private void classifyPath(String strLocalPath, ValueHolder outIsFile, ValueHolder outIsFolder) {
		File file = new File(strLocalPath);
		
		if (!file.exists()) {
			outIsFile.setBooleanValue(false);
			outIsFolder.setBooleanValue(false);
		} else if (file.isDirectory()) {
			outIsFolder.setBooleanValue(true);
			outIsFile.setBooleanValue(false);
		} else {
			outIsFolder.setBooleanValue(false);
			outIsFile.setBooleanValue(true);
		}
	}
	
	/**
	 *  Checks if a file exists.
	 *  @param strLocalFilePath The path of the file needs to check it's existence.
	 *  @param errorDecription The description of any errors.
	 *  @return True, The file specified by the local path exists.
	 *          False,  The file specified by the local path does not exist.
	 */
	private boolean checkFileExists(String strLocalFilePath, ValueHolder errorDecription) {

		File file = new File(strLocalFilePath);
		if (file.exists()) {
			// An existing directory fails the file check, with its own message.
			if (file.isDirectory()) {
				errorDecription.setStringValue("A directory with the same name exists already");
				return false;
			} else {
				return true;
			}
		}
		errorDecription.setStringValue("Local file \"" + strLocalFilePath + "\" not found");
		return false;
	}


	/**
	 * Check if a directory exists.
	 * @param strLocalFolderPath The path of the directory needs to check it's existence.
	 * @param errorDecription The description of any errors.
	 * @return True, The folder specified by the local path exists.
	 *         False, The folder specified by the local path doesn't exist.
	 */
	private boolean checkDirectoryExists(String strLocalFolderPath, ValueHolder errorDecription) {

		File file = new File(strLocalFolderPath);
		if (file.exists()) {
			// An existing file fails the directory check, with its own message.
			if (file.isFile()) {
				errorDecription.setStringValue("A file with the same file name already exists");
				return false;
			} else {
				return true;
			}
		}
		errorDecription.setStringValue("Local directory \"" + strLocalFolderPath + "\" not found");
		return false;
	}

	/**
	 * Gets the last write time and date of the local file.
	 * @param strLocalFile The path of the local file.
	 * @param datetime The time of the last update.
	 */
	private void readLastModified(String strLocalFile, Calendar datetime) {
		File file = new File(strLocalFile);
		// File.lastModified returns 0 for a missing file, so the calendar is set to the epoch
		// rather than left unchanged.
		datetime.setTimeInMillis(file.lastModified());
	}

	/**
	 * Set the read-only state of the local file.
	 * @param strLocalFilePath The path of the local file.
	 * @param lockedByYou If the file is locked by you.
	 * @param lockedByOther If the file is locked by other users.
	 */
	private void applyWritableState(String strLocalFilePath, boolean lockedByYou, boolean lockedByOther) {
		// The file is writable when anyone holds the lock and read-only only when nobody does.
		boolean readonly = !(lockedByYou || lockedByOther);
		applyReadOnly(strLocalFilePath, readonly);
	}

	
	/**
	 * Makes the specified file read-only, or writable again while keeping its modified time.
	 * @param strLocalFilePath The path of the local file.
	 * @param newReadOnly True to make the file read-only, False to make it writable.
	 */
	protected void applyReadOnly(String strLocalFilePath, boolean newReadOnly) {
		File file = new File(strLocalFilePath);
		if (file.exists() && file.isFile()) {
			if (newReadOnly) {
				file.setReadOnly();
			} else {
				try {
					long lastModified = file.lastModified();
					long time = System.currentTimeMillis();
					// Making the file writable is done by copying it aside, deleting it and
					// recreating it. The new file gets default permissions, and the content is
					// then copied back into it.
					File tempFile = File.createTempFile("~~~saw" + String.valueOf(time), ".TMP");
					copyFileContents(file, tempFile);
					file.delete();
					file.createNewFile();
					copyFileContents(tempFile, file);
					tempFile.delete();
					// The copy-back changes the modified time, so the time saved before the copy
					// is restored. Time-based checks in verifyFileState depend on it. Any
					// IOException leaves the file in whatever state the failed step reached.
					file.setLastModified(lastModified);

				} catch (IOException e) {
					/* Ignore */
				}
			}
		}
	}

	/**
	 * Checks if the file is read-only.
	 * @param strLocalFilePath The path of the local file.
	 * @return True, if the file is read-only; False, if not.
	 */
	private boolean isReadOnly(String strLocalFilePath) {
		File file = new File(strLocalFilePath);
		// canWrite is false for a missing file, so a nonexistent path reports read-only.
		return !file.canWrite();
	}

	/**
	 * Verify if the content of local file is changed, or if the modified time is changed.  
	 * @param strLocalFilePath The path of the local file.
	 * @param verifyOption Verify options. 0, Use modified time; 1, Use MD5 value.
	 * @param md5Value The MD5 value of the file (used when verifyOption is 1).
	 * @param lastModified The time when the file was last modified (used when verifyOption is 0).
	 * @param checkedOn Time that the file was checked out (used when verifyOption is 0).
	 * @param magicTime The operate type.
	 * @return True if the file state matches.
	 */
	private boolean checkFileState(String strLocalFilePath, int verifyOption, byte[] md5Value, Calendar lastModified,
			Calendar checkedOn, int magicTime) {

		// This is verifyFileState without the extra MD5 step for magicTime 0.
		return verifyFileState(strLocalFilePath, verifyOption, md5Value, lastModified, checkedOn, magicTime, false);
	}

	/**
	 * Verify if the content of local file is changed, or if the modified time is changed.  
	 * @param strLocalFilePath The path of the local file.
	 * @param verifyOption Verify options. 0, Use modified time; 1, Use MD5 value.
	 * @param md5Value The MD5 value of the file (used when verifyOption is 1, or when doVerify is set).
	 * @param lastModified The time when the file was last modified (used when verifyOption is 0).
	 * @param checkedOn Time that the file was checked out (used when verifyOption is 0).
	 * @param magicTime The operate type.
	 * @param doVerify If to do verify process.
	 * @return True if the file state matches.
	 */
	private boolean verifyFileState(String strLocalFilePath, int verifyOption, byte[] md5Value, Calendar lastModified,
			Calendar checkedOn, int magicTime, boolean doVerify) {
		boolean bResult = false;
		if (verifyOption == 0) {
			Calendar timeToCheck = Calendar.getInstance();
			readLastModified(strLocalFilePath, timeToCheck);

			if (magicTime == 0) {
				// The result is positive when the checkout time is later than the file's modified
				// time, which means false. A file modified at or after checkout passes, or goes on
				// to the MD5 check when doVerify is set.
				long coDiff = calendarDifference(checkedOn, timeToCheck);
				if (coDiff > 0) {
					bResult = false;
				} else {
					if (doVerify) {
						MD5Digest md5Digest = new MD5Digest();
						byte[] diggestValue = md5Digest.digestFile(strLocalFilePath);
						bResult = true;
						// md5Value must hold at least 16 bytes, or this loop throws
						// ArrayIndexOutOfBoundsException.
						for (int i = 0; i < 16; i++) {
							if (md5Value[i] != diggestValue[i]) {
								bResult = false;
								break;
							}
						}
					} else {
						bResult = true;
					}
				}
			} else if (magicTime == 1) {
				long lastModDiff = calendarDifference(lastModified, timeToCheck);
				// Times are compared to the millisecond, so any difference, even one caused by a
				// copy or a filesystem rounding the time, counts as a mismatch.
				if (lastModDiff == 0) {
					bResult = true;
				} else {
					bResult = false;
				}
			} else if (magicTime == 2) {
				long coDiff = calendarDifference(checkedOn, timeToCheck);
				if (coDiff == 0) {
					bResult = true;
				} else {
					bResult = false;
				}
			} else {
				// Invalid time
				assert (false);
				bResult = false;
			}

		} else if (verifyOption == 1) {
			MD5Digest md5Digest = new MD5Digest();
			byte[] diggestValue = md5Digest.digestFile(strLocalFilePath);
			bResult = true;
			for (int i = 0; i < 16; i++) {
				if (md5Value[i] != diggestValue[i]) {
					bResult = false;
					break;
				}
			}
		} else {
			assert (false);
			bResult = false;
		}
		return bResult;
	}
	
	private long calendarDifference(Calendar calendar1, Calendar calendar2) {
		// This is positive when calendar1 is later than calendar2, in milliseconds.
		return calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
	}
	
	/**
	 * Get all the files in a folder.
	 * @param strLocalFolder The local folder path
	 * @param pathSuffix The root path that is cut off the front of the collected paths
	 * @param recursive Indicates if files in sub directories are added
	 * @param workFoldStrategy Work folder strategy.
	 * @param fileNames Entries for the files found
	 * @param localFolders Relative paths of the folders visited
	 */
	private void collectFiles(String strLocalFolder, String pathSuffix, boolean recursive, int workFoldStrategy,
			FileEntryList fileNames, StringList localFolders) {

		assert ((fileNames != null) && (localFolders != null));
		
		if ( !new File(strLocalFolder).exists() ) {
			showMessage("Local folder " + strLocalFolder + " does not exist", false);
			return;
		}

		ValueHolder itemName = new ValueHolder();
		ValueHolder folderPath = new ValueHolder();

		this.splitFilePath(strLocalFolder, itemName, folderPath);

		ValueHolder errorMsg = new ValueHolder();
		boolean isValidPath = NameValidator.validatePath(folderPath.getStringValue(), errorMsg);
		
		if ( !isValidPath ) {
			showMessage(errorMsg.getStringValue(), false);
			return;
		}

		// strLocalFolder must start with pathSuffix, or substring throws. The result has no
		// leading separators and uses '/' only.
		String relativeFolder = strLocalFolder.substring(pathSuffix.length());
		while(relativeFolder.startsWith(File.separator)) {
			relativeFolder = relativeFolder.substring(1);
		}
		relativeFolder = relativeFolder.replace('\\', '/');
		// Folders are added depth first, each parent before its children. A missing folder or an
		// invalid parent path adds nothing.
		localFolders.add(relativeFolder);

		File directory = new File(strLocalFolder);
		File[] files = directory.listFiles();
		
		if (files == null) {
			// A null listing means an I/O error or a path that is not a directory. With assertions
			// disabled, the folder is skipped after it has already been recorded.
			assert (false);
			return;
		}
		
		for (int i = 0; i < files.length; i++) {

			if ( !files[i].isDirectory() ) {
				FileEntry item = new FileEntry(this);
				String absolutePath = files[i].getAbsolutePath();
				int fullPathLength = strLocalFolder.length();
				int pathSuffixLen = pathSuffix.length();
				// This works out to pathSuffixLen. For example, a folder "C:\work\src" (11 chars)
				// with suffix "C:\work" (7 chars) gives 11 - (11 - 7) = 7, leaving "\src" before
				// the slashes are trimmed.
				int rootFolderLen = fullPathLength - (fullPathLength - pathSuffixLen);
				
				String notLocalFolder = strLocalFolder.substring(rootFolderLen);
				notLocalFolder = notLocalFolder.replace('\\', '/');
				while(notLocalFolder.startsWith("/")) {
					notLocalFolder = notLocalFolder.substring(1);
				}
				
				// The repository path is relative to pathSuffix and always joined with '/', for
				// example "src/Main.java".
				String fileName = notLocalFolder + (notLocalFolder.endsWith("/") ? "" : "/") + files[i].getName();
				item.localFile = absolutePath;
				item.repositoryFile = fileName;
				// absolutePath is used for the extension test, so any dot in it counts.
				item.pendingOperate = matchesFilter(absolutePath, workFoldStrategy);
				fileNames.add(item);
			} else if (recursive) {
				collectFiles(files[i].getAbsolutePath(), pathSuffix, recursive, 
										workFoldStrategy, fileNames, localFolders);
			}
		}
	}

	/**
	 * Set the percentage range for current operation.
	 * @param minPercent Minimum percentage
	 * @param maxPercent Maximum percentage
	 */
	private void setProgressRange(int minPercent, int maxPercent) {

		assert (minPercent >= 0 && minPercent <= 100);
		assert (maxPercent >= 0 && maxPercent <= 100);
		assert (minPercent < maxPercent);
		this.errorCount = minPercent;
		this.itemCount = maxPercent;
	}

	private void launchDiffTool(String strFile1, String strFile2, String strFile1InSourceControl, String strFile2InSourceControl,
			boolean isDirectory) {
		
		Option option = new Option();
		String diffTool = "%DIFFMERGE_TOOL%";
		String diffToolPath = option.getDiffMergeTool().trim();
		String diffArgument = "";
		String firstFile = "";
		String secongFile = "";
		String indicationOfIgnoreEOL = option.isIgnoreEol() ? "-IgnoreEOL" : "";
		String indicationOfIgnoreCase = option.isIgnoreCase() ? "-IgnoreCase" : "";
		String indicationOfIgnoreWhiteSpace = option.isIgnoreWhiteSpace() ? "-IgnoreWhiteSpace" : "";
		String indicationOfIgnoreTabstop = option.isIgnoreTab() ? "-IgnoreTabstop" : ""; 
		String indicationOfShowIdenticalFiles = option.isShowIdenticalFile() ? "-ShowIdenticalFiles" : "";
		String indicationOfRecursive = option.isIncludeSubDirs() ? "-r" : "";
		String firstLabel = isDirectory ? "%FIRST_DIR%" : "%FIRST_FILE%";
		String secondLabel = isDirectory ? "%SECOND_DIR%" : "%SECOND_FILE%";
		String firstFileInSourceControl = "";
		String secondFileInSourceControl = "";
		String firstLabelInSourceControl = "%FIRST_LABEL%";
		String secondLabelInSourceControl = "%SECOND_LABEL%";
		
		
		if ( isDirectory ) {
			diffArgument = option.getDiffDirArguments().trim();
			firstFileInSourceControl = "Project : " + strFile1InSourceControl;
			secondFileInSourceControl = "Project : " + strFile2InSourceControl;
			
		} else {
			diffArgument = option.getDiffFileArguments().trim();
			firstFileInSourceControl = "File : " + strFile1InSourceControl;
			secondFileInSourceControl = "File : " + strFile2InSourceControl;			
		}
	
		String[] args = buildDiffArgs(diffToolPath, diffArgument, strFile1,
				strFile2, firstFileInSourceControl, secondFileInSourceControl, indicationOfIgnoreEOL,
				indicationOfIgnoreCase, indicationOfIgnoreWhiteSpace, indicationOfIgnoreTabstop,
				indicationOfShowIdenticalFiles, indicationOfRecursive, diffTool, firstLabel, secondLabel,
				firstLabelInSourceControl, secondLabelInSourceControl, isDirectory);

		
		// A null result means the tool was not found and a message has already been shown.
		if (args == null) {
			return;
		}

		Runtime rt = Runtime.getRuntime();
		try {
			Process process = rt.exec(args);
			// The caller blocks until the external diff tool exits.
			process.waitFor();
		}  catch (IOException e) {
			showMessage("The arguments for diff files or directories are invalid", false);
		} catch (InterruptedException e) {
			showMessage("The arguments for diff files or directories are invalid", false);
		}
		
		
	}
	
	private String[] buildDiffArgs(String diffMergeTool, String diffArgument, String strFile1,
			String strFile2, String firstFileInSourceControl, String secondFileInSourceControl, String indicationOfIgnoreEOL,
			String indicationOfIgnoreCase, String indicationOfIgnoreWhiteSpace, String indicationOfIgnoreTabstop,
			String indicationOfShowIdenticalFiles, String indicationOfRecursive, String diffTool, String firstLabel, String secondLabel,
			String firstLabelInSourceControl, String secondLabelInSourceControl, boolean isDirectory) {
		
		if (diffMergeTool.compareToIgnoreCase("") == 0) {
			ValueHolder diffToolPath = new ValueHolder();
			try {
				if (!findMergeJar(diffToolPath)) {
					showMessage("Diff tool " + diffToolPath.getStringValue() + " not found", false);
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			String[] argsForDiff;
			if (!isDirectory) {
				// Flags for options that are off are empty strings, and they are still passed to
				// the process as empty arguments.
				argsForDiff = new String[] { "java", "-jar", "ValteMex.jar", "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfIgnoreEOL,
						indicationOfIgnoreCase, indicationOfIgnoreWhiteSpace, indicationOfIgnoreTabstop,
						indicationOfShowIdenticalFiles };
			} else {
				argsForDiff = new String[] { "java", "-jar", "ValteMex.jar", "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfRecursive };
			}
			return argsForDiff;
		}

		if (diffMergeTool.endsWith("ValteMex.jar")) {
			ValueHolder diffToolPath = new ValueHolder();
			if (!checkToolPath(diffMergeTool, diffToolPath)) {
				showMessage("Diff tool " + diffToolPath.getStringValue() + " not found", false);
				return null;
			}
			String[] argsForDiff;
			if (!isDirectory) {
				// Unlike the default-jar case, the ignore-whitespace and ignore-tabstop flags are
				// not passed here or in the exe branch.
				argsForDiff = new String[] { "java", "-jar", diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfIgnoreEOL,
						indicationOfIgnoreCase, indicationOfShowIdenticalFiles };
			} else {
				argsForDiff = new String[] { "java", "-jar", diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfRecursive };
			}
			return argsForDiff;
		} else if (diffMergeTool.endsWith("ValteMex.exe")) {
			ValueHolder diffToolPath = new ValueHolder();
			if (!checkToolPath(diffMergeTool, diffToolPath)) {
				showMessage("Diff tool " + diffToolPath.getStringValue() + " not found", false);
				return null;
			}
			String[] argsForDiff;
			if (!isDirectory) {
				argsForDiff = new String[] { diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
						firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfIgnoreEOL, indicationOfIgnoreCase,
						indicationOfShowIdenticalFiles };
			} else {
				argsForDiff = new String[] { diffMergeTool, "-diff", strFile1, strFile2, "-LeftLabel",
				firstFileInSourceControl, "-RightLabel", secondFileInSourceControl, indicationOfRecursive };
			}
			return argsForDiff;
		} else {
			StringReplacer stringReplacer = new StringReplacer();
			String[] strCmds = diffArgument.split(" ");
			// File diffs reserve three trailing slots for the EOL, case and identical-files flags.
			// Directory diffs reserve one slot, for the recursive flag. The template tokens fill
			// only the indices below strCmds.length, so the two parts never overlap.
			String[] argsForExternalDiffTool = new String[strCmds.length + (isDirectory ? 1 : 3)];
			if (!isDirectory) {
				argsForExternalDiffTool[argsForExternalDiffTool.length - 3] = indicationOfIgnoreEOL;
				argsForExternalDiffTool[argsForExternalDiffTool.length - 2] = indicationOfIgnoreCase;
				argsForExternalDiffTool[argsForExternalDiffTool.length - 1] = indicationOfShowIdenticalFiles;
			}
			else {
				argsForExternalDiffTool[argsForExternalDiffTool.length - 1] = indicationOfRecursive;
			}
			for (int i = 0; i < strCmds.length; i++) {
				argsForExternalDiffTool[i] = strCmds[i];
				if (argsForExternalDiffTool[i].indexOf(diffTool) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i],
							diffTool, diffMergeTool);
				} else if (argsForExternalDiffTool[i].indexOf(firstLabel) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i], firstLabel,
							strFile1);
				} else if (argsForExternalDiffTool[i].indexOf(secondLabel) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i], secondLabel,
							strFile2);
				} else if (argsForExternalDiffTool[i].indexOf(firstLabelInSourceControl) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i],
							firstLabelInSourceControl, firstFileInSourceControl);
				} else if (argsForExternalDiffTool[i].indexOf(secondLabelInSourceControl) != -1) {
					argsForExternalDiffTool[i] = StringReplacer.replaceFirst(argsForExternalDiffTool[i], secondLabelInSourceControl,
							secondFileInSourceControl);
				}
			}
			return argsForExternalDiffTool;
		}
	}
	
	
	/**
	 * Joins an array of strings, separated by spaces.
	 * 
	 * @param args
	 * @return string
	 */
	private String joinArgs(String[] args) {
		String composedArgs = "";

		for (int index = 0; index < args.length; index++) {
			composedArgs += args[index] + " ";
		}
		// The trim drops the trailing separator. An empty array gives "".
		composedArgs = composedArgs.trim();
		return composedArgs;

	}

	/**
	 * Run the diff tool for diff files
	 * @param strFile1
	 * @param strFile2
	 * @param errorDescription
	 */

	private int showFileDiff(String strFile1, String strFile2, ValueHolder errorDescription) {

		showMessage("Show difference...", true);
		if (!checkFileExists(strFile1, errorDescription)) {
			showMessage(errorDescription.getStringValue(), false);
			// 30004 is returned when either file is missing, and errorDescription keeps the
			// check's message.
			return 30004;
		} else if (!checkFileExists(strFile2, errorDescription)) {
			showMessage(errorDescription.getStringValue(), false);
			return 30004;
		}
		launchDiffTool(strFile1, strFile2, strFile1, strFile2, false);
		errorDescription.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}

	/**
	 * Run the diff tool for diff folders
	 * @param strFile1
	 * @param strFile2
	 * @param errorDecription
	 */
	
	private int showDirectoryDiff(String strFile1, String strFile2, ValueHolder errorDecription) {

		showMessage("Show difference...", true);
		if (!checkDirectoryExists(strFile1, errorDecription)) {
			showMessage(errorDecription.getStringValue(), false);
			// 30003 is returned when either directory is missing, and errorDecription keeps the
			// check's message.
			return 30003;
		} else if (!checkDirectoryExists(strFile2, errorDecription)) {
			showMessage(errorDecription.getStringValue(), false);
			return 30003;
		}
		String firstFile = strFile1;
		String secondeFile = strFile2;
		launchDiffTool(strFile1, strFile2, firstFile, secondeFile, true);
		errorDecription.setStringValue("Completed");
		showMessage("Completed", true);
		return 0;
	}
}

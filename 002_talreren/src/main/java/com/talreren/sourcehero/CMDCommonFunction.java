/*
 * Provides the console output and option-decoding helpers that the command line client's commands
 * share. The print methods write fixed usage text to standard output. They match the command word
 * case-insensitively against one set of thirty command names, so adding a command means updating
 * printCommandList, both branches of printCommandHelp and both argument-error printers together.
 * The get...Option methods read boolean flags from the ArgumentValidator given to the constructor
 * and map them to constants from the Enum... classes, so that validator must be filled in before
 * they run. The remaining helpers parse dates, pad strings, and split or check repository paths
 * and names.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.EnumEOL;
import com.talreren.sourcehero.common.EnumFileType;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.operate.EnumCheckinUnchangedFileHandling;
import com.talreren.sourcehero.common.operate.EnumLocalFileHandling;
import com.talreren.sourcehero.common.operate.EnumModifiedFileHandling;
import com.talreren.sourcehero.common.operate.EnumSetLocalFileTime;
import com.talreren.sourcehero.define.ProductInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the parsed options in a single field that the get...Option methods read on every call, so
 * their results follow the flags as they stand at call time rather than at construction.
 */
public class CMDCommonFunction {
	/**
	 * Set only in the constructor and dereferenced without a null check by every get...Option
	 * method.
	 */
	ArgumentValidator options;
	/**
	 * Prints a three-line banner: the product name taken from ProductInfo joined to a fixed client
	 * label and version, then two fixed lines.
	 */
	protected void printVersion()
	{
		// The version is a literal here, not read from ProductInfo, so it has to be edited by hand
		// when the client changes.
		System.out.println(ProductInfo.fullProductName + " Command Line Client " + "3.0.1");
		System.out.println("Copyright (C) Example Vendor 2008");
		System.out.println("Web Site: www.vendor.example");
	}
	/**
	 * Prints the command names one per line in their canonical spelling. Matching elsewhere
	 * ignores case, so "checkinfile" is accepted as well. This list is kept by hand and is not
	 * built from the names that printCommandHelp or the argument-error printers recognize.
	 */
	protected void printCommandList()
	{
		System.out.println(ProductInfo.fullProductName + " command:");
		System.out.println("About");
		System.out.println("AddFile");
		System.out.println("AddFolder");
		System.out.println("AddLabel");
		System.out.println("BranchFile");
		System.out.println("CheckInFile");
		System.out.println("CheckInProject");
		System.out.println("CheckOutFile");
		System.out.println("CheckOutProject");
		System.out.println("CreateProject");
		System.out.println("Delete");
		System.out.println("GetAllUsers");
		System.out.println("GetAllRepositories");
		System.out.println("GetLatestFiles");
		System.out.println("GetOldVersionFile");
		System.out.println("GetFileHistory");
		System.out.println("GetFileInfo");
		System.out.println("GetFileList");
		System.out.println("GetProject");
		System.out.println("GetProjectHistory");
		System.out.println("GetProjectTree");
		System.out.println("Interactive");
		System.out.println("PinFile");
		System.out.println("Rename");
		System.out.println("SetFileType");
		System.out.println("ShareFile");
		System.out.println("ShareProject");
		System.out.println("UndoCheckOutFile");
		System.out.println("UndoCheckoutProject");
		System.out.println("UnpinFile");
	}
	/**
	 * Prints the description and parameter lists for one command, choosing the entry with a
	 * case-insensitive match on command. Each matching branch returns at once, so at most one
	 * entry is printed. An unrecognized command prints nothing at all. A null command throws
	 * NullPointerException at the first comparison.
	 */
	protected void printCommandHelp(String command,boolean hasError)
	{
		// hasError only selects which of two parallel tables is printed. Both tables cover the
		// same thirty command names in the same order, so an edit to one entry usually needs the
		// matching edit in the other.
		if(!hasError)
		{
			// compareToIgnoreCase returns 0 on a case-insensitive match, so "about", "About" and
			// "ABOUT" all select this entry.
			if(command.compareToIgnoreCase("About") == 0)
			{
				System.out.println("Displays the version information.");
				return;
			}
			if(command.compareToIgnoreCase("Interactive") == 0)
			{
				System.out.println("Puts the Client in an interactive shell, where you can enter commands one after the other, without having to re-run the Command Line Client each time.");
				System.out.println("For example,java -jar SAWSCmd.jar Interactive -server server.example -port 8787 -username test -pwd test -repository \"SAW Standalone\" -tempdir D:\\temp");
				System.out.println("Now you are in the interactive shell. When you use other commands, the parameters -server, -port, -username, -pwd, -repository are not required until you type 'quit' to exit interactive shell.");
				// The empty println writes a blank line between the description and the parameter
				// lines. Every multi-line entry in both tables uses this layout.
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository,");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -tempdir");
				return;
			}
			// This long-form entry lists only -server and -port as required, unlike the entries
			// that work inside a repository.
			if(command.compareToIgnoreCase("GetAllRepositories") == 0)
			{
				System.out.println("Lists all accessible repositories by the input server.");
				System.out.println("");
				System.out.println("Required Params: -server, -port.");
				return;
			}
			if(command.compareToIgnoreCase("GetProjectHistory") == 0)
			{
				System.out.println("Displays the revision history of the project. If the -v flag is set, the histories will be shown by version, or it will be shown by item.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -user, -datetime, -v");
				return;
			}
			if(command.compareToIgnoreCase("GetAllUsers") == 0)
			{
				System.out.println("Lists all active users in the current repository.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd");
				return;
			}
			if(command.compareToIgnoreCase("PinFile") == 0)
			{
				System.out.println("Locks a file or project to a specified version number. Once an item is pinned, no changes can be made to it and the pinned version becomes the current version of the item.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -rev");
				return;
			}
			if(command.compareToIgnoreCase("UnpinFile") == 0)
			{
				System.out.println("Cancels the Pin operation, ignoring the files that are not pinned.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd");
				return;
			}
			if(command.compareToIgnoreCase("SetFileType") == 0)
			{
				System.out.println("Sets type of the file.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file, -mergeable or -bin");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd");
				return;
			}
			if(command.compareToIgnoreCase("GetProjectTree") == 0)
			{
				System.out.println("Graphically displays the project structure.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd");
				return;
			}
			if(command.compareToIgnoreCase("GetFileList") == 0)
			{
				System.out.println("Lists the full name of all files in the specified project.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd");
				return;
			}
			if(command.compareToIgnoreCase("CreateProject") == 0)
			{
				System.out.println("Creates an empty project in the current repository. Use -prj to specify the project path and name.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -comment");
				return;
			}
			if(command.compareToIgnoreCase("AddFolder") == 0)
			{
				System.out.println("Adds an entire local folder to the database. The path of the folder on the local machine is specified by the -workdir parameter. Use -r to add the folder recursively.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -workdir");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -comment, -r, -auto or -mergeable or -bin, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("AddFile") == 0)
			{
				System.out.println("Adds one or multiple files to a project. The path of the file on the local machine is specified by the -workdir parameter.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file, -workdir");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -comment, -auto or -mergeable or -bin, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetLatestFiles") == 0)
			{
				System.out.println("Retrieves the most recent files from the current repository.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file, -workdir");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -writable, -ask or -skip or -replace, -time, -windows or -unix or -mac, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetOldVersionFile") == 0)
			{
				System.out.println("Retrieves an old file version from the current repository.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file, -workdir");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -rev, -writable, -ask or -skip or -replace, -time, -windows or -unix or -mac, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetProject") == 0)
			{
				System.out.println("Gets the latest version of all files in the specified project from the current repository. Use -r to get the project recursively.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -workdir");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -label, -r, -writable, -time, -ask or -skip or -replace, -windows or -unix or -mac, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckOutProject") == 0)
			{
				System.out.println("Checks out and locks an entire project. This command also makes the local files in the project writable. Use -r to checkout a project recursively.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -workdir, -r, -ask or -skip or -replace, -windows or -unix or -mac, -time, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckOutFile") == 0)
			{
				System.out.println("Checks out and locks one or multiple files in the same project. This command also makes the local files writable.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -workdir, -ask or -skip or -replace, -windows or -unix or -mac, -time, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckInProject") == 0)
			{
				System.out.println("Checks in and unlocks an entire project. This command also makes the local files in the project read-only. Use -r to check in the project recursively.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -workdir, -r, -comment, -del, -windows or -unix or -mac, -keep, -checkin or -ask or -undo, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckInFile") == 0)
			{
				System.out.println("Checks in and unlocks one or multiple files. This command also makes the local files read-only.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -workdir, -comment, -keep, -windows or -unix or -mac, -checkin or -ask or -undo, -del, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("UndoCheckoutProject") == 0)
			{
				System.out.println("Cancels the checkout of a project and reverts to the state before the Check Out operation was performed. This command also makes the local files read-only. Use -r to undo checkout of the project recursively.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -workdir, -r, -windows or -unix or -mac, -time, -leave or -replace or -del, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("UndoCheckOutFile") == 0)
			{
				System.out.println("Cancels the checkout of one or multiple files and reverts to the state before the Check Out operation was performed. This command also makes the local files read-only.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -workdir, -windows or -unix or -mac, -time, -leave or -replace or -del, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetFileHistory") == 0)
			{
				System.out.println("Displays the revision history of the file.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -user, -datetime");
				return;
			}
			if(command.compareToIgnoreCase("ShareFile") == 0)
			{
				System.out.println("Shares the current version of one or multiple files to another project. Updates to a shared file will be reflected in all the projects to which the file is shared.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file, -shareto");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -branch, -tempdir, -comment");
				return;
			}
			if(command.compareToIgnoreCase("ShareProject") == 0)
			{
				System.out.println("Shares the current version of a project to another project. Updates to files in a shared project will be reflected in all the projects to which the project is shared.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -shareto");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -branch, -r, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("BranchFile") == 0)
			{
				System.out.println("Breaks the share link so that the changes made to that file will no longer be reflected in other projects.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("AddLabel") == 0)
			{
				System.out.println("Adds a label to a project or a file.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -label");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -comment, -file");
				return;
			}
			if(command.compareToIgnoreCase("Delete") == 0)
			{
				System.out.println("Deletes a file or project from the repository, while local files still exist on the computer. If the -permanent flag is set, the deleted items cannot be recovered.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -file, -permanent");
				return;
			}
			if(command.compareToIgnoreCase("Rename") == 0)
			{
				System.out.println("Renames a file or project in the current repository.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -newname");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -file");
				return;
			}
			if(command.compareToIgnoreCase("GetFileInfo") == 0)
			{
				System.out.println("Displays the current information about a file, including type, version number and modified date.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository, -prj, -file");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd");
				return;
			}
		
		}
		else
		{
			// Short form: each entry repeats the description from the long form but drops -server,
			// -port, -username, -pwd, -repository and -ptype, -pserver, -pport, -puser, -ppwd from
			// its parameter lines. The wording matches the messages printed by
			// printArgumentErrorProjectOnly. About and Interactive are printed exactly as in the
			// long form.
			if(command.compareToIgnoreCase("About") == 0)
			{
				System.out.println("Displays the version information.");
				return;
			}
			if(command.compareToIgnoreCase("Interactive") == 0)
			{
				System.out.println("Puts the Client in an interactive shell, where you can enter commands one after the other, without having to re-run the Command Line Client each time.");
				System.out.println("For example,java -jar SAWSCmd.jar Interactive -server server.example -port 8787 -username test -pwd test -repository \"SAW Standalone\" -tempdir D:\\temp");
				System.out.println("Now you are in the interactive shell. When you use other commands, the parameters -server, -port, -username, -pwd, -repository are not required until you type 'quit' to exit interactive shell.");
				System.out.println("");
				System.out.println("Required Params: -server, -port, -username, -pwd, -repository,");
				System.out.println("Optional Params: -ptype, -pserver, -pport, -puser, -ppwd, -tempdir");
				return;
			}
			// In this form GetAllRepositories, GetAllUsers and About print only their one-line
			// description. Every parameter in their long form belongs to the dropped set.
			if(command.compareToIgnoreCase("GetAllRepositories") == 0)
			{
				System.out.println("Lists all accessible repositories by the input server.");
				return;
			}
			if(command.compareToIgnoreCase("GetProjectHistory") == 0)
			{
				System.out.println("Displays the revision history of the project. If the -v flag is set, the histories will be shown by version, or it will be shown by item.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				System.out.println("Optional Params: -user, -datetime, -v");
				return;
			}
			if(command.compareToIgnoreCase("GetAllUsers") == 0)
			{
				System.out.println("Lists all active users in the current repository.");
				return;
			}
			if(command.compareToIgnoreCase("PinFile") == 0)
			{
				System.out.println("Locks a file or project to a specified version number. Once an item is pinned, no changes can be made to it and the pinned version becomes the current version of the item.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				System.out.println("Optional Params: -rev");
				return;
			}
			// UnpinFile, SetFileType, GetProjectTree, GetFileList and GetFileInfo get no Optional
			// line here, because all of their long-form optional parameters are in the dropped
			// set.
			if(command.compareToIgnoreCase("UnpinFile") == 0)
			{
				System.out.println("Cancels the Pin operation, ignoring the files that are not pinned.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				return;
			}
			if(command.compareToIgnoreCase("SetFileType") == 0)
			{
				System.out.println("Sets type of the file.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file, -mergeable or -bin");
				return;
			}
			if(command.compareToIgnoreCase("GetProjectTree") == 0)
			{
				System.out.println("Graphically displays the project structure.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				return;
			}
			if(command.compareToIgnoreCase("GetFileList") == 0)
			{
				System.out.println("Lists the full name of all files in the specified project.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				return;
			}
			if(command.compareToIgnoreCase("CreateProject") == 0)
			{
				System.out.println("Creates an empty project in the current repository. Use -prj to specify the project path and name.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				System.out.println("Optional Params: -comment");
				return;
			}
			if(command.compareToIgnoreCase("AddFolder") == 0)
			{
				System.out.println("Adds an entire local folder to the database. The path of the folder on the local machine is specified by the -workdir parameter. Use -r to add the folder recursively.");
				System.out.println("");
				System.out.println("Required Params: -prj, -workdir");
				System.out.println("Optional Params: -comment, -r, -auto or -mergeable or -bin, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("AddFile") == 0)
			{
				System.out.println("Adds one or multiple files to a project. The path of the file on the local machine is specified by the -workdir parameter.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file, -workdir");
				System.out.println("Optional Params: -comment, -auto or -mergeable or -bin, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetLatestFiles") == 0)
			{
				System.out.println("Retrieves the most recent files from the current repository.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file, -workdir");
				System.out.println("Optional Params: -writable, -ask or -skip or -replace, -time, -windows or -unix or -mac, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetOldVersionFile") == 0)
			{
				System.out.println("Retrieves an old file version from the current repository.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file, -workdir");
				System.out.println("Optional Params: -rev, -writable, -ask or -skip or -replace, -time, -windows or -unix or -mac, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetProject") == 0)
			{
				System.out.println("Gets the latest version of all files in the specified project from the current repository. Use -r to get the project recursively.");
				System.out.println("");
				System.out.println("Required Params: -prj, -workdir");
				System.out.println("Optional Params: -label, -r, -writable, -time, -ask or -skip or -replace, -windows or -unix or -mac, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckOutProject") == 0)
			{
				System.out.println("Checks out and locks an entire project.  This command also makes the local files in the project writable. Use -r to checkout a project recursively.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				System.out.println("Optional Params: -workdir, -r, -ask or -skip or -replace, -windows or -unix or -mac, -time, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckOutFile") == 0)
			{
				System.out.println("Checks out and locks one or multiple files in the same project. This command also makes the local files writable.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				System.out.println("Optional Params: -workdir, -ask or -skip or -replace, -windows or -unix or -mac, -time, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckInProject") == 0)
			{
				System.out.println("Checks in and unlocks an entire project. This command also makes the local files in the project read-only. Use -r to check in the project recursively.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				System.out.println("Optional Params: -workdir, -r, -comment, -del, -windows or -unix or -mac, -keep, -checkin or -ask or -undo, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("CheckInFile") == 0)
			{
				System.out.println("Checks in and unlocks one or multiple files. This command also makes the local files read-only.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				System.out.println("Optional Params: -workdir, -comment, -keep, -windows or -unix or -mac, -checkin or -ask or -undo, -del, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("UndoCheckoutProject") == 0)
			{
				System.out.println("Cancels the checkout of a project and reverts to the state before the Check Out operation was performed. This command also makes the local files read-only. Use -r to undo checkout of the project recursively.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				System.out.println("Optional Params: -workdir, -r, -windows or -unix or -mac, -time, -leave or -replace or -del, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("UndoCheckOutFile") == 0)
			{
				System.out.println("Cancels the checkout of one or multiple files and reverts to the state before the Check Out operation was performed. This command also makes the local files read-only.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				System.out.println("Optional Params: -workdir, -windows or -unix or -mac, -time, -leave or -replace or -del, -notreadonly, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("GetFileHistory") == 0)
			{
				System.out.println("Displays the revision history of the file.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				System.out.println("Optional Params: -user, -datetime");
				return;
			}
			if(command.compareToIgnoreCase("ShareFile") == 0)
			{
				System.out.println("Shares the current version of one or multiple files to another project. Updates to a shared file will be reflected in all the projects to which the file is shared.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file, -shareto");
				System.out.println("Optional Params: -branch, -tempdir, -comment");
				return;
			}
			if(command.compareToIgnoreCase("ShareProject") == 0)
			{
				System.out.println("Shares the current version of a project to another project. Updates to files in a shared project will be reflected in all the projects to which the project is shared.");
				System.out.println("");
				System.out.println("Required Params: -prj, -shareto");
				System.out.println("Optional Params: -branch, -r, -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("BranchFile") == 0)
			{
				System.out.println("Breaks the share link so that the changes made to that file will no longer be reflected in other projects.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				System.out.println("Optional Params: -comment, -tempdir");
				return;
			}
			if(command.compareToIgnoreCase("AddLabel") == 0)
			{
				System.out.println("Adds a label to a project or a file.");
				System.out.println("");
				System.out.println("Required Params: -prj, -label");
				System.out.println("Optional Params: -comment, -file");
				return;
			}
			if(command.compareToIgnoreCase("Delete") == 0)
			{
				System.out.println("Deletes a file or project from the repository, while local files still exist on the computer. If the -permanent flag is set, the deleted items cannot be recovered.");
				System.out.println("");
				System.out.println("Required Params: -prj");
				System.out.println("Optional Params: -file, -permanent");
				return;
			}
			if(command.compareToIgnoreCase("Rename") == 0)
			{
				System.out.println("Renames a file or project in the current repository.");
				System.out.println("");
				System.out.println("Required Params: -prj, -newname");
				System.out.println("Optional Params: -file");
				return;
			}
			if(command.compareToIgnoreCase("GetFileInfo") == 0)
			{
				System.out.println("Displays the current information about a file, including type, version number and modified date.");
				System.out.println("");
				System.out.println("Required Params: -prj, -file");
				return;
			}
		}
	}
	
	/**
	 * Prints one line explaining why a command's arguments were rejected, choosing the message
	 * from the command word in args[0]. Each known command gets a fixed line naming the required
	 * parameters in the long form that printCommandHelp uses. An empty array throws
	 * ArrayIndexOutOfBoundsException when args[0] is first read after the name check.
	 */
	protected void printArgumentError(String args[])
	{		
		// Short-circuit order matters. When the length is not 1, the name tests are never
		// evaluated and the empty then-branch is taken, so only a lone unrecognized word reaches
		// the else-branch. Example: {"Foo"} prints "Error: Unrecognized Foo". {"Foo", "-x"} skips
		// this check and ends at the generic line. {"addfile"} passes and later prints the AddFile
		// message.
		if(args.length != 1 ||
				args[0].compareToIgnoreCase("Interactive") == 0 ||
				args[0].compareToIgnoreCase("GetAllRepositories") == 0 ||
				args[0].compareToIgnoreCase("GetProjectTree") == 0||
				args[0].compareToIgnoreCase("GetFileList") == 0||
				args[0].compareToIgnoreCase("CreateProject") == 0||
				args[0].compareToIgnoreCase("AddFolder") == 0||
				args[0].compareToIgnoreCase("AddFile") == 0||
				args[0].compareToIgnoreCase("GetLatestFiles") == 0||
				args[0].compareToIgnoreCase("GetOldVersionFile") == 0||
				args[0].compareToIgnoreCase("GetProject") == 0||
				args[0].compareToIgnoreCase("CheckOutProject") == 0||
				args[0].compareToIgnoreCase("CheckOutFile") == 0||
				args[0].compareToIgnoreCase("CheckInProject") == 0||
				args[0].compareToIgnoreCase("CheckInFile") == 0||
				args[0].compareToIgnoreCase("UndoCheckoutProject") == 0||
				args[0].compareToIgnoreCase("UndoCheckOutFile") == 0||
				args[0].compareToIgnoreCase("GetFileHistory") == 0||
				args[0].compareToIgnoreCase("ShareFile") == 0||
				args[0].compareToIgnoreCase("ShareProject") == 0||
				args[0].compareToIgnoreCase("BranchFile") == 0||
				args[0].compareToIgnoreCase("AddLabel") == 0||
				args[0].compareToIgnoreCase("Delete") == 0||
				args[0].compareToIgnoreCase("Rename") == 0||
				args[0].compareToIgnoreCase("GetFileInfo") == 0||
				args[0].compareToIgnoreCase("About") == 0||
				args[0].compareToIgnoreCase("GetProjectHistory") == 0||
				args[0].compareToIgnoreCase("GetAllUsers") == 0||
				args[0].compareToIgnoreCase("PinFile") == 0||
				args[0].compareToIgnoreCase("UnpinFile") == 0||
				args[0].compareToIgnoreCase("SetFileType") == 0
		
				
				)
		{
		}
		else
		{
			// Returning here keeps any parameter message from following the unrecognized-name
			// line.
			System.out.println("Error: Unrecognized "+args[0]);
			return;
		}
		// About has no parameters in either help table, so any extra arguments get only the
		// generic line.
		if(args[0].compareToIgnoreCase("About") == 0)
		{
			System.out.println("The parameter is invalid.");
			return;
		}
		if(args[0].compareToIgnoreCase("Interactive") == 0)
		{
			System.out.println("The Interactive command requires valid -server, -port, -username, -pwd, -repository parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetAllRepositories") == 0)
		{
			System.out.println("The GetDatabases command requires valid -server, -port parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetProjectHistory") == 0)
		{
			System.out.println("The GetProjectHistory command requires valid -server, -port, -username, -pwd, -repository, -prj parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetAllUsers") == 0)
		{
			System.out.println("The GetAllUsers command requires valid -server, -port, -username, -pwd, -repository parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("PinFile") == 0)
		{
			System.out.println("The PinFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("UnpinFile") == 0)
		{
			System.out.println("The UnpinFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("SetFileType") == 0)
		{
			System.out.println("The SetFileType command requires valid -server, -port, -username, -pwd, -repository, -prj, -file, -mergeable or -bin parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetProjectTree") == 0)
		{
			System.out.println("The GetProjectTree command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetFileList") == 0)
		{
			System.out.println("The GetFileList command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CreateProject") == 0)
		{
			System.out.println("The CreateProject command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("AddFolder") == 0)
		{
			System.out.println("The AddFolder command requires valid -server, -port, -username, -pwd, -repository, -prj, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("AddFile") == 0)
		{
			System.out.println("The AddFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetLatestFiles") == 0)
		{
			System.out.println("The GetFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetOldVersionFile") == 0)
		{
			System.out.println("The GetFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetProject") == 0)
		{
			System.out.println("The GetProject command requires valid -server, -port, -username, -pwd, -repository, -prj, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CheckOutProject") == 0)
		{
			System.out.println("The CheckOutProject command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;			
		}
		if(args[0].compareToIgnoreCase("CheckOutFile") == 0)
		{
			System.out.println("The CheckOutFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CheckInProject") == 0)
		{
			System.out.println("The CheckInProject command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CheckInFile") == 0)
		{
			System.out.println("The CheckInFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("UndoCheckoutProject") == 0)
		{
			System.out.println("The UndoCheckoutProject command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("UndoCheckOutFile") == 0)
		{
			System.out.println("The UndoCheckOutFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetFileHistory") == 0)
		{
			System.out.println("The GetFileHistory command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("ShareFile") == 0)
		{
			System.out.println("The ShareFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file, -shareto parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("ShareProject") == 0)
		{
			System.out.println("The ShareProject command requires valid -server, -port, -username, -pwd, -repository, -prj, -shareto parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("BranchFile") == 0)
		{
			System.out.println("The BranchFile command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("AddLabel") == 0)
		{
			System.out.println("The AddLabel command requires valid -server, -port, -username, -pwd, -repository, -prj, -label parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("Delete") == 0)
		{
			System.out.println("The Delete command requires valid -server, -port, -username, -pwd, -repository, -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("Rename") == 0)
		{
			System.out.println("The Rename command requires valid -server, -port, -username, -pwd, -repository, -prj, -newname parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetFileInfo") == 0)
		{
			System.out.println("The GetFileInfo command requires valid -server, -port, -username, -pwd, -repository, -prj, -file parameters.");
			return;
		}
	
		// Reached only when args has other than one element and args[0] matches none of the thirty
		// names. Each listed name has its own branch above, and that branch returns.
		System.out.println("The parameter is invalid.");
	}
	/**
	 * Dispatches the same way as printArgumentError but prints the short parameter lists without
	 * connection parameters, matching the hasError form of printCommandHelp. There is no length
	 * check, so an unknown args[0] prints the unrecognized-name line however many arguments
	 * follow. An empty array throws ArrayIndexOutOfBoundsException at the first comparison.
	 */
	protected void printArgumentErrorProjectOnly(String args[])
	{
		// The accepted names are the same thirty as in printArgumentError and printCommandHelp.
		// When a command is added, keep this list and its branches below in step with those.
		if(args[0].compareToIgnoreCase("Interactive") == 0 ||
				args[0].compareToIgnoreCase("GetAllRepositories") == 0 ||
				args[0].compareToIgnoreCase("GetProjectTree") == 0||
				args[0].compareToIgnoreCase("GetFileList") == 0||
				args[0].compareToIgnoreCase("CreateProject") == 0||
				args[0].compareToIgnoreCase("AddFolder") == 0||
				args[0].compareToIgnoreCase("AddFile") == 0||
				args[0].compareToIgnoreCase("GetLatestFiles") == 0||
				args[0].compareToIgnoreCase("GetOldVersionFile") == 0||
				args[0].compareToIgnoreCase("GetProject") == 0||
				args[0].compareToIgnoreCase("CheckOutProject") == 0||
				args[0].compareToIgnoreCase("CheckOutFile") == 0||
				args[0].compareToIgnoreCase("CheckInProject") == 0||
				args[0].compareToIgnoreCase("CheckInFile") == 0||
				args[0].compareToIgnoreCase("UndoCheckoutProject") == 0||
				args[0].compareToIgnoreCase("UndoCheckOutFile") == 0||
				args[0].compareToIgnoreCase("GetFileHistory") == 0||
				args[0].compareToIgnoreCase("ShareFile") == 0||
				args[0].compareToIgnoreCase("ShareProject") == 0||
				args[0].compareToIgnoreCase("BranchFile") == 0||
				args[0].compareToIgnoreCase("AddLabel") == 0||
				args[0].compareToIgnoreCase("Delete") == 0||
				args[0].compareToIgnoreCase("Rename") == 0||
				args[0].compareToIgnoreCase("GetFileInfo") == 0||
				args[0].compareToIgnoreCase("About") == 0||
				args[0].compareToIgnoreCase("GetProjectHistory") == 0||
				args[0].compareToIgnoreCase("GetAllUsers") == 0||
				args[0].compareToIgnoreCase("PinFile") == 0||
				args[0].compareToIgnoreCase("UnpinFile") == 0||
				args[0].compareToIgnoreCase("SetFileType") == 0
		
				
				)
		{
		}
		else
		{
			System.out.println("Error: Unrecognized "+args[0]);
			return;
		}
		if(args[0].compareToIgnoreCase("About") == 0)
		{
			System.out.println("The parameter is invalid.");
			return;
		}
		if(args[0].compareToIgnoreCase("Interactive") == 0)
		{
			System.out.println("The Interactive command requires valid -server, -port, -username, -pwd, -repository parameters.");
			return;
		}
		// GetAllRepositories and GetAllUsers, like About, get the generic line here, since their
		// short-form help lists no required parameters.
		if(args[0].compareToIgnoreCase("GetAllRepositories") == 0)
		{
			System.out.println("The parameter is invalid.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetProjectHistory") == 0)
		{
			System.out.println("The GetProjectHistory command requires valid -prj parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetAllUsers") == 0)
		{
			System.out.println("The parameter is invalid.");
			return;
		}
		if(args[0].compareToIgnoreCase("PinFile") == 0)
		{
			System.out.println("The PinFile command requires valid -prj, -file parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("UnpinFile") == 0)
		{
			System.out.println("The UnpinFile command requires valid -prj, -file parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("SetFileType") == 0)
		{
			System.out.println("The SetFileType command requires valid -prj, -file, -mergeable or -bin parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetProjectTree") == 0)
		{
			System.out.println("The GetProjectTree command requires valid -prj parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetFileList") == 0)
		{
			System.out.println("The GetFileList command requires valid -prj parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("CreateProject") == 0)
		{
			System.out.println("The CreateProject command requires valid -prj parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("AddFolder") == 0)
		{
			System.out.println("The AddFolder command requires valid -prj, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("AddFile") == 0)
		{
			System.out.println("The AddFile command requires valid -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetLatestFiles") == 0)
		{
			System.out.println("The GetLatestFiles command requires valid -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetOldVersionFile") == 0)
		{
			System.out.println("The GetOldVersionFile command requires valid -prj, -file, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetProject") == 0)
		{
			System.out.println("The GetProject command requires valid -prj, -workdir parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CheckOutProject") == 0)
		{
			System.out.println("The CheckOutProject command requires valid -prj parameters.");
			return;			
		}
		if(args[0].compareToIgnoreCase("CheckOutFile") == 0)
		{
			System.out.println("The CheckOutFile command requires valid -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CheckInProject") == 0)
		{
			System.out.println("The CheckInProject command requires valid -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("CheckInFile") == 0)
		{
			System.out.println("The CheckInFile command requires valid -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("UndoCheckoutProject") == 0)
		{
			System.out.println("The UndoCheckoutProject command requires valid -prj parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("UndoCheckOutFile") == 0)
		{
			System.out.println("The UndoCheckOutFile command requires valid -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetFileHistory") == 0)
		{
			System.out.println("The GetFileHistory command requires valid -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("ShareFile") == 0)
		{
			System.out.println("The ShareFile command requires valid -prj, -file, -shareto parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("ShareProject") == 0)
		{
			System.out.println("The ShareProject command requires valid -prj, -shareto parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("BranchFile") == 0)
		{
			System.out.println("The BranchFile command requires valid -prj, -file parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("AddLabel") == 0)
		{
			System.out.println("The AddLabel command requires valid -prj, -label parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("Delete") == 0)
		{
			System.out.println("The Delete command requires valid -prj parameter.");
			return;
		}
		if(args[0].compareToIgnoreCase("Rename") == 0)
		{
			System.out.println("The Rename command requires valid -prj, -newname parameters.");
			return;
		}
		if(args[0].compareToIgnoreCase("GetFileInfo") == 0)
		{
			System.out.println("The GetFileInfo command requires valid -prj, -file parameters.");
			return;
		}
	
		System.out.println("The parameter is invalid.");
	}
	/**
	 * Stores the validator by reference, so the option getters see any later changes to its flags.
	 * A null argument is accepted here and only fails at the first getter call.
	 */
	public CMDCommonFunction(ArgumentValidator option)
	{
		this.options = option;
	}
	
	/**
	 * Returns true as soon as path contains any of twelve characters: % $ \ / : ; * ? " < > |.
	 * Each position is taken as a one-character substring and compared with compareToIgnoreCase,
	 * which for these symbols acts as an exact match. An empty path returns false, and a null path
	 * throws NullPointerException. containsReservedChar checks the same twelve characters by
	 * summing indexOf results instead.
	 */
	private boolean containsInvalidChar(String path)
	{
		for(int i = 0;i<path.length();i++)
		{
			if(path.substring(i,i+1).compareToIgnoreCase("%") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("$") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("\\") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("/") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase(":") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase(";") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("*") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("?") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("\"") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("<") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase(">") == 0)
				return true;
			if(path.substring(i,i+1).compareToIgnoreCase("|") == 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Splits a slash-separated repository path at its last '/' into the parent path and the item
	 * name, and writes them into the two holders. Example: "$/src/Main.java" gives itemPath
	 * "$/src" and itemName "Main.java". "$/readme.txt" first gives "$", which is then rewritten to
	 * "$/". A trailing slash, as in "$/src/", gives an empty item name. A null path throws
	 * NullPointerException at lastIndexOf.
	 */
	public static void splitPath(String path,PrimitiveHolder itemPath,PrimitiveHolder itemName)
	{
		//*******************************
		// Request first and checking
		//*******************************
		assert itemPath != null;
		assert itemName != null;
		//*******************************
		// End of Request first and checking
		//*******************************
		//*******************************
		// Variable declaration
		//*******************************
		String array[] = {"",""};
		int i = 0;
		//Both parts default to the full path
		String fileNameForReturn = path;
		String folder = path;
		//*******************************
		// Variable declaration end
		//*******************************
		//check the last separator
		int posFolder = fileNameForReturn.lastIndexOf('/');
		// lastIndexOf picks the deepest separator, so only the final segment becomes the name even
		// in nested paths such as "$/a/b/c.txt", which yields "$/a/b" and "c.txt".
		if(posFolder != -1)//it has folder
		{
			folder = fileNameForReturn.substring(0,posFolder); //determine the item path
			fileNameForReturn = fileNameForReturn.substring(posFolder + 1); //determine the item name
		}
		else
		{
			//a path without '/' is rejected when assertions are enabled
			assert false;
		}
		// Both holders are written on every call and any earlier values are replaced, so the same
		// holder objects can be reused across calls. Without a '/' and with assertions disabled,
		// both receive the whole path.
		itemPath.setStringValue(folder);
		itemName.setStringValue(fileNameForReturn);
		// Only the bare root "$" is rewritten. Other parents such as "$/src" are left without a
		// trailing slash.
		if(itemPath.getStringValue().compareTo("$") == 0)
		{
			itemPath.setStringValue("$/");			
		}
	}
	/**
	 * Maps option flags to an integer code by fixed priority: ask gives 1, then skipFlag 3, then
	 * replaceFlag 2, then flagR 0, otherwise 3. The first set flag wins, so with several flags set,
	 * reordering the tests changes the result. Code 3 is reached both through skipFlag and as
	 * the default.
	 */
	protected int getModifiedFileHandlingOption()
	{
		if(options.ask)
		{
			return EnumModifiedFileHandling.enumAskModifiedFile;
		}		
		else if(options.skipFlag)
		{
			return EnumModifiedFileHandling.enumSkipModifiedFile;
		}
		else if(options.replaceFlag)
		{
			// options.replaceFlag, tested just above, is also read by getLocalFileHandlingOption,
			// where it selects the replace-local-file code. One flag therefore sets both the
			// modified-file and the local-file handling.
			return EnumModifiedFileHandling.enumReplaceModifiedFile;
		}
		else
		{
			if(options.flagR)
			{
				return EnumModifiedFileHandling.enumAskModifiedHandlingCanceled;
			}
			else
			{
				return EnumModifiedFileHandling.enumSkipModifiedFile;
			}
		}
	}
	/**
	 * Priority order: checkIn gives 2, ask 1, undoFlag 3, flagR 0, otherwise 3. The first set
	 * flag decides, and 3 is both the undoFlag result and the fallback.
	 */
	protected int getCheckinUnchangedFileHandlingOption()
	{		
		if(options.checkIn)
		{
			return EnumCheckinUnchangedFileHandling.enumCheckinUnchangedFile;
		}
		else if(options.ask)
		{
			// options.ask is the same field that getModifiedFileHandlingOption checks first. Here
			// it ranks below checkIn, so with both set this method returns the check-in code while
			// the other returns its ask code.
			return EnumCheckinUnchangedFileHandling.enumAskCheckinUnchangedFile;
		}
		else if(options.undoFlag)
		{
			return EnumCheckinUnchangedFileHandling.enumUndoCheckinUnchangedFile;
		}
		else if(options.flagR)
		{
			// flagR is shared with getModifiedFileHandlingOption, where it likewise yields the
			// ...Canceled constant only when no explicit choice flag is set.
			return EnumCheckinUnchangedFileHandling.enumAskUnchangedHandlingCanceled;
		}
		{
			// This bare brace block is plain code after the if chain, not part of it. Every branch
			// above returns, so it runs only when none of the four flags is set, and it acts as
			// the final else.
			return EnumCheckinUnchangedFileHandling.enumUndoCheckinUnchangedFile;
		}
		
	}
	/**
	 * Parses a date typed by the user against four English-locale patterns: month as a number or
	 * as an abbreviated name, each with or without HH:mm:ss. Whether the accepted value carried a
	 * time part is reported through hasTime. All four parses are always attempted in order, and
	 * each success overwrites both the result and hasTime, so the last matching pattern wins. When
	 * every pattern fails the method returns null and hasTime is left unchanged.
	 */
	protected Date parseDate(String datetime,PrimitiveHolder hasTime)
	{
		// This initial value is overwritten by any successful parse. It is never returned, because
		// the method returns null when all four parses fail.
		Date date_time = new Date();

		// Counts failed patterns. Reaching 4 means no pattern matched.
		int count = 0;
		
		SimpleDateFormat formatter1 =  new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		SimpleDateFormat formatter2 =  new SimpleDateFormat("MMM/dd/yyyy", Locale.ENGLISH);
		SimpleDateFormat formatter3 =  new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat formatter4 =  new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
		try
		{
			// Non-lenient parsing makes out-of-range fields such as month 13 or day 32 fail this
			// pattern instead of rolling over into a later month or year.
			formatter1.setLenient(false);
			date_time = formatter1.parse(datetime);
			hasTime.setBooleanValue(false);
		}
		catch(Exception ex)
		{
			count++;
		}
		try
		{
			formatter2.setLenient(false);
			date_time = formatter2.parse(datetime);
			hasTime.setBooleanValue(false);
		}
		catch(Exception ex)
		{
			count++;
		}
		try
		{
			// DateFormat.parse(String) need not consume the whole text, so "03/15/2020 10:20:30"
			// is also accepted by the date-only pattern above, which sets hasTime false. Running
			// the time patterns afterwards lets this success overwrite the date and set hasTime
			// true. For "03/15/2020" alone this parse fails, and hasTime stays false.
			formatter3.setLenient(false);
			date_time = formatter3.parse(datetime);
			hasTime.setBooleanValue(true);
		}
		catch(Exception ex)
		{
			count++;
		}
		try
		{
			formatter4.setLenient(false);
			date_time = formatter4.parse(datetime);
			hasTime.setBooleanValue(true);
		}
		catch(Exception ex)
		{
			count++;
		}

		// The input is not Date and Time format
		if(count == 4)
		{
			return null;
		}
		return date_time;
	}
	/**
	 * Appends num spaces to str, so padRight(3, "ab") returns "ab   ". A num of zero or less
	 * returns str unchanged. It adds a fixed count rather than padding to a width. A null str with
	 * a positive num becomes "null" plus spaces, because string concatenation renders null as
	 * "null".
	 */
	protected String padRight(int num,String str)
	{
		for(int i =0;i < num;i++)
		{
			str += " ";
		}
		return str;
	}
	/**
	 * Zero-pads values below 10 to two characters: 7 gives "07" and 0 gives "00", while 12 and 123
	 * are returned as they are.
	 */
	protected String padTwoDigits(int num)
	{
		if(num < 10)
		{
			return "0" + String.valueOf(num);
		}
		return String.valueOf(num);
	}
	/**
	 * Priority order: leaveFlag gives 0, replaceFlag 1, deleteFlag 2. With none set the result is
	 * 1, the same code replaceFlag gives.
	 */
	protected int getLocalFileHandlingOption()
	{
		if(options.leaveFlag)
		{
			return EnumLocalFileHandling.enumLeaveLocalFile;
		}
		else if(options.replaceFlag)
		{
			return EnumLocalFileHandling.enumReplaceLocalFile;
		}
		else if(options.deleteFlag)
		{
			return EnumLocalFileHandling.enumDeleteLocalFile;
		}
		// Also reached when only unrelated flags are set. The delete code is returned only when
		// deleteFlag is set and both leaveFlag and replaceFlag are clear.
		return EnumLocalFileHandling.enumReplaceLocalFile;
	}
	/**
	 * Priority order: windowsFlag gives 1, unixFlag 2, macFlag 3. With none set it returns 0.
	 */
	protected int getEolOption()
	{
		if(options.windowsFlag)
		{
			return EnumEOL.enumEOLWindowsCRLF;
		}
		else if(options.unixFlag)
		{
			return EnumEOL.enumEOLUnixCR;
		}
		else if(options.macFlag)
		{
			return EnumEOL.enumEOLMacLF;
		}
		{
			// A bare block acting as the final else: each branch above returns, so it runs only
			// when none of the three flags is set.
			return EnumEOL.enumEOLNative;
		}
	}
	/**
	 * Reports whether name contains any of the twelve characters that containsInvalidChar checks,
	 * by adding up their indexOf results. Each absent character contributes -1, so the sum is
	 * exactly -12 only when all twelve are absent. Any present character adds an index of 0 or
	 * more and lifts the sum to at least -11. Example: "a:b" has ':' at index 1, giving 1 + 11 ×
	 * (-1) = -10, so the method returns true. A null name throws NullPointerException.
	 */
	public boolean containsReservedChar(String name)
	{
		if((name.indexOf("%") + name.indexOf("$") + name.indexOf("\\")
				+name.indexOf("/")+ name.indexOf(":") + name.indexOf(";")
				+name.indexOf("*")+ name.indexOf("?") + name.indexOf("\"")
				+name.indexOf("<")+ name.indexOf(">") + name.indexOf("|"))!=-12)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Priority order: auto gives 2, mergeableFlag 1, binaryFlag 0. With none set it returns 2, the same
	 * code auto gives.
	 */
	protected int getFileTypeOption()
	{
		if(options.auto)
		{
			return EnumFileType.enumAutoDetect;
		}
		else if(options.mergeableFlag)
		{
			return EnumFileType.enumMergeable;
		}
		else if(options.binaryFlag)
		{
			// binaryFlag is reached only when auto and mergeableFlag are both false. With either
			// of those set, binaryFlag has no effect.
			return EnumFileType.enumBinary;
		}
		else
		{
			return EnumFileType.enumAutoDetect;
		}
	}
	/**
	 * Case-insensitive mapping: "current" gives 0, "modi" 1 and "checkin" 2. Any other word gives
	 * -1 to mark it unrecognized. A null timeStr throws NullPointerException.
	 */
	protected int parseTimeOption(String timeStr)
	{
		// Matching ignores case but is otherwise exact. "Current" or "CHECKIN" match, but "
		// current" with a leading space or "modified" do not and fall through to -1.
		if(timeStr.compareToIgnoreCase("current") == 0)
		{
			return EnumSetLocalFileTime.enumCurrentFileTime;
		}
		else if(timeStr.compareToIgnoreCase("modi") == 0)
		{
			return EnumSetLocalFileTime.enumModificationFileTime;
		}
		else if(timeStr.compareToIgnoreCase("checkin") == 0)
		{
			return EnumSetLocalFileTime.enumCheckinTime;
		}
		return -1;
	}
	
}

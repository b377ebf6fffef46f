package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// Checks the parameter counts for each command and routes the arguments to the matching handler.
public class ArgumentValidator {

	String[] args = null;
	private String[] extraArgs;
	/**
	 * This is static, so the value last set by execute is seen by every instance.
	 */
	static boolean strictMode;
	boolean hasError;
	
	// string fields
	String proxyType;
	String server;
	String port;
	String pServer;
	String pPort;
	String pUser;
	String pPwd;
	String projectName;
	String password;
	String mode;
	String userName;
	String file;
	String comment;
	String comment2;
	String paramValue;
	String checkinMessage;
	String author;
	String askTarget;
	String cancelTarget;
	String deleteTarget;
	String keepTarget;
	String helpText;
	String extraOption;
	String filePath;
	String outputPath;
	String directory;
	

	int errorCount;
	
	//boolean fields
	boolean hasServer;
	boolean hasProxy;
	boolean hasPort;
	boolean hasNoZip;
	boolean hasProxyPort;
	boolean hasProxyUser;
	boolean hasProxyPassword;
	boolean hasRepository;
	boolean hasUsername;
	boolean hasPassword;
	boolean hasComment;
	boolean noZipFlag;
	boolean hasVerb;

	
    /*****************Sub-function**********************/
    
    boolean validateGetAllUsersArgs(String[] allArgs, PrimitiveHolder holder){
    	try{
	// This runs before the counters, which read this.args, not allArgs. argLen below still starts
	// from allArgs.length.
	int acceptCount = this.acceptArgs(allArgs);
	int verbCount = this.countVerbOption(this.args);
	int helpAbbrCount = this.countHelpQuestion(this.args);
	int helpCount = this.countHelp(this.args);
	// A single -? or -h accepts the command at once, whatever else was given.
	if((helpAbbrCount + helpCount) == 1){
		return true;
	}
	else if(strictMode){
		// Strict mode accepts only -nozip, -verb and the help flags, each at most once, and
		// nothing else. For example, ["-nozip","-verb"] gives 1+1+0+0 == 2.
		if((acceptCount < 2) && (verbCount < 2)&&
		   (helpAbbrCount + helpCount < 2) &&
		   ((acceptCount + verbCount + 
		   helpAbbrCount + helpCount) ==
		   allArgs.length)
		   ){
			return true;
		}
		
		if(acceptCount > 1){
			holder.setStringValue("The parameter \"-nozip\" exists already");
			return false;
		}
		
		if(verbCount > 1){
			holder.setStringValue("The parameter \"-verb\" exists already");
			return false;
		}
		
		if((helpAbbrCount + helpCount) > 1){
			holder.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		
		// The message names the first unrecognised-looking argument, falling back to allArgs[0]
		// when this.args holds nothing.
		if((this.args == null) || (this.args.length <= 0)){
			holder.setStringValue("Invalid parameter:" + allArgs[0]);
			return false;
		}
		else{
			holder.setStringValue("Invalid parameter:" + 
					              this.args[0]);
		}
			return false;
	}
	else{
		//not in strictMode
		int argLen = allArgs.length;
		
	int proxyOptionCount;
	int pServerCount;
	int pPortCount;
	int pUserCount;
	int pPwdCount;
	proxyOptionCount = this.countProxyOption(this.args);
	

    pServerCount = this.countProxyServer(this.args);
	pPortCount = this.countProxyPort(this.args);
	pUserCount = this.countProxyUser(this.args);
	pPwdCount = this.countProxyPassword(this.args);

	
    if (proxyOptionCount > 1){
    	return false;
    }    
    else if (proxyOptionCount == 1){
    		// proxyType is read only when exactly one proxy option was counted. Http and Socks5
    		// need -pserver and -pport exactly once, and allow -puser and -ppwd at most once.
    		if(this.proxyType.compareToIgnoreCase("Http") == 0 ||
    		this.proxyType.compareToIgnoreCase("Socks5") == 0){
    		if(pServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-pserver\"");
			return false;
    		}
    		else if (pServerCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pserver\" exists already");
    			return false;
    		}
    		if (pPortCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pport\"");
    			return false;
    		}
    		else if(pPortCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pport\" exists already");
    			return false;
    		}
    		if(pUserCount > 1){
    			holder.setStringValue(
    			"The parameter \"-puser\" exists already");
    			return false;
    		}
    		if(pPwdCount > 1){
    			holder.setStringValue(
    			"The parameter \"-ppwd\" exists already");
    			return false;
    		}
    		// Each proxy flag and its value fill two slots, so they are removed before the
    		// fixed-count check. For example, -proxy Http -pserver h -pport p removes 2*(1+1+1) =
    		// 6.
    		argLen = 
    		argLen
    		-
    		2*(proxyOptionCount + pServerCount +
    		   pPortCount  + pUserCount + pPwdCount
    		   )
    		;
    	}	
    	else if (
    		this.proxyType.compareToIgnoreCase("Socks4") == 0	
    			)
    	{
    		if(pServerCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pserver\"");
    			return false;
        		}
        		else if (pServerCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pserver\" exists already");
        			return false;
        		}
        		if (pPortCount == 0){
        			holder.setStringValue(
        			"The command requires parameter \"-pport\"");
        			return false;
        		}
        		else if(pPortCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pport\" exists already");
        			return false;
        		}
        		// Only the three Socks4 pairs are removed. A -puser or -ppwd given with Socks4
        		// stays in argLen and makes the fixed-count check fail.
        		argLen = 
        		argLen
        		-
        		2*(proxyOptionCount + pServerCount +
        		   pPortCount 
        		   )
        		;
    	}
    	else  {
    		return false;
    	}
    
    }
    
    int fixedServerCount = countServer(this.args);
    int fixedPortCount = countPort(this.args);
    int fixedUsernameCount = countUsername(this.args);
    int fixedPasswordCount = countPassword(this.args);
    int fixedRepositoryCount = countRepository(this.args); 
    if(fixedServerCount == 1 &&
       fixedPortCount == 1 &&
       fixedUsernameCount == 1 &&
       fixedPasswordCount == 1 &&
       fixedRepositoryCount == 1 &&
       (acceptCount < 2) &&
       (verbCount < 2) &&
       (helpAbbrCount + helpCount < 2) &&
       ((10 + acceptCount + verbCount + helpAbbrCount + helpCount)
       == argLen)){
    	return true;
    }
    else {
		if(fixedServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-server\"");
			return false;
		}
		else if(fixedServerCount > 1){
			holder.setStringValue(
					"The parameter \"-server\" exists already");
			return false;
		}
		
		if(fixedPortCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-port\"");
			return false;
		}
		else if(fixedPortCount > 1){
			holder.setStringValue(
					"The parameter \"-port\" exists already");
			return false;
		}

		if(fixedUsernameCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-username\"");
			return false;
		}
		else if(fixedUsernameCount > 1){
			holder.setStringValue(
					"The parameter \"-username\" exists already");
			return false;
		}
		
		
		if(fixedPasswordCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-pwd\"");
			return false;
		}
		else if(fixedPasswordCount > 1){
			holder.setStringValue(
					"The parameter \"-pwd\" exists already");
			return false;
		}
		
		
		if(fixedRepositoryCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-repository\"");
			return false;
		}
		else if(fixedRepositoryCount > 1){
			holder.setStringValue(
					"The parameter \"-repository\" exists already");
			return false;
		}
		
		if(acceptCount > 1){
			holder.setStringValue(
			"The parameter \"-nozip\" exists already");
			return false;
		}
		else if(verbCount > 1){
			holder.setStringValue(
			"The parameter \"-verb\" exists already");
			return false;
		}
		else if(helpAbbrCount + helpCount > 1){
			holder.setStringValue(
			"The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		// The generic message is written only while the holder's message is empty, so a message
		// already present is kept.
		if (holder.getStringValue().compareToIgnoreCase("") == 0){
			if((this.args != null)&&(this.args.length > 0)){
				holder.setStringValue(
				"Invalid parameter:" + this.args[0]);
			}
			else {
				holder.setStringValue(
						"Invalid parameter:" + allArgs[0]);
				
			}
			return false;
		}
		return false;
	}//end of not in strict mode
	}
	}
	catch (Exception ex){
		throw ex;
	}
}

    boolean validateGetAllRepositoriesArgs(String[] allArgs, PrimitiveHolder holder){
    	try{
	int acceptCount = this.acceptArgs(allArgs);
	int verbCount = this.countVerbOption(this.args);
	int helpAbbrCount = this.countHelpQuestion(this.args);
	int helpCount = this.countHelp(this.args);
	if((helpAbbrCount + helpCount) == 1){
		return true;
	}
	else if(strictMode){
		if((acceptCount < 2) && (verbCount < 2)&&
		   (helpAbbrCount + helpCount < 2) &&
		   ((acceptCount + verbCount + 
		   helpAbbrCount + helpCount) ==
		   allArgs.length)
		   ){
			return true;
		}
		
		if(acceptCount > 1){
			holder.setStringValue("The parameter \"-nozip\" exists already");
			return false;
		}
		
		if(verbCount > 1){
			holder.setStringValue("The parameter \"-verb\" exists already");
			return false;
		}
		
		if((helpAbbrCount + helpCount) > 1){
			holder.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		
		if((this.args == null) || (this.args.length <= 0)){
			holder.setStringValue("Invalid parameter:" + allArgs[0]);
			return false;
		}
		else{
			holder.setStringValue("Invalid parameter:" + 
					              this.args[0]);
		}
			return false;
	}
	else{
		//not in strictMode
		int argLen = allArgs.length;
		
	int proxyOptionCount;
	int pServerCount;
	int pPortCount;
	int pUserCount;
	int pPwdCount;
	proxyOptionCount = this.countProxyOption(this.args);
	

    pServerCount = this.countProxyServer(this.args);
	pPortCount = this.countProxyPort(this.args);
	pUserCount = this.countProxyUser(this.args);
	pPwdCount = this.countProxyPassword(this.args);

	
    if (proxyOptionCount > 1){
    	return false;
    }    
    else if (proxyOptionCount == 1){
    		if(this.proxyType.compareToIgnoreCase("Http") == 0 ||
    		this.proxyType.compareToIgnoreCase("Socks5") == 0){
    		if(pServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-pserver\"");
			return false;
    		}
    		else if (pServerCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pserver\" exists already");
    			return false;
    		}
    		if (pPortCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pport\"");
    			return false;
    		}
    		else if(pPortCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pport\" exists already");
    			return false;
    		}
    		if(pUserCount > 1){
    			holder.setStringValue(
    			"The parameter \"-puser\" exists already");
    			return false;
    		}
    		if(pPwdCount > 1){
    			holder.setStringValue(
    			"The parameter \"-ppwd\" exists already");
    			return false;
    		}
    		argLen = 
    		argLen
    		-
    		2*(proxyOptionCount + pServerCount +
    		   pPortCount  + pUserCount + pPwdCount
    		   )
    		;
    	}	
    	else if (
    		this.proxyType.compareToIgnoreCase("Socks4") == 0	
    			)
    	{
    		if(pServerCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pserver\"");
    			return false;
        		}
        		else if (pServerCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pserver\" exists already");
        			return false;
        		}
        		if (pPortCount == 0){
        			holder.setStringValue(
        			"The command requires parameter \"-pport\"");
        			return false;
        		}
        		else if(pPortCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pport\" exists already");
        			return false;
        		}
        		argLen = 
        		argLen
        		-
        		2*(proxyOptionCount + pServerCount +
        		   pPortCount 
        		   )
        		;
    	}
    	else  {
    		return false;
    	}
    
    }
    
    int fixedServerCount = countServer(this.args);
    int fixedPortCount = countPort(this.args);
    int fixedUsernameCount = countUsername(this.args);
    int fixedPasswordCount = countPassword(this.args);

    if(fixedServerCount == 1 &&
       fixedPortCount == 1 &&
       fixedUsernameCount == 1 &&
       fixedPasswordCount == 1 &&
       
       (acceptCount < 2) &&
       (verbCount < 2) &&
       (helpAbbrCount + helpCount < 2) &&
       ((8 + acceptCount + verbCount + helpAbbrCount + helpCount)
       == argLen)){
    	return true;
    }
    else {
		// Only -server and -port get specific messages here. A missing or repeated -username or
		// -pwd reaches the generic "Invalid parameter" message below.
		if(fixedServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-server\"");
			return false;
		}
		else if(fixedServerCount > 1){
			holder.setStringValue(
					"The parameter \"-server\" exists already");
			return false;
		}
		
		if(fixedPortCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-port\"");
			return false;
		}
		else if(fixedPortCount > 1){
			holder.setStringValue(
					"The parameter \"-port\" exists already");
			return false;
		}

		
		if(acceptCount > 1){
			holder.setStringValue(
			"The parameter \"-nozip\" exists already");
			return false;
		}
		else if(verbCount > 1){
			holder.setStringValue(
			"The parameter \"-verb\" exists already");
			return false;
		}
		else if(helpAbbrCount + helpCount > 1){
			holder.setStringValue(
			"The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		// This always overwrites the holder's message, unlike the empty-message check in
		// validateGetAllUsersArgs.
		if((this.args != null)&&(this.args.length > 0)){
			holder.setStringValue(
			"Invalid parameter:" + this.args[0]);
		}
		else {
			holder.setStringValue(
					"Invalid parameter:" + allArgs[0]);
			
		}
		return false;
	}//end of not in strict mode
	}
	}
	catch (Exception ex){
		throw ex;
	}

	}
    

    /**
     * The first element is the command name and the rest are its parameters. Commands match
     * case-insensitively. An unknown name returns false without setting a message or hasError.
     */
    boolean execute(String[] allArgs, boolean strictModeFlag, PrimitiveHolder holder){
// hasError is reset so a failure from an earlier call on this instance does not carry over.
hasError = false;//reset hasError
extraArgs = allArgs;//assign to extraArgs

int extraLen = this.extraArgs.length;

// allArgs must hold at least the command name. An empty array makes this size -1, and Java throws
// NegativeArraySizeException before the try block is reached.
String[] extraPara = new String[extraLen - 1];

int p;
try{
for(p = 0; p < extraPara.length; p++){
	extraPara[p] = this.extraArgs[p+1];	
}

if(this.extraArgs[0].compareToIgnoreCase("About") == 0){
	// strictMode is static, so every branch sets it before calling its validator. It is shared by
	// all instances.
	this.strictMode = strictModeFlag;
	return this.about(extraPara, holder);
}


// The help command succeeds only when it is the sole argument.
if(	(this.extraArgs[0].compareToIgnoreCase("-?") == 0) ||
	(this.extraArgs[0].compareToIgnoreCase("-h") == 0)
){
	this.strictMode = strictModeFlag;

	if (this.extraArgs.length == 1){
		return true;
	}
	return false;
}

// About, help, GetAllRepositories and GetAllUsers are dispatched before the length check below,
// because they may take no further parameters.
if (this.extraArgs[0].compareToIgnoreCase("GetAllRepositories") == 0){
	this.strictMode = strictModeFlag;
	return this.validateGetAllRepositoriesArgs(extraPara, holder); 	
}

if (this.extraArgs[0].compareToIgnoreCase("GetAllUsers") == 0){
	this.strictMode = strictModeFlag;
	return this.validateGetAllUsersArgs(extraPara, holder); 	
}

// Every command below needs at least one parameter. Without one, the project-only error is printed
// and hasError is set.
if (extraPara.length < 1){
	//show error message for project argument only
	CMDCommonFunction cmdCommFunction = new CMDCommonFunction(this);
	cmdCommFunction.printArgumentErrorProjectOnly(extraArgs);
	
	this.hasError = true;
	return false;
}

if(this.extraArgs[0].compareToIgnoreCase("interactive") == 0 ){
	// interactive is the only command that inverts the flag instead of copying it.
	this.strictMode = !strictModeFlag;
	return this.runInteractive(extraPara, holder);
}

if 
    (this.extraArgs[0].compareToIgnoreCase("PinFile") == 0){
	this.strictMode = strictModeFlag;
	return this.pinFile(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("UnpinFile") == 0){
	this.strictMode = strictModeFlag;
	return this.unpinFile(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("SetFileType") == 0){
	this.strictMode = strictModeFlag;
	return this.setFileType(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("GetProjectTree") == 0){
	this.strictMode = strictModeFlag;
	return this.getProjectTree(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("GetFileList") == 0){
	this.strictMode = strictModeFlag;
	return this.getFileList(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("CreateProject") == 0){
	this.strictMode = strictModeFlag;
	return this.createProject(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("AddFolder") == 0){
	this.strictMode = strictModeFlag;
	return this.addFolder(extraPara, holder);	
    }
else if
	(this.extraArgs[0].compareToIgnoreCase("AddFile") == 0){
	this.strictMode = strictModeFlag;	
	return this.addFile(extraPara, holder);
}
else if
	(this.extraArgs[0].compareToIgnoreCase("GetLatestFiles") == 0){
	this.strictMode = strictModeFlag;	
	return this.getLatestFiles(extraPara, holder);
}
else if (this.extraArgs[0].compareToIgnoreCase("GetOldVersionFile") == 0){
	this.strictMode = strictModeFlag;
	return this.getOldVersionFile(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("GetProject") == 0){
	this.strictMode = strictModeFlag;
	return this.getProject(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckOutProject") == 0){
	this.strictMode = strictModeFlag;
	return this.checkOutProject(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckOutFile") == 0){
	this.strictMode = strictModeFlag;
	return this.checkOutFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckInProject") == 0){
	this.strictMode = strictModeFlag;
	return this.checkInProject(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckInFile") == 0){
	this.strictMode = strictModeFlag;
	return this.checkInFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("UndoCheckoutProject") == 0){
	this.strictMode = strictModeFlag;
	return this.undoCheckOutProject(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("UndoCheckOutFile") == 0){
	this.strictMode = strictModeFlag;
	return this.undoCheckOutFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("GetFileHistory") == 0){
	this.strictMode = strictModeFlag;
	return this.getFileHistory(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("GetProjectHistory") == 0){
	this.strictMode = strictModeFlag;
	return this.getProjectHistory(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("ShareFile") == 0){
	this.strictMode = strictModeFlag;
	return this.shareFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("ShareProject") == 0){
	this.strictMode = strictModeFlag;
	return this.shareProject(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("BranchFile") == 0){
	this.strictMode = strictModeFlag;
	return this.branchFile(extraPara, holder);
}
else if
	(this.extraArgs[0].compareToIgnoreCase("AddLabel") == 0){
	this.strictMode = strictModeFlag;
	return this.addLabel(extraPara, holder);
}	
else if
	(this.extraArgs[0].compareToIgnoreCase("Delete") == 0){
	this.strictMode = strictModeFlag;
	return this.deleteFile(extraPara, holder);
}

else if
(this.extraArgs[0].compareToIgnoreCase("Rename") == 0){
this.strictMode = strictModeFlag;
return this.renameFile(extraPara, holder);
}

else if 
	(this.extraArgs[0].compareToIgnoreCase("GetFileInfo") == 0){
	this.strictMode = strictModeFlag;
	return this.getFileInfo(extraPara, holder);
}
else {return false;}

}
catch (Exception ex){
	throw ex;
}
}//end of function execute
	    
}

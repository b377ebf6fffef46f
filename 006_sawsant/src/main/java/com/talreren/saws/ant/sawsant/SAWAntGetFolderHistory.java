/*
 * Builds the argument list for a folder-history query. The public setters pass strings to the
 * inherited SAW state, and buildCmdLine then appends, in a fixed order, the value from each
 * matching inherited getter to a new Ant Commandline after the action token. This task has no
 * file, working directory or temp directory, and it adds the v, recursive, user and datetime
 * values to the connection and proxy settings.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Seventeen setters match seventeen getter arguments, so a build gives eighteen arguments,
 * counting the action.
 */
public class SAWAntGetFolderHistory extends SAW{

	public void setServer(String server){
		super.setInternalServer(server);
	}

	public void setPort(String port){
		super.setInternalPort(port);
	}

	public void setID(String id){
		super.setInternalID(id);
	}

	/**
	 * Fetched through getUserName; setUser further down fills a different argument.
	 */
	public void setUsername(String username){
		super.setInternalUsername(username);
	}

	public void setPwd(String pwd){
		super.setInternalPwd(pwd);
	}

	public void setRepository(String repository){
		super.setInternalRepository(repository);
	}

	public void setProject(String project){
		super.setInternalProject(project);
	}


	/**
	 * Stored through setInternalV and placed straight after the project in the command line.
	 */
	public void setV(String v){
		super.setInternalV(v);
	}

	public void setRecursive(String recursive){
		super.setInternalRecursive(recursive);
	}

	public void setPType(String ptype){
		super.setInternalPType(ptype);
	}

	public void setPServer(String pserver){
		super.setInternalPServer(pserver);
	}

	public void setPPort(String pport){
		super.setInternalPPort(pport);
	}

	public void setPUser(String puser){
		super.setInternalPUser(puser);
	}

	public void setPPwd(String ppwd){
		super.setInternalPPwd(ppwd);
	}

	/**
	 * A separate value from the login username, placed after the proxy password.
	 */
	public void setUser(String user){
		super.setInternalUser(user);
	}

	/**
	 * The attribute is DateTime with a capital T, matching setInternalDateTime and getDateTime; it
	 * is the second-to-last argument.
	 */
	public void setDateTime(String datetime){
		super.setInternalDateTime(datetime);
	}

	public void setCompression(String compression){
		super.setInternalCompression(compression);
	}

	/* (non-Javadoc)
	 * @see com.talreren.saws.ant.sawsant.SAW#buildCmdLine()
	 */
	Commandline buildCmdLine(){
		// Each call starts from an empty list, so calling the builder again never doubles the
		// arguments.
		Commandline commandLine = new Commandline();

		// Produces the single argument "-actionGetFolderHistory".
		commandLine.createArgument().setValue(SAWAntConstants.FLAG_ACTION+SAWAntConstants.COMMAND_GETFOLDERHISTORY);
		commandLine.createArgument().setValue(super.getServer());
		commandLine.createArgument().setValue(super.getPort());
		commandLine.createArgument().setValue(super.getID());
		commandLine.createArgument().setValue(super.getUserName());
		commandLine.createArgument().setValue(super.getPwd());
		commandLine.createArgument().setValue(super.getRepository());
		commandLine.createArgument().setValue(super.getServerProject());
		// The v and recursive values come before the proxy group here, while the folder check-out
		// builder puts recursive near the end.
		commandLine.createArgument().setValue(super.getV());
		commandLine.createArgument().setValue(super.getRecursive());
		commandLine.createArgument().setValue(super.getPType());
		commandLine.createArgument().setValue(super.getPServer());
		commandLine.createArgument().setValue(super.getPPort());
		commandLine.createArgument().setValue(super.getPUser());
		commandLine.createArgument().setValue(super.getPPwd());
		commandLine.createArgument().setValue(super.getUser());
		// The datetime value is the only one of its kind among these builders; it sits between
		// user and compression.
		commandLine.createArgument().setValue(super.getDateTime());
		commandLine.createArgument().setValue(super.getCompression());
		// Returns the list unexecuted.
		return commandLine;
	}

}

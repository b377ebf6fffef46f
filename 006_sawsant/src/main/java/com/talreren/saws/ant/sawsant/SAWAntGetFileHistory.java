/*
 * Builds the argument list for a file-history query. The public setters hand their strings to the
 * inherited SAW state through the setInternal methods, and buildCmdLine appends the values from
 * the matching inherited getters to a new Ant Commandline after the action token. There is no
 * working directory, temp directory or compare-file value here, only a file and a user filter on
 * top of the connection and proxy settings.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Fifteen setters match fifteen getter arguments, so a build gives sixteen arguments, counting the
 * action.
 */
public class SAWAntGetFileHistory extends SAW{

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
	 * Read back through getUserName; the user setter below is a separate value.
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

	public void setFile(String file){
		super.setInternalFile(file);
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
	 * Distinct from setUsername: this value goes into the argument fetched through getUser, near
	 * the end of the list, not into the login slot.
	 */
	public void setUser(String user){
		super.setInternalUser(user);
	}

	public void setCompression(String compression){
		super.setInternalCompression(compression);
	}


	/* (non-Javadoc)
	 * @see com.talreren.saws.ant.sawsant.SAW#buildCmdLine()
	 */
	Commandline buildCmdLine(){

	// A new Commandline on each call keeps repeated builds from accumulating arguments.
	Commandline commandLine = new Commandline();
	// Concatenation gives the single argument "-actionGetFileHistory".
	commandLine.createArgument().setValue(SAWAntConstants.FLAG_ACTION+SAWAntConstants.COMMAND_GETFILEHISTORY);
	commandLine.createArgument().setValue(super.getServer());
	commandLine.createArgument().setValue(super.getPort());
	commandLine.createArgument().setValue(super.getID());
	commandLine.createArgument().setValue(super.getUserName());
	commandLine.createArgument().setValue(super.getPwd());
	commandLine.createArgument().setValue(super.getRepository());
	commandLine.createArgument().setValue(super.getServerProject());
	// The file follows the project directly, since this task has no working directory.
	commandLine.createArgument().setValue(super.getFile());
	commandLine.createArgument().setValue(super.getPType());
	commandLine.createArgument().setValue(super.getPServer());
	commandLine.createArgument().setValue(super.getPPort());
	commandLine.createArgument().setValue(super.getPUser());
	commandLine.createArgument().setValue(super.getPPwd());
	// The user value sits after the proxy password and before compression; moving this line shifts
	// it relative to those values.
	commandLine.createArgument().setValue(super.getUser());
	commandLine.createArgument().setValue(super.getCompression());
	// Returns the list without running it.
	return commandLine;
}

}

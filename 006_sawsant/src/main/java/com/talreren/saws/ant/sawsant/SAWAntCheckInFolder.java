/*
 * Builds the argument list for a folder check-in. Each public setter passes one string to the
 * inherited SAW class through its matching setInternal method, and the class keeps no fields of
 * its own. buildCmdLine then fetches each value from the inherited getters and appends it, in a
 * fixed order, to a new Ant Commandline. The setters and the builder are linked only through the
 * SAW superclass.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Twenty setters here match twenty getter-backed arguments in buildCmdLine, so every configurable
 * value gets one position, after the leading action token.
 */
public class SAWAntCheckInFolder extends SAW{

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
	 * The value set as username is fetched in buildCmdLine through getUserName, which has a
	 * different capitalisation.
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

	/**
	 * Stored through setInternalProject but fetched through getServerProject, so search for both
	 * names when tracing the project value.
	 */
	public void setProject(String project){
		super.setInternalProject(project);
	}

	public void setWorkdir(String workdir){
		super.setInternalWorkdir(workdir);
	}

	public void setRecursive(String recursive){
		super.setInternalRecursive(recursive);
	}

	public void setComment(String comment){
		super.setInternalComment(comment);
	}

	/**
	 * The setter spells it CheckInUnchanged, while the inherited methods spell it
	 * CheckInUnChanged.
	 */
	public void setCheckInUnchanged(String checkinunchanged){
		super.setInternalCheckInUnChanged(checkinunchanged);
	}

	/**
	 * TempDir here maps to setInternalTempdir and getTempdir in the superclass.
	 */
	public void setTempDir(String tempdir){
		super.setInternalTempdir(tempdir);
	}

	public void setKeep(String keep){
		super.setInternalKeep(keep);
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

	public void setCompression(String compression){
		super.setInternalCompression(compression);
	}

	public void setCompareFile(String comparefile){
		super.setInternalCompareFile(comparefile);
	}


	/* (non-Javadoc)
	 * @see com.talreren.saws.ant.sawsant.SAW#buildCmdLine()
	 */
	Commandline buildCmdLine(){
		// A new Commandline is created on every call, so calling the builder twice never adds
		// arguments to an earlier result.
		Commandline commandLine = new Commandline();

		// FLAG_ACTION and the command name are joined with no separator into one argument, giving
		// "-actionCheckInFolder".
		commandLine.createArgument().setValue(SAWAntConstants.FLAG_ACTION+SAWAntConstants.COMMAND_CHECKINFOLDER);
		// Arguments are appended in call order, so the order of these lines sets each value's
		// position in the command line.
		commandLine.createArgument().setValue(super.getServer());
		commandLine.createArgument().setValue(super.getPort());
		commandLine.createArgument().setValue(super.getID());
		commandLine.createArgument().setValue(super.getUserName());
		commandLine.createArgument().setValue(super.getPwd());
		commandLine.createArgument().setValue(super.getRepository());
		commandLine.createArgument().setValue(super.getServerProject());
		commandLine.createArgument().setValue(super.getWorkdir());
		// Of the builders in this package, only this one sends the checkinunchanged and keep
		// values; both follow recursive and the working directory.
		commandLine.createArgument().setValue(super.getRecursive());
		commandLine.createArgument().setValue(super.getComment());
		commandLine.createArgument().setValue(super.getCheckInUnChanged());
		commandLine.createArgument().setValue(super.getTempdir());
		commandLine.createArgument().setValue(super.getKeep());
		commandLine.createArgument().setValue(super.getPType());
		commandLine.createArgument().setValue(super.getPServer());
		commandLine.createArgument().setValue(super.getPPort());
		commandLine.createArgument().setValue(super.getPUser());
		commandLine.createArgument().setValue(super.getPPwd());
		commandLine.createArgument().setValue(super.getCompression());
		commandLine.createArgument().setValue(super.getCompareFile());

		// Only the populated Commandline is returned; nothing is run here.
		return commandLine;
	}
}

/*
 * Builds the argument list for checking out a single file. Each public setter passes one string to
 * the inherited SAW state through its setInternal counterpart. buildCmdLine then reads every value
 * through the inherited getters and appends it after the action token to a new Ant Commandline.
 * The only coupling between the setters and the builder is that shared superclass state, and the
 * argument order is fixed by the builder, not by the order of the setter declarations.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Twenty-one setters here match twenty-one getter arguments, so the finished command line holds
 * twenty-two arguments, counting the action.
 */
public class SAWAntCheckOutFile extends SAW{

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
	 * Fetched later through getUserName, which is capitalised differently from this setter.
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
	 * The project value is read back in the builder through getServerProject, not a getProject
	 * method.
	 */
	public void setProject(String project){
		super.setInternalProject(project);
	}

	public void setWorkdir(String workdir){
		super.setInternalWorkdir(workdir);
	}

	/**
	 * The file name is what sets this task apart from the folder check-out; it is placed right
	 * after the working directory.
	 */
	public void setFile(String file){
		super.setInternalFile(file);
	}

	public void setComment(String comment){
		super.setInternalComment(comment);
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

	public void setEol(String eol){
		super.setInternalEol(eol);
	}

	public void setReplaceWritable(String replacewritable){
		super.setInternalReplaceWritable(replacewritable);
	}

	public void setTime(String time){
		super.setInternalTime(time);
	}

	/**
	 * Maps to setInternalTempdir, with a lower-case d in the superclass method name.
	 */
	public void setTempDir(String tempdir){
		super.setInternalTempdir(tempdir);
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
		// Each call starts from an empty Commandline, so one instance can build repeatedly without
		// duplicating arguments.
		Commandline commandLine = new Commandline();

		// The flag and command are concatenated into the single argument "-actionCheckOutFile",
		// not two separate tokens.
		commandLine.createArgument().setValue(SAWAntConstants.FLAG_ACTION+SAWAntConstants.COMMAND_CHECKOUTFILE);
		// From here on, the position of each argument follows the order of these calls, so
		// reordering the lines changes the produced command.
		commandLine.createArgument().setValue(super.getServer());
		commandLine.createArgument().setValue(super.getPort());
		commandLine.createArgument().setValue(super.getID());
		commandLine.createArgument().setValue(super.getUserName());
		commandLine.createArgument().setValue(super.getPwd());
		commandLine.createArgument().setValue(super.getRepository());
		commandLine.createArgument().setValue(super.getServerProject());
		commandLine.createArgument().setValue(super.getWorkdir());
		// The file argument comes between the working directory and the comment, one slot before
		// the folder builder's layout diverges.
		commandLine.createArgument().setValue(super.getFile());
		commandLine.createArgument().setValue(super.getComment());
		commandLine.createArgument().setValue(super.getPType());
		commandLine.createArgument().setValue(super.getPServer());
		commandLine.createArgument().setValue(super.getPPort());
		commandLine.createArgument().setValue(super.getPUser());
		commandLine.createArgument().setValue(super.getPPwd());
		// The eol, replacewritable and time values follow the proxy settings; in this builder the
		// temp dir comes after them.
		commandLine.createArgument().setValue(super.getEol());
		commandLine.createArgument().setValue(super.getReplaceWritable());
		commandLine.createArgument().setValue(super.getTime());
		commandLine.createArgument().setValue(super.getTempdir());
		commandLine.createArgument().setValue(super.getCompression());
		commandLine.createArgument().setValue(super.getCompareFile());
		// Returns the assembled list without running it.
		return commandLine;
	}
}

/*
 * Builds the argument list for checking out a whole folder. The public setters store strings in
 * the inherited SAW state through the setInternal methods, and buildCmdLine collects them through
 * the inherited getters into a new Ant Commandline. The method declarations here are not in the
 * same order as the arguments, because only the builder sets the order. Compared with the
 * single-file check-out, this task takes no file value and adds a recursive one.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Twenty-one setters match twenty-one getter arguments, so a build yields twenty-two arguments,
 * counting the action token.
 */
public class SAWAntCheckOutFolder extends SAW {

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
	 * Fetched in the builder through getUserName, with different capitalisation.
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
	 * Read back through getServerProject in buildCmdLine.
	 */
	public void setProject(String project){
		super.setInternalProject(project);
	}

	public void setWorkdir(String workdir){
		super.setInternalWorkdir(workdir);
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

	/**
	 * Declared before setEol, yet eol is placed before replacewritable in the command line;
	 * declaration order has no effect on argument order.
	 */
	public void setReplaceWritable(String replacewritable){
		super.setInternalReplaceWritable(replacewritable);
	}

	public void setTime(String time){
		super.setInternalTime(time);
	}

	public void setTempDir(String tempdir){
		super.setInternalTempdir(tempdir);
	}

	/**
	 * Recursive is declared near the end here, but in the builder it follows the temp dir and
	 * comes before compression.
	 */
	public void setRecursive(String recursive){
		super.setInternalRecursive(recursive);
	}

	public void setCompression(String compression){
		super.setInternalCompression(compression);
	}

	/**
	 * Declared almost last, although buildCmdLine places the eol value straight after the proxy
	 * password.
	 */
	public void setEol(String eol){
		super.setInternalEol(eol);
	}

	public void setCompareFile(String comparefile){
		super.setInternalCompareFile(comparefile);
	}



	/* (non-Javadoc)
	 * @see com.talreren.saws.ant.sawsant.SAW#buildCmdLine()
	 */
	Commandline buildCmdLine(){

		// A fresh list is created per call, so repeated builds stay independent.
		Commandline commandLine = new Commandline();
		// Produces the single argument "-actionCheckOutFolder" by plain concatenation.
		commandLine.createArgument().setValue(SAWAntConstants.FLAG_ACTION+SAWAntConstants.COMMAND_CHECKOUTFOLDER);
		commandLine.createArgument().setValue(super.getServer());
		commandLine.createArgument().setValue(super.getPort());
		commandLine.createArgument().setValue(super.getID());
		commandLine.createArgument().setValue(super.getUserName());
		commandLine.createArgument().setValue(super.getPwd());
		commandLine.createArgument().setValue(super.getRepository());
		commandLine.createArgument().setValue(super.getServerProject());
		// With no file in this task, the comment comes directly after the working directory.
		commandLine.createArgument().setValue(super.getWorkdir());
		commandLine.createArgument().setValue(super.getComment());
		commandLine.createArgument().setValue(super.getPType());
		commandLine.createArgument().setValue(super.getPServer());
		commandLine.createArgument().setValue(super.getPPort());
		commandLine.createArgument().setValue(super.getPUser());
		commandLine.createArgument().setValue(super.getPPwd());
		// This run of eol, replacewritable, time and temp dir is in the same order as in the
		// single-file check-out builder.
		commandLine.createArgument().setValue(super.getEol());
		commandLine.createArgument().setValue(super.getReplaceWritable());
		commandLine.createArgument().setValue(super.getTime());
		commandLine.createArgument().setValue(super.getTempdir());
		// Recursive is inserted after the temp dir, which is the only structural difference from
		// the file builder apart from the missing file.
		commandLine.createArgument().setValue(super.getRecursive());
		commandLine.createArgument().setValue(super.getCompression());
		commandLine.createArgument().setValue(super.getCompareFile());
		// Returns the list unexecuted.
		return commandLine;

	}

}

package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Ant task for checking in a file in a source repository.
 * 
 * 
 */
public class SAWAntCheckInFile extends SAW {
	// build a command line base on the parameters

	Commandline buildCmdLine() {
		// Argument 0 must be the "-action" token. execute hands it to DoAction separately, and the
		// rest follow in this order.
		Commandline cmd = new Commandline();
		cmd.createArgument().setValue("-actionCheckInFile");
		// Unset options come out as "". Comment, checkinunchanged, ptype, pserver, puser, ppwd and
		// comparefile instead appear as the bare flag.
		cmd.createArgument().setValue(getServer());
		cmd.createArgument().setValue(getPort());
		cmd.createArgument().setValue(getID());
		cmd.createArgument().setValue(getUserName());
		cmd.createArgument().setValue(getPwd());
		cmd.createArgument().setValue(getRepository());
		cmd.createArgument().setValue(getServerProject());
		cmd.createArgument().setValue(getWorkdir());
		cmd.createArgument().setValue(getFile());
		cmd.createArgument().setValue(getComment());
		cmd.createArgument().setValue(getCheckInUnChanged());
		cmd.createArgument().setValue(getTempdir());
		// keep disappears when unset, unlike checkinunchanged just above.
		cmd.createArgument().setValue(getKeep());
		cmd.createArgument().setValue(getWritable());
		cmd.createArgument().setValue(getPType());
		cmd.createArgument().setValue(getPServer());
		cmd.createArgument().setValue(getPPort());
		cmd.createArgument().setValue(getPUser());
		cmd.createArgument().setValue(getPPwd());
		cmd.createArgument().setValue(getCompression());
		// Check-in sends comparefile but no filetype argument.
		cmd.createArgument().setValue(getCompareFile());
		return cmd;
	}

	/**
	 * Ant fills the options through the public setters before execute runs.
	 */
	public SAWAntCheckInFile() {
	}

	/**
	 *  Setter for Server
	 * 
	 * @param server
	 *            The new value for server
	 */
	public void setServer(String server) {
		super.setInternalServer(server);
	}


	/**
	 *  Setter for Port
	 * 
	 * @param port
	 *            The new value for port
	 */
	public void setPort(String port) {
		super.setInternalPort(port);
	}


	/**
	 *  Setter for ID
	 * 
	 * @param id
	 *            The new value for the id
	 */
	public void setID(String id) {
		super.setInternalID(id);
	}

	/**
	 *  Setter for User name
	 * 
	 * @param username
	 *            The new value for user name
	 */
	public void setUsername(String username) {
		super.setInternalUsername(username);
	}


	/**
	 *  Setter for Password
	 * 
	 * @param pwd
	 *            The new value for password
	 */
	public void setPwd(String pwd) {
		super.setInternalPwd(pwd);
	}

	/**
	 *  Setter for Repository
	 * 
	 * @param repository
	 *            The new value for Repository
	 */
	public void setRepository(String repository) {
		super.setInternalRepository(repository);
	}


	/**
	 *  Setter for Project path
	 * 
	 * @param project
	 *            The new value for project
	 */
	public void setProject(String project) {
		// Overloads the inherited setProject(Project) by parameter type. This one only sets the
		// value sent as "-project".
		super.setInternalProject(project);
	}


	/**
	 *  Setter for Workdir
	 * 
	 * @param workdir
	 *            The new value for workdir
	 */
	public void setWorkdir(String workdir) {
		super.setInternalWorkdir(workdir);
	}

	/**
	 *  Setter for file
	 * 
	 * @param file
	 *            The new value for file
	 */
	public void setFile(String file) {
		super.setInternalFile(file);
	}
	
	/**
	 *  Setter for comment
	 * 
	 * @param comment
	 *            The new value for comment
	 */
	public void setComment(String comment) {
		super.setInternalComment(comment);
	}
	

	/**
	 *  Setter for checkinunchanged
	 * 
	 * @param checkinunchanged
	 *            The new value for checkinunchanged
	 */
	public void setCheckInUnchanged(String checkinunchanged) {
		// The setter name makes the Ant attribute "checkinunchanged", matched ignoring case.
		super.setInternalCheckInUnChanged(checkinunchanged);
	}


	/**
	 *  Setter for tempdir
	 * 
	 * @param tempdir
	 *            The new value for tempdir
	 */
	public void setTempDir(String tempdir) {
		// The attribute is "tempdir" from this setter's name, and the option is sent as
		// "-tempdir".
		super.setInternalTempdir(tempdir);
	}

	/**
	 *  Setter for keep
	 * 
	 * @param keep
	 *            The new value for keep
	 */
	public void setKeep(String keep) {
		super.setInternalKeep(keep);
	}


	/**
	 *  Setter for writable
	 * 
	 * @param writable
	 *            The new value for writable
	 */
	public void setWritable(String writable) {
		super.setInternalWritable(writable);
	}


	/**
	 *  Setter for ptype
	 * 
	 * @param ptype
	 *            The new value for ptype
	 */
	public void setPType(String ptype) {
		super.setInternalPType(ptype);
	}

	/**
	 *  Setter for pserver
	 * 
	 * @param pserver
	 *            The new value for pserver
	 */
	public void setPServer(String pserver) {
		super.setInternalPServer(pserver);
	}

	/**
	 *  Setter for pport
	 * 
	 * @param pport
	 *            The new value for pport
	 */
	public void setPPort(String pport) {
		super.setInternalPPort(pport);
	}


	/**
	 *  Setter for puser
	 * 
	 * @param puser
	 *            The new value for puser
	 */
	public void setPUser(String puser) {
		super.setInternalPUser(puser);
	}


	/**
	 *  Setter for ppwd
	 * 
	 * @param ppwd
	 *            The new value for ppwd
	 */
	public void setPPwd(String ppwd) {
		super.setInternalPPwd(ppwd);
	}


	/**
	 *  Setter for compression
	 * 
	 * @param compression
	 *            The new value for compression
	 */
	public void setCompression(String compression) {
		super.setInternalCompression(compression);
	}



	/**
	 *  Setter for file to compare with
	 * 
	 * @param comparefile
	 *            The new value for file to compare with
	 */
	public void setCompareFile(String comparefile) {
		super.setInternalCompareFile(comparefile);
	}
}

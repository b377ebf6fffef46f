package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

/**
 * Ant task for adding a folder to the source repository.
 * 
 * 
 */
public class SAWAntAddFolder extends SAW  {
	// build a command line base on the parameters

	Commandline buildCmdLine() {
		// Same layout as the add-file task, but without the file option and with recursive.
		// Argument 0 must be the "-action" token.
		Commandline cmd = new Commandline();
		cmd.createArgument().setValue("-actionAddFolder");
		// Unset options come out as "", except comment, ptype, pserver, puser, ppwd, filetype and
		// comparefile, which always appear as at least the bare flag.
		cmd.createArgument().setValue(getServer());
		cmd.createArgument().setValue(getPort());
		cmd.createArgument().setValue(getID());
		cmd.createArgument().setValue(getUserName());
		cmd.createArgument().setValue(getPwd());
		cmd.createArgument().setValue(getRepository());
		cmd.createArgument().setValue(getServerProject());
		cmd.createArgument().setValue(getWorkdir());
		cmd.createArgument().setValue(getComment());
		cmd.createArgument().setValue(getTempdir());
		cmd.createArgument().setValue(getWritable());
		// Sent as "-r" plus the value, and reduced to "" when not set.
		cmd.createArgument().setValue(getRecursive());
		cmd.createArgument().setValue(getPType());
		cmd.createArgument().setValue(getPServer());
		cmd.createArgument().setValue(getPPort());
		cmd.createArgument().setValue(getPUser());
		cmd.createArgument().setValue(getPPwd());
		cmd.createArgument().setValue(getCompression());
		cmd.createArgument().setValue(getFileType());
		cmd.createArgument().setValue(getCompareFile());
		return cmd;
	}

	/**
	 * Ant fills the options through the public setters before execute runs.
	 */
	public SAWAntAddFolder() {
	}


	/**
	 *  Setter for Server
	 * 
	 * @param server
	 *            The new value for server
	 */
	public void setServer(String server) {
		// Attribute names match these setters ignoring case, e.g. setID is "id" and setPType is
		// "ptype".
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
		// Overloads the inherited setProject(Project). This String version only sets the value
		// sent as "-project".
		super.setInternalProject(project);
	}


	/**
	 *  Setter for workdir
	 * 
	 * @param workdir
	 *            The new value for workdir
	 */
	public void setWorkdir(String workdir) {
		super.setInternalWorkdir(workdir);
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
	 *  Setter for tempdir
	 * 
	 * @param tempdir
	 *            The new value for tempdir
	 */
	public void setTempDir(String tempdir) {
		super.setInternalTempdir(tempdir);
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
	 *  Setter for recursive
	 * 
	 * @param recursive
	 *            The new value for recursive
	 */
	public void setRecursive(String recursive) {
		// The value is passed through unchecked, so any text is appended after "-r".
		super.setInternalRecursive(recursive);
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
	 *  Setter for filetype
	 * 
	 * @param filetype
	 *            The new value for filetype
	 */
	public void setFileType(String filetype) {
		// Sent with the two-dash flag "--filetype".
		super.setInternalFileType(filetype);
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

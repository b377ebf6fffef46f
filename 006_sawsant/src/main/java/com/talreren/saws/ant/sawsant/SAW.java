/*
 * Base for Ant tasks that each turn their attributes into a list of flag tokens and hand it to
 * SAWFunction.DoAction. Subclasses forward their Ant attribute setters to the setInternal methods,
 * which store raw strings in the private fields, with null meaning unset. Subclasses then
 * implement buildCmdLine using the get methods, each of which joins a flag and its value into one
 * token. execute calls buildCmdLine, separates the leading action token from the rest, and runs
 * the action. A nonzero result is logged and turned into a BuildException; otherwise the returned
 * message text is logged.
 */
package com.talreren.saws.ant.sawsant;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.StringArray;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Commandline;

public abstract class SAW extends Task implements SAWAntConstants {
	/**
	 * Each option field holds the value exactly as set and stays null until its setInternal method
	 * is called; the matching getter checks for that null to decide which token to emit.
	 */
	private String server = null;
	private String port = null;
	private String id = null;
	private String username = null;
	private String pwd = null;

	private String repository = null;
	private String project = null;
	private String newproject = null;
	private String workdir = null;
	private String file = null;

	/**
	 * version and v are separate options: getVersion emits the first under -rev, and getV emits
	 * the second under -v.
	 */
	private String version = null;
	private String v = null;

	private String tempdir = null;
	private String writable = null;
	private String label = null;

	private String replacewritable = null;
	private String time = null;
	private String eol = null;
	private String checkinunchanged = null;

	private String ptype = null;
	private String pserver = null;
	private String pport = null;
	private String puser = null;
	private String ppwd = null;

	private String recursive = null;
	private String keep = null;
	private String comment = null;

	private String user = null;
	private String datetime = null;

	private String compression = null;
	private String filetype = null;
	private String comparefile = null;

	/**
	 * Must return a Commandline whose first argument is the action token beginning with "-action";
	 * execute reads index 0 without a length check, and formatCommandLine strips that prefix by
	 * its length.
	 */
	abstract Commandline buildCmdLine();

	public void execute() throws BuildException {
		Commandline cmd = buildCmdLine();
		StringArray listString = new StringArray();
		// Index 0 is skipped because the action token goes to DoAction on its own. Other tokens
		// are compared by reference with the "" literal, which is what the getters return for
		// unset options that have no bare-flag form.
		for (int i = 0; i < cmd.getArguments().length; i++) {
			if (i > 0 && cmd.getArguments()[i] != "") {
				listString.add(cmd.getArguments()[i]);
			}
		}

		SAWFunction saw = new SAWFunction();
		BaseDataObject strObjError = new BaseDataObject();
		// strObjError is read after the call on both paths, so its text is logged whether or not
		// DoAction returns 0.
		int iError = saw.DoAction(listString, cmd.getArguments()[0], strObjError);
		if (iError != 0) {
			log("Error: " + strObjError.getStringValue());
			// The message names only the action, not the whole argument list; for example
			// "-actionAddFile" appears as "AddFile".
			String msg = "Failed executing " + formatCommandLine(cmd) + " with a return code of " + iError;
			throw new BuildException(msg, getLocation());
		} else {
			log(strObjError.getStringValue());
		}
	}

	// strips the "-action" prefix from the first argument
	private String formatCommandLine(Commandline cmd) {
		// The first seven characters are dropped by count, not by matching, so
		// "-actionCheckInFile" becomes "CheckInFile"; a token shorter than seven characters makes
		// substring throw.
		String strAction = cmd.getArguments()[0];
		int nIndex = "-action".length();
		return strAction.substring(nIndex, strAction.length());
	}

	// for class SAW's inheritor
	protected void setInternalServer(String server) {
		this.server = server;
	}

	protected void setInternalPort(String port) {
		this.port = port;
	}


	protected void setInternalID(String id) {
		this.id = id;
	}

	protected void setInternalUsername(String username) {
		this.username = username;
	}


	protected void setInternalPwd(String pwd) {
		this.pwd = pwd;
	}

	protected void setInternalRepository(String repository) {
		this.repository = repository;
	}


	protected void setInternalProject(String project) {
		this.project = project;
	}


	protected void setInternalNewProject(String newproject) {
		this.newproject = newproject;
	}

	protected void setInternalWorkdir(String workdir) {
		this.workdir = workdir;
	}

	protected void setInternalFile(String file) {
		this.file = file;
	}

	protected void setInternalVersion(String version) {
		this.version = version;
	}

	protected void setInternalLabel(String label) {
		this.label = label;
	}

	protected void setInternalPType(String ptype) {
		this.ptype = ptype;
	}

	protected void setInternalPServer(String pserver) {
		this.pserver = pserver;
	}

	protected void setInternalPPort(String pport) {
		this.pport = pport;
	}

	protected void setInternalPUser(String puser) {
		this.puser = puser;
	}

	protected void setInternalPPwd(String ppwd) {
		this.ppwd = ppwd;
	}

	protected void setInternalV(String v) {
		this.v = v;
	}

	protected void setInternalComment(String comment) {
		this.comment = comment;
	}

	protected void setInternalWritable(String writable) {
		this.writable = writable;
	}

	protected void setInternalEol(String eol) {
		this.eol = eol;
	}

	protected void setInternalReplaceWritable(String replacewritable) {
		this.replacewritable = replacewritable;
	}

	protected void setInternalCheckInUnChanged(String checkinunchanged) {
		this.checkinunchanged = checkinunchanged;
	}

	protected void setInternalTime(String time) {
		this.time = time;
	}

	protected void setInternalTempdir(String tempdir) {
		this.tempdir = tempdir;
	}

	protected void setInternalRecursive(String recursive) {
		this.recursive = recursive;
	}

	protected void setInternalKeep(String keep) {
		this.keep = keep;
	}

	protected void setInternalUser(String user) {
		this.user = user;
	}

	protected void setInternalDateTime(String datetime) {
		this.datetime = datetime;
	}

	protected void setInternalCompression(String compression) {
		this.compression = compression;
	}

	protected void setInternalFileType(String filetype) {
		this.filetype = filetype;
	}

	protected void setInternalCompareFile(String comparefile) {
		this.comparefile = comparefile;
	}


	/**
	 * Getters join flag and value with no separator, so a server of "host1" gives "-serverhost1";
	 * this group returns "" when the option is unset, and execute then leaves that option out.
	 */
	protected String getServer() {
		return server != null ? "-server" + server : "";
	} 

	protected String getPort() {
		return port != null ? "-port" + port : "";
	}

	protected String getID() {
		return id != null ? "-id" + id : "";
	} 

	protected String getUserName() {
		return username != null ? "-username" + username : "";
	}

	protected String getPwd() {
		return pwd != null ? "-pwd" + pwd : "";
	}

	protected String getRepository() {
		return repository != null ? "-repository" + repository : "";
	}

	protected String getServerProject() {
		return project != null ? "-project" + project : "";
	}

	protected String getNewProject() {
		return newproject != null ? "-newproject" + newproject : "";
	}

	protected String getWorkdir() {
		return workdir != null ? "-workdir" + workdir : "";
	}

	protected String getFile() {
		return file != null ? "-file" + file : "";
	}

	/**
	 * The flag emitted for version is -rev, not -version.
	 */
	protected String getVersion() {
		return version != null ? "-rev" + version : "";
	}

	protected String getTempdir() {
		return tempdir != null ? "-tempdir" + tempdir : "";
	}

	protected String getWritable() {
		return writable != null ? "-writable" + writable : "";
	}

	protected String getLabel() {
		return label != null ? "-label" + label : "";
	}

	protected String getV() {
		return v != null ? "-v" + v : "";
	}

	/**
	 * Unlike the getters above, this one and most below return the bare flag when unset, so
	 * "-ptype" is always passed. getPPort, getRecursive, getKeep, getUser and getCompression are
	 * the exceptions: they return "" instead.
	 */
	protected String getPType() {
		return ptype != null ? "-ptype" + ptype : "-ptype";
	}

	protected String getPServer() {
		return pserver != null ? "-pserver" + pserver : "-pserver";
	}

	protected String getPPort() {
		return pport != null ? "-pport" + pport : "";
	}

	protected String getPUser() {
		return puser != null ? "-puser" + puser : "-puser";
	}
	
	protected String getPPwd() {
		return ppwd != null ? "-ppwd" + ppwd : "-ppwd";
	}
	
	protected String getComment() {
		return comment != null ? "-comment" + comment : "-comment";
	}

	protected String getEol() {
		return eol != null ? "-eol" + eol : "-eol";
	}

	protected String getReplaceWritable() {
		return replacewritable != null ? "-replacewritable" + replacewritable : "-replacewritable";
	}

	protected String getCheckInUnChanged() {
		return checkinunchanged != null ? "-checkinunchanged" + checkinunchanged : "-checkinunchanged";
	}

	protected String getTime() {
		return time != null ? "-time" + time : "-time";
	}

	/**
	 * Recursive is emitted under the short flag -r, so a value of "true" gives "-rtrue".
	 */
	protected String getRecursive() {
		return recursive != null ? "-r" + recursive : "";
	}

	protected String getKeep() {
		return keep != null ? "-keep" + keep : "";
	}

	protected String getUser() {
		return user != null ? "-user" + user : "";
	}

	protected String getDateTime() {
		return datetime != null ? "-datetime" + datetime : "-datetime";
	}

	protected String getCompression() {
		return compression != null ? "-compression" + compression : "";
	}

	/**
	 * This flag has two leading dashes, and an unset filetype still passes "--filetype".
	 */
	protected String getFileType() {
		return filetype != null ? "--filetype" + filetype : "--filetype";
	}

	protected String getCompareFile() {
		return comparefile != null ? "-comparefile" + comparefile : "-comparefile";
	}
}

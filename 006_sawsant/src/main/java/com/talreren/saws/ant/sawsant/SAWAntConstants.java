/*
 * Holds the string constants for this package: command names, which select the requested
 * operation, and dash-prefixed flag names. Interface fields are implicitly public, static and
 * final, so any class can reference them as SAWAntConstants.NAME without implementing the
 * interface.
 */
package com.talreren.saws.ant.sawsant;

/**
 * This interface contains all the fields needed for the SAW Interface.
 *
 */
public interface SAWAntConstants{

	/**
	 * The command names are appended directly to FLAG_ACTION by the builders in this package, so
	 * each string here becomes part of the single action argument, for example
	 * "-actionGetLatestFile".
	 */
	public static final String COMMAND_GETLATESTFILE = "GetLatestFile";
	/**
	 * The folder variants use a mixed-case suffix in their constant names, such as
	 * COMMAND_GETLATESTFolder; refer to them exactly as spelled.
	 */
	public static final String COMMAND_GETLATESTFolder = "GetLatestFolder";
	public static final String COMMAND_GETOLDVERSIONFILE = "GetOldVersionFile";
	public static final String COMMAND_GETOLDVERSIONFolder = "GetOldVersionFolder";
	public static final String COMMAND_LABELFILE = "LabelFile";
	public static final String COMMAND_LABELFOLDER = "LabelFolder";
	public static final String COMMAND_CHECKOUTFILE = "CheckOutFile";
	public static final String COMMAND_CHECKOUTFOLDER = "CheckOutFolder";
	public static final String COMMAND_CHECKINFILE = "CheckInFile";
	public static final String COMMAND_CHECKINFOLDER = "CheckInFolder";
	public static final String COMMAND_ADDFILE = "AddFile";
	public static final String COMMAND_ADDFOLDER = "AddFolder";
	public static final String COMMAND_GETFILEHISTORY = "GetFileHistory";
	public static final String COMMAND_GETFOLDERHISTORY = "GetFolderHistory";
	/**
	 * Unlike the other command strings, this one has no File or Folder suffix.
	 */
	public static final String COMMAND_NEWFOLDER ="NewFolder";

	/**
	 * The only flag that the command builders in this package concatenate themselves; the other
	 * argument values are added as the SAW getters return them.
	 */
	public static final String FLAG_ACTION = "-action";
	public static final String FLAG_SERVER = "-server";
	public static final String FLAG_PORT = "-port";
	/**
	 * The constant is named for an organisation ID, but the value is "-id", which pairs with the
	 * setID attributes.
	 */
	public static final String FLAG_ORGANIZATIONID = "-id";
	public static final String FLAG_USERNAME = "-username";
	public static final String FLAG_PWD = "-pwd";
	public static final String FLAG_REPOSITORY = "-repository";
	public static final String FLAG_TEMPDIRECTORY = "-tempdir";
	public static final String FLAG_PROXYTYPE = "-ptype";
	public static final String FLAG_PROXYSERVER = "-pserver";
	public static final String FLAG_PROXYPORT = "-pport";
	public static final String FLAG_PROXYUSER = "-puser";
	public static final String FLAG_PROXYPWD = "-ppwd";
	public static final String FLAG_PROJECT = "-project";
	public static final String FLAG_NEWPROJECT = "-newproject";
	public static final String FLAG_WORKDIR = "-workdir";
	public static final String FLAG_FILE = "-file";
	public static final String FLAG_COMMENT = "-comment";
	public static final String FLAG_WRITABLE = "-writable";
	public static final String FLAG_LABEL = "-label";
	public static final String FLAG_EOL = "-eol";
	public static final String FLAG_REPLACEWRITABLE = "-replacewritable";
	public static final String FLAG_CHECKINUNCHANGED = "-checkinunchanged";
	public static final String FLAG_TIME = "-time";
	public static final String FLAG_VERSION = "-rev";
	public static final String FLAG_V = "-v";
	/**
	 * The recursive option uses the short form "-r", unlike most flags, which spell out the whole
	 * word.
	 */
	public static final String FLAG_RECURSIVELY ="-r";
	public static final String FLAG_KEEP ="-keep";
	public static final String FLAG_USER ="-user";
	public static final String FLAG_DATETIME ="-datetime";
	public static final String FLAG_COMPRESSION ="-compression";
	/**
	 * The only constant with a double-dash prefix; copying its pattern to a new flag would keep
	 * that difference.
	 */
	public static final String FLAG_FILETYPE ="--filetype";
	public static final String FLAG_COMPAREFILE ="-comparefile";


}

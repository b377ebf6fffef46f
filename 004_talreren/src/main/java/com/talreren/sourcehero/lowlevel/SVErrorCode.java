package com.talreren.sourcehero.lowlevel;

/**
 * Error codes: zero means success and every failure is negative, grouped by size: -1 to -50
 * socket, connection and memory; -1000s local file, user and server setup; -2000s database; -3000
 * busy; -10001 system.
 */
class SVErrorCode {

	/**
	 *  Call succeeded 
	 */
	public final static int E_SV_SUCCESSFUL = 0;
	/**
	 * Socket-level codes -1 to -3 sit apart from the general connection error -10.
	 */
	public final static int E_SV_SOCKET 	= (-1);
	public final static int E_SV_CANCELED 	= (-2);
	public final static int E_SV_CONNECT_CLOSED = (-3);
	
	/**
	 * General connection error. 
	 */
	public final static int E_SV_CONNECT 	= (-10);
	
	/**
	 *  Server is stopped 
	 */
	public final static int E_SV_SERVER_STOPPED = (-11);	

	/**
	 * Server is out of memory 
	 */
	public final static int E_SV_SERVER_OUTOFMEMORY 	 = (-12);
	
	/**
	 * Error occurred during file transfer.
	 */
	public final static int E_SV_FILETRANSFER = (-21);
	
	/**
	 * Local memory available exhausted. 
	 */
	public final static int E_SV_LOCAL_OUTOFMEMORY	 	 = (-50);

	/**
	 *  Local File not found 
	 */
	public final static int  E_SV_LOCALFILE_NOTFOUND 	 = (-1000);

	/**
	 *  Cannot write data to local disk
	 */
	public final static int  E_SV_LOCALFILE_WRITEERROR 	 =(-1001);
	
	/**
	 * Reported when a file's type is excluded from the operation.
	 */
	public final static int  E_SV_FILETYPE_EXCLUDED 	 =(-1010);
	
	public final static int E_SV_USER_NOT_CONFIGURED	=(-1011);
	
	/**
	 *  Wrong userKey
	 */
	public final static int E_SV_USERKEY	 =(-1012);
	
	/**
	 *  No access to this account
	 */
	public final static int E_SV_SERVER_LICENSE_EXPIRED 	 = (-1020);
	
	/**
	 *  General Error.
	 */
	public final static int E_SV_GENERAL_ERROR 	 = (-1030);
	
	/**
	 * System configuration error occurred on the server side. 
	 */
	public final static int E_SV_SERVER_WRONG_CONFIGURATION 	 = (-1050);
	
	/**
	 * Unsupported action.
	 */
	public final static int E_SV_SERVER_ACTION_NOTSUPPORTED 	 = (-1060);
	
	/**
	 *  COM component of Microsoft Visual Sourcesafe reports an error 
	 */
	public final static int E_SV_COM_VSS	 =(-2001);
	/**
	 *  SourceVault DB is not created */
	public final static int E_SV_DB_NOTCREATED	 =(-2002);
	/**
	 *  SourceVault DB is not open 
	 */
	public final static int E_SV_DB_NOTOPEN	 =(-2003);
	
	
	/**
	 *  Server is running its task 
	 */
	public final static int E_SV_BUSY	 =(-3000);
	
	
	/**
	 * System error 
	 */
	public final static int E_SV_SYSTEM	 =(-10001);

}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// Checks the counts of each command-line option against the required and allowed
// combinations and reports errors.
public class ArgumentValidator {

	String[] args = null; 

	// when set, only the project options are checked;
	// when clear, the server connection options are required as well
	static boolean strictMode;

	String proxyType;
	String password;
	String userName;
	String comment;

	int errorCount;

	boolean hasServer;
	boolean hasProxy;
	boolean hasPort;
	boolean hasProxyServer;
	boolean hasProxyPort;
	boolean hasProxyUser;
	boolean hasProxyPassword;
	boolean hasRepository;
	boolean hasUsername;
	boolean hasPassword;
	boolean hasProject;
	boolean hasWorkdir;
	boolean hasTime;
	boolean hasTempdir;
	boolean hasNoZip;
	boolean verb;

	private String[] extraArgs;

	// Returns true when the options form a valid command; otherwise the error message
	// is set on strValue and false is returned.
	boolean undoCheckOutProject(String[] tokens, PrimitiveHolder strValue)
	{
		int PRJ_ARGS_FLAGS = countProjectOption(tokens);
		int WORKDIR_ARGS_FLAGS = countWorkdirOption(args);
		int TEMPDIR_ARGS_FLAGS = countTempdirOption(args);
		int ACCEPT_ARGS_EXE = acceptArgs(args);
		int ARG_VERB = countVerbOption(args);
		int ARG_RECURSIVE = parseRecursive(args);
		int ARG_WINDOWS = countWindowsOption(args);
		int ARG_UNIX = countUnixOption(args);
		int ARG_MAC = countMacOption(args);
		int ARG_TIME = countTimeOption(args);
		int ARG_LEAVE = parseLeave(args);
		int ARG_REPLACE = countReplaceOption(args);
		int ARG_DEL = removeDeleteFlag(args);
		int ARG_NORDONLY = removeNotReadOnlyFlag(args);
		int ARG_HELP_QUESTION = countHelpQuestion(args);
		int ARG_HELP = countHelp(args);

		// accept -h and -?
		if ( ARG_HELP_QUESTION + ARG_HELP == 1 )
		{
			return true;
		}
		else if (strictMode)
		{
			// Options that take a value fill two tokens and bare flags fill one, so the weighted
			// sum must equal tokens.length. The 1 inside the doubled group is -prj with its value.
			// For example, "-prj P -workdir D -verb" gives 2*(1+1+0+0)+1 = 5, and any unrecognised
			// token breaks the equality.
			boolean validCombinationFound = 
				( PRJ_ARGS_FLAGS == 1
				&& ( WORKDIR_ARGS_FLAGS < 2 )
				&& ( TEMPDIR_ARGS_FLAGS < 2 ) 
				&& ( ACCEPT_ARGS_EXE < 2 )
				&& ( ARG_VERB < 2 )
				&& ( ARG_RECURSIVE < 2 )
				&& ( ARG_TIME < 2 )
				&& ( ARG_NORDONLY < 2 )
				&& ( ARG_WINDOWS + ARG_UNIX + ARG_MAC < 2 )
				&& ( ARG_LEAVE + ARG_REPLACE + ARG_DEL < 2 )
				&& ( ARG_HELP_QUESTION + ARG_HELP < 2 )
				&& ( 2*(1 
				+ WORKDIR_ARGS_FLAGS
				+ TEMPDIR_ARGS_FLAGS
				+ ARG_TIME
				)
				+ ACCEPT_ARGS_EXE
				+ ARG_VERB
				+ ARG_RECURSIVE
				+ ARG_WINDOWS + ARG_UNIX + ARG_MAC
				+ ARG_LEAVE + ARG_REPLACE + ARG_DEL
				+ ARG_NORDONLY
				+ ARG_HELP_QUESTION
				+ ARG_HELP
				) == tokens.length);
			if ( validCombinationFound )
			{
				return true;
			}
			else
			{ 
				// The first matching branch sets the message. Checks for a single repeated option
				// come before the group checks, so a group message is reached only when each
				// member appears at most once but two members of one group are both present.
				if ( PRJ_ARGS_FLAGS == 0 )
					strValue.setStringValue("The command requires parameter \"-prj\"");
				else if ( PRJ_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-prj\" exists already");
				else if ( WORKDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-workdir\" exists already");
				else if ( TEMPDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-tempdir\" exists already");
				else if ( ACCEPT_ARGS_EXE > 1 )
					strValue.setStringValue("The parameter \"-nozip\" exists already");
				else if ( ARG_VERB > 1 )
					strValue.setStringValue("The parameter \"-verb\" exists already");
				else if ( ARG_NORDONLY > 1 )
					strValue.setStringValue("The parameter \"-notreadonly\" exists already");
				else if ( ARG_WINDOWS > 1 )
					strValue.setStringValue("The parameter \"-windows\" exists already");
				else if ( ARG_UNIX > 1 )
					strValue.setStringValue("The parameter \"-unix\" exists already");
				else if ( ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-mac\" exists already");
				else if ( ARG_REPLACE > 1 )
					strValue.setStringValue("The parameter \"-replace\" exists already");
				else if ( ARG_LEAVE > 1 )
					strValue.setStringValue("The parameter \"-leave\" exists already");
				else if ( ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-del\" exists already");
				else if ( ARG_RECURSIVE > 1 )
					strValue.setStringValue("The parameter \"-r\" exists already");
				else if ( ARG_TIME > 1 )
					strValue.setStringValue("The parameter \"-time\" exists already");
				else if ( ARG_HELP_QUESTION + ARG_HELP > 1 )
					strValue.setStringValue("The parameter \"-?\" or \"-h\" exists already");

				else if ( ARG_WINDOWS + ARG_UNIX + ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
				else if ( ARG_LEAVE + ARG_REPLACE + ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-leave\" or \"-replace\" or \"-del\" exists already");
				else if (strValue.getStringValue().compareToIgnoreCase("") == 0)
				{
					if ( args != null && args.length > 0)
					{
						strValue.setStringValue("Invalid parameter:" + args[0]);
					}else
					{
						strValue.setStringValue("Invalid parameter:" + tokens[0]);
					}
				}
				return false;
			}
		}
		else
		{
			int cmdLineLength = tokens.length;


			// proxy options are taken off the length before the main check
			int PROXY_FLAGS = countProxyOption(args);
			int PSERVER_FLAGS = countProxyServer(args);
			int PPORT_FLAGS = countProxyPort(args);
			int PUSER_FLAGS = countProxyUser(args);
			int PPWD_FLAGS = countProxyPassword(args);
			// More than one -proxy is rejected without setting a message on strValue.
			if (PROXY_FLAGS > 1)
			{
				return false;
			}
			else if (PROXY_FLAGS == 1)
			{
				// When exactly one -proxy is present, proxyType must already be non-null. The type
				// is matched without regard to case.
				if (( proxyType.compareToIgnoreCase("Http") == 0 ) 
					|| (proxyType.compareToIgnoreCase("Socks5") == 0 ))
				{
					// Http and Socks5 proxies take a server, a port and optional credentials
					if ( PSERVER_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					}
					else if ( PSERVER_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					}
					if ( PPORT_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pport\"");
						return false;
					}
					else if ( PPORT_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pport\" exists already");
						return false;
					}
					if ( PUSER_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-puser\" exists already");
						return false;
					}
					if ( PPWD_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-ppwd\" exists already");
						return false;
					}
					// For example, "-proxy Http -pserver h -pport 8080 -puser u" removes 2*4 = 8
					// tokens from cmdLineLength.
					cmdLineLength -= 2*(PROXY_FLAGS+PSERVER_FLAGS+PPORT_FLAGS+PUSER_FLAGS+PPWD_FLAGS);
				}
				else if (proxyType.compareToIgnoreCase("Socks4") == 0)
				{
					if ( PSERVER_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					}
					else if ( PSERVER_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					}
					if ( PPORT_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pport\"");
						return false;
					}
					else if ( PPORT_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pport\" exists already");
						return false;
					}
					cmdLineLength -= 2*(PROXY_FLAGS+PSERVER_FLAGS+PPORT_FLAGS);
				}
				else
				{
					// A proxy type other than Http, Socks5 or Socks4 is rejected without a
					// message.
					return false;
				}
			}// else: PROXY_FLAGS == 0


			// the command must include each of "-server", "-port", "-username", "-pwd",
			// "-repository" and "-prj" exactly once
			int SERVER_FLAGS = countServer(args);
			int PORT_FLAGS = countPort(args);
			int USER_FLAGS = countUsername(args);
			int PWD_FLAGS = countPassword(args);
			int REPO_FLAGS = countRepository(args);

			// The six required value options fill 12 tokens before any optional ones are counted.
			// Optional options are weighted the same way as in strict mode, and the sum is
			// compared with cmdLineLength after the proxy tokens are removed.
			boolean validCombinationFound = 
				( SERVER_FLAGS == 1 
				&& PORT_FLAGS == 1
				&& USER_FLAGS == 1
				&& PWD_FLAGS == 1
				&& REPO_FLAGS == 1
				&& PRJ_ARGS_FLAGS == 1
				&& ( WORKDIR_ARGS_FLAGS < 2 )
				&& ( TEMPDIR_ARGS_FLAGS < 2 ) 
				&& ( ACCEPT_ARGS_EXE < 2 )
				&& ( ARG_VERB < 2 )
				&& ( ARG_RECURSIVE < 2 )
				&& ( ARG_TIME < 2 )
				&& ( ARG_NORDONLY < 2 )
				&& ( ARG_WINDOWS + ARG_UNIX + ARG_MAC < 2 )
				&& ( ARG_LEAVE + ARG_REPLACE + ARG_DEL < 2 )
				&& ( ARG_HELP_QUESTION + ARG_HELP < 2 )
				&& ( 2*(6 
				+ WORKDIR_ARGS_FLAGS
				+ TEMPDIR_ARGS_FLAGS
				+ ARG_TIME
				)
				+ ACCEPT_ARGS_EXE
				+ ARG_VERB
				+ ARG_RECURSIVE
				+ ARG_WINDOWS + ARG_UNIX + ARG_MAC
				+ ARG_LEAVE + ARG_REPLACE + ARG_DEL
				+ ARG_NORDONLY
				+ ARG_HELP_QUESTION
				+ ARG_HELP
				) == cmdLineLength);

			if ( validCombinationFound )
			{
				return true;
			}
			else
			{
				// Connection options are reported in a fixed order: server, port, username, pwd,
				// then repository. After that come the same project and flag messages as in strict
				// mode.
				if (SERVER_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-server\"");
				}
				else if ( SERVER_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-server\" exists already");
				}
				else if ( PORT_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-port\"");
				}
				else if ( PORT_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-port\" exists already");
				}
				else if ( USER_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-username\"");
				}
				else if ( USER_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-username\" exists already");
				}
				else if ( PWD_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-pwd\"");
				}
				else if ( PWD_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-pwd\" exists already");
				}
				else if ( REPO_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-repository\"");
				}
				else if ( REPO_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-repository\" exists already");
				}
				else if ( PRJ_ARGS_FLAGS == 0 )
					strValue.setStringValue("The command requires parameter \"-prj\"");
				else if ( PRJ_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-prj\" exists already");
				else if ( WORKDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-workdir\" exists already");
				else if ( TEMPDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-tempdir\" exists already");
				else if ( ACCEPT_ARGS_EXE > 1 )
					strValue.setStringValue("The parameter \"-nozip\" exists already");
				else if ( ARG_VERB > 1 )
					strValue.setStringValue("The parameter \"-verb\" exists already");
				else if ( ARG_NORDONLY > 1 )
					strValue.setStringValue("The parameter \"-notreadonly\" exists already");
				else if ( ARG_WINDOWS > 1 )
					strValue.setStringValue("The parameter \"-windows\" exists already");
				else if ( ARG_UNIX > 1 )
					strValue.setStringValue("The parameter \"-unix\" exists already");
				else if ( ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-mac\" exists already");
				else if ( ARG_REPLACE > 1 )
					strValue.setStringValue("The parameter \"-replace\" exists already");
				else if ( ARG_LEAVE > 1 )
					strValue.setStringValue("The parameter \"-leave\" exists already");
				else if ( ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-del\" exists already");
				else if ( ARG_RECURSIVE > 1 )
					strValue.setStringValue("The parameter \"-r\" exists already");
				else if ( ARG_TIME > 1 )
					strValue.setStringValue("The parameter \"-time\" exists already");
				else if ( ARG_HELP_QUESTION + ARG_HELP > 1 )
					strValue.setStringValue("The parameter \"-?\" or \"-h\" exists already");

				else if ( ARG_WINDOWS + ARG_UNIX + ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
				else if ( ARG_LEAVE + ARG_REPLACE + ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-leave\" or \"-replace\" or \"-del\" exists already");
				else if (strValue.getStringValue().compareToIgnoreCase("") == 0)
				{
					if ( args != null && args.length > 0)
					{
						strValue.setStringValue("Invalid parameter:" + args[0]);
					}else
					{
						strValue.setStringValue("Invalid parameter:" + tokens[0]);
					}
				}
				return false;
			}
		}

	}
}

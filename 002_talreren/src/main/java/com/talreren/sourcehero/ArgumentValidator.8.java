package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/*
 * command-line arguments validator
 * 
 * */
public class ArgumentValidator {
	String[] args = null;
	static boolean strictMode;
	String proxyType;
	String mode;
	String userName;
	int errorCount;

	boolean hasServer;
	boolean hasProxy;
	boolean hasPort;
	boolean hasNoZip;
	boolean hasProxyPort;
	boolean hasProxyUser;
	boolean hasProxyPassword;

	boolean hasRepository;
	boolean hasUsername;
	boolean hasPassword;

	boolean hasProject;
	boolean hasFile;

	boolean hasComment;
	boolean hasWorkdir;
	boolean hasTempdir;
	boolean datetimeFlag;
	boolean noZipFlag;

	boolean hasVerb;
	private String[] extraArgs;

	/**
	 * Checks the command-line tokens for the add-file command and returns true when they form a
	 * valid set. On failure, b receives a message for only the first problem found, in the order
	 * of the checks below.
	 */
	boolean addFile(String[] args2, PrimitiveHolder b) {
		try {
			int intProj = countProjectOption(args2);
			int intFile = countFileOption(args);
			int intWorkdir = countWorkdirOption(args);
			int intTempdir = countTempdirOption(args);
			int intNozip = acceptArgs(args);
			int intVerb = countVerbOption(args);
			int intComment = parseComment(args);
			int intAuto = parseAuto(args);
			int intMergeable = removeMergeableFlag(args);
			int binMergeable = removeBinaryFlag(args);
			int notReadOnlyMergeable = removeNotReadOnlyFlag(args);
			int questionOption = countHelpQuestion(args);
			int commandOption = countHelp(args);

			// Help given exactly once wins over every other check, so "-h" with otherwise invalid
			// options still returns true.
			if (questionOption + commandOption == 1)// -? or -h given once
				return true;

			if (strictMode) {
				// Options that take a value use two tokens and flags use one. For example, "-prj p
				// -file f -workdir w -verb" gives 2*3+1 = 7, which must equal args2.length. Any
				// token not counted here makes the lengths differ.
				if (intProj == 1 && intFile == 1
						&& intWorkdir == 1 && intTempdir < 2 && intNozip < 2
						&& intVerb < 2 && intComment < 2 && intAuto < 2
						&& intMergeable < 2 && binMergeable < 2
						&& notReadOnlyMergeable < 2 && intAuto
						+ intMergeable + binMergeable < 2
						&& questionOption + commandOption < 2
						&& 2 * (intProj + intFile + intWorkdir + intTempdir
								+ intComment) + intNozip + intVerb + intAuto
								+ intMergeable + binMergeable
								+ notReadOnlyMergeable + questionOption
								+ commandOption == args2.length) {
					return true;
				} else {
					// "-auto", "-mergeable" and "-bin" are mutually exclusive. This message takes
					// precedence over every other error.
					if (intAuto + intMergeable + binMergeable > 1) {
						b
								.setStringValue("The parameter \"-auto\" or \"-mergeable\" or \"-bin\" exists already");
						return false;
					}

					if (intWorkdir == 0) {
						b
								.setStringValue("The command requires parameter \"-workdir\"");
					} else if (intProj == 0) {
						b
								.setStringValue("The command requires parameter \"-prj\"");
					} else if (intProj > 1) {
						b.setStringValue("The parameter \"-prj\" exists already");
					} else if (intFile == 0) {
						b.setStringValue("The command requires parameter \"-file\"");
					} else if (intFile > 1) {
						b.setStringValue("The parameter \"-file\" exists already");
					} else if (intWorkdir > 1) {
						b
								.setStringValue("The parameter \"-workdir\" exists already");
					} else if (intTempdir > 1) {
						b
								.setStringValue("The parameter \"-tempdir\" exists already");
					} else if (intNozip > 1) {
						b.setStringValue("The parameter \"-nozip\" exists already");
					} else if (intVerb > 1) {
						b.setStringValue("The parameter \"-verb\" exists already");
					} else if (intComment > 1) {
						b
								.setStringValue("The parameter \"-comment\" exists already");
					} else if (intAuto > 1) {
						b.setStringValue("The parameter \"-auto\" exists already");
					} else if (intMergeable > 1) {
						b
								.setStringValue("The parameter \"-mergeable\" exists already");
					} else if (binMergeable > 1) {
						b.setStringValue("The parameter \"-bin\" exists already");
					} else if (notReadOnlyMergeable > 1) {
						b
								.setStringValue("The parameter \"-notreadonly\" exists already");
					} else if (questionOption + commandOption > 1) {
						b
								.setStringValue("The parameter \"-?\" or \"-h\" exists already");
					} else if (b.getStringValue().compareToIgnoreCase("") == 0) {
						if (args != null && args.length > 0) {
							b.setStringValue(new StringBuffer("Invalid parameter:")
									.append(args[0]).toString());
						} else {
							b.setStringValue(new StringBuffer("Invalid parameter:")
									.append(args2[0]).toString());
						}
					}
					return false;
				}
			} else { // not strict mode
				// Proxy tokens are subtracted from this length before the main check, so they do
				// not break the token count below.
				int argLength = args2.length;
				int intProxy = countProxyOption(args);
				// More than one proxy option fails without setting a message in b.
				if (intProxy > 1)
					return false;
				else if (intProxy == 1) {
					int intPServer = countProxyServer(args);
					int intPPort = countProxyPort(args);
					int intPUser = countProxyUser(args);
					int intPPassword = countProxyPassword(args);
					// proxyType must be non-null here, or compareToIgnoreCase throws.
					if (proxyType.compareToIgnoreCase("Http") == 0
							|| proxyType.compareToIgnoreCase("Socks5") == 0) {
						if (intPServer == 0) {
							b
									.setStringValue("The command requires parameter \"-pserver\"");
							return false;
						} else if (intPServer > 1) {
							b
									.setStringValue("The parameter \"-pserver\" exists already");
							return false;
						} else if (intPPort == 0) {
							b
									.setStringValue("The command requires parameter \"-pport\"");
							return false;
						} else if (intPPort > 1) {
							b.setStringValue("The parameter \"-pport\" exists already");
							return false;
						} else if (intPUser > 1) {
							b.setStringValue("The parameter \"-puser\" exists already");
							return false;
						} else if (intPPassword > 1) {
							b
									.setStringValue("The parameter \"-ppwd\" exists already");
							return false;
						} else {
							// Http and Socks5 allow user and password. A full set of -proxy,
							// -pserver, -pport, -puser and -ppwd removes 2*5 = 10 tokens.
							argLength = argLength - 2
									* (intProxy + intPServer + intPPort + intPUser + intPPassword);
						}
					} else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
						if (intPServer == 0) {
							b
									.setStringValue("The command requires parameter \"-pserver\"");
							return false;
						} else if (intPServer > 1) {
							b
									.setStringValue("The parameter \"-pserver\" exists already");
							return false;
						} else if (intPPort == 0) {
							b
									.setStringValue("The command requires parameter \"-pport\"");
							return false;
						} else if (intPPort > 1) {
							b.setStringValue("The parameter \"-pport\" exists already");
							return false;
						} else {
							// Socks4 removes only the proxy, server and port tokens (6 in total).
							// A -puser or -ppwd given with Socks4 therefore leaves extra tokens,
							// and the length check fails.
							argLength = argLength - 2
									* (intProxy + intPServer + intPPort);
						}

					} else {
						// An unrecognised proxy type fails without setting a message in b.
						return false;
					}
				}
				int intHost = countServer(args);
				int intPort = countPort(args);
				int intUsername = countUsername(args);
				int intPwd = countPassword(args);
				int intRepos = countRepository(args);

				// The 7 covers the value options that must each appear once: server, port,
				// username, pwd, repository, prj and file. With -workdir as well, the minimum is
				// 2*(7+1) = 16 tokens after proxy tokens are removed.
				if (intHost == 1
						&& intPort == 1
						&& intUsername == 1
						&& intPwd == 1
						&& intRepos == 1
						&& intProj == 1
						&& intFile == 1
						&& intWorkdir == 1
						&& intTempdir < 2
						&& intNozip < 2
						&& intVerb < 2
						&& intComment < 2
						&& intAuto < 2
						&& intMergeable < 2
						&& binMergeable < 2
						&& notReadOnlyMergeable < 2
						&& intAuto + intMergeable + binMergeable < 2
						&& questionOption + commandOption < 2
						&& 2 * (7 + intWorkdir + intTempdir + intComment)
								+ intNozip + intVerb + intAuto + intMergeable
								+ binMergeable + notReadOnlyMergeable
								+ questionOption + commandOption == argLength) {
					return true;
				} else {
					if (intAuto + intMergeable + binMergeable > 1) {
						b
								.setStringValue("The parameter \"-auto\" or \"-mergeable\" or \"-bin\" exists already");
						return false;
					} else if (intHost == 0) {
						b.setStringValue("The command requires parameter \"-server\"");
						return false;
					} else if (intHost > 1) {
						b.setStringValue("The parameter \"-server\" exists already");
						return false;
					} else if (intPort == 0) {
						b.setStringValue("The command requires parameter \"-port\"");
						return false;
					} else if (intPort > 1) {
						b.setStringValue("The parameter \"-port\" exists already");
						return false;
					} else if (intUsername == 0) {
						b
								.setStringValue("The command requires parameter \"-username\"");
						return false;
					} else if (intUsername > 1) {
						b
								.setStringValue("The parameter \"-username\" exists already");
						return false;
					} else if (intPwd == 0) {
						b.setStringValue("The command requires parameter \"-pwd\"");
						return false;
					} else if (intPwd > 1) {
						b.setStringValue("The parameter \"-pwd\" exists already");
						return false;
					} else if (intRepos == 0) {
						b
								.setStringValue("The command requires parameter \"-repository\"");
						return false;
					} else if (intRepos > 1) {
						b
								.setStringValue("The parameter \"-repository\" exists already");
						return false;
					} else if (intProj == 0) {
						b
								.setStringValue("The command requires parameter \"-prj\"");
					} else if (intProj > 1) {
						b.setStringValue("The parameter \"-prj\" exists already");
					} else if (intFile == 0) {
						b.setStringValue("The command requires parameter \"-file\"");
					} else if (intFile > 1) {
						b.setStringValue("The parameter \"-file\" exists already");
					} else if (intWorkdir > 1) {
						b
								.setStringValue("The parameter \"-workdir\" exists already");
					} else if (intWorkdir == 0) {
						b
								.setStringValue("The command requires parameter \"-workdir\"");
					} else if (intTempdir > 1) {
						b
								.setStringValue("The parameter \"-tempdir\" exists already");
					} else if (intNozip > 1) {
						b.setStringValue("The parameter \"-nozip\" exists already");
					} else if (intVerb > 1) {
						b.setStringValue("The parameter \"-verb\" exists already");
					} else if (intComment > 1) {
						b
								.setStringValue("The parameter \"-comment\" exists already");
					} else if (intAuto > 1) {
						b.setStringValue("The parameter \"-auto\" exists already");
					} else if (intMergeable > 1) {
						b
								.setStringValue("The parameter \"-mergeable\" exists already");
					} else if (binMergeable > 1) {
						b.setStringValue("The parameter \"-bin\" exists already");
					} else if (notReadOnlyMergeable > 1) {
						b
								.setStringValue("The parameter \"-notreadonly\" exists already");
					} else if (questionOption + commandOption > 1) {
						b
								.setStringValue("The parameter \"-?\" or \"-h\" exists already");
					} else if (b.getStringValue().compareToIgnoreCase("") == 0) {
						if (args != null && args.length > 0) {
							b.setStringValue(new StringBuffer("Invalid parameter:")
									.append(args[0]).toString());
						} else {
							b.setStringValue(new StringBuffer("Invalid parameter:")
									.append(args2[0]).toString());
						}
					}
				}
			}
		} catch (Exception ex) {
			// The exception is rethrown unchanged, so callers see the original exception.
			throw ex;
		}
		// This is reached only from the non-strict error branches that do not return themselves.
		return false;
	}
}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Validates the parameters given on the command line.
 */
public class ArgumentValidator {

	String[] args = null;
	/**
	 * Static, so one setting decides which rule set every instance applies. When true, no server,
	 * login or proxy options are accepted.
	 */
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
	boolean hasComment;
	boolean hasWorkdir;
	boolean hasTempdir;
	boolean noZipFlag;
	boolean hasVerb;
	private String[] savedArgs;

	/**
	 * Checks the command-line options of a project command and returns true when they form a valid
	 * set. On failure it returns false and usually leaves a reason in message. The message must
	 * already hold a non-null string, because it is compared with "" before the fallback text is
	 * set.
	 */
	boolean checkInProject(String[] arg, PrimitiveHolder message) {

		// the count of parameters
		int tempNum, workdirNum, tempdirNum, result, verbNum, recNum, commentNum, delNum, windowsNum, unixNum, macNum, keepNum, checkInNum, askNum, undoNum, cancelNum, notReadOnlyNum, helpNum, helpNum1;

		int realArgLength = 0;

		// The project count and the total length come from the parameter, while every other count
		// reads the args field.
		tempNum = countProjectOption(arg);
		workdirNum = countWorkdirOption(args);
		tempdirNum = countTempdirOption(args);
		result = acceptArgs(args);
		verbNum = countVerbOption(args);
		recNum = parseRecursive(args);
		commentNum = parseComment(args);
		delNum = removeDeleteFlag(args);
		windowsNum = countWindowsOption(args);
		unixNum = countUnixOption(args);
		macNum = countMacOption(args);
		keepNum = removeKeepFlag(args);
		checkInNum = parseCheckIn(args);
		askNum = countAskOption(args);
		undoNum = parseUndo(args);
		cancelNum = acceptOtherArgs(args);
		notReadOnlyNum = removeNotReadOnlyFlag(args);
		helpNum1 = countHelpQuestion(args); // the option is "?"
		helpNum = countHelp(args); // the option is "h"

		// Exactly one help option accepts the command at once, skipping all other checks.
		if (helpNum + helpNum1 == 1) {
			return true;
		}
		if (strictMode == true) {
			// Options that take a value (-prj, -workdir, -tempdir, -comment) use two entries, and
			// flags use one. The sum must equal arg.length, so any unrecognised token leaves it
			// short. Example: "-prj P -comment C -verb" gives 2*(1+0+0+1)+1 = 5 entries.
			if ((tempNum == 1) && (workdirNum < 2) && (keepNum + delNum < 2)
					&& (tempdirNum < 2) && (result < 2) && (verbNum < 2)
					&& (recNum < 2) && (commentNum < 2) && (delNum < 2)
					&& (windowsNum < 2) && (unixNum < 2) && (macNum < 2)
					&& (keepNum < 2) && (checkInNum < 2) && (askNum < 2)
					&& (undoNum < 2) && (cancelNum < 2) && (notReadOnlyNum < 2)
					&& (windowsNum + unixNum + macNum < 2)
					&& (checkInNum + askNum + undoNum + cancelNum < 2)
					&& (helpNum + helpNum1 < 2)
					&& (2 * (1 + workdirNum + tempdirNum + commentNum)) + result
							+ verbNum + recNum + delNum + windowsNum + unixNum + macNum
							+ keepNum + checkInNum + askNum + undoNum + cancelNum
							+ notReadOnlyNum + helpNum1 + helpNum == arg.length) {
				return true;
			}

			// This is tested before the single-option checks, so a -keep/-del clash reports this
			// message instead of a duplicate message.
			if (keepNum + delNum > 1) {

				message
						.setStringValue("You can only input one parameter in \"-keep\",\"-del\"");
				return false;
			}
			// Only the first failing rule in this chain is reported, so the order of the branches
			// decides which message the user sees.
			if (tempNum == 0) {
				message.setStringValue("The command requires parameter \"-prj\"");
				return false;
			} else if (tempNum > 1) {
				message.setStringValue("The parameter \"-prj\" exists already");
				return false;
			} else if (workdirNum > 1) {
				message.setStringValue("The parameter \"-workdir\" exists already");
				return false;
			} else if (tempdirNum > 1) {
				message.setStringValue("The parameter \"-tempdir\" exists already");
				return false;
			} else if (result > 1) {
				message.setStringValue("The parameter \"-nozip\" exists already");
				return false;
			} else if (verbNum > 1) {
				message.setStringValue("The parameter \"-verb\" exists already");
				return false;
			} else if (commentNum > 1) {
				message.setStringValue("The parameter \"-comment\" exists already");
				return false;
			} else if (notReadOnlyNum > 1) {
				message
						.setStringValue("The parameter \"-notreadonly\" exists already");
				return false;
			} else if (keepNum > 1) {
				message.setStringValue("The parameter \"-keep\" exists already");
				return false;
			} else if (windowsNum > 1) {
				message.setStringValue("The parameter \"-windows\" exists already");
				return false;
			} else if (unixNum > 1) {
				message.setStringValue("The parameter \"-unix\" exists already");
				return false;
			} else if (macNum > 1) {
				message.setStringValue("The parameter \"-mac\" exists already");
				return false;
			} else if (checkInNum > 1) {
				message.setStringValue("The parameter \"-checkin\" exists already");
				return false;
			} else if (askNum > 1) {
				message.setStringValue("The parameter \"-ask\" exists already");
				return false;
			} else if (undoNum > 1) {
				message.setStringValue("The parameter \"-undo\" exists already");
				return false;
			} else if (cancelNum > 1) {
				message.setStringValue("The parameter \"-cancel\" exists already");
				return false;
			} else if (delNum > 1) {
				message.setStringValue("The parameter \"-del\" exists already");
				return false;
			} else if (helpNum1+helpNum > 1) {
				message.setStringValue("The parameter \"-?\" or \"-h\" exists already");
				return false;
			} else if (windowsNum + unixNum + macNum > 1) {
				message
						.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
				return false;
			} else if (checkInNum + askNum + undoNum + cancelNum > 1) {
				message
						.setStringValue("The parameter \"-checkin\" or \"-ask\" or \"-undo\" exists already");
				return false;
			}
			// only report an unknown parameter when no other message was set
			if (message.getStringValue().compareToIgnoreCase("") == 0) {
				// Reached only when no counter is out of range, meaning the length check failed.
				if (args != null && args.length > 0) {

					message.setStringValue("Invalid parameter:" + args[0]);
				} else {

					message.setStringValue("Invalid parameter:" + arg[0]);

				}
			}
			return false;
		}

		// check command parameters in other mode

		else {

			int totalNum = arg.length;
			// This local count shadows the field. The type name is read through this.proxyType,
			// which must be non-null whenever exactly one -proxy is present.
			int proxyType = countProxyOption(args);
			int pServerNum = countProxyServer(args);
			int pPortNum = countProxyPort(args);
			int pUserNum = countProxyUser(args);
			int pPasswordNum = countProxyPassword(args);

			// more than one "-proxy" is rejected without a message
			if (proxyType > 1) {
				return false;
			}

			// The type name is matched ignoring case. Http and Socks5 accept -puser and -ppwd, and
			// Socks4 accepts only server and port. Any other name is rejected without a message.
			if (proxyType == 1 ) {
				if (this.proxyType.compareToIgnoreCase("Http") == 0

				|| this.proxyType.compareToIgnoreCase("Socks5") == 0) {

					if (pServerNum == 0) {
						message
								.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					} else if (pServerNum > 1) {
						message
								.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					} else if (pPortNum == 0) {
						message
								.setStringValue("The command requires parameter \"-pport\"");
						return false;
					} else if (pPortNum > 1) {
						message
								.setStringValue("The parameter \"-pport\" exists already");
						return false;
					} else if (pUserNum > 1) {
						message
								.setStringValue("The parameter \"-puser\" exists already");
						return false;
					} else if (pPasswordNum > 1) {
						message
								.setStringValue("The parameter \"-ppwd\" exists already");
						return false;
					}

					// Proxy options are stripped from the length before the common check. Example:
					// "-proxy Http -pserver h -pport 1080" removes 2*(1+1+1+0+0) = 6 entries.
					realArgLength = totalNum
							- (2 * (proxyType + pServerNum + pPortNum
									+ pUserNum + pPasswordNum));

				} else if (this.proxyType.compareToIgnoreCase("Socks4") == 0) {

					if (pServerNum == 0) {
						message
								.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					} else if (pServerNum > 1) {
						message
								.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					}

					else if (pPortNum == 0) {
						message
								.setStringValue("The command requires parameter \"-pport\"");
						return false;
					} else if (pPortNum > 1) {
						message
								.setStringValue("The parameter \"-pport\" exists already");
						return false;
					}

					// Only the -proxy, -pserver and -pport pairs are removed here. Any -puser or
					// -ppwd stays in realArgLength and has no term in the sum below, so the length
					// check fails.
					realArgLength = totalNum
							- (2 * (proxyType + pServerNum + pPortNum));

				}

				else {
					return false;
				}

			} else {

				// Without -proxy, every entry must be matched by the common options.
				realArgLength = totalNum;
			}

			int serverNum = countServer(args);
			int portNum = countPort(args);
			int userNameNum = countUsername(args);
			int passwordNum = countPassword(args);
			int repositoryNum = countRepository(args);

			// The 6 covers -prj, -server, -port, -username, -pwd and -repository, each with a
			// value. Example: those six alone must make realArgLength 12.
			if ((serverNum == 1) && (portNum == 1) && (userNameNum == 1)
					&& (passwordNum == 1) && (repositoryNum == 1)
					&& (tempNum == 1) && (workdirNum < 2)
					&& (keepNum + delNum < 2) && (tempdirNum < 2)
					&& (result < 2) && (verbNum < 2) && (recNum < 2)
					&& (commentNum < 2) && (delNum < 2) && (windowsNum < 2)
					&& (unixNum < 2) && (macNum < 2) && (keepNum < 2)
					&& (checkInNum < 2) && (askNum < 2) && (undoNum < 2)
					&& (cancelNum < 2) && (notReadOnlyNum < 2)
					&& (windowsNum + unixNum + macNum < 2)
					&& (checkInNum + askNum + undoNum + cancelNum < 2)
					&& (helpNum + helpNum1 < 2)
					&& (2 * (6 + workdirNum + tempdirNum + commentNum))
							+ result + verbNum + recNum + delNum + windowsNum
							+ unixNum + macNum + keepNum + checkInNum + askNum
							+ undoNum + cancelNum + notReadOnlyNum + helpNum1+helpNum == realArgLength) {
				return true;
			}

			if (keepNum + delNum > 1) {

				message
						.setStringValue("You can only input one parameter in \"-keep\",\"-del\"");
				return false;
			}
			// Connection options are checked before the project option, so a missing server is
			// reported ahead of a missing -prj.
			if (serverNum == 0) {
				message.setStringValue("The command requires parameter \"-server\"");
				return false;
			} else if (serverNum > 1) {
				message.setStringValue("The parameter \"-server\" exists already");
				return false;
			} else if (portNum == 0) {
				message.setStringValue("The command requires parameter \"-port\"");
				return false;
			} else if (portNum > 1) {
				message.setStringValue("The parameter \"-port\" exists already");
				return false;
			} else if (userNameNum == 0) {
				message.setStringValue("The command requires parameter \"-username\"");
				return false;
			} else if (userNameNum > 1) {
				message.setStringValue("The parameter \"-username\" exists already");
				return false;
			} else if (passwordNum == 0) {
				message.setStringValue("The command requires parameter \"-pwd\"");
				return false;
			} else if (passwordNum > 1) {
				message.setStringValue("The parameter \"-pwd\" exists already");
				return false;
			} else if (repositoryNum == 0) {
				message
						.setStringValue("The command requires parameter \"-repository\"");
				return false;
			} else if (repositoryNum > 1) {
				message
						.setStringValue("The parameter \"-repository\" exists already");
				return false;
			} else if (tempNum == 0) {
				message.setStringValue("The command requires parameter \"-prj\"");
				return false;
			} else if (tempNum > 1) {
				message.setStringValue("The parameter \"-prj\" exists already");
				return false;
			} else if (workdirNum > 1) {
				message.setStringValue("The parameter \"-workdir\" exists already");
				return false;
			} else if (tempdirNum > 1) {
				message.setStringValue("The parameter \"-tempdir\" exists already");
				return false;
			} else if (result > 1) {
				message.setStringValue("The parameter \"-nozip\" exists already");
				return false;
			} else if (verbNum > 1) {
				message.setStringValue("The parameter \"-verb\" exists already");
				return false;
			} else if (commentNum > 1) {
				message.setStringValue("The parameter \"-comment\" exists already");
				return false;
			} else if (notReadOnlyNum > 1) {
				message
						.setStringValue("The parameter \"-notreadonly\" exists already");
				return false;
			} else if (keepNum > 1) {
				message.setStringValue("The parameter \"-keep\" exists already");
				return false;
			} else if (windowsNum > 1) {
				message.setStringValue("The parameter \"-windows\" exists already");
				return false;
			} else if (unixNum > 1) {
				message.setStringValue("The parameter \"-unix\" exists already");
				return false;
			} else if (macNum > 1) {
				message.setStringValue("The parameter \"-mac\" exists already");
				return false;
			} else if (checkInNum > 1) {
				message.setStringValue("The parameter \"-checkin\" exists already");
				return false;
			} else if (askNum > 1) {
				message.setStringValue("The parameter \"-ask\" exists already");
				return false;
			} else if (undoNum > 1) {
				message.setStringValue("The parameter \"-undo\" exists already");
				return false;
			} else if (cancelNum > 1) {
				message.setStringValue("The parameter \"-cancel\" exists already");
				return false;
			} else if (delNum > 1) {
				message.setStringValue("The parameter \"-del\" exists already");
				return false;
			} else if (helpNum1+helpNum > 1) {
				message.setStringValue("The parameter \"-?\" or \"-h\" exists already");
				return false;
			} else if (windowsNum + unixNum + macNum > 1) {
				message
						.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
				return false;
			} else if (checkInNum + askNum + undoNum + cancelNum > 1) {
				message
						.setStringValue("The parameter \"-checkin\" or \"-ask\" or \"-undo\" exists already");
				return false;
			}
			// only report an unknown parameter when no other message was set
			if (message.getStringValue().compareToIgnoreCase("") == 0) {
				if (args != null && args.length > 0) {

					message.setStringValue("Invalid parameter:" + args[0]);
				} else {

					message.setStringValue("Invalid parameter:" + arg[0]);

				}
			}
			return false;
		}
	}

}

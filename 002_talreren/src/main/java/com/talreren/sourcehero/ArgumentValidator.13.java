package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Checks the argument counts for each command. Every option must appear a permitted number of
 * times, and the total length must match exactly, so any unrecognised argument makes the check
 * fail.
 */
public class ArgumentValidator {

	String proxyType;

	String mode;

	String userName;

	String cancelTarget;

	String helpText;

	int errorCount;

	boolean hasServer;

	boolean hasProxy;

	boolean hasProxyPort;

	boolean hasProxyUser;

	boolean hasProxyPassword;

	boolean hasPort;

	boolean hasNoZip;

	boolean hasRepository;

	boolean hasUsername;

	boolean hasPassword;

	boolean hasProject;

	boolean hasFile;

	boolean hasTempdir;

	boolean hasComment;

	boolean datetimeFlag;

	boolean hasVerb;

	boolean autoAdd;

	boolean noZipFlag;

	String[] args = null;

	static boolean strictMode;

	private String[] extraArgs;

	/**
	 * Validates the arguments of the file-history command. Returns true when they are acceptable.
	 * Otherwise returns false, usually with the first problem found written to errText.
	 */
	boolean getFileHistory(String[] argv, PrimitiveHolder errText) {
		int intProjectCount = countProjectOption(argv);
		int intFileCount = countFileOption(args);
		int intNozipCount = acceptArgs(args);
		int intVerbCount = countVerbOption(args);
		int intUserCount = parseUser(args);
		int intDateTimeCount = parseDateTime(args);
		int procHelpCount = countHelpQuestion(args);
		int helpCount = countHelp(args);
		// A single -? or -h accepts the command straight away, so no other option is checked when
		// help is requested.
		if ((procHelpCount + helpCount) == 1) {
			return true;
		}
		// In strict mode only -prj and -file are required. The server, repository and proxy
		// options are not counted, so passing any of them breaks the length match.
		if (strictMode) {
			// Options with a value take two arguments, flags take one.
			if (intProjectCount == 1 && intFileCount == 1 && intNozipCount < 2 && intVerbCount < 2 && intUserCount < 2 && intDateTimeCount < 2 && procHelpCount + helpCount < 2 && 2 * (2 + intUserCount + intDateTimeCount) + intNozipCount + intVerbCount + procHelpCount + helpCount == argv.length) {
				return true;
			}
			// Only the first failing check sets a message. The order of this chain decides which
			// error the user sees.
			if (intProjectCount == 0) {
				errText.setStringValue("The command requires parameter \"-prj\"");
			} else if (intProjectCount > 1) {
				errText.setStringValue("The parameter \"-prj\" exists already");
			} else if (intFileCount == 0) {
				errText.setStringValue("The command requires parameter \"-file\"");
			} else if (intFileCount > 1) {
				errText.setStringValue("The parameter \"-file\" exists already");
			} else if (intNozipCount > 1) {
				errText.setStringValue("The parameter \"-nozip\" exists already");
			} else if (intVerbCount > 1) {
				errText.setStringValue("The parameter \"-verb\" exists already");
			} else if (intUserCount > 1) {
				errText.setStringValue("The parameter \"-user\" exists already");
			} else if (intDateTimeCount > 1) {
				errText.setStringValue("The parameter \"-datetime\" exists already");
			} else if (procHelpCount + helpCount > 1) {
				errText.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			} else if (errText.getStringValue().compareToIgnoreCase("") == 0) {
				if (args != null && args.length > 0)
					errText.setStringValue("Invalid parameter:" + args[0]);
				else
					errText.setStringValue("Invalid parameter:" + argv[0]);
			}
			return false;
		}
		// n starts as the full argument count. Proxy options are subtracted from it below so that
		// the final length check counts only command options.
		int n = argv.length;
		int intProxyCount = countProxyOption(args);
		int intProxyServerCount = countProxyServer(args);
		int intProxyPortCount = countProxyPort(args);
		int intProxyUserCount = countProxyUser(args);
		int intProxyPasswordCount = countProxyPassword(args);
		// A repeated -proxy fails without setting errText, so the caller sees whatever errText
		// already held.
		if (intProxyCount > 1) {
			return false;
		}
		if (intProxyCount == 1) {
			// proxyType must be non-null whenever exactly one proxy option was counted. The match
			// ignores case.
			if ((proxyType.compareToIgnoreCase("Http") == 0) || (proxyType.compareToIgnoreCase("Socks5") == 0)) {
				if (intProxyServerCount == 0) {
					errText.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (intProxyServerCount > 1) {
					errText.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				}
				if (intProxyPortCount == 0) {
					errText.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (intProxyPortCount > 1) {
					errText.setStringValue("The parameter \"-pport\" exists already");
					return false;
				}
				if (intProxyUserCount > 1) {
					errText.setStringValue("The parameter \"-puser\" exists already");
					return false;
				}
				if (intProxyPasswordCount > 1) {
					errText.setStringValue("The parameter \"-ppwd\" exists already");
					return false;
				}
				// Http and Socks5 also discount -puser and -ppwd. For example, -proxy, -pserver,
				// -pport and -puser subtract 2 * 4 = 8 from n.
				n = n - 2 * (intProxyCount + intProxyServerCount + intProxyPortCount + intProxyUserCount + intProxyPasswordCount);
			} else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
				if (intProxyServerCount == 0) {
					errText.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (intProxyServerCount > 1) {
					errText.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				}
				if (intProxyPortCount == 0) {
					errText.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (intProxyPortCount > 1) {
					errText.setStringValue("The parameter \"-pport\" exists already");
					return false;
				}
				// Socks4 discounts only -proxy, -pserver and -pport. Any -puser or -ppwd left over
				// keeps n too large, and the final length check fails.
				n = n - 2 * (intProxyCount + intProxyServerCount + intProxyPortCount);
			} else {
				// An unrecognised proxy type fails without a message.
				return false;
			}
		}
		int intServerCount = countServer(args);
		int intPortCount = countPort(args);
		int intUsernameCount = countUsername(args);
		int intPasswordCount = countPassword(args);
		int intRepositoryCount = countRepository(args);
		// The seven value options -server, -port, -username, -pwd, -repository, -prj and -file
		// need 14 arguments. Adding -user and -verb gives 2 * (7 + 1) + 1 = 17.
		if (intServerCount == 1 && intPortCount == 1 && intUsernameCount == 1 && intPasswordCount == 1 && intRepositoryCount == 1 && intProjectCount == 1 && intFileCount == 1 && intNozipCount < 2 && intVerbCount < 2 && intUserCount < 2 && intDateTimeCount < 2 && procHelpCount + helpCount < 2 && 2 * (7 + intUserCount + intDateTimeCount) + intNozipCount + intVerbCount + procHelpCount + helpCount == n) {
			return true;
		}
		// Connection options are reported before -prj and -file, so a missing -server hides a
		// missing -prj.
		if (intServerCount == 0) {
			errText.setStringValue("The command requires parameter \"-server\"");
		} else if (intServerCount > 1) {
			errText.setStringValue("The parameter \"-server\" exists already");
		} else if (intPortCount == 0) {
			errText.setStringValue("The command requires parameter \"-port\"");
		} else if (intPortCount > 1) {
			errText.setStringValue("The parameter \"-port\" exists already");
		} else if (intUsernameCount == 0) {
			errText.setStringValue("The command requires parameter \"-username\"");
		} else if (intUsernameCount > 1) {
			errText.setStringValue("The parameter \"-username\" exists already");
		} else if (intPasswordCount == 0) {
			errText.setStringValue("The command requires parameter \"-pwd\"");
		} else if (intPasswordCount > 1) {
			errText.setStringValue("The parameter \"-pwd\" exists already");
		} else if (intRepositoryCount == 0) {
			errText.setStringValue("The command requires parameter \"-repository\"");
		} else if (intRepositoryCount > 1) {
			errText.setStringValue("The parameter \"-repository\" exists already");
		} else if (intProjectCount == 0) {
			errText.setStringValue("The command requires parameter \"-prj\"");
		} else if (intProjectCount > 1) {
			errText.setStringValue("The parameter \"-prj\" exists already");
		} else if (intFileCount == 0) {
			errText.setStringValue("The command requires parameter \"-file\"");
		} else if (intFileCount > 1) {
			errText.setStringValue("The parameter \"-file\" exists already");
		} else if (intNozipCount > 1) {
			errText.setStringValue("The parameter \"-nozip\" exists already");
		} else if (intVerbCount > 1) {
			errText.setStringValue("The parameter \"-verb\" exists already");
		} else if (intUserCount > 1) {
			errText.setStringValue("The parameter \"-user\" exists already");
		} else if (intDateTimeCount > 1) {
			errText.setStringValue("The parameter \"-datetime\" exists already");
		} else if (procHelpCount + helpCount > 1) {
			errText.setStringValue("The parameter \"-?\" or \"-h\" exists already");
		} else if (errText.getStringValue().compareToIgnoreCase("") == 0) {
			if (args != null && args.length > 0)
				errText.setStringValue("Invalid parameter:" + args[0]);
			else
				errText.setStringValue("Invalid parameter:" + argv[0]);
		}
		return false;
	}

	/**
	 * Validates the arguments of the branch-file command. The rules match getFileHistory, except
	 * that -tempdir and -comment are optional value options in place of -user and -datetime.
	 */
	boolean branchFile(String[] argv, PrimitiveHolder errText) {
		int intProjectCount = countProjectOption(argv);
		int intFileCount = countFileOption(args);
		int intTempdirCount = countTempdirOption(args);
		int intNozipCount = acceptArgs(args);
		int intVerbCount = countVerbOption(args);
		int intCommentCount = parseComment(args);
		int procHelpCount = countHelpQuestion(args);
		int helpCount = countHelp(args);
		// A single help option accepts the command before any other check.
		if ((procHelpCount + helpCount) == 1) {
			return true;
		}
		// For example, -prj, -file, -tempdir and -comment with -verb need 2 * (2 + 1 + 1) + 1 = 9
		// arguments.
		if (strictMode) {
			// Options with a value take two arguments, flags take one.
			if (intProjectCount == 1 && intFileCount == 1 && intTempdirCount < 2 && intNozipCount < 2 && intVerbCount < 2 && intCommentCount < 2 && procHelpCount + helpCount < 2 && 2 * (2 + intTempdirCount + intCommentCount) + intNozipCount + intVerbCount + procHelpCount + helpCount == argv.length) {
				return true;
			}
			if (intProjectCount == 0) {
				errText.setStringValue("The command requires parameter \"-prj\"");
			} else if (intProjectCount > 1) {
				errText.setStringValue("The parameter \"-prj\" exists already");
			} else if (intFileCount == 0) {
				errText.setStringValue("The command requires parameter \"-file\"");
			} else if (intFileCount > 1) {
				errText.setStringValue("The parameter \"-file\" exists already");
			} else if (intTempdirCount > 1) {
				errText.setStringValue("The parameter \"-tempdir\" exists already");
			} else if (intNozipCount > 1) {
				errText.setStringValue("The parameter \"-nozip\" exists already");
			} else if (intVerbCount > 1) {
				errText.setStringValue("The parameter \"-verb\" exists already");
			} else if (intCommentCount > 1) {
				errText.setStringValue("The parameter \"-comment\" exists already");
			} else if (procHelpCount + helpCount > 1) {
				errText.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			} else if (errText.getStringValue().compareToIgnoreCase("") == 0) {
				if (args != null && args.length > 0)
					errText.setStringValue("Invalid parameter:" + args[0]);
				else
					errText.setStringValue("Invalid parameter:" + argv[0]);
			}
			return false;
		}
		int n = argv.length;
		int intProxyCount = countProxyOption(args);
		int intProxyServerCount = countProxyServer(args);
		int intProxyPortCount = countProxyPort(args);
		int intProxyUserCount = countProxyUser(args);
		int intProxyPasswordCount = countProxyPassword(args);
		// A repeated -proxy fails without setting errText.
		if (intProxyCount > 1) {
			return false;
		}
		if (intProxyCount == 1) {
			// proxyType must be non-null here. Http and Socks5 allow -puser and -ppwd at most once
			// each.
			if ((proxyType.compareToIgnoreCase("Http") == 0) || (proxyType.compareToIgnoreCase("Socks5") == 0)) {
				if (intProxyServerCount == 0) {
					errText.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (intProxyServerCount > 1) {
					errText.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				}
				if (intProxyPortCount == 0) {
					errText.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (intProxyPortCount > 1) {
					errText.setStringValue("The parameter \"-pport\" exists already");
					return false;
				}
				if (intProxyUserCount > 1) {
					errText.setStringValue("The parameter \"-puser\" exists already");
					return false;
				}
				if (intProxyPasswordCount > 1) {
					errText.setStringValue("The parameter \"-ppwd\" exists already");
					return false;
				}
				n = n - 2 * (intProxyCount + intProxyServerCount + intProxyPortCount + intProxyUserCount + intProxyPasswordCount);
			} else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
				if (intProxyServerCount == 0) {
					errText.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (intProxyServerCount > 1) {
					errText.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				}
				if (intProxyPortCount == 0) {
					errText.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (intProxyPortCount > 1) {
					errText.setStringValue("The parameter \"-pport\" exists already");
					return false;
				}
				// Socks4 does not discount -puser or -ppwd, so either one makes the length check
				// below fail.
				n = n - 2 * (intProxyCount + intProxyServerCount + intProxyPortCount);
			} else {
				// An unrecognised proxy type fails without a message.
				return false;
			}
		}
		int intServerCount = countServer(args);
		int intPortCount = countPort(args);
		int intUsernameCount = countUsername(args);
		int intPasswordCount = countPassword(args);
		int intRepositoryCount = countRepository(args);
		// The minimal form has seven value options, so n is 14. With -tempdir, -comment and -nozip
		// it is 2 * (7 + 1 + 1) + 1 = 19.
		if (intServerCount == 1 && intPortCount == 1 && intUsernameCount == 1 && intPasswordCount == 1 && intRepositoryCount == 1 && intProjectCount == 1 && intFileCount == 1 && intTempdirCount < 2 && intNozipCount < 2 && intVerbCount < 2 && intCommentCount < 2 && procHelpCount + helpCount < 2 && 2 * (7 + intTempdirCount + intCommentCount) + intNozipCount + intVerbCount + procHelpCount + helpCount == n) {
			return true;
		}
		if (intServerCount == 0) {
			errText.setStringValue("The command requires parameter \"-server\"");
		} else if (intServerCount > 1) {
			errText.setStringValue("The parameter \"-server\" exists already");
		} else if (intPortCount == 0) {
			errText.setStringValue("The command requires parameter \"-port\"");
		} else if (intPortCount > 1) {
			errText.setStringValue("The parameter \"-port\" exists already");
		} else if (intUsernameCount == 0) {
			errText.setStringValue("The command requires parameter \"-username\"");
		} else if (intUsernameCount > 1) {
			errText.setStringValue("The parameter \"-username\" exists already");
		} else if (intPasswordCount == 0) {
			errText.setStringValue("The command requires parameter \"-pwd\"");
		} else if (intPasswordCount > 1) {
			errText.setStringValue("The parameter \"-pwd\" exists already");
		} else if (intRepositoryCount == 0) {
			errText.setStringValue("The command requires parameter \"-repository\"");
		} else if (intRepositoryCount > 1) {
			errText.setStringValue("The parameter \"-repository\" exists already");
		} else if (intProjectCount == 0) {
			errText.setStringValue("The command requires parameter \"-prj\"");
		} else if (intProjectCount > 1) {
			errText.setStringValue("The parameter \"-prj\" exists already");
		} else if (intFileCount == 0) {
			errText.setStringValue("The command requires parameter \"-file\"");
		} else if (intFileCount > 1) {
			errText.setStringValue("The parameter \"-file\" exists already");
		} else if (intTempdirCount > 1) {
			errText.setStringValue("The parameter \"-tempdir\" exists already");
		} else if (intNozipCount > 1) {
			errText.setStringValue("The parameter \"-nozip\" exists already");
		} else if (intVerbCount > 1) {
			errText.setStringValue("The parameter \"-verb\" exists already");
		} else if (intCommentCount > 1) {
			errText.setStringValue("The parameter \"-comment\" exists already");
		} else if (procHelpCount + helpCount > 1) {
			errText.setStringValue("The parameter \"-?\" or \"-h\" exists already");
		} else if (errText.getStringValue().compareToIgnoreCase("") == 0) {
			if (args != null && args.length > 0)
				errText.setStringValue("Invalid parameter:" + args[0]);
			else
				errText.setStringValue("Invalid parameter:" + argv[0]);
		}
		return false;
	}

}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Checks a command line only by how many times each option appears and by the total argument
 * count. Problems are reported through the PrimitiveHolder string.
 */
public class ArgumentValidator {
	String[] args = null;
	private String[] extraArgs;
	/**
	 * This flag is static, so every instance shares it. It selects the short form, which needs
	 * only -prj and -file.
	 */
	static boolean strictMode = false;

	int errorCount = 0;

	boolean hasServer = false;
	boolean hasProxy = false;
	boolean hasPort = false;
	boolean hasProxyServer = false;
	boolean hasProxyPort = false;
	boolean hasProxyUser = false;
	boolean hasProxyPassword = false;
	boolean hasRepository = false;
	boolean hasUsername = false;
	boolean hasPassword = false;
	boolean hasProject = false;
	boolean hasFile = false;
	boolean hasComment = false;
	boolean hasWorkdir = false;
	boolean hasTime = false;
	boolean hasTempdir = false;
	boolean hasNoZip = false;

	boolean hasVerb = false;
	String proxyType;
	String mode;
	String userName;
		
	/**
	 * Returns true when the arguments are acceptable. On false, result may carry the reason, but
	 * the proxy checks can return false without one.
	 */
	boolean execute(String[] cmdArgs, PrimitiveHolder result) {
		// Both forms need -prj and -file. In strict mode nothing else is required;
		// otherwise -server, -port, -username, -pwd and -repository are required too.
		int projectCount = countProject(cmdArgs);
		int fileCount = countFile(args);
		int workdirCount = countWorkdir(args);
		int tempdirCount = countTempdir(args);
		int noZipCount = countNoZip(args);
		int verbCount = countVerb(args);
		int commentCount = countComment(args);
		int cancelCount = countCancel(args);
		int askCount = countAsk(args);
		int skipCount = countSkip(args);
		int replaceCount = countReplace(args);
		int windowsCount = countWindows(args);
		int unixCount = countUnix(args);
		int macCount = countMac(args);
		int timeCount = countTime(args);
		int questionHelpCount = countHelpQuestion(args);
		int helpCount = countHelp(args);
		
		// A single -? or -h succeeds at once, and no other option is checked. Two help flags fall
		// through and fail below.
		if (questionHelpCount + helpCount == 1) {
			return true;
		}
		
		// Options with a value take two slots of the command line, flags take one.
		if (strictMode) {
			// The 2 covers -prj and -file, each with its value. For example, "-prj P -file F
			// -verb" gives 2 * 2 + 1 = 5 arguments. At most one of -cancel/-ask/-skip/-replace and
			// at most one of -windows/-unix/-mac may appear.
			if (projectCount == 1 && fileCount == 1 && workdirCount < 2 && tempdirCount < 2 && noZipCount < 2 && commentCount < 2 && verbCount < 2 && cancelCount < 2 && askCount < 2 && skipCount < 2 && replaceCount < 2 && windowsCount < 2	&& unixCount < 2 && macCount < 2
					&& timeCount < 2 && cancelCount+askCount+skipCount+replaceCount < 2 && windowsCount+unixCount+macCount < 2 && questionHelpCount + helpCount < 2 && 2 * (2 + workdirCount + tempdirCount + timeCount + commentCount) + noZipCount + verbCount + cancelCount + askCount + skipCount + replaceCount + windowsCount	+ unixCount + macCount + questionHelpCount + helpCount == cmdArgs.length)
				{
				return true;
			}
			
			// Only the first matching condition sets the message. The order of this chain decides
			// which problem gets reported when several exist.
			if (projectCount == 0) {
				result.setStringValue("The command requires parameter \"-prj\"");
			} else if (projectCount > 1) {
				result.setStringValue("The parameter \"-prj\" exists already"); 
			} else if (fileCount == 0) {
				result.setStringValue("The command requires parameter \"-file\"");
			} else if (fileCount > 1) {
				result.setStringValue("The parameter \"-file\" exists already"); 
			} else if (skipCount > 1) {
				result.setStringValue("The parameter \"-skip\" exists already"); 
			} else if (replaceCount > 1) {
				result.setStringValue("The parameter \"-replace\" exists already"); 
			} else if (timeCount > 1) {
				result.setStringValue("The parameter \"-time\" exists already");
			} else if (workdirCount > 1) {
				result.setStringValue("The parameter \"-workdir\" exists already");
			} else if (tempdirCount > 1) {
				result.setStringValue("The parameter \"-tempdir\" exists already");
			} else if (noZipCount > 1) {
				result.setStringValue("The parameter \"-nozip\" exists already");
			} else if (commentCount > 1) {
				result.setStringValue("The parameter \"-comment\" exists already");
			} else if (verbCount > 1) {
				result.setStringValue("The parameter \"-verb\" exists already");
			} else if (windowsCount > 1) {
				result.setStringValue("The parameter \"-windows\" exists already");
			} else if (unixCount > 1) {
				result.setStringValue("The parameter \"-unix\" exists already");
			} else if (macCount > 1) {
				result.setStringValue("The parameter \"-mac\" exists already");
			} else if (askCount > 1) {
				result.setStringValue("The parameter \"-ask\" exists already");
			} else if (cancelCount > 1) {
				result.setStringValue("The parameter \"-cancel\" exists already");
			} else if (questionHelpCount + helpCount > 1) {
				result.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			} else if (cancelCount+askCount+skipCount+replaceCount > 1) {
						 result.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
			} else if (windowsCount+unixCount+macCount > 1) {
				result.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
			} else if (result.getStringValue().compareToIgnoreCase("") == 0) {
				if (args != null && args.length > 0)
					result.setStringValue("Invalid parameter:" + args[0]);
				else
					result.setStringValue("Invalid parameter:" + cmdArgs[0]);
			}
			return false;
		}
		
		int paraLength = cmdArgs.length;
		int proxyCount = countProxyOption(args);
		int proxyServerCount = countProxyServer(args);
		int proxyPortCount = countProxyPort(args);
		int proxyUserCount = countProxyUser(args);
		int proxyPasswordCount = countProxyPassword(args);
		// A repeated proxy option fails with no message set.
		if(proxyCount > 1)
		{
			return false;
		}
		if (proxyCount == 1) {
			if (proxyType.compareToIgnoreCase("Http") == 0 || proxyType.compareToIgnoreCase("Socks5") == 0) {
				if (proxyServerCount == 0) {
					result.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (proxyServerCount > 1) {
					result.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				}
				if (proxyPortCount == 0) {
					result.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (proxyPortCount > 1) {
					result.setStringValue("The parameter \"-pport\" exists already");
					return false;
				}
				if (proxyUserCount > 1) {
					result.setStringValue("The parameter \"-puser\" exists already");
					return false;
				}
				if (proxyPasswordCount > 1) {
					result.setStringValue("The parameter \"-ppwd\" exists already");
					return false;
				}
				// Proxy options take their two slots out of the length before the main check. For
				// example, "-proxy Http -pserver h -pport 1080" removes 6.
				paraLength = paraLength - 2 * (proxyCount + proxyServerCount + proxyPortCount + proxyUserCount + proxyPasswordCount);
			} else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
				if (proxyServerCount == 0) {
					result.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (proxyServerCount > 1) {
					result.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				}
				if (proxyPortCount == 0) {
					result.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (proxyPortCount > 1) {
					result.setStringValue("The parameter \"-pport\" exists already");
					return false;
				}
				// -puser and -ppwd are not subtracted for Socks4. If either is given, paraLength
				// stays too large and the final length check fails.
				paraLength = paraLength - 2 * (proxyCount + proxyServerCount + proxyPortCount);
			} else {
				return false;
			}
		}
		
		int serverCount = countServer(args);
		int portCount = countPort(args);
		int usernameCount = countUsername(args);
		int passwordCount = countPassword(args);
		int repositoryCount = countRepository(args);
		
		// The 7 covers -prj, -file, -server, -port, -username, -pwd and -repository, each with its
		// value. The shortest valid line is 14 arguments, and "-verb" makes it 15. A token that
		// matches no option, or a missing value, breaks this equality, so that case ends with the
		// "Invalid parameter" message.
		if (projectCount == 1 && fileCount == 1 && workdirCount < 2 && tempdirCount < 2 && noZipCount < 2 && commentCount < 2 && verbCount < 2 && cancelCount < 2 && askCount < 2 && skipCount < 2 && replaceCount < 2 && windowsCount < 2	&& unixCount < 2 && macCount < 2
				&& timeCount < 2 && cancelCount+askCount+skipCount+replaceCount < 2 && windowsCount+unixCount+macCount < 2 && questionHelpCount + helpCount < 2 && 2 * (7 + workdirCount + tempdirCount + timeCount + commentCount) + noZipCount + verbCount + cancelCount + askCount + skipCount + replaceCount + windowsCount	+ unixCount + macCount + questionHelpCount + helpCount == paraLength
				&& serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1) {
			return true;
		}
		
		// In the full form, the connection options are reported before -prj and -file.
		if (serverCount == 0) {
			result.setStringValue("The command requires parameter \"-server\"");
		} else if (serverCount > 1) {
			result.setStringValue("The parameter \"-server\" exists already");
		} else if (portCount == 0) {
			result.setStringValue("The command requires parameter \"-port\"");
		} else if (portCount > 1) {
			result.setStringValue("The parameter \"-port\" exists already");
		} else if (usernameCount == 0) {
			result.setStringValue("The command requires parameter \"-username\"");
		} else if (usernameCount > 1) {
			result.setStringValue("The parameter \"-username\" exists already");
		} else if (passwordCount == 0) {
			result.setStringValue("The command requires parameter \"-pwd\"");
		} else if (passwordCount > 1) {
			result.setStringValue("The parameter \"-pwd\" exists already");
		} else if (repositoryCount == 0) {
			result.setStringValue("The command requires parameter \"-repository\"");
		} else if (repositoryCount > 1) {
			result.setStringValue("The parameter \"-repository\" exists already");
		} else if (projectCount == 0) {
			result.setStringValue("The command requires parameter \"-prj\"");
		} else if (projectCount > 1) {
			result.setStringValue("The parameter \"-prj\" exists already"); 
		} else if (fileCount == 0) {
			result.setStringValue("The command requires parameter \"-file\"");
		} else if (fileCount > 1) {
			result.setStringValue("The parameter \"-file\" exists already"); 
		} else if (skipCount > 1) {
			result.setStringValue("The parameter \"-skip\" exists already"); 
		} else if (replaceCount > 1) {
			result.setStringValue("The parameter \"-replace\" exists already"); 
		} else if (timeCount > 1) {
			result.setStringValue("The parameter \"-time\" exists already");
		} else if (workdirCount > 1) {
			result.setStringValue("The parameter \"-workdir\" exists already");
		} else if (tempdirCount > 1) {
			result.setStringValue("The parameter \"-tempdir\" exists already");
		} else if (noZipCount > 1) {
			result.setStringValue("The parameter \"-nozip\" exists already");
		} else if (commentCount > 1) {
			result.setStringValue("The parameter \"-comment\" exists already");
		} else if (verbCount > 1) {
			result.setStringValue("The parameter \"-verb\" exists already");
		} else if (windowsCount > 1) {
			result.setStringValue("The parameter \"-windows\" exists already");
		} else if (unixCount > 1) {
			result.setStringValue("The parameter \"-unix\" exists already");
		} else if (macCount > 1) {
			result.setStringValue("The parameter \"-mac\" exists already");
		} else if (askCount > 1) {
			result.setStringValue("The parameter \"-ask\" exists already");
		} else if (cancelCount > 1) {
			result.setStringValue("The parameter \"-cancel\" exists already");
		} else if (questionHelpCount + helpCount > 1) {
			result.setStringValue("The parameter \"-?\" or \"-h\" exists already");
		} else if (cancelCount+askCount+skipCount+replaceCount > 1) {
			 result.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
		} else if (windowsCount+unixCount+macCount > 1) {
			result.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
		} else if (result.getStringValue().compareToIgnoreCase("") == 0) {
			if (args != null && args.length > 0)
				result.setStringValue("Invalid parameter:" + args[0]);
			else
				result.setStringValue("Invalid parameter:" + cmdArgs[0]);
		}
		return false;
	}
}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Checks that each command-line option appears an allowed number of times and that the counts add
 * up to the whole argument list.
 */
public class ArgumentValidator {
	String[] args = null;
	static boolean strictMode;

	String proxyType;
	String server;
	String workdir;
	int port;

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
	boolean hasFile;
	boolean flagR;
	boolean hasWorkdir;
	boolean hasTime;
	boolean hasTempdir;
	boolean noZipFlag;
	boolean hasVerb;

	private String[] extraArgs;

	/**
	 * Returns true when the option counts fit this command's rules, otherwise false, in most cases
	 * with a message in mess.
	 */
	boolean getOldVersionFile(String[] args1, PrimitiveHolder mess) {
		int nProject = countProjectOption(args1);
		int nFile = countFileOption(args);
		int nWorkdir = countWorkdirOption(args);
		int nTempdir = countTempdirOption(args);
		// The acceptArgs result is used as the -nozip count, and acceptOtherArgs below as the
		// -cancel count.
		int nNozip = acceptArgs(args);
		int nVerb = countVerbOption(args);
		int nRev = countRevOption(args);
		int nForce = countForceOption(args);
		int nCancel = acceptOtherArgs(args);
		int nAsk = countAskOption(args);
		int nSkip = countSkipOption(args);
		int nReplace = countReplaceOption(args);
		int nTime = countTimeOption(args);
		int nWin = countWindowsOption(args);
		int nUnix = countUnixOption(args);
		int nMac = countMacOption(args);
		int nQuestion = countHelpQuestion(args);
		int nHelp = countHelp(args);
		// If there is one and only one help option, it is valid.
		if (nQuestion + nHelp == 1) {
			return true;
		}
		// Strict mode expects no server, login, repository or proxy options; any of them makes the
		// token total mismatch.
		if (ArgumentValidator.strictMode) {
			// Options with a value count twice, flags count once.
			if (nProject == 1 && nFile == 1 && nWorkdir == 1 && nTempdir < 2 && nNozip < 2 && nVerb < 2
					&& nRev < 2 && nForce < 2 && nCancel < 2 && nAsk < 2 && nSkip < 2 && nReplace < 2
					&& nTime < 2 && nWin < 2 && nUnix < 2 && nMac < 2 && nCancel + nAsk + nSkip + nReplace < 2
					&& nWin + nUnix + nMac < 2 && nQuestion + nHelp < 2 && nRev < 2
					&& 2 * (2 + nWorkdir + nTempdir + nRev + nTime) + nNozip + nVerb + nForce + nCancel + nAsk
							+ nSkip + nReplace + nWin + nUnix + nMac + nQuestion + nHelp == args1.length) {
				return true;
			} else {
				// The rules are checked in a fixed order and only the first one that fails is
				// reported through mess.
				if (nProject == 0) {

					mess.setStringValue("The command requires parameter \"-prj\"");
					return false;
				}
				if (nProject > 1) {

					mess.setStringValue("The parameter \"-prj\" exists already");
					return false;
				}
				if (nFile == 0) {
					mess.setStringValue("The command requires parameter \"-file\"");
					return false;
				}

				if (nFile > 1) {
					mess.setStringValue("The parameter \"-file\" exists already");
					return false;
				}
				if (nWorkdir > 1) {
					mess.setStringValue("The parameter \"-workdir\" exists already");
					return false;

				}
				if (nTempdir > 1) {
					mess.setStringValue("The parameter \"-tempdir\" exists already");
					return false;
				}
				if (nNozip > 1) {
					mess.setStringValue("The parameter \"-nozip\" exists already");
					return false;
				}
				if (nRev > 1) {
					mess.setStringValue("The parameter \"-rev\" exists already");
					return false;
				}
				if (nWorkdir == 0) {

					mess.setStringValue("The command requires parameter \"-workdir\"");
					return false;
				}

				if (nVerb > 1) {

					mess.setStringValue("The parameter \"-verb\" exists already");
					return false;
				}
				if (nWin > 1) {
					mess.setStringValue("The parameter \"-windows\" exists already");
					return false;
				}
				if (nUnix > 1) {
					mess.setStringValue("The parameter \"-unix\" exists already");
					return false;
				}
				if (nMac > 1) {
					mess.setStringValue("The parameter \"-mac\" exists already");
					return false;
				}
				if (nSkip > 1) {
					mess.setStringValue("The parameter \"-skip\" exists already");
					return false;
				}
				if (nReplace > 1) {
					mess.setStringValue("The parameter \"-replace\" exists already");
					return false;
				}
				if (nTime > 1) {
					mess.setStringValue("The parameter \"-time\" exists already");
					return false;
				}
				if (nAsk > 1) {
					mess.setStringValue("The parameter \"-ask\" exists already");
					return false;
				}
				if (nCancel > 1) {
					mess.setStringValue("The parameter \"-cancel\" exists already");
					return false;
				}
				if (nCancel + nAsk + nSkip + nReplace > 1) {
					mess.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
					return false;
				}
				if (nQuestion + nHelp > 1) {
					mess.setStringValue("The parameter \"-?\" or \"-h\" exists already");
					return false;
				}
				if (nWin + nUnix + nMac > 1) {
					mess.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
					return false;
				}
				if (nRev > 1) {
					mess.setStringValue("The parameter \"-rev\" exists already");
					return false;
				}
				if (args != null && args.length > 0) {
					mess.setStringValue("Invalid parameter:" + args[0]);
					return false;
				}
				// Reached when every count is in range but the token total differs, so some token
				// matches no counted option; the first token is reported as given.
				mess.setStringValue("Invalid parameter:" + args1[0]);
				return false;
			}
		} else {
			int nArg = args1.length;
			int nProxy = countProxyOption(args);
			int nPServer = countProxyServer(args);
			int nPPort = countProxyPort(args);
			int nPUser = countProxyUser(args);
			int nPPwd = countProxyPassword(args);
			if (nProxy > 1) {
				// More than one -proxy, or a proxy type other than Http, Socks5 or Socks4, fails
				// without setting a message.
				return false;
			} else            {
				if (nProxy == 1) {
					// proxyType must already be set when -proxy is present, or compareToIgnoreCase
					// throws a NullPointerException.
					if (this.proxyType.compareToIgnoreCase("Http") == 0
							|| this.proxyType.compareToIgnoreCase("Socks5") == 0) {
						if (nPServer == 0) {
							mess.setStringValue("The command requires parameter \"-pserver\"");
							return false;
						}
						if (nPServer > 1) {
							mess.setStringValue("The parameter \"-pserver\" exists already");
							return false;
						}
						if (nPPort == 0) {
							mess.setStringValue("The command requires parameter \"-pport\"");
							return false;
						}
						if (nPPort > 1) {
							mess.setStringValue("The parameter \"-pport\" exists already");
							return false;
						}
						if (nPUser > 1) {
							mess.setStringValue("The parameter \"-puser\" exists already");
							return false;
						}
						if (nPPwd > 1) {
							mess.setStringValue("The parameter \"-ppwd\" exists already");
							return false;
						}
						// Proxy options and their values are taken out of the count so the total
						// below only has to match the non-proxy options; "-proxy Http -pserver h
						// -pport 80" removes 6 tokens.
						nArg -= 2 * (nProxy + nPServer + nPPort + nPUser + nPPwd);
					} else if (this.proxyType.compareToIgnoreCase("Socks4") == 0) {
						if (nPServer == 0) {
							mess.setStringValue("The command requires parameter \"-pserver\"");
							return false;
						}
						if (nPServer > 1) {
							mess.setStringValue("The parameter \"-pserver\" exists already");
							return false;
						}
						if (nPPort == 0) {
							mess.setStringValue("The command requires parameter \"-pport\"");
							return false;
						}
						if (nPPort > 1) {
							mess.setStringValue("The parameter \"-pport\" exists already");
							return false;
						}
						// Socks4 takes no user or password, so any -puser or -ppwd stays in the
						// count and makes the total comparison fail.
						nArg -= 2 * (nProxy + nPServer + nPPort);
					} else {
						return false;
					}
				}
			}
			int nServer = countServer(args);
			int nPort = countPort(args);
			int nUser = countUsername(args);
			int nPwd = countPassword(args);
			int nRep = countRepository(args);
			// Compare argument sub total
			if (nServer == 1 && nPort == 1 && nUser == 1 && nPwd == 1 && nRep == 1 && nProject == 1 && nFile == 1
					&& nWorkdir == 1 && nTempdir < 2 && nNozip < 2 && nRev < 2 && nVerb < 2 && nRev < 2
					&& nForce < 2 && nCancel < 2 && nAsk < 2 && nSkip < 2 && nReplace < 2 && nTime < 2
					&& nWin < 2 && nUnix < 2 && nMac < 2 && nCancel + nAsk + nSkip + nReplace < 2
					&& nWin + nUnix + nMac < 2 && nQuestion + nHelp < 2
					&& 2 * (7 + nWorkdir + nTempdir + nRev + nTime) + nNozip + nVerb + nForce + nCancel + nAsk
							+ nSkip + nReplace + nWin + nUnix + nMac + nQuestion + nHelp == nArg) {
				return true;
			} else {
				if (nServer == 0) {
					mess.setStringValue("The command requires parameter \"-server\"");
					return false;
				}
				if (nPort > 1) {
					mess.setStringValue("The parameter \"-port\" exists already");
					return false;
				}
				if (nUser == 0) {
					mess.setStringValue("The command requires parameter \"-username\"");
					return false;
				}
				if (nPwd > 1) {
					mess.setStringValue("The parameter \"-pwd\" exists already");
					return false;
				}
				if (nRep == 0) {
					mess.setStringValue("The command requires parameter \"-repository\"");
					return false;
				}
				if (nProject == 0) {
					mess.setStringValue("The command requires parameter \"-prj\"");
					return false;
				}
				if (nProject > 1) {
					mess.setStringValue("The parameter \"-prj\" exists already");
					return false;
				}
				if (nFile == 0) {
					mess.setStringValue("The command requires parameter \"-file\"");
					return false;
				}
				if (nFile > 1) {
					mess.setStringValue("The parameter \"-file\" exists already");
					return false;
				}
				if (nWorkdir > 1) {
					mess.setStringValue("The parameter \"-workdir\" exists already");
					return false;
				}
				if (nWorkdir == 0) {
					mess.setStringValue("The command requires parameter \"-workdir\"");
					return false;
				}
				if (nRev > 1) {
					mess.setStringValue("The parameter \"-rev\" exists already");
					return false;
				}
				if (nTempdir > 1) {
					mess.setStringValue("The parameter \"-tempdir\" exists already");
					return false;
				}
				if (nNozip > 1) {
					mess.setStringValue("The parameter \"-nozip\" exists already");
					return false;
				}
				if (nVerb > 1) {
					mess.setStringValue("The parameter \"-verb\" exists already");
					return false;
				}
				if (nWin > 1) {
					mess.setStringValue("The parameter \"-windows\" exists already");
					return false;
				}
				if (nUnix > 1) {
					mess.setStringValue("The parameter \"-unix\" exists already");
					return false;
				}
				if (nMac > 1) {
					mess.setStringValue("The parameter \"-mac\" exists already");
					return false;
				}
				if (nSkip > 1) {
					mess.setStringValue("The parameter \"-skip\" exists already");
					return false;
				}
				if (nReplace > 1) {
					mess.setStringValue("The parameter \"-replace\" exists already");
					return false;
				}
				if (nTime > 1) {
					mess.setStringValue("The parameter \"-time\" exists already");
					return false;
				}
				// A repeated -ask or -cancel only sets the message here; the return below still
				// reports failure and the remaining checks are skipped.
				if (nAsk > 1) {
					mess.setStringValue("The parameter \"-ask\" exists already");
				} else if (nCancel > 1) {
					mess.setStringValue("The parameter \"-cancel\" exists already");
				} else {
					if (nCancel + nAsk + nSkip + nReplace > 1) {
						mess.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
						return false;
					}
					if (nQuestion + nHelp > 1) {
						mess.setStringValue("The parameter \"-?\" or \"-h\" exists already");
						return false;
					}
					if (nWin + nUnix + nMac > 1) {
						mess.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
						return false;
					}
					if (nRev > 1) {
						mess.setStringValue("The parameter \"-rev\" exists already");
						return false;
					}
					if (args != null && args.length > 0) {
						mess.setStringValue("Invalid parameter:" + args[0]);
					} else {
						mess.setStringValue("Invalid parameter:" + args1[0]);
					}
					return false;
				}
				return false;
			}
		}
	}


}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

public class ArgumentValidator {
	String[] args = null;
	static boolean strictMode = false;
	boolean hasError = false;
	String proxyType;
	String mode;
	String userName;
	String directory;
	int errorCount = 0;
	boolean hasServer = false;
	boolean hasProxy = false;
	boolean hasPort = false;
	boolean hasNoZip = false;
	boolean hasProxyPort = false;
	boolean hasProxyUser = false;
	boolean hasProxyPassword = false;
	boolean hasRepository = false;
	boolean hasUsername = false;
	boolean hasPassword = false;
	boolean hasComment = false;
	boolean hasTempdir = false;
	boolean hasVerb = false;

	private String[] extraArgs = null;

	// Checks how often each parameter occurs, with or without a proxy, and stores the first problem in errorMsg.
	boolean runInteractive(String[] args, PrimitiveHolder errorMsg) {
		// More than one proxy option is rejected here without setting errorMsg.
		int proxyOptionTime = countProxyOption(args);
		if (proxyOptionTime > 1)
			return false;
		if (proxyOptionTime == 1) {
			// proxyType is dereferenced here, so it must be non-null whenever exactly one proxy
			// option was counted. The type match ignores case.
			if ((proxyType.compareToIgnoreCase("Http") == 0) || (proxyType.compareToIgnoreCase("Socks5") == 0)) {
				// Counts come from this.args, but the totals below are compared with the length of
				// the parameter args, so both arrays must hold the same tokens.
				int proxyServerTime = countProxyServer(this.args);
				int proxyPortTime = countProxyPort(this.args);
				int serverTime = countServer(this.args);
				int portTime = countPort(this.args);
				int usernameTime = countUsername(this.args);
				int passwordTime = countPassword(this.args);
				int repositoryTime = countRepository(this.args);
				int tempdirTime = countTempdirOption(this.args);
				int proxyUserTime = countProxyUser(this.args);
				int proxyPasswordTime = countProxyPassword(this.args);
				int verbTime = countVerbOption(this.args);
				int helpQuestionTime = countHelpQuestion(this.args);
				int helpTime = countHelp(this.args);
				// A single help switch accepts the command before any other check, whatever else
				// is present.
				if (helpQuestionTime + helpTime == 1)
					return true;
				// Each counted option takes a value and spans two tokens, while -verb and the help
				// switches are single tokens. The 8 required pairs are the seven options checked
				// as exactly 1 plus the proxy option itself. For example, those plus -tempdir and
				// -verb make 2*(8+1)+1 = 19 tokens. Any token not counted breaks the equality.
				if ((proxyServerTime == 1) && (proxyPortTime == 1) && (serverTime == 1) && (portTime == 1) && (usernameTime == 1) && (passwordTime == 1)
						&& (repositoryTime == 1) && (tempdirTime < 2) && (proxyUserTime < 2) && (proxyPasswordTime < 2) && (verbTime < 2) && (helpQuestionTime + helpTime < 2) && (
						verbTime + helpQuestionTime + helpTime + 2 * (8 + tempdirTime + proxyUserTime + proxyPasswordTime) == args.length)) {
					return true;
				}

				// This message survives only when the whole chain below finds nothing, since any
				// later match overwrites it. The empty-string fallback also leaves it in place.
				if (serverTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-server\"");
				else if (serverTime > 1)
					errorMsg.setStringValue("The parameter \"-server\" exists already");

				if (portTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-port\"");
				else if (portTime > 1)
					errorMsg.setStringValue("The parameter \"-port\" exists already");
				else if (usernameTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-username\"");
				else if (usernameTime > 1)
					errorMsg.setStringValue("The parameter \"-username\" exists already");
				else if (passwordTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-pwd\"");
				else if (passwordTime > 1)
					errorMsg.setStringValue("The parameter \"-pwd\" exists already");
				else if (repositoryTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-repository\"");
				else if (repositoryTime > 1)
					errorMsg.setStringValue("The parameter \"-repository\" exists already");
				else if (proxyServerTime == 0) {
					// Proxy problems return at once; the branches above reach the same false at
					// the end of the method.
					errorMsg.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (proxyServerTime > 1) {
					errorMsg.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				} else if (proxyPortTime == 0) {
					errorMsg.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (proxyPortTime > 1) {
					errorMsg.setStringValue("The parameter \"-pport\" exists already");
					return false;
				} else if (proxyUserTime > 1) {
					errorMsg.setStringValue("The parameter \"-puser\" exists already");
					return false;
				} else if (proxyPasswordTime > 1) {
					errorMsg.setStringValue("The parameter \"-ppwd\" exists already");
					return false;
				} else if (tempdirTime > 1) {
					errorMsg.setStringValue("The parameter \"-tempdir\" exists already");
					return false;
				} else if (verbTime > 1) {
					errorMsg.setStringValue("The parameter \"-verb\" exists already");
					return false;
				} else if (errorMsg.getStringValue().compareToIgnoreCase("") == 0) {
					if ((this.args != null) && (this.args.length > 0))
						errorMsg.setStringValue("Invalid parameter:" + this.args[0]);
					else
						errorMsg.setStringValue("Invalid parameter:" + args[0]);
				}
			} else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
				int proxyServerTime = countProxyServer(this.args);
				int proxyPortTime = countProxyPort(this.args);
				int serverTime = countServer(this.args);
				int portTime = countPort(this.args);
				int usernameTime = countUsername(this.args);
				int passwordTime = countPassword(this.args);
				int repositoryTime = countRepository(this.args);
				int tempdirTime = countTempdirOption(this.args);
				int verbTime = countVerbOption(this.args);
				int helpQuestionTime = countHelpQuestion(this.args);
				int helpTime = countHelp(this.args);
				if (helpQuestionTime + helpTime == 1)
					return true;
				// Socks4 counts no -puser or -ppwd, so passing either leaves tokens that are not
				// counted and fails the length check. The minimum command is 2*8 = 16 tokens.
				if ((proxyServerTime == 1) && (proxyPortTime == 1) && (serverTime == 1)
						&& (portTime == 1) && (usernameTime == 1) && (passwordTime == 1) && (repositoryTime == 1)
						&& (tempdirTime < 2) && (verbTime < 2) && (helpQuestionTime + helpTime < 2)
						&& (verbTime + helpQuestionTime + helpTime + 2 * (8 + tempdirTime) == args.length)) {
					return true;
				}
				if (serverTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-server\"");
				else if (serverTime > 1)
					errorMsg.setStringValue("The parameter \"-server\" exists already");
				if (portTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-port\"");
				else if (portTime > 1)
					errorMsg.setStringValue("The parameter \"-port\" exists already");
				else if (usernameTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-username\"");
				else if (usernameTime > 1)
					errorMsg.setStringValue("The parameter \"-username\" exists already");
				else if (passwordTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-pwd\"");
				else if (passwordTime > 1)
					errorMsg.setStringValue("The parameter \"-pwd\" exists already");
				else if (repositoryTime == 0)
					errorMsg.setStringValue("The command requires parameter \"-repository\"");
				else if (repositoryTime > 1)
					errorMsg.setStringValue("The parameter \"-repository\" exists already");
				else if (proxyServerTime == 0) {
					errorMsg.setStringValue("The command requires parameter \"-pserver\"");
					return false;
				} else if (proxyServerTime > 1) {
					errorMsg.setStringValue("The parameter \"-pserver\" exists already");
					return false;
				} else if (proxyPortTime == 0) {
					errorMsg.setStringValue("The command requires parameter \"-pport\"");
					return false;
				} else if (proxyPortTime > 1) {
					errorMsg.setStringValue("The parameter \"-pport\" exists already");
					return false;
				} else if (tempdirTime > 1) {
					errorMsg.setStringValue("The parameter \"-tempdir\" exists already");
					return false;
				} else if (verbTime > 1) {
					errorMsg.setStringValue("The parameter \"-verb\" exists already");
					return false;
				} else if (errorMsg.getStringValue().compareToIgnoreCase("") == 0) {
					if ((this.args != null) && (this.args.length > 0))
						errorMsg.setStringValue("Invalid parameter:" + this.args[0]);
					else
						errorMsg.setStringValue("Invalid parameter:" + args[0]);
				}
			} else {
				// An unknown proxy type is reported on stdout only. errorMsg stays untouched,
				// hasError is set, and the method returns false.
				System.out.println("-proxytype requires a valid value.");
				hasError = true;
			}
		} else {
			int serverTime = countServer(this.args);
			int portTime = countPort(this.args);
			int usernameTime = countUsername(this.args);
			int passwordTime = countPassword(this.args);
			int repositoryTime = countRepository(this.args);
			int tempdirTime = countTempdirOption(this.args);
			int verbTime = countVerbOption(this.args);
			int helpQuestionTime = countHelpQuestion(this.args);
			int helpTime = countHelp(this.args);
			if (helpQuestionTime + helpTime == 1)
				return true;
			// Without a proxy there are five required pairs, so the minimum command is 10 tokens.
			// -tempdir adds 2 and -verb adds 1.
			if ((serverTime == 1) && (portTime == 1) && (usernameTime == 1) && (passwordTime == 1)
					&& (repositoryTime == 1) && (tempdirTime < 2) && (verbTime < 2) && (helpQuestionTime + helpTime < 2)
					&& (verbTime + helpQuestionTime + helpTime + 2 * (5 + tempdirTime) == args.length))
				return true;
			if (serverTime == 0)
				errorMsg.setStringValue("The command requires parameter \"-server\"");
			else if (serverTime > 1)
				errorMsg.setStringValue("The parameter \"-server\" exists already");
			if (portTime == 0)
				errorMsg.setStringValue("The command requires parameter \"-port\"");
			else if (portTime > 1)
				errorMsg.setStringValue("The parameter \"-port\" exists already");
			else if (usernameTime == 0)
				errorMsg.setStringValue("The command requires parameter \"-username\"");
			else if (usernameTime > 1)
				errorMsg.setStringValue("The parameter \"-username\" exists already");
			else if (passwordTime == 0)
				errorMsg.setStringValue("The command requires parameter \"-pwd\"");
			else if (passwordTime > 1)
				errorMsg.setStringValue("The parameter \"-pwd\" exists already");
			else if (repositoryTime == 0)
				errorMsg.setStringValue("The command requires parameter \"-repository\"");
			else if (repositoryTime > 1)
				errorMsg.setStringValue("The parameter \"-repository\" exists already");
			else if (tempdirTime > 1)
				errorMsg.setStringValue("The parameter \"-tempdir\" exists already");
			else if (verbTime > 1)
				errorMsg.setStringValue("The parameter \"-verb\" exists already");
			else if (errorMsg.getStringValue().compareToIgnoreCase("") == 0) {
				if ((this.args != null) && (this.args.length > 0))
					errorMsg.setStringValue("Invalid parameter:" + this.args[0]);
				else
					errorMsg.setStringValue("Invalid parameter:" + args[0]);
			}
		}
		return false;
	}
}

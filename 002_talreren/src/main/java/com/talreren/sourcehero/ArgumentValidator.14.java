package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// This excerpt from the ArgumentValidator class holds the argument checks for the
// command forms. Members used here but declared in other parts of the class:
//   int parseVerboseOption(String[] ss)
//   int countServer(String[] ss)
//   int countProxyOption(String[] ss)
//   int countPort(String[] ss)
//   int countProxyServer(String[] ss)
//   int countProxyPort(String[] ss)
//   int countProxyUser(String[] ss)
//   int countProxyPassword(String[] ss)
//   int countRepository(String[] ss)
//   int countUsername(String[] ss)
//   int countPassword(String[] ss)
//   int countProjectOption(String[] ss)
//   int countFileOption(String[] ss)
//   int countRevOption(String[] ss)
//   int parseDateTime(String[] ss)
//   int countVerbOption(String[] ss)
//   int countHelpQuestion(String[] ss)
//   int countHelp(String[] ss)
//   int acceptArgs(String[] ss)
//   int parseUser(String[] ss)
public class ArgumentValidator {

	/**
	 * Checks the arguments of a project command; on failure an error message
	 * is set on the holder.
	 */
	boolean validateArgs(String args[], PrimitiveHolder h) {
		boolean rc = false;
		try {
			// The -prj count reads the args parameter while the other counts read the this.args
			// field, and the length comparisons also use the parameter.
			int projectNumber = countProjectOption(args);
			int accepteArgsNumber = acceptArgs(this.args);
			int verbNumber = countVerbOption(this.args);
			int verboseNumber = parseVerboseOption(this.args);
			int userNumber = parseUser(this.args);
			int datetimeNumber = parseDateTime(this.args);
			int helpNumber = 0;
			helpNumber = countHelpQuestion(this.args);
			int questionNumber = 0;
			questionNumber = countHelp(this.args);
			// Exactly one help flag accepts the arguments at once and skips every other check. Two
			// or more help flags fall through and are reported as duplicates.
			if ((helpNumber + questionNumber) == 1)
				return true;
			if (strictMode) {
				// The token total must equal the array length exactly, so any token that no
				// counter recognises fails here. Options that take a value count as two tokens and
				// flags count as one: -prj P -user U -v gives (1+1+0)*2 + 1 = 5. The chain below
				// tests in the same order and reports the first count that is out of range.
				if (projectNumber == 1 && accepteArgsNumber < 2
						&& verboseNumber < 2 && verbNumber < 2
						&& userNumber < 2 && datetimeNumber < 2
						&& (helpNumber + questionNumber) < 2
						&& (1 + userNumber + datetimeNumber)
								* 2
								+ verboseNumber
								+ accepteArgsNumber
								+ verbNumber
								+ helpNumber
								+ questionNumber == args.length)
					rc = true;
				else if (projectNumber == 0)
					h
							.setStringValue("The command requires parameter \"-prj\"");
				else if (projectNumber > 1)
					h
							.setStringValue("The parameter \"-prj\" exists already");
				else if (verboseNumber > 1)
					h.setStringValue("The parameter \"-v\" exists already");
				else if (accepteArgsNumber > 1)
					h
							.setStringValue("The parameter \"-nozip\" exists already");
				else if (verbNumber > 1)
					h.setStringValue("The parameter \"-verb\" exists already");
				else if (userNumber > 1)
					h.setStringValue("The parameter \"-user\" exists already");
				else if (datetimeNumber > 1)
					h
							.setStringValue("The parameter \"-datetime\" exists already");
				else if ((helpNumber + questionNumber) > 1)
					h
							.setStringValue("The parameter \"-?\" or \"-h\" exists already");
				else {
					// A message already on the holder is kept. The reported token is the first
					// element of this.args, or of args when this.args is null or empty. If both
					// are empty, args[0] throws ArrayIndexOutOfBoundsException, which the catch
					// rethrows.
					if (h.getStringValue().compareToIgnoreCase("") == 0) {
						if ((null != this.args) && (this.args.length > 0))
							h.setStringValue(new StringBuffer(
									"Invalid parameter:").append(this.args[0])
									.toString());
						else
							h.setStringValue(new StringBuffer(
									"Invalid parameter:").append(args[0])
									.toString());
					}
				}
			} else {
				// Non-strict mode also needs the connection options. Proxy tokens are subtracted
				// from this copy of the length so that the main equation below does not see them.
				int originalArgsNumber = args.length;
				int proxyOptionNumber = countProxyOption(this.args);
				{
					int proxyServerNumber = countProxyServer(this.args);
					int proxyPortNumber = countProxyPort(this.args);
					int proxyUserNumber = countProxyUser(this.args);
					int proxyPasswordNumber = countProxyPassword(this.args);
					// More than one proxy option returns false without setting a message, as does
					// an unrecognised proxyType below.
					if (proxyOptionNumber > 1)
						return false;
					else if (proxyOptionNumber == 1) {
						// Http and Socks5 need exactly one -pserver and one -pport and allow at
						// most one -puser and one -ppwd. Each proxy option present is then removed
						// as two tokens: the proxy option with server, port and user gives 2*4 =
						// 8.
						if (proxyType.compareToIgnoreCase("Http") == 0
								|| proxyType.compareToIgnoreCase("Socks5") == 0) {
							if (proxyServerNumber == 0) {
								h
										.setStringValue("The command requires parameter \"-pserver\"");
								rc = false;
								return rc;
							} else if (proxyServerNumber > 1) {
								h
										.setStringValue("The parameter \"-pserver\" exists already");
								rc = false;
								return rc;
							} else if (proxyPortNumber == 0) {
								h
										.setStringValue("The command requires parameter \"-pport\"");
								rc = false;
								return rc;
							} else if (proxyPortNumber > 1) {
								h
										.setStringValue("The parameter \"-pport\" exists already");
								rc = false;
								return rc;

							} else if (proxyUserNumber > 1) {
								h
										.setStringValue("The parameter \"-puser\" exists already");
								rc = false;
								return rc;
							} else if (proxyPasswordNumber > 1) {
								h
										.setStringValue("The parameter \"-ppwd\" exists already");
								rc = false;
								return rc;
							} else
								originalArgsNumber -= 2
										* (proxyOptionNumber + proxyServerNumber + proxyPortNumber
												+ proxyUserNumber + proxyPasswordNumber);
						}else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
							// Socks4 removes only the option, server and port tokens, so a -puser
							// or -ppwd left in the arguments makes the later length check fail.
							if (proxyServerNumber == 0) {
								h
										.setStringValue("The command requires parameter \"-pserver\"");
								rc = false;
								return rc;
							} else if (proxyServerNumber > 1) {
								h
										.setStringValue("The parameter \"-pserver\" exists already");
								rc = false;
								return rc;
							} else if (proxyPortNumber == 0) {
								h
										.setStringValue("The command requires parameter \"-pport\"");
								rc = false;
								return rc;
							} else if (proxyPortNumber > 1) {
								h
										.setStringValue("The parameter \"-pport\" exists already");
								rc = false;
								return rc;

							} else
								originalArgsNumber -= 2
										* (proxyOptionNumber + proxyServerNumber + proxyPortNumber);
						} else {
							rc = false;
							return rc;
						}
					}
				}
				{
					int serverNumber = countServer(this.args);
					int portNumber = countPort(this.args);
					int usernameNumber = countUsername(this.args);
					int passwordNumber = countPassword(this.args);
					int repositoryNumber = countRepository(this.args);
					// The six required value options (-server, -port, -username, -pwd,
					// -repository, -prj) give 12 tokens. With -datetime and -nozip added the total
					// is (6+0+1)*2 + 1 = 15, which is compared with the length after the proxy
					// tokens were removed.
					if (serverNumber == 1 && portNumber == 1
							&& usernameNumber == 1 && passwordNumber == 1
							&& repositoryNumber == 1 && projectNumber == 1
							&& accepteArgsNumber < 2 && verboseNumber < 2
							&& verbNumber < 2 && userNumber < 2
							&& datetimeNumber < 2
							&& (helpNumber + questionNumber) < 2
							&& (6 + userNumber + datetimeNumber)
									* 2
									+ verboseNumber + accepteArgsNumber
									+ verbNumber + helpNumber + questionNumber == originalArgsNumber)
						rc = true;
					else if (serverNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-server\"");
						rc = false;
					} else if (serverNumber > 1) {
						h
								.setStringValue("The parameter \"-server\" exists already");
						rc = false;
					} else if (portNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-port\"");
						rc = false;
					} else if (portNumber > 1) {
						h
								.setStringValue("The parameter \"-port\" exists already");
						rc = false;
					} else if (usernameNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-username\"");
						rc = false;
					} else if (usernameNumber > 1) {
						h
								.setStringValue("The parameter \"-username\" exists already");
						rc = false;
					} else if (passwordNumber == 0) {
						h.setStringValue("The command requires parameter \"-pwd\"");
						rc = false;
					} else if (passwordNumber > 1) {
						h.setStringValue("The parameter \"-pwd\" exists already");
						rc = false;
					} else if (repositoryNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-repository\"");
						rc = false;
					} else if (repositoryNumber > 1) {
						h
								.setStringValue("The parameter \"-repository\" exists already");
						rc = false;
					} else if (projectNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-prj\"");
						rc = false;
					} else if (projectNumber > 1) {
						h
								.setStringValue("The parameter \"-prj\" exists already");
						rc = false;

					} else if (verboseNumber > 1) {
						h.setStringValue("The parameter \"-v\" exists already");
						rc = false;
					} else if (accepteArgsNumber > 1) {
						h
								.setStringValue("The parameter \"-nozip\" exists already");
						rc = false;
					} else if (verbNumber > 1) {
						h.setStringValue("The parameter \"-verb\" exists already");
						rc = false;
					} else if (userNumber > 1) {
						h.setStringValue("The parameter \"-user\" exists already");
						rc = false;
					} else if (datetimeNumber > 1) {
						h
								.setStringValue("The parameter \"-datetime\" exists already");
						rc = false;
					} else if ((helpNumber + questionNumber) > 1) {
						h
								.setStringValue("The parameter \"-?\" or \"-h\" exists already");
						rc = false;
					} else {
						// Same fallback as in strict mode: a message already set is kept, and only
						// an otherwise unexplained length mismatch reaches this point.
						if (h.getStringValue().compareToIgnoreCase("") == 0){
							if ((null != this.args) && (this.args.length > 0))
								h.setStringValue(new StringBuffer(
										"Invalid parameter:").append(this.args[0])
										.toString());
							else
								h.setStringValue(new StringBuffer(
										"Invalid parameter:").append(args[0]).toString());
						}
					}
				}
			}
		} catch (Exception e) {
			// Rethrowing Exception compiles without a throws clause only because the try block
			// throws no checked exception. Callers see the original exception unchanged.
			throw e;
		}
		return rc;
	}

	/**
	 * Checks the arguments of a command on a single project file; on failure
	 * an error message is set on the holder.
	 */
	boolean pinFile(String args[], PrimitiveHolder h) {
		boolean rc = false;
		try {
			int projectNumber = countProjectOption(args);
			int fileNumber = countFileOption(this.args);
			int accepteArgsNumber = acceptArgs(this.args);
			int verbNumber = countVerbOption(this.args);
			int revNumber = countRevOption(this.args);
			int helpNumber = 0;
			helpNumber = countHelpQuestion(this.args);
			int questionNumber = 0;
			questionNumber = countHelp(this.args);
			// As in validateArgs, exactly one help flag returns true before any required option is
			// checked.
			if((helpNumber + questionNumber) == 1)
				return true;
			if (strictMode) {
				// -prj and -file each take a value: -prj P -file F -rev R -verb gives (2+1)*2 + 1
				// = 7. -v, -user and -datetime are not counted by this method, so any of them
				// fails the length check.
				if (projectNumber == 1 && fileNumber == 1
						&& accepteArgsNumber < 2 && verbNumber < 2
						&& revNumber < 2 && (helpNumber + questionNumber) < 2
						&& (2 + revNumber) * 2 + accepteArgsNumber
								+ verbNumber + helpNumber + questionNumber == args.length)
					rc = true;
				else if (projectNumber == 0)
					h.setStringValue("The command requires parameter \"-prj\"");
				else if (projectNumber > 1)
					h
							.setStringValue("The parameter \"-prj\" exists already");
				else if (fileNumber == 0)
					h
							.setStringValue("The command requires parameter \"-file\"");
				else if (fileNumber > 1)
					h
							.setStringValue("The parameter \"-file\" exists already");
				else if (accepteArgsNumber > 1)
					h
							.setStringValue("The parameter \"-nozip\" exists already");
				else if (verbNumber > 1)
					h.setStringValue("The parameter \"-verb\" exists already");
				else if (revNumber > 1)
					h.setStringValue("The parameter \"-rev\" exists already");
				else if ((helpNumber + questionNumber) > 1)
					h.setStringValue("The parameter \"-?\" or \"-h\" exists already");
				else{
					// The reported token is the first argument, not necessarily the one the
					// counters failed to recognise.
					if (h.getStringValue().compareToIgnoreCase("") == 0){
						if ((null != this.args) && (this.args.length > 0))
							h.setStringValue(new StringBuffer(
									"Invalid parameter:").append(this.args[0])
									.toString());
						else
							h.setStringValue(new StringBuffer(
									"Invalid parameter:").append(args[0])
									.toString());
					}
				}
			} else {
				// Proxy handling here matches validateArgs: a bad proxy setup returns early, and
				// valid proxy tokens are taken off this length.
				int originalArgsNumber = args.length;
				int proxyOptionNumber = countProxyOption(this.args);
				{
					int proxyServerNumber = countProxyServer(this.args);
					int proxyPortNumber = countProxyPort(this.args);
					int proxyUserNumber = countProxyUser(this.args);
					int proxyPasswordNumber = countProxyPassword(this.args);
					// A second proxy option, like an unknown proxyType below, fails without a
					// message on the holder.
					if (proxyOptionNumber > 1)
						return false;
					else if (proxyOptionNumber == 1) {
						if (proxyType.compareToIgnoreCase("Http") == 0
								|| proxyType.compareToIgnoreCase("Socks5") == 0) {
							if (proxyServerNumber == 0) {
								h.setStringValue("The command requires parameter \"-pserver\"");
								rc = false;
								return rc;
							} else if (proxyServerNumber > 1) {
								h.setStringValue("The parameter \"-pserver\" exists already");
								rc = false;
								return rc;
							} else if (proxyPortNumber == 0) {
								h.setStringValue("The command requires parameter \"-pport\"");
								rc = false;
								return rc;
							} else if (proxyPortNumber > 1) {
								h.setStringValue("The parameter \"-pport\" exists already");
								rc = false;
								return rc;

							} else if (proxyUserNumber > 1) {
								h.setStringValue("The parameter \"-puser\" exists already");
								rc = false;
								return rc;
							} else if (proxyPasswordNumber > 1) {
								h.setStringValue("The parameter \"-ppwd\" exists already");
								rc = false;
								return rc;
							} else
								originalArgsNumber -= 2
										* (proxyOptionNumber + proxyServerNumber + proxyPortNumber
												+ proxyUserNumber + proxyPasswordNumber);
						}else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
							if (proxyServerNumber == 0) {
								h
										.setStringValue("The command requires parameter \"-pserver\"");
								rc = false;
								return rc;
							} else if (proxyServerNumber > 1) {
								h
										.setStringValue("The parameter \"-pserver\" exists already");
								rc = false;
								return rc;
							} else if (proxyPortNumber == 0) {
								h
										.setStringValue("The command requires parameter \"-pport\"");
								rc = false;
								return rc;
							} else if (proxyPortNumber > 1) {
								h
										.setStringValue("The parameter \"-pport\" exists already");
								rc = false;
								return rc;
							}
							else
								originalArgsNumber -= 2
										* (proxyOptionNumber + proxyServerNumber + proxyPortNumber);
						} else {
							rc = false;
							return rc;
						}
					}
				}
				{
					int serverNumber = countServer(this.args);
					int portNumber = countPort(this.args);
					int usernameNumber = countUsername(this.args);
					int passwordNumber = countPassword(this.args);
					int repositoryNumber = countRepository(this.args);
					// Seven required value options, the six connection ones plus -file, give 14
					// tokens before -rev and the flags are added. For example, with -rev and
					// -nozip the total is (7+1)*2 + 1 = 17.
					if (serverNumber == 1 && portNumber == 1
							&& usernameNumber == 1 && passwordNumber == 1
							&& repositoryNumber == 1 && projectNumber == 1
							&& fileNumber == 1 && accepteArgsNumber < 2
							&& verbNumber < 2 && revNumber < 2
							&& (helpNumber + questionNumber) < 2
							&& (7 + revNumber) * 2 + accepteArgsNumber
									+ verbNumber + helpNumber + questionNumber == originalArgsNumber)
						rc = true;
					else if (serverNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-server\"");
						rc = false;
					} else if (serverNumber > 1) {
						h
								.setStringValue("The parameter \"-server\" exists already");
						rc = false;
					} else if (portNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-port\"");
						rc = false;
					} else if (portNumber > 1) {
						h
								.setStringValue("The parameter \"-port\" exists already");
						rc = false;
					} else if (usernameNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-username\"");
						rc = false;
					} else if (usernameNumber > 1) {
						h
								.setStringValue("The parameter \"-username\" exists already");
						rc = false;
					} else if (passwordNumber == 0) {
						h.setStringValue("The command requires parameter \"-pwd\"");
						rc = false;
					} else if (passwordNumber > 1) {
						h.setStringValue("The parameter \"-pwd\" exists already");
						rc = false;
					} else if (repositoryNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-repository\"");
						rc = false;
					} else if (repositoryNumber > 1) {
						h
								.setStringValue("The parameter \"-repository\" exists already");
						rc = false;
					} else if (projectNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-prj\"");
						rc = false;
					} else if (projectNumber > 1) {
						h
								.setStringValue("The parameter \"-prj\" exists already");
						rc = false;
					} else if (fileNumber == 0) {
						h
								.setStringValue("The command requires parameter \"-file\"");
						rc = false;
					} else if (fileNumber > 1) {
						h
								.setStringValue("The parameter \"-file\" exists already");
						rc = false;
					} else if (accepteArgsNumber > 1) {
						h
								.setStringValue("The parameter \"-nozip\" exists already");
						rc = false;
					} else if (verbNumber > 1) {
						h.setStringValue("The parameter \"-verb\" exists already");
						rc = false;
					} else if (revNumber > 1) {
						h.setStringValue("The parameter \"-rev\" exists already");
						rc = false;
					} else if ((helpNumber + questionNumber) > 1) {
						h
								.setStringValue("The parameter \"-?\" or \"-h\" exists already");
						rc = false;
					} else {
						if (h.getStringValue().compareToIgnoreCase("") == 0){
							if ((null != this.args) && (this.args.length > 0))
								h.setStringValue(new StringBuffer(
										"Invalid parameter:").append(this.args[0])
										.toString());
							else
								h.setStringValue(new StringBuffer(
										"Invalid parameter:").append(args[0]).toString());
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return rc;
	}


	/**
	 * Static, so one setting governs every instance and both methods.
	 */
	static boolean strictMode;
	 /**
	  * The counters in both methods read this field, so it must be set before validation runs.
	  */
	 String[] args = null;
	 String proxyType = null;
	 String mode = null;
	 String userName = null;
	 String tag = null;
	 String checkinMessage = null;
	 int errorCount;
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
	 boolean hasProject = false;
	 boolean hasFile = false;
	 boolean flagR = false;
	 boolean datetimeFlag = false;
	 boolean autoAdd = false;
	 boolean noZipFlag = false;
	 boolean hasCancel = false;
	 boolean hasVerb = false;
	 private String[] extraArgs = null;
}

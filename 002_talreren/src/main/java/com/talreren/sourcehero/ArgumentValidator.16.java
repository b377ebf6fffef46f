package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// Checks the option counts of the file commands and reports problems to a holder.
 public class ArgumentValidator {

	// the arguments
	String[] args=null;

	static boolean strictMode = false;

	// proxy type given with the proxy option
	String proxyType;

	String mode;

	String filePath;

	String userName;

	String outputPath;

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
	boolean hasFile;
	boolean hasNoZip;
	boolean hasVerb;

	private String[] extraArgs;

	// Return true if the deletefile command is correct.
	boolean deleteFile(String[] tokens,PrimitiveHolder sError)
	{
		// Validates the deletefile options against the counts in tokens and the args field. Every
		// failure path returns false, and most also leave a message in sError. -prj must appear
		// exactly once. -file, -nozip, -verb and -permanent may each appear at most once.
		int NumofProjectOption = 0;
		int NumofFileOption = 0;
		int NumofNoZipOption = 0;
		int NumofPermanentOption = 0;
		int NumofVerbOption = 0;
		int NumofHelpA = 0;
		int NumofHelpB = 0;

		int numofArg = 0;

		try {

			// Get the number of project option
			NumofProjectOption = countProjectOption(tokens);

			// Count the number of parameters for "-nozip"
			NumofNoZipOption = acceptArgs(args);

			// Count the number of parameters for "-verb"
			NumofVerbOption = countVerbOption(args);

			// Count the number of parameters for "-file"
			NumofFileOption = countFileOption(args);

			// Count the number of parameters for "-permanent"
			NumofPermanentOption = parsePermanent(args);

			// Count the number of parameters for "-?" or "-h"
			NumofHelpA = countHelpQuestion(args);
			NumofHelpB = countHelp(args);

			// A single "-h" or "-?" is always accepted
			if (NumofHelpA + NumofHelpB == 1) {
				// One help token accepts the command before any other check, so "-h" alone passes
				// even without -prj. Two help tokens fall through and are rejected.
				return true;
			} else {

				/*
				 * Strict mode. No server or proxy options are expected and
				 * no option may appear more than once.
				 */
				if (strictMode) {
					// Each option that takes a value uses two tokens, and each flag uses one. The
					// total must match tokens.length exactly, so any unrecognised token makes the
					// sum miss. Example: -prj p -file f -nozip gives 2*(1+1)+1 = 5 tokens.
					if (NumofProjectOption == 1 && NumofNoZipOption < 2 && NumofVerbOption < 2
							&& NumofFileOption < 2 && NumofPermanentOption < 2
							&& NumofHelpA + NumofHelpB < 2

							&& (2
									* (1 + NumofFileOption) + NumofNoZipOption + NumofVerbOption
									+ NumofPermanentOption + NumofHelpA + NumofHelpB == tokens.length)) {

						return true;

					} else {

						// The checks run in a fixed order and report only the first problem. A
						// missing -file is not an error for this command.
						if (NumofProjectOption == 0) {
							sError.setString("The command requires parameter \"-prj\"");
							return false;
						} else if (NumofProjectOption > 1) {
							sError.setString("The parameter \"-prj\" exists already");
							return false;
						}

						else if (NumofFileOption > 1) {
							sError.setString("The parameter \"-file\" exists already");
							return false;
						}

						// "-nozip" exists multiple times.
						else if (NumofNoZipOption > 1) {
							sError.setString("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setString("The parameter \"-verb\" exists already");
							return false;
						}

						else if (NumofPermanentOption > 1) {
							sError.setString("The parameter \"-permanent\" exists already");
							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setString("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getString()).compareToIgnoreCase("") == 0) {
							// This runs only when no specific message was set. getString() must
							// return a non-null string, and the caller must start it empty, or
							// this line throws or keeps the old text. It reports args[0] when args
							// has entries, otherwise tokens[0].
							if (args != null && args.length > 0)
								sError.setString("Invalid parameter:" + args[0]);

							else
								sError.setString("Invalid parameter:" + tokens[0]);
						}

					}
				}

				/*
				 * Non-strict mode. The server options are required, the
				 * proxy options are optional.
				 */
				else {

					// numofArg starts as the full token count. A valid proxy block subtracts two
					// tokens for each proxy option counted, so the central-mode total below
					// ignores them.
					numofArg = tokens.length;
					int NumofProxyOption = 0;
					int NumofProxyServer = 0;
					int NumofProxyPort = 0;
					int NumofProxyUser = 0;
					int NumofproxyPwd = 0;

					// Count the number of proxy options (only one
					// allowed)
					NumofProxyOption = countProxyOption(args);

					/*
					 * According to the proxy types (only Http, Socks5 and
					 * Socks4 are valid), some proxy options are required
					 */
					NumofProxyServer = countProxyServer(args);
					NumofProxyPort = countProxyPort(args);
					NumofProxyUser = countProxyUser(args);
					NumofproxyPwd = countProxyPassword(args);

					// More than one -proxy returns false without setting a message. With exactly
					// one, proxyType is read here and must be non-null. The type match ignores
					// case.
					if (NumofProxyOption > 1) {
						return false;

					}

					else if (NumofProxyOption == 1) {

						// Check http proxy
						if (proxyType.compareToIgnoreCase("Http") == 0

								||

								proxyType.compareToIgnoreCase("Socks5") == 0) {

							// "-pserver" is missing.
							if (NumofProxyServer == 0) {
								sError.setString("The command requires parameter \"-pserver\"");
								return false;

							}

							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setString("The parameter \"-pserver\" exists already");
								return false;
							}

							// "-pport" is missing.
							if (NumofProxyPort == 0) {
								sError.setString("The command requires parameter \"-pport\"");
								return false;

							}

							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setString("The parameter \"-pport\" exists already");
								return false;
							}

							// "-puser" exists multiple times.
							else if (NumofProxyUser > 1) {
								sError.setString("The parameter \"-puser\" exists already");
								return false;
							}

							// "-ppwd" exists multiple times.
							else if (NumofproxyPwd > 1) {
								sError.setString("The parameter \"-ppwd\" exists already");
								return false;
							}

							// Proxy options and their values do not count toward the argument total
							numofArg = numofArg
									- (2 * (NumofProxyOption + NumofProxyServer + NumofProxyPort + NumofProxyUser
											+ NumofproxyPwd));

						}

						// Check socks4 proxy
						else if (proxyType.compareToIgnoreCase("Socks4") == 0) {

							// "-pserver" is missing.
							if (NumofProxyServer == 0) {
								sError.setString("The command requires parameter \"-pserver\"");
								return false;

							}

							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setString("The parameter \"-pserver\" exists already");
								return false;
							}

							// "-pport" is missing.
							if (NumofProxyPort == 0) {
								sError.setString("The command requires parameter \"-pport\"");
								return false;

							}

							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setString("The parameter \"-pport\" exists already");
								return false;
							}

							// Proxy options and their values do not count toward the argument total
							numofArg = numofArg
									- (2 * (NumofProxyOption + NumofProxyServer + NumofProxyPort));

						}

						else {

							// An unrecognised proxy type returns false without setting a message.
							return false;
						}

					} // end of checking the proxy option

					// Check Central Mode Option
					NumofProxyServer = countServer(args);
					NumofProxyPort = countPort(args);
					NumofProxyUser = countUsername(args);
					NumofproxyPwd = countPassword(args);
					int NumofRepository = countRepository(args);

					// Six options take values: -server, -port, -username, -pwd, -repository and
					// -prj. Example: these six plus -file f and -verb give 2*(6+1)+1 = 15 tokens
					// after the proxy tokens are removed.
					if (NumofProxyServer == 1 && NumofProxyPort == 1 && NumofProxyUser == 1
							&& NumofproxyPwd == 1 && NumofRepository == 1

							&& NumofProjectOption == 1 && NumofNoZipOption < 2 && NumofVerbOption < 2
							&& NumofFileOption < 2 && NumofPermanentOption < 2
							&& NumofHelpA + NumofHelpB < 2

							&& (2
									* (6 + NumofFileOption) + NumofNoZipOption + NumofVerbOption + NumofPermanentOption
									+ NumofHelpA + NumofHelpB == numofArg)) {
						return true;
					}

					else {

						// "-server" is missing.
						if (NumofProxyServer == 0) {
							sError.setString("The command requires parameter \"-server\"");
							return false;

						}

						// "-server" exists multiple times.
						else if (NumofProxyServer > 1) {
							sError.setString("The parameter \"-server\" exists already");
							return false;

						}

						// "-port" is missing.
						else if (NumofProxyPort == 0) {
							sError.setString("The command requires parameter \"-port\"");
							return false;

						}

						// "-port" exists multiple times.
						else if (NumofProxyPort > 1) {
							sError.setString("The parameter \"-port\" exists already");
							return false;

						}

						// "-username" is missing.
						else if (NumofProxyUser == 0) {
							sError.setString("The command requires parameter \"-username\"");
							return false;

						}

						// "-username" exists multiple times.
						else if (NumofProxyUser > 1) {
							sError.setString("The parameter \"-username\" exists already");
							return false;

						}

						// "-pwd" is missing.
						else if (NumofproxyPwd == 0) {
							sError.setString("The command requires parameter \"-pwd\"");
							return false;

						}

						// "-pwd" exists multiple times.
						else if (NumofproxyPwd > 1) {
							sError.setString("The parameter \"-pwd\" exists already");
							return false;
						}

						// "-repository" is missing.
						else if (NumofRepository == 0) {
							sError.setString("The command requires parameter \"-repository\"");
							return false;

						}

						// "-repository" exists multiple times.
						else if (NumofRepository > 1) {
							sError.setString("The parameter \"-repository\" exists already");
							return false;
						}

						// Check other options of central mode option
						// "-prj" is missing.
						else if (NumofProjectOption == 0) {
							sError.setString("The command requires parameter \"-prj\"");
							return false;

						}

						// "-prj" exists multiple times.
						else if (NumofProjectOption > 1) {
							sError.setString("The parameter \"-prj\" exists already");
							return false;
						}

						// "-file" exists multiple times.
						else if (NumofFileOption > 1) {
							sError.setString("The parameter \"-file\" exists already");
							return false;

						}

						// "-nozip" exists multiple times.
						else if (NumofNoZipOption > 1) {
							sError.setString("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setString("The parameter \"-verb\" exists already");

							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setString("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getString()).compareToIgnoreCase("") == 0) {
							if (args != null && args.length > 0)
								sError.setString("Invalid parameter:" + args[0]);

							else
								sError.setString("Invalid parameter:" + tokens[0]);
						}

					}
				}

				// This is reached only after the generic message has been set in sError.
				return false;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}


	// Return true if the getfileinfo subcommand is correct.
	boolean getFileInfo(String[] tokens,PrimitiveHolder sError)
	{

		// Validates the getfileinfo options. It works like deleteFile, except that -file is
		// required exactly once and there is no -permanent.
		int NumofHelpA = 0;
		int NumofHelpB = 0;

		int NumofProjectOption = 0;
		int NumofFileOption = 0;
		int NumofNoZipOption = 0;
		int NumofVerbOption = 0;
		int numofArg = 0;

		try {

			// Get the number of project option
			NumofProjectOption = countProjectOption(tokens);

			// Get the number of file option
			NumofFileOption = countFileOption(args);

			// Count the number of parameters for "-nozip"
			NumofNoZipOption = acceptArgs(args);

			// Count the number of parameters for "-verb"
			NumofVerbOption = countVerbOption(args);

			// Count the number of parameters for "-?" or "-h"
			NumofHelpA = countHelpQuestion(args);
			NumofHelpB = countHelp(args);

			// A single "-h" or "-?" is always accepted
			if (NumofHelpA + NumofHelpB == 1) {
				// One help token accepts the command before any other check.
				return true;
			} else {

				/*
				 * Strict mode. No server or proxy options are expected and
				 * no option may appear more than once.
				 */
				if (strictMode) {
					// The fixed 4 covers -prj and -file with their values. Example: -prj p -file f
					// -verb gives 4+1 = 5 tokens.
					if (NumofProjectOption == 1 && NumofFileOption == 1 && NumofNoZipOption < 2
							&& NumofVerbOption < 2 && NumofHelpA + NumofHelpB < 2

							&& (4 + NumofNoZipOption + NumofVerbOption + NumofHelpA + NumofHelpB == tokens.length)) {

						return true;

					} else {

						// The checks run in a fixed order and report only the first problem.
						if (NumofProjectOption == 0) {
							sError.setString("The command requires parameter \"-prj\"");
							return false;
						} else if (NumofProjectOption > 1) {
							sError.setString("The parameter \"-prj\" exists already");
							return false;

						} else if (NumofFileOption == 0) {
							sError.setString("The command requires parameter \"-file\"");
							return false;
						}

						else if (NumofFileOption > 1) {
							sError.setString("The parameter \"-file\" exists already");
							return false;

						}

						else if (NumofNoZipOption > 1) {
							sError.setString("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setString("The parameter \"-verb\" exists already");

							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setString("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getString()).compareToIgnoreCase("") == 0) {
							// The fallback message needs a non-null, empty string from
							// getString(). It names args[0] when args has entries, otherwise
							// tokens[0].
							if (args != null && args.length > 0) {
								sError.setString("Invalid parameter:" + args[0]);
							} else {
								sError.setString("Invalid parameter:" + tokens[0]);
							}
						}

					}
				}

				/*
				 * Non-strict mode. The server options are required, the
				 * proxy options are optional.
				 */
				else {

					// numofArg starts as the full token count. A valid proxy block subtracts two
					// tokens for each proxy option counted.
					numofArg = tokens.length;
					int NumofProxyOption = 0;
					int NumofProxyServer = 0;
					int NumofProxyPort = 0;
					int NumofProxyUser = 0;
					int NumofproxyPwd = 0;

					// Count the number of proxy options (only one allowed)
					NumofProxyOption = countProxyOption(args);

					/*
					 * According to the proxy types (only Http, Socks5 and
					 * Socks4 are valid), some proxy options are required
					 */
					NumofProxyServer = countProxyServer(args);
					NumofProxyPort = countProxyPort(args);
					NumofProxyUser = countProxyUser(args);
					NumofproxyPwd = countProxyPassword(args);

					// More than one -proxy returns false without setting a message. With exactly
					// one, proxyType must be non-null, and the type match ignores case.
					if (NumofProxyOption > 1) {
						return false;
					}

					else if (NumofProxyOption == 1) {

						// Check http proxy
						if (proxyType.compareToIgnoreCase("Http") == 0
								|| proxyType.compareToIgnoreCase("Socks5") == 0) {
							// "-pserver" is miss

							if (NumofProxyServer == 0) {
								sError.setString("The command requires parameter \"-pserver\"");
								return false;
							}
							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setString("The parameter \"-pserver\" exists already");
								return false;
							}
							// "-pport" is miss
							if (NumofProxyPort == 0) {
								sError.setString("The command requires parameter \"-pport\"");
								return false;
							}
							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setString("The parameter \"-pport\" exists already");
								return false;
							}

							// "-puser" exists multiple times.
							else if (NumofProxyUser > 1) {
								sError.setString("The parameter \"-puser\" exists already");
								return false;
							}

							// "-ppwd" exists multiple times.
							else if (NumofproxyPwd > 1) {
								sError.setString("The parameter \"-ppwd\" exists already");
								return false;
							}

							// Proxy options and their values do not count toward the argument total
							numofArg = numofArg
									- (2 * (NumofProxyOption + NumofProxyServer + NumofProxyPort + NumofProxyUser + NumofproxyPwd));
						}

						// Check socks4 proxy
						else if (proxyType.compareToIgnoreCase("Socks4") == 0) {

							// "-pserver" is miss
							if (NumofProxyServer == 0) {
								sError.setString("The command requires parameter \"-pserver\"");
								return false;

							}

							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setString("The parameter \"-pserver\" exists already");
								return false;
							}

							// "-pport" is miss
							if (NumofProxyPort == 0) {
								sError.setString("The command requires parameter \"-pport\"");

								return false;
							}

							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setString("The parameter \"-pport\" exists already");
								return false;
							}

							// Proxy options and their values do not count toward the argument total
							numofArg = numofArg
									- (2 * (NumofProxyOption + NumofProxyServer + NumofProxyPort));

						} else {
							// An unrecognised proxy type returns false without setting a message.
							return false;
						}
					} // end of checking the proxy option

					// Check Central Mode Option
					NumofProxyServer = countServer(args);
					NumofProxyPort = countPort(args);
					NumofProxyUser = countUsername(args);
					NumofproxyPwd = countPassword(args);
					int NumofRepository = countRepository(args);

					// The fixed 14 is seven value-taking options at two tokens each: -server,
					// -port, -username, -pwd, -repository, -prj and -file. Example: these seven
					// plus -nozip give 15 tokens after the proxy tokens are removed.
					if (NumofProxyServer == 1 && NumofProxyPort == 1 && NumofProxyUser == 1 && NumofproxyPwd == 1
							&& NumofRepository == 1 && NumofProjectOption == 1 && NumofFileOption == 1 && NumofNoZipOption < 2
							&& NumofVerbOption < 2 && NumofHelpA + NumofHelpB < 2
							&& (14
									+ NumofNoZipOption + NumofVerbOption + NumofHelpA + NumofHelpB == numofArg)) {
						return true;
					}

					else {

						// "-server" is miss
						if (NumofProxyServer == 0) {
							sError.setString("The command requires parameter \"-server\"");
							return false;

						}

						// "-server" exists multiple times.
						else if (NumofProxyServer > 1) {
							sError.setString("The parameter \"-server\" exists already");
							return false;

						}

						// "-port" is miss
						else if (NumofProxyPort == 0) {
							sError.setString("The command requires parameter \"-port\"");
							return false;

						}

						// "-port" exists multiple times.
						else if (NumofProxyPort > 1) {
							sError.setString("The parameter \"-port\" exists already");
							return false;

						}

						// "-username" is miss
						else if (NumofProxyUser == 0) {
							sError.setString("The command requires parameter \"-username\"");
							return false;

						}

						// "-username" exists multiple times.
						else if (NumofProxyUser > 1) {
							sError.setString("The parameter \"-username\" exists already");
							return false;

						}

						// "-pwd" is miss
						else if (NumofproxyPwd == 0) {
							sError.setString("The command requires parameter \"-pwd\"");
							return false;

						}

						// "-pwd" exists multiple times.
						else if (NumofproxyPwd > 1) {
							sError.setString("The parameter \"-pwd\" exists already");
							return false;

						}

						// "-repository" is miss
						else if (NumofRepository == 0) {
							sError.setString("The command requires parameter \"-repository\"");
							return false;

						}

						// "-repository" exists multiple times.
						else if (NumofRepository > 1) {
							sError.setString("The parameter \"-repository\" exists already");
							return false;
						}

						// Check other options of central mode option
						// "-prj" is miss
						else if (NumofProjectOption == 0) {
							sError.setString("The command requires parameter \"-prj\"");
							return false;

						}

						// "-prj" exists multiple times.
						else if (NumofProjectOption > 1) {
							sError.setString("The parameter \"-prj\" exists already");
							return false;
						}

						// "-file" is miss
						else if (NumofFileOption == 0) {
							sError.setString("The command requires parameter \"-file\"");
							return false;
						}
						// "-file" exists multiple times.
						else if (NumofFileOption > 1) {
							sError.setString("The parameter \"-file\" exists already");
							return false;

						}

						// "-nozip" exists multiple times.
						else if (NumofNoZipOption > 1) {
							sError.setString("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setString("The parameter \"-verb\" exists already");

							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setString("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getString()).compareToIgnoreCase("") == 0) {
							if (args != null && args.length > 0) {
								sError.setString("Invalid parameter:" + args[0]);
							} else {
								sError.setString("Invalid parameter:" + tokens[0]);
							}
						}

					}
				}
				// This is reached only after the generic message has been set in sError.
				return false;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

}

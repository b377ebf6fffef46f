package com.talreren.sourcehero;

// Option scanning helpers: each method looks for one command-line option, stores
// its value and removes the option from args.
public class ArgumentValidator {

	// Input parameters
	String[] args = null;
	boolean hasError;

	int errorCount;
	String server;
	String port;
	String pServer;
	String pPort;
	String pUser;
	String pPwd;
	String proxyType;

	// boolean flags indicating available options
	boolean hasServer;
	boolean hasProxy;
	boolean hasPort;
	boolean hasNoZip;
	boolean hasProxyPort;
	boolean hasProxyUser;
	boolean hasProxyPassword;
	boolean hasCancel;

	/**
	 * Finds -v option from the input parameters
	 */
	int parseVerboseOption(String[] _args) {
		int nOption = 0;

		int i;
		// args is reset to _args here, so removals from an earlier call carry over only if the
		// caller passes this.args back in.
		args = _args;
		// The loop walks the untouched _args, so i is an index into the original array while args
		// shrinks by one entry per -v found.
		for (i = 0; i < _args.length; i++) {
			// These options take a value, and that value is skipped so it is never read as an
			// option. For example, "-comment -v" leaves -v in place as the comment text.
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-zoneoff") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				// skip the option's value
				i++;
				continue;
			} else if (_args[i].compareToIgnoreCase("-v") == 0) {
				// Every -v counts, and repeats are removed too. The caller can compare the
				// returned count with 1.
				nOption++;
				hasNoZip = true;
			} else {
				continue;
			}
			// drop the -v entry from args
			String[] _options = new String[args.length - 1];
			int j = 0;
			while (j < _options.length) {
				// i - (nOption - 1) is where this -v now sits in args after earlier removals. For
				// [-v, x, -v], the second -v has i=2 and nOption=2, so it is at position 1 in [x,
				// -v], leaving [x].
				if (j < (i - nOption + 1))
					_options[j] = args[j];
				else
					_options[j] = args[j + 1];
				j++;
			}
			args = _options;
		}
		// Returns the number of -v entries removed. Zero leaves args equal to _args.
		return nOption;
	}

	/**
	 * Finds -server option from the input parameters
	 */
	int countServer(String[] _args) {
		int nServer = 0;
		String[] _options = null;
		// As in parseVerboseOption, args restarts from _args and indices refer to _args.
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			// -server is left out of this list because it has its own branch below. A value-taking
			// option not listed here would have its value scanned as a possible option.
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-server") == 0) {
				// If -server is the last token, reading _args[i + 1] throws. The count has already
				// gone up, args stays unchanged, the message is printed and hasError is set.
				try {
					nServer++;
					// The next token is taken as the value whatever it is, even one starting with
					// "-". A later -server overwrites it, so the last one wins.
					server = _args[i + 1];

					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						// Each earlier -server removed two entries, so this pair now starts at i -
						// 2 * (nServer - 1). For [-port, 1, -server, a, -server, b], the first
						// match (i=2) gives [-port, 1, -server, b]. The second match (i=4) sits at
						// 4 - 2 = 2 and gives [-port, 1].
						if (j < (i - 2 * (nServer - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					// Steps over the value in _args so it is not checked as an option.
					i++;
				} catch (Exception ex) {
					System.out.println("-server requires a valid value.");
					hasError = true;
				}
			}
		}
		// Counts every -server seen, including one without a value. The caller can use a count
		// above 1 to detect a repeated option.
		return nServer;
	}

	/**
	 * Finds -ptype option from the input parameters
	 */
	int countProxyOption(String[] _args) {
		// Same removal scheme as countServer, applied to -ptype. Its value lands in proxyType.
		int nProxyType = 0;
		String[] _options = null;
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-ptype") == 0) {
				try {
					// Counted before the value is read, so a trailing -ptype with no value still
					// adds one.
					nProxyType++;
					proxyType = _args[i + 1];
					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						if (j < (i - 2 * (nProxyType - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					i++;
				} catch (Exception ex) {
					System.out.println("-ptype requires a valid value.");
					hasError = true;
				}
			}
		}
		return nProxyType;
	}

	/**
	 * Finds -port option from the input parameters
	 */
	int countPort(String[] _args) {
		// Same removal scheme as countServer, applied to -port. The value is kept as an unparsed
		// string.
		int nPort = 0;
		String[] _options = null;
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-port") == 0) {
				try {
					nPort++;
					port = _args[i + 1];
					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						if (j < (i - 2 * (nPort - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					i++;
				} catch (Exception ex) {
					System.out.println("-port requires a valid value.");
					hasError = true;
				}
			}
		}
		return nPort;
	}

	/**
	 * Finds -pserver option from the input parameters
	 */
	int countProxyServer(String[] _args) {
		// Same removal scheme as countServer, applied to -pserver. The last occurrence sets
		// pServer.
		int nPServer = 0;
		String[] _options = null;
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-pserver") == 0) {
				try {
					nPServer++;
					pServer = _args[i + 1];
					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						if (j < (i - 2 * (nPServer - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					i++;
				} catch (Exception ex) {
					System.out.println("-pserver requires a valid value.");
					hasError = true;
				}
			}
		}
		return nPServer;
	}

	/**
	 * Finds -pport option from the input parameters
	 */
	int countProxyPort(String[] _args) {
		// Same removal scheme as countServer, applied to -pport. The value is kept as an unparsed
		// string.
		int nPPort = 0;
		String[] _options = null;
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-pport") == 0) {
				try {
					nPPort++;
					pPort = _args[i + 1];
					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						if (j < (i - 2 * (nPPort - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					i++;
				} catch (Exception ex) {
					System.out.println("-pport requires a valid value.");
					hasError = true;
				}
			}
		}
		return nPPort;
	}

	/**
	 * Finds -puser option from the input parameters
	 */
	int countProxyUser(String[] _args) {
		// Same removal scheme as countServer, applied to -puser. The last occurrence sets pUser.
		int nPUser = 0;
		String[] _options = null;
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-ppwd") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-puser") == 0) {
				try {
					nPUser++;
					pUser = _args[i + 1];
					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						if (j < (i - 2 * (nPUser - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					i++;
				} catch (Exception ex) {
					System.out.println("-puser requires a valid value.");
					hasError = true;
				}
			}
		}
		return nPUser;
	}

	/**
	 * Finds -ppwd option from the input parameters
	 */
	int countProxyPassword(String[] _args) {
		// Same removal scheme as countServer, applied to -ppwd. The last occurrence sets pPwd.
		int nPPwd = 0;
		String[] _options = null;
		args = _args;
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].compareToIgnoreCase("-port") == 0
					|| _args[i].compareToIgnoreCase("-server") == 0
					|| _args[i].compareToIgnoreCase("-pserver") == 0
					|| _args[i].compareToIgnoreCase("-pport") == 0
					|| _args[i].compareToIgnoreCase("-puser") == 0
					|| _args[i].compareToIgnoreCase("-ptype") == 0
					|| _args[i].compareToIgnoreCase("-repository") == 0
					|| _args[i].compareToIgnoreCase("-username") == 0
					|| _args[i].compareToIgnoreCase("-pwd") == 0
					|| _args[i].compareToIgnoreCase("-prj") == 0
					|| _args[i].compareToIgnoreCase("-file") == 0
					|| _args[i].compareToIgnoreCase("-rev") == 0
					|| _args[i].compareToIgnoreCase("-comment") == 0
					|| _args[i].compareToIgnoreCase("-workdir") == 0
					|| _args[i].compareToIgnoreCase("-label") == 0
					|| _args[i].compareToIgnoreCase("-newname") == 0
					|| _args[i].compareToIgnoreCase("-shareto") == 0
					|| _args[i].compareToIgnoreCase("-time") == 0
					|| _args[i].compareToIgnoreCase("-datetime") == 0
					|| _args[i].compareToIgnoreCase("-tempdir") == 0
					|| _args[i].compareToIgnoreCase("-user") == 0) {
				i++;
			} else if (_args[i].compareToIgnoreCase("-ppwd") == 0) {
				try {
					nPPwd++;
					pPwd = _args[i + 1];
					_options = new String[args.length - 2];
					int j = 0;
					while (j < _options.length) {
						// The pair starts at i - 2 * (nPPwd - 1) in args because each earlier
						// -ppwd pair has already been removed.
						if (j < (i - 2 * (nPPwd - 1)))
							_options[j] = args[j];
						else
							_options[j] = args[j + 2];
						j++;
					}
					args = _options;
					i++;
				} catch (Exception ex) {
					System.out.println("-ppwd requires a valid value.");
					hasError = true;
				}
			}
		}
		return nPPwd;
	}

}

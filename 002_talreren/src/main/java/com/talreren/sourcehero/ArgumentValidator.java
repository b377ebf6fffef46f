package com.talreren.sourcehero;

/**
 * This class handles all the possible command-line inputs and parses the user
 * parameters.
 */
public class ArgumentValidator
{
	/**
	 * Shared by all instances. When true, only the checkinfile options are accepted, and any
	 * server, login, repository or proxy option makes the strict length check fail.
	 */
	static boolean strictMode = false;

	boolean hasServer;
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
	boolean ask;
	boolean checkIn;
	boolean auto;

	boolean hasTime;
	boolean hasTempdir;

	boolean flagR;
	boolean hasProxy;
	boolean datetimeFlag;
	boolean autoAdd;
	boolean noZipFlag;
	boolean hasCancel;
	boolean hasVerb;

	String[] args = null;
	String proxyType;
	String server;
	String port;
	String pServer;
	String pPort;
	String pUser;
	String pPwd;
	String projectName;
	String password;
	String mode;
	String userName;
	String file;
	String comment;
	String comment2;
	String revision;
	String checkinMessage;
	String author;
	String askTarget;
	String cancelTarget;
	String deleteTarget;
	String keepTarget;
	String helpText;
	String extraOption;
	String filePath;
	String ignoredValue;
	String outputPath;
	String directory;

	int errorCount;
	private String[] extraArgs;
	boolean hasError;

	/**
	 *	It's used to check parameters for the command of "checkinfile":
	 *	prj
	 *	file
	 *	workdir
	 *	tempdir
	 *	nozip
	 *	verb
	 *	comment
	 *	keep
	 *	del
	 *	notreadonly
	 *	windows
	 *	unix
	 *	mac
	 *	checkin
	 *	ask
	 *	undo
	 *	cancel
	 *	? / h
	 *	and, outside strict mode, the server, login, repository and proxy options.
	 *
	 */
	boolean checkInFile(String[] args, com.talreren.sourcehero.common.B b)
	{
		int nPrj = 0;
		int nFile = 0;
		int nWorkdir = 0;
		int nTempdir = 0;
		int nNozip = 0;
		int nVerb = 0;
		int nComment = 0;
		int nKeep = 0;
		int nWindows = 0;
		int nUnix = 0;
		int nMac = 0;
		int nCheckin = 0;
		int nAsk = 0;
		int nUndo = 0;
		int nCancel = 0;
		int nDel = 0;
		int nNotreadonly = 0;
		int nHelp = 0;
		int nQuestion = 0;

		nPrj = countProjectOption(args);
		nFile = countFileOption(this.args);
		nWorkdir = countWorkdirOption(this.args);
		nTempdir = countTempdirOption(this.args);
		nNozip = acceptArgs(this.args);
		nVerb = countVerbOption(this.args);
		nComment = parseComment(this.args);
		nKeep = removeKeepFlag(this.args);
		nWindows = countWindowsOption(this.args);
		nUnix = countUnixOption(this.args);
		nMac = countMacOption(this.args);
		nCheckin = parseCheckIn(this.args);
		nAsk = countAskOption(this.args);
		nUndo = parseUndo(this.args);
		nCancel = acceptOtherArgs(this.args);
		nDel = removeDeleteFlag(this.args);
		nNotreadonly = removeNotReadOnlyFlag(this.args);
		nQuestion = countHelpQuestion(this.args);
		nHelp = countHelpOption(this.args);

		// A single -? or -h is accepted at once, before any required option is checked.
		if (nQuestion + nHelp == 1)
		{
			return true;
		}

		// The three option groups are mutually exclusive: at most one of -windows, -unix and -mac,
		// at most one of -checkin, -ask, -undo and -cancel, and at most one of -keep and -del.
		if (strictMode)
		{
			// options with a value take two entries, flags take one
			if (nPrj == 1 && nFile == 1 && nWorkdir < 2 && nTempdir < 2
					&& nNozip < 2 && nVerb < 2 && nComment < 2 && nKeep < 2
					&& nWindows < 2 && nUnix < 2 && nMac < 2 && nCheckin < 2
					&& nAsk < 2 && nUndo < 2 && nCancel < 2 && nDel < 2
					&& nNotreadonly < 2
					&& (nWindows + nUnix + nMac) < 2
					&& (nCheckin + nAsk + nUndo + nCancel) < 2
					&& (nKeep + nDel) < 2 && (nQuestion + nHelp) < 2
					&& (2 * (2 + nWorkdir + nTempdir + nComment) + nNozip + nVerb + nKeep
							+ nWindows + nUnix + nMac + nCheckin + nAsk + nUndo
							+ nCancel + nDel + nNotreadonly + nQuestion + nHelp) == args.length)
			{
				return true;
			}

			// Only the first matching problem is reported, so the order of these checks decides
			// which message the user sees. Every branch ends in the return false below.
			if((nKeep + nDel) > 1)
			{
				b.M("You can only input one parameter in \"-keep\",\"-del\"");
	
			}
			else if (nPrj == 0)
			{
				b.M("The command requires parameter \"-prj\"");
				
			}
			else if (nPrj > 1)
			{
				
				b.M("The parameter \"-prj\" exists already");
	
			}
			else if (nFile == 0)
			{
				b.M("The command requires parameter \"-file\"");
				
			}
			else if (nFile > 1)
			{
				
				b.M("The parameter \"-file\" exists already");
	
			}
			else if (nWorkdir > 1)
			{
				
				b.M("The parameter \"-workdir\" exists already");
	
			}
			else if (nTempdir > 1)
			{
				
				b.M("The parameter \"-tempdir\" exists already");
	
			}
			else if (nNozip > 1)
			{
				
				b.M("The parameter \"-nozip\" exists already");
	
			}
			else if (nVerb > 1)
			{
				
				b.M("The parameter \"-verb\" exists already");
	
			}
			else if (nComment > 1)
			{
				
				b.M("The parameter \"-comment\" exists already");
	
			}
			else if (nNotreadonly > 1)
			{
				
				b.M("The parameter \"-notreadonly\" exists already");
	
			}
			else if (nKeep > 1)
			{
				
				b.M("The parameter \"-keep\" exists already");
	
			}
			else if (nWindows > 1)
			{
				
				b.M("The parameter \"-windows\" exists already");
	
			}
			else if (nUnix > 1)
			{
				
				b.M("The parameter \"-unix\" exists already");
				
			}
			else if (nMac > 1)
			{
				
				b.M("The parameter \"-mac\" exists already");	
			}
			else if (nCheckin > 1)
			{
				
				b.M("The parameter \"-checkin\" exists already");
			}
			else if (nAsk > 1)
			{
				
				b.M("The parameter \"-ask\" exists already");
	
			}
			else if (nUndo > 1)
			{
				
				b.M("The parameter \"-undo\" exists already");
			}
			else if (nCancel > 1)
			{
				
				b.M("The parameter \"-cancel\" exists already");
	
			}
			else if (nDel > 1)
			{
				
				b.M("The parameter \"-del\" exists already");
	
			}
			else if ((nQuestion + nHelp) > 1)
			{
				
				b.M("The parameter \"-?\" or \"-h\" exists already");
	
			}
			else if ((nWindows + nUnix + nMac) > 1)
			{
				
				b.M("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
	
			}
			else if ((nCheckin + nAsk + nUndo + nCancel) > 1)
			{
				b.M("The parameter \"-checkin\" or \"-ask\" or \"-undo\" exists already");
			}
			else if(b.N().compareToIgnoreCase("") == 0)
			{
				if(this.args!=null && this.args.length > 0)
					b.M("Invalid parameter:" + this.args[0]);
				else
					b.M("Invalid parameter:" + args[0]);
			}
			
			return false;
		}
		else
		{
			// nTemp starts as the full entry count, and proxy entries are subtracted below so that
			// the final length check sees only the non-proxy options.
			int nTemp = args.length;
			int nProxy = countProxyOption(this.args);
			int nPServer, nPPort, nPUser, nPPwd;
			nPServer = countProxyServer(this.args);
			nPPort = countProxyPort(this.args);
			nPUser = countProxyUser(this.args);
			nPPwd = countProxyPassword(this.args);
		

			// More than one -proxy is rejected without a message, as is an unknown proxy type
			// below.
			if (nProxy > 1)
			{
				return false;
			}
			if (nProxy == 1)
			{
				// The type comparison ignores case. Http and Socks5 require -pserver and -pport
				// exactly once and allow -puser and -ppwd at most once.
				if (proxyType.compareToIgnoreCase("Http") == 0
						|| proxyType.compareToIgnoreCase("Socks5") == 0)
				{
					if (nPServer == 0)
					{
						
						b.M("The command requires parameter \"-pserver\"");
						return false;
					}
					else if (nPServer > 1)
					{
						
						b.M("The parameter \"-pserver\" exists already");
						return false;
					}
					if (nPPort == 0)
					{
						
						b.M("The command requires parameter \"-pport\"");
						
						return false;

					}
					else if (nPPort > 1)
					{
				
						b.M("The parameter \"-pport\" exists already");
						return false;
					}
					if (nPUser > 1)
					{
						
						b.M("The parameter \"-puser\" exists already");
						return false;
					}
					if (nPPwd > 1)
					{
						
						b.M("The parameter \"-ppwd\" exists already");
						return false;
					}
					// Each proxy option takes two entries. For example, "-proxy Http -pserver h
					// -pport p" gives 2 * (1 + 1 + 1) = 6 entries removed from nTemp.
					nTemp -= 2 * (nProxy + nPServer + nPPort + nPUser + nPPwd);
				}
				else if (proxyType.compareToIgnoreCase("Socks4") == 0)
				{
					if (nPServer == 0)
					{
						
						b.M("The command requires parameter \"-pserver\"");
						return false;
					}
					else if (nPServer > 1)
					{
						
						b.M("The parameter \"-pserver\" exists already");
					
						return false;
					}
					if (nPPort == 0)
					{
						
						b.M("The command requires parameter \"-pport\"");
						return false;
					}
					else if (nPPort > 1)
					{
						
						b.M("The parameter \"-pport\" exists already");	
						return false;
					}
					// Only -proxy, -pserver and -pport are subtracted for Socks4, so a -puser or
					// -ppwd given with Socks4 stays in nTemp and makes the length check fail.
					nTemp -= 2 * (nProxy + nPServer + nPPort);
				}
				else
				{
					return false;
				}
			}

			int nServer = countServer(this.args);
			int nPort = countPort(this.args);
			int nUsername = countUsername(this.args);
			int nPassword = countPassword(this.args);
			int nRepository = countRepository(this.args);

			// The same length rule applies, but with seven required value options (server, port,
			// username, pwd, repository, prj, file) and checked against nTemp, which no longer
			// includes the proxy entries. For example, those seven alone give 2 * 7 = 14 entries.
			if (nServer == 1 && nPort == 1 && nUsername == 1 && nPassword == 1
					&& nRepository == 1 && nPrj == 1 && nFile == 1 && nWorkdir < 2
					&& nTempdir < 2
					&& nNozip < 2 && nVerb < 2 && nComment < 2 && nKeep < 2
					&& nWindows < 2 && nUnix < 2 && nMac < 2 && nCheckin < 2
					&& nAsk < 2 && nUndo < 2 && nCancel < 2 && nDel < 2
					&& nNotreadonly < 2 && (nWindows + nUnix + nMac) < 2
					&& (nCheckin + nAsk + nUndo + nCancel) < 2
					&& (nKeep + nDel) < 2 && (nQuestion + nHelp) < 2
					&& (2 * (7 + nWorkdir + nTempdir + nComment) + nNozip + nVerb + nKeep
							+ nWindows + nUnix + nMac + nCheckin + nAsk + nUndo
							+ nCancel + nDel + nNotreadonly + nQuestion + nHelp) == nTemp)
			{
				return true;
			}

			// Giving both -keep and -del is reported before any missing connection option. Several
			// branches below have no return of their own, and they also end at the final return
			// false.
			if((nKeep + nDel) > 1)
			{
				b.M("You can only input one parameter in \"-keep\",\"-del\"");
			}
			else
			{
				if (nServer == 0)
				{
					b.M("The command requires parameter \"-server\"");
					return false;
				}
				else if (nServer > 1)
				{
					b.M("The parameter \"-server\" exists already");
					return false;
				}
				else if (nPort == 0)
				{
					
					b.M("The command requires parameter \"-port\"");
					return false;
				}
				else if (nPort > 1)
				{
					
					b.M("The parameter \"-port\" exists already");
					return false;
				}
				else if (nUsername == 0)
				{
					
					b.M("The command requires parameter \"-username\"");
					return false;
				}
				else if (nUsername > 1)
				{
					
					b.M("The parameter \"-username\" exists already");
					return false;
				}
				else if (nPassword == 0)
				{
					
					b.M("The command requires parameter \"-pwd\"");
					return false;
				}
				else if (nPassword > 1)
				{
					
					b.M("The parameter \"-pwd\" exists already");
					return false;
				}
				else if (nRepository == 0)
				{
					
					b.M("The command requires parameter \"-repository\"");
					return false;
				}
				else if (nRepository > 1)
				{
					
					b.M("The parameter \"-repository\" exists already");
					return false;
				}
				else if (nPrj == 0)
				{
					
					b.M("The command requires parameter \"-prj\"");
				}
				else if (nPrj > 1)
				{
					
					b.M("The parameter \"-prj\" exists already");
				}
				else if (nFile == 0)
				{
					
					b.M("The command requires parameter \"-file\"");
					return false;
				}
				else if (nFile > 1)
				{
					
					b.M("The parameter \"-file\" exists already");	
				}
				else if (nWorkdir > 1)
				{
					
					b.M("The parameter \"-workdir\" exists already");
					return false;

				}
				else if (nTempdir > 1)
				{
					
					b.M("The parameter \"-tempdir\" exists already");
					return false;

				}
				else if (nNozip > 1)
				{
					
					b.M("The parameter \"-nozip\" exists already");
					return false;

				}
				else if (nVerb > 1)
				{
					
					b.M("The parameter \"-verb\" exists already");
					return false;

				}
				else if (nComment > 1)
				{
					
					b.M("The parameter \"-comment\" exists already");
					return false;

				}
				else if (nNotreadonly > 1)
				{
					
					b.M("The parameter \"-notreadonly\" exists already");
					return false;
				}
				else if (nKeep > 1)
				{
					
					b.M("The parameter \"-keep\" exists already");
					
					return false;

				}
				else if (nWindows > 1)
				{
					
					b.M("The parameter \"-windows\" exists already");
					return false;

				}
				else if (nUnix > 1)
				{
					
					b.M("The parameter \"-unix\" exists already");
					return false;

				}
				else if (nMac > 1)
				{
					
					b.M("The parameter \"-mac\" exists already");
					return false;
				}
				else if (nCheckin > 1)
				{
					
					b.M("The parameter \"-checkin\" exists already");
					return false;
				}
				else if (nAsk > 1)
				{
					
					b.M("The parameter \"-ask\" exists already");
					return false;	
				}
				else if (nUndo > 1)
				{
					
					b.M("The parameter \"-undo\" exists already");
					return false;
				}
				else if (nCancel > 1)
				{
					
					b.M("The parameter \"-cancel\" exists already");
					return false;

				}
				else if (nDel > 1)
				{
					
					b.M("The parameter \"-del\" exists already");
					return false;

				}
				else if ((nQuestion + nHelp) > 1)
				{
					
					b.M("The parameter \"-?\" or \"-h\" exists already");
					return false;

				}
				else if ((nWindows + nUnix + nMac) > 1)
				{
					
					b.M("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
					return false;
				}
				else if ((nCheckin + nAsk + nUndo + nCancel) > 1)
				{
					
					b.M("The parameter \"-checkin\" or \"-ask\" or \"-undo\" exists already");
					return false;

				}
				else if(b.N().compareToIgnoreCase("") == 0)
				{
					if(this.args!=null && this.args.length > 0)
						b.M("Invalid parameter:" + this.args[0]);
					else
						b.M("Invalid parameter:" + args[0]);
				}
			}
		}

		return false;
	}

}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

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
	boolean helpFlag;
	boolean byVersionFlag;
	boolean recursiveFlag;
	boolean branchFlag;
	boolean permanentFlag;
	boolean hasRepository;
	boolean writableFlag;
	boolean unixFlag;

	boolean windowsFlag;
	boolean macFlag;

	boolean replaceFlag;
	boolean skipFlag;
	boolean ask;
	boolean checkIn;
	boolean auto;

	boolean mergeableFlag;
	boolean binaryFlag;

	boolean flagR;
	boolean hasProxy;
	boolean deleteFlag;
	boolean leaveFlag;
	boolean undoFlag;
	boolean notReadOnlyFlag;
	boolean hasVerb;

	String[] args = null;
	String proxyType = "";
	String server = "";
	String port = "";
	String pServer = "";
	String pPort = "";
	String pUser = "";
	String pPwd = "";
	String repository = "";
	String userName = "";
	String mode = "";
	String projectPath = "";
	String file = "";
	String comment = "";
	String comment2 = "";
	String revision = "";
	String checkinMessage = "";
	String author = "";
	String shareTo = "";
	String cancelTarget = "";
	String deleteTarget = "";
	String keepTarget = "";
	String helpText = "";
	String extraOption = "";
	String filePath = "";
	String tempDir = "";
	String outputPath = "";
	String directory = "";

	int errorCount;
	private String[] extraArgs;
	boolean hasError;
	private String[] savedArgs;
	boolean hasProxyServer = false;
    String username;

    // 0 without "-label", 1 with it
    int labelMode;
    boolean silentMode;
    boolean hasLabel;
	boolean verb;
	String workdir;
   String commandName;
   String optionName;
   String optionValue;
   int optionIndex;
   boolean serverSet;
   boolean proxySet;
   boolean portSet;
   boolean proxyServerSet;
   boolean proxyPortSet;
   boolean proxyUserSet;
   boolean proxyPasswordSet;
   boolean repositorySet;
   boolean usernameSet;
   boolean passwordSet;
   boolean projectSet;
   boolean commentSet;
   boolean workdirSet;
   boolean shareToSet;
   boolean tempdirSet;
   boolean noZipSet;
   boolean verbSet;
	 String tag = null;

    boolean hasNewName;

    /**
     * Only the counts taken from in and args enter the checks in this class; otherArgs is read by
     * none of them.
     */
    private String[] otherArgs;
	String paramValue;

    String command;
    String workDir = "";

    int status;

    boolean firstFlag;
    boolean secondFlag;
    boolean thirdFlag;
    boolean fourthFlag;
    boolean fifthFlag;
    boolean sixthFlag;
    boolean seventhFlag;
    boolean eighthFlag;

    String activityMode;
	boolean extraFlag = false;
    String userFilter = "";
    String dateTimeRange = "";
    String label = "";
    String revisionText = "";
    String timeOption = "";
    String newName = "";
    String password = "";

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
	boolean checkInFile(String[] args, PrimitiveHolder b)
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
		nHelp = countHelp(this.args);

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
				b.setStringValue("You can only input one parameter in \"-keep\",\"-del\"");
	
			}
			else if (nPrj == 0)
			{
				b.setStringValue("The command requires parameter \"-prj\"");
				
			}
			else if (nPrj > 1)
			{
				
				b.setStringValue("The parameter \"-prj\" exists already");
	
			}
			else if (nFile == 0)
			{
				b.setStringValue("The command requires parameter \"-file\"");
				
			}
			else if (nFile > 1)
			{
				
				b.setStringValue("The parameter \"-file\" exists already");
	
			}
			else if (nWorkdir > 1)
			{
				
				b.setStringValue("The parameter \"-workdir\" exists already");
	
			}
			else if (nTempdir > 1)
			{
				
				b.setStringValue("The parameter \"-tempdir\" exists already");
	
			}
			else if (nNozip > 1)
			{
				
				b.setStringValue("The parameter \"-nozip\" exists already");
	
			}
			else if (nVerb > 1)
			{
				
				b.setStringValue("The parameter \"-verb\" exists already");
	
			}
			else if (nComment > 1)
			{
				
				b.setStringValue("The parameter \"-comment\" exists already");
	
			}
			else if (nNotreadonly > 1)
			{
				
				b.setStringValue("The parameter \"-notreadonly\" exists already");
	
			}
			else if (nKeep > 1)
			{
				
				b.setStringValue("The parameter \"-keep\" exists already");
	
			}
			else if (nWindows > 1)
			{
				
				b.setStringValue("The parameter \"-windows\" exists already");
	
			}
			else if (nUnix > 1)
			{
				
				b.setStringValue("The parameter \"-unix\" exists already");
				
			}
			else if (nMac > 1)
			{
				
				b.setStringValue("The parameter \"-mac\" exists already");	
			}
			else if (nCheckin > 1)
			{
				
				b.setStringValue("The parameter \"-checkin\" exists already");
			}
			else if (nAsk > 1)
			{
				
				b.setStringValue("The parameter \"-ask\" exists already");
	
			}
			else if (nUndo > 1)
			{
				
				b.setStringValue("The parameter \"-undo\" exists already");
			}
			else if (nCancel > 1)
			{
				
				b.setStringValue("The parameter \"-cancel\" exists already");
	
			}
			else if (nDel > 1)
			{
				
				b.setStringValue("The parameter \"-del\" exists already");
	
			}
			else if ((nQuestion + nHelp) > 1)
			{
				
				b.setStringValue("The parameter \"-?\" or \"-h\" exists already");
	
			}
			else if ((nWindows + nUnix + nMac) > 1)
			{
				
				b.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
	
			}
			else if ((nCheckin + nAsk + nUndo + nCancel) > 1)
			{
				b.setStringValue("The parameter \"-checkin\" or \"-ask\" or \"-undo\" exists already");
			}
			else if(b.getStringValue().compareToIgnoreCase("") == 0)
			{
				if(this.args!=null && this.args.length > 0)
					b.setStringValue("Invalid parameter:" + this.args[0]);
				else
					b.setStringValue("Invalid parameter:" + args[0]);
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
						
						b.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					}
					else if (nPServer > 1)
					{
						
						b.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					}
					if (nPPort == 0)
					{
						
						b.setStringValue("The command requires parameter \"-pport\"");
						
						return false;

					}
					else if (nPPort > 1)
					{
				
						b.setStringValue("The parameter \"-pport\" exists already");
						return false;
					}
					if (nPUser > 1)
					{
						
						b.setStringValue("The parameter \"-puser\" exists already");
						return false;
					}
					if (nPPwd > 1)
					{
						
						b.setStringValue("The parameter \"-ppwd\" exists already");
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
						
						b.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					}
					else if (nPServer > 1)
					{
						
						b.setStringValue("The parameter \"-pserver\" exists already");
					
						return false;
					}
					if (nPPort == 0)
					{
						
						b.setStringValue("The command requires parameter \"-pport\"");
						return false;
					}
					else if (nPPort > 1)
					{
						
						b.setStringValue("The parameter \"-pport\" exists already");	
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
				b.setStringValue("You can only input one parameter in \"-keep\",\"-del\"");
			}
			else
			{
				if (nServer == 0)
				{
					b.setStringValue("The command requires parameter \"-server\"");
					return false;
				}
				else if (nServer > 1)
				{
					b.setStringValue("The parameter \"-server\" exists already");
					return false;
				}
				else if (nPort == 0)
				{
					
					b.setStringValue("The command requires parameter \"-port\"");
					return false;
				}
				else if (nPort > 1)
				{
					
					b.setStringValue("The parameter \"-port\" exists already");
					return false;
				}
				else if (nUsername == 0)
				{
					
					b.setStringValue("The command requires parameter \"-username\"");
					return false;
				}
				else if (nUsername > 1)
				{
					
					b.setStringValue("The parameter \"-username\" exists already");
					return false;
				}
				else if (nPassword == 0)
				{
					
					b.setStringValue("The command requires parameter \"-pwd\"");
					return false;
				}
				else if (nPassword > 1)
				{
					
					b.setStringValue("The parameter \"-pwd\" exists already");
					return false;
				}
				else if (nRepository == 0)
				{
					
					b.setStringValue("The command requires parameter \"-repository\"");
					return false;
				}
				else if (nRepository > 1)
				{
					
					b.setStringValue("The parameter \"-repository\" exists already");
					return false;
				}
				else if (nPrj == 0)
				{
					
					b.setStringValue("The command requires parameter \"-prj\"");
				}
				else if (nPrj > 1)
				{
					
					b.setStringValue("The parameter \"-prj\" exists already");
				}
				else if (nFile == 0)
				{
					
					b.setStringValue("The command requires parameter \"-file\"");
					return false;
				}
				else if (nFile > 1)
				{
					
					b.setStringValue("The parameter \"-file\" exists already");	
				}
				else if (nWorkdir > 1)
				{
					
					b.setStringValue("The parameter \"-workdir\" exists already");
					return false;

				}
				else if (nTempdir > 1)
				{
					
					b.setStringValue("The parameter \"-tempdir\" exists already");
					return false;

				}
				else if (nNozip > 1)
				{
					
					b.setStringValue("The parameter \"-nozip\" exists already");
					return false;

				}
				else if (nVerb > 1)
				{
					
					b.setStringValue("The parameter \"-verb\" exists already");
					return false;

				}
				else if (nComment > 1)
				{
					
					b.setStringValue("The parameter \"-comment\" exists already");
					return false;

				}
				else if (nNotreadonly > 1)
				{
					
					b.setStringValue("The parameter \"-notreadonly\" exists already");
					return false;
				}
				else if (nKeep > 1)
				{
					
					b.setStringValue("The parameter \"-keep\" exists already");
					
					return false;

				}
				else if (nWindows > 1)
				{
					
					b.setStringValue("The parameter \"-windows\" exists already");
					return false;

				}
				else if (nUnix > 1)
				{
					
					b.setStringValue("The parameter \"-unix\" exists already");
					return false;

				}
				else if (nMac > 1)
				{
					
					b.setStringValue("The parameter \"-mac\" exists already");
					return false;
				}
				else if (nCheckin > 1)
				{
					
					b.setStringValue("The parameter \"-checkin\" exists already");
					return false;
				}
				else if (nAsk > 1)
				{
					
					b.setStringValue("The parameter \"-ask\" exists already");
					return false;	
				}
				else if (nUndo > 1)
				{
					
					b.setStringValue("The parameter \"-undo\" exists already");
					return false;
				}
				else if (nCancel > 1)
				{
					
					b.setStringValue("The parameter \"-cancel\" exists already");
					return false;

				}
				else if (nDel > 1)
				{
					
					b.setStringValue("The parameter \"-del\" exists already");
					return false;

				}
				else if ((nQuestion + nHelp) > 1)
				{
					
					b.setStringValue("The parameter \"-?\" or \"-h\" exists already");
					return false;

				}
				else if ((nWindows + nUnix + nMac) > 1)
				{
					
					b.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
					return false;
				}
				else if ((nCheckin + nAsk + nUndo + nCancel) > 1)
				{
					
					b.setStringValue("The parameter \"-checkin\" or \"-ask\" or \"-undo\" exists already");
					return false;

				}
				else if(b.getStringValue().compareToIgnoreCase("") == 0)
				{
					if(this.args!=null && this.args.length > 0)
						b.setStringValue("Invalid parameter:" + this.args[0]);
					else
						b.setStringValue("Invalid parameter:" + args[0]);
				}
			}
		}

		return false;
	}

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
		
	/**
	 * Returns true when the arguments are acceptable. On false, result may carry the reason, but
	 * the proxy checks can return false without one.
	 */
	boolean checkOutFile(String[] cmdArgs, PrimitiveHolder result) {
		// Both forms need -prj and -file. In strict mode nothing else is required;
		// otherwise -server, -port, -username, -pwd and -repository are required too.
		int projectCount = countProjectOption(cmdArgs);
		int fileCount = countFileOption(args);
		int workdirCount = countWorkdirOption(args);
		int tempdirCount = countTempdirOption(args);
		int noZipCount = acceptArgs(args);
		int verbCount = countVerbOption(args);
		int commentCount = parseComment(args);
		int cancelCount = acceptOtherArgs(args);
		int askCount = countAskOption(args);
		int skipCount = countSkipOption(args);
		int replaceCount = countReplaceOption(args);
		int windowsCount = countWindowsOption(args);
		int unixCount = countUnixOption(args);
		int macCount = countMacOption(args);
		int timeCount = countTimeOption(args);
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

    //check parameters; the project option is counted in the given arguments, all others in this.args
    boolean checkOutProject(String [] args,PrimitiveHolder ph)
        {
            // Counts every option before any decision is made. Only the project option is counted
            // in the given array; all the others are counted in this.args.
            int prjCount = countProjectOption(args);
            int workdirCount = countWorkdirOption(this.args);
            int tempdirCount = countTempdirOption(this.args);
            int nozipCount = acceptArgs(this.args);
            int verbCount = countVerbOption(this.args);
            int commentCount = parseComment(this.args);
            int recrCount = parseRecursive(this.args);
            int canCount = acceptOtherArgs(this.args);
            int askCount = countAskOption(this.args);
            int skipCount = countSkipOption(this.args);
            int replaceCount = countReplaceOption(this.args);
            int winCount = countWindowsOption(this.args);
            int unixCount = countUnixOption(this.args);
            int macCount = countMacOption(this.args);
            int timeCount = countTimeOption(this.args);
            int qstnCount = countHelpQuestion(this.args);
            int helpCount = countHelp(this.args);

            // Exactly one help option accepts the command at once, before any other option is
            // checked, so a single -? or -h is never rejected for what surrounds it.
            if (qstnCount + helpCount == 1)
                return true;

            if (strictMode)//Strict mode checking
            {
                // Accepts only when every token is accounted for. Options that take a value use
                // two tokens and flags use one, and the 1 in the bracket is the required -prj. For
                // example, -prj P -workdir D -nozip gives 2*(1+1)+1 = 5, which must equal the
                // length of the given array.
                if (prjCount == 1 &&
                    workdirCount < 2 &&
                    commentCount < 2 &&
                    tempdirCount < 2 &&
                    nozipCount < 2 &&
                    verbCount < 2 &&
                    recrCount < 2 &&
                    canCount<2&&
                    askCount<2&&
                    skipCount<2&&
                    replaceCount<2&&
                    winCount<2&&
                    unixCount<2&&
                    macCount<2&&
                    timeCount<2&&
                    askCount+skipCount+replaceCount+canCount<2&&
                    winCount+unixCount+macCount<2&&
                    qstnCount+helpCount<2&&  
                    2 * (1 + workdirCount + tempdirCount + timeCount + commentCount) +
                        nozipCount +
                        verbCount +
                        recrCount +
                        askCount+
                        skipCount+
                        replaceCount+
                        winCount+
                        unixCount+
                        macCount +
                        qstnCount+
                        helpCount==
                    args.length)

                    return true;

                // Only the first condition that matches sets a message, so this order decides
                // which of several problems is reported.
                if (prjCount == 0) {
                    ph.setStringValue("The command requires parameter \"-prj\"");
                }
                else if (prjCount > 1)
                {
                    ph.setStringValue("The parameter \"-prj\" exists already");

                } 
                else if (workdirCount > 1)
                {
                    ph.setStringValue("The parameter \"-workdir\" exists already");

                } else if (tempdirCount > 1)
                {
                    ph.setStringValue("The parameter \"-tempdir\" exists already");

                } else if (nozipCount > 1)
                {
                    ph.setStringValue("The parameter \"-nozip\" exists already");

                } else if (commentCount > 1)
                {
                    ph.setStringValue("The parameter \"-comment\" exists already");

                } else if (verbCount > 1)
                {
                    ph.setStringValue("The parameter \"-verb\" exists already");

                } else if ( winCount > 1)
                {
                    ph.setStringValue("The parameter \"-windows\" exists already");

                } else if ( unixCount > 1)
                {
                    ph.setStringValue("The parameter \"-unix\" exists already");

                } else if ( macCount > 1)
                {
                    ph.setStringValue("The parameter \"-mac\" exists already");

                } else if (skipCount > 1)
                {
                    ph.setStringValue("The parameter \"-skip\" exists already");

                } else if ( replaceCount > 1)
                {
                    ph.setStringValue("The parameter \"-replace\" exists already");

                } else if ( timeCount > 1)
                {
                    ph.setStringValue("The parameter \"-time\" exists already");

                } else if ( askCount > 1)
                {
                    ph.setStringValue("The parameter \"-ask\" exists already");

                } else if (canCount > 1)
                {
                    ph.setStringValue("The parameter \"-cancel\" exists already");

                } else if (qstnCount+helpCount > 1)
                {
                    ph.setStringValue("The parameter \"-?\" or \"-h\" exists already");

                } else if (askCount+skipCount+replaceCount+canCount > 1)
                {
                    ph.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");

                } else if (winCount+unixCount+macCount > 1)               {
                    ph.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");

                } else if (ph.getStringValue().compareToIgnoreCase("")==0)
                   {
                    // Runs only when no message has been set yet. It names the first token of
                    // this.args, or of the given array when this.args is empty, whichever token
                    // actually failed to match.
                    if(this.args!=null&&this.args.length>0)
                            ph.setStringValue("Invalid parameter:"+this.args[0]);
                    else
                        ph.setStringValue("Invalid parameter:"+args[0]);
                }
                // Strict mode ends here, whether or not a message was set.
                return false;
            }
            else//Lenient mode checking, also requires server and proxy parameters
            {
                // Starts from the full token count and removes the proxy tokens, so the final
                // length check sees only the remaining options.
                int argsNum = args.length;
                int proxCount = countProxyOption(this.args);
                int pservCount = countProxyServer(this.args);
                int ppatCount = countProxyPort(this.args);
                int puserCount = countProxyUser(this.args);
                int ppwdCount = countProxyPassword(this.args);
                // A repeated proxy option is rejected without setting a message.
                if(proxCount>1)
                    return false;
                if(proxCount==1)
                {
                    // proxyType is compared ignoring case. Http and Socks5 need one server and one
                    // port and allow at most one user and one password.
                    if(this.proxyType.compareToIgnoreCase("Http")==0||
                       this.proxyType.compareToIgnoreCase("Socks5")==0 )
                    {
                        if(pservCount==0)
                        {
                            ph.setStringValue("The command requires parameter \"-pserver\"");
                            return false;
                        }
                        else if(pservCount>1)
                        {
                            ph.setStringValue("The parameter \"-pserver\" exists already");
                            return false;
                        }
                        if(ppatCount==0)
                        {
                            ph.setStringValue("The command requires parameter \"-pport\"");
                            return false;
                        }
                        else if(ppatCount>1)
                        {
                            ph.setStringValue("The parameter \"-pport\" exists already");
                            return false;
                        }
                        if(puserCount>1)
                        {
                            ph.setStringValue("The parameter \"-puser\" exists already");
                            return false;
                        }
                        if(ppwdCount>1)
                        {
                            ph.setStringValue("The parameter \"-ppwd\" exists already");
                            return false;
                        }
                        // Each proxy option counted here is an option token plus a value token, so
                        // it takes two tokens out of argsNum.
                        argsNum -= 2*(proxCount+pservCount+ppatCount+puserCount+ppwdCount);

                    }
                    else if(this.proxyType.compareToIgnoreCase("Socks4")==0)
                    {
                        if(pservCount==0)
                        {
                            ph.setStringValue("The command requires parameter \"-pserver\"");
                            return false;
                        }
                        else if(pservCount>1)
                        {
                            ph.setStringValue("The parameter \"-pserver\" exists already");
                            return false;
                        }
                        if(ppatCount==0)
                        {
                            ph.setStringValue("The command requires parameter \"-pport\"");
                            return false;
                        }
                        else if(ppatCount>1)
                        {
                            ph.setStringValue("The parameter \"-pport\" exists already");
                            return false;
                        }
                        // Only the proxy type, server and port tokens are taken out for Socks4.
                        // Any -puser or -ppwd tokens stay in argsNum, so the length check below
                        // will not match.
                        argsNum -= 2*(proxCount+pservCount+ppatCount);
                    }
                    else
                    {
                        // Any other proxy type is rejected without setting a message.
                        return false;
                    }
                }
                // These are counted only in lenient mode. Each one must appear exactly once.
                int servCount = countServer(this.args);
                int portCount = countPort(this.args);
                int userCount = countUsername(this.args);
                int pwdCount = countPassword(this.args);
                int repoCount = countRepository(this.args);
                // The 6 counts the value options that are always required: server, port, username,
                // pwd, repository and prj. For example, those six plus -workdir D and -verb give
                // 2*(6+1)+1 = 15 tokens, which must equal argsNum.
                if (servCount==1&&
                    portCount==1&&
                    userCount==1&&
                    pwdCount==1&&
                    repoCount==1&&
                    prjCount == 1 &&
                    workdirCount < 2 &&
                    commentCount < 2 &&
                    tempdirCount < 2 &&
                    nozipCount < 2 &&
                    verbCount < 2 &&
                    recrCount < 2 &&
                    canCount<2&&
                    askCount<2&&
                    skipCount<2&&
                    replaceCount<2&&
                    winCount<2&&
                    unixCount<2&&
                    macCount<2&&
                    timeCount<2&&
                    askCount+skipCount+replaceCount+canCount<2&&
                    winCount+unixCount+macCount<2&&
                    qstnCount+helpCount<2&&
                    2 * (6 + workdirCount + tempdirCount + timeCount + commentCount) +
                        nozipCount +
                        verbCount +
                        recrCount +
                        askCount+
                        skipCount+
                        replaceCount+
                        winCount+
                        unixCount+
                        macCount +
                        qstnCount+
                        helpCount==
                    argsNum)
                    return true;

                // The server and repository settings are checked before the shared option checks,
                // so their messages take priority. The rest of the chain keeps the strict-mode
                // order.
                if (servCount==0)
                {
                    ph.setStringValue("The command requires parameter \"-server\"");

                } else if(servCount>1)
                {
                    ph.setStringValue("The parameter \"-server\" exists already");

                } else if (portCount==0)
                {
                    ph.setStringValue("The command requires parameter \"-port\"");
                    
                } else if(portCount>1)
                {
                    ph.setStringValue("The parameter \"-port\" exists already");

                } else if(userCount==0)
                {
                    ph.setStringValue("The command requires parameter \"-username\"");

                } else if(userCount>1)
                {
                    ph.setStringValue("The parameter \"-username\" exists already");

                } else  if(pwdCount==0)
                {
                    ph.setStringValue("The command requires parameter \"-pwd\"");

                } else  if(pwdCount>1)
                {
                    ph.setStringValue("The parameter \"-pwd\" exists already");

                } else  if(repoCount==0)
                {
                    ph.setStringValue("The command requires parameter \"-repository\"");

                } else  if(repoCount>1)
                {
                    ph.setStringValue("The parameter \"-repository\" exists already");

                } else if (prjCount == 0)
                {
                    ph.setStringValue("The command requires parameter \"-prj\"");

                } else if (prjCount > 1)
                {
                    ph.setStringValue("The parameter \"-prj\" exists already");

                } else if (workdirCount > 1)
                {
                    ph.setStringValue("The parameter \"-workdir\" exists already");

                } else if (tempdirCount > 1)
                {
                    ph.setStringValue("The parameter \"-tempdir\" exists already");

                } else if (nozipCount > 1)
                {
                    ph.setStringValue("The parameter \"-nozip\" exists already");

                } else if (commentCount > 1)
                {
                    ph.setStringValue("The parameter \"-comment\" exists already");

                } else if (verbCount > 1)
                {
                    ph.setStringValue("The parameter \"-verb\" exists already");

                } else if ( winCount > 1)
                {
                    ph.setStringValue("The parameter \"-windows\" exists already");

                } else if ( unixCount > 1)
                {
                    ph.setStringValue("The parameter \"-unix\" exists already");

                } else if ( macCount > 1)
                {
                    ph.setStringValue("The parameter \"-mac\" exists already");

                } else if (skipCount > 1)
                {
                    ph.setStringValue("The parameter \"-skip\" exists already");

                } else if ( replaceCount > 1)
                {
                    ph.setStringValue("The parameter \"-replace\" exists already");

                } else if ( timeCount > 1)
                {
                    ph.setStringValue("The parameter \"-time\" exists already");

                } else if ( askCount > 1)
                {
                    ph.setStringValue("The parameter \"-ask\" exists already");

                } else if (canCount > 1)
                {
                    ph.setStringValue("The parameter \"-cancel\" exists already");

                } else if (qstnCount+helpCount > 1)
                {
                    ph.setStringValue("The parameter \"-?\" or \"-h\" exists already");

                } else if (askCount+skipCount+replaceCount+canCount > 1)
                {
                    ph.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");

                } else if (winCount+unixCount+macCount > 1)               {
                    ph.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");

                } else if (ph.getStringValue().compareToIgnoreCase("")==0)
                   {
                    // This is the same fallback as in strict mode: it applies only when no message
                    // is set, and it reports the first token.
                    if(this.args!=null&&this.args.length>0)
                            ph.setStringValue("Invalid parameter:"+this.args[0]);
                    else
                        ph.setStringValue("Invalid parameter:"+args[0]);
                }

                // Proxy failures have already returned above, so reaching this point means the
                // proxy options were valid.
                return false;
            }
    }



    /**
     * Returns true when the arguments are acceptable or when exactly one help option is given. On
     * failure it returns false, and most failures leave a message in holder. Sets labelMode on
     * success.
     */
    boolean getProject(String[] arguments, PrimitiveHolder holder) {
        String str;
        int length, proxy;
        // The -prj count comes from arguments, while every other count comes from this.args. The
        // length checks compare against arguments.length.
        int project = countProjectOption(arguments);
        int workdir = countWorkdirOption(this.args);
        int tempdir = countTempdirOption(this.args);

        int noZip = acceptArgs(this.args);
        int verb = countVerbOption(this.args);
        int label = parseLabel(this.args);
        int recursive = parseRecursive(this.args);
        int force = countForceOption(this.args);
        int time = countTimeOption(this.args);
        int cancel = acceptOtherArgs(this.args);
        int ask = countAskOption(this.args);

        int skip = countSkipOption(this.args);
        int replace = countReplaceOption(this.args);
        int windows = countWindowsOption(this.args);
        int unix = countUnixOption(this.args);
        int mac = countMacOption(this.args);
        int helpQuestion = countHelpQuestion(this.args);
        int help = countHelp(this.args);

        // A single -? or -h passes at once, before any required option is checked. Giving both
        // adds up to 2 and falls into the error path.
        if (helpQuestion + help == 1)
            return true;
        // The 2 in the length formula covers -prj and -workdir. For example, "-prj P -workdir W
        // -label L -nozip" needs 2*(2+0+1+0)+1 = 7 entries.
        if (strictMode) {
            // options with a value take two entries, flags take one
            if (project != 1 || workdir != 1 || tempdir >= 2 || noZip >= 2 || verb >= 2 || label >= 2 || recursive >= 2 || force >= 2 || time >= 2 || cancel + ask + skip + replace >= 2 || windows + unix + mac >= 2 || helpQuestion + help >= 2 || 2 * (2 + tempdir + label + time) + noZip + verb + recursive + force + cancel + ask + skip + replace + windows + unix + mac + helpQuestion + help != arguments.length) {
                // The checks run in a fixed order and the first match sets the message. When none
                // matches, for instance because an unknown entry throws off the total, the generic
                // message below is used.
                if (label > 1) {
                    holder.setStringValue("The parameter \"-label\" exists already");
                    return false;
                }
                if (project == 0) {
                    holder.setStringValue("The command requires parameter \"-prj\"");
                    return false;
                }
                if (project > 1) {
                    holder.setStringValue("The parameter \"-prj\" exists already");
                    return false;
                }
                if (workdir == 0) {
                    holder.setStringValue("The command requires parameter \"-workdir\"");
                    return false;
                }
                if (workdir > 1) {
                    holder.setStringValue("The parameter \"-workdir\" exists already");
                    return false;
                }
                if (tempdir > 1) {
                    holder.setStringValue("The parameter \"-tempdir\" exists already");
                    return false;
                }
                if (noZip > 1) {
                    holder.setStringValue("The parameter \"-nozip\" exists already");
                    return false;
                }
                if (verb > 1) {
                    holder.setStringValue("The parameter \"-verb\" exists already");
                    return false;
                }
                if (windows > 1) {
                    holder.setStringValue("The parameter \"-windows\" exists already");
                    return false;
                }
                if (unix > 1) {
                    holder.setStringValue("The parameter \"-unix\" exists already");
                    return false;
                }
                if (mac > 1) {
                    holder.setStringValue("The parameter \"-mac\" exists already");
                    return false;
                }
                if (skip > 1) {
                    holder.setStringValue("The parameter \"-skip\" exists already");
                    return false;
                }
                if (replace > 1) {
                    holder.setStringValue("The parameter \"-replace\" exists already");
                    return false;
                }
                if (time > 1) {
                    holder.setStringValue("The parameter \"-time\" exists already");
                    return false;
                }
                if (ask > 1) {
                    holder.setStringValue("The parameter \"-ask\" exists already");
                    return false;
                }
                if (cancel > 1) {
                    holder.setStringValue("The parameter \"-cancel\" exists already");
                    return false;
                }
                if (cancel + ask + skip + replace > 1) {
                    holder.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
                    return false;
                }
                if (helpQuestion + help > 1) {
                    holder.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                    return false;
                }
                if (windows + unix + mac > 1) {
                    holder.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
                    return false;
                }
                if (label > 1) {
                    holder.setStringValue("The parameter \"-label\" exists already");
                    return false;
                }
                // holder must already hold a non-null string here, because compareToIgnoreCase is
                // called on it. A non-empty message set earlier is kept unchanged. Otherwise the
                // message names the first entry of this.args, or of arguments when this.args is
                // null or empty.
                str = holder.getStringValue();
                if (str.compareToIgnoreCase("") == 0)
                    if (this.args != null && this.args.length > 0) {
                        holder.setStringValue("Invalid parameter:" + this.args[0]);
                    } else {
                        holder.setStringValue("Invalid parameter:" + arguments[0]);
                    }
                return false;
            }
            // Label counts of 2 or more were rejected above, so only 0 or 1 reach here.
            if (label == 0) {
                this.labelMode = 0;
            } else if (label == 1) {
                this.labelMode = 1;
            }
            return true;
        }
        // length starts at every entry, and the proxy options are subtracted from it before the
        // general count. This lets the same formula work with or without a proxy.
        length = arguments.length;
        proxy = countProxyOption(this.args);
        int proxyServer = countProxyServer(this.args);
        int proxyPort = countProxyPort(this.args);
        int proxyUser = countProxyUser(this.args);
        int proxyPassword = countProxyPassword(this.args);
        // More than one proxy option fails without setting any message.
        if (proxy > 1)
            return false;
        if (proxy == 1) {
            // proxyType must not be null when a proxy option is present. Http and Socks5 require
            // -pserver and -pport once each, and allow -puser and -ppwd at most once.
            if (this.proxyType.compareToIgnoreCase("Http") == 0 || this.proxyType
                    .compareToIgnoreCase("Socks5") == 0) {
                if (proxyServer == 0) {
                    holder.setStringValue("The command requires parameter \"-pserver\"");
                    return false;
                }
                if (proxyServer > 1) {
                    holder.setStringValue("The parameter \"-pserver\" exists already");
                    return false;
                }
                if (proxyPort == 0) {
                    holder.setStringValue("The command requires parameter \"-pport\"");
                    return false;
                }
                if (proxyPort > 1) {
                    holder.setStringValue("The parameter \"-pport\" exists already");
                    return false;
                }
                if (proxyUser > 1) {
                    holder.setStringValue("The parameter \"-puser\" exists already");
                    return false;
                }
                if (proxyPassword > 1) {
                    holder.setStringValue("The parameter \"-ppwd\" exists already");
                    return false;
                }
                // Each proxy option carries a value, so each one removes two entries. For example,
                // with the proxy option, -pserver, -pport and -puser, 22 entries become 22-8 = 14.
                length -= 2 * (proxy + proxyServer + proxyPort + proxyUser + proxyPassword);
            } else if (this.proxyType.compareToIgnoreCase("Socks4") == 0) {
                if (proxyServer == 0) {
                    holder.setStringValue("The command requires parameter \"-pserver\"");
                    return false;
                }
                if (proxyServer > 1) {
                    holder.setStringValue("The parameter \"-pserver\" exists already");
                    return false;
                }
                if (proxyPort == 0) {
                    holder.setStringValue("The command requires parameter \"-pport\"");
                    return false;
                }
                if (proxyPort > 1) {
                    holder.setStringValue("The parameter \"-pport\" exists already");
                    return false;
                }
                length -= 2 * (proxy + proxyServer + proxyPort);
            } else {
                // A proxy type other than Http, Socks5 or Socks4 fails without setting any
                // message.
                return false;
            }
        }
        // Together with -prj and -workdir, these make the seven required options counted by the 7
        // below. The smallest valid line therefore has 2*7 = 14 entries.
        int server = countServer(this.args);
        int port = countPort(this.args);
        int username = countUsername(this.args);
        int password = countPassword(this.args);
        int repository = countRepository(this.args);
        // options with a value take two entries, flags take one
        if (server != 1 || port != 1 || username != 1 || password != 1 || repository != 1 || project != 1 || workdir != 1 || tempdir >= 2 || noZip >= 2 || verb >= 2 || label >= 2 || recursive >= 2 || force >= 2 || time >= 2 || cancel + ask + skip + replace >= 2 || windows + unix + mac >= 2 || helpQuestion + help >= 2 || 2 * (7 + tempdir + label + time) + noZip + verb + recursive + force + cancel + ask + skip + replace + windows + unix + mac + helpQuestion + help != length) {
            // The same order rule applies here: the required connection options are checked first,
            // then the duplicates. The first failing check decides the message.
            if (server == 0) {
                holder.setStringValue("The command requires parameter \"-server\"");
                return false;
            }
            if (server > 1) {
                holder.setStringValue("The parameter \"-server\" exists already");
                return false;
            }
            if (port == 0) {
                holder.setStringValue("The command requires parameter \"-port\"");
                return false;
            }
            if (port > 1) {
                holder.setStringValue("The parameter \"-port\" exists already");
                return false;
            }
            if (username == 0) {
                holder.setStringValue("The command requires parameter \"-username\"");
                return false;
            }
            if (username > 1) {
                holder.setStringValue("The parameter \"-username\" exists already");
                return false;
            }
            if (password == 0) {
                holder.setStringValue("The command requires parameter \"-pwd\"");
                return false;
            }
            if (password > 1) {
                holder.setStringValue("The parameter \"-pwd\" exists already");
                return false;
            }
            if (repository == 0) {
                holder.setStringValue("The command requires parameter \"-repository\"");
                return false;
            }
            if (repository > 1) {
                holder.setStringValue("The parameter \"-repository\" exists already");
                return false;
            }
            if (label > 1) {
                holder.setStringValue("The parameter \"-label\" exists already");
                return false;
            }
            if (project == 0) {
                holder.setStringValue("The command requires parameter \"-prj\"");
                return false;
            }
            if (project > 1) {
                holder.setStringValue("The parameter \"-prj\" exists already");
                return false;
            }
            if (workdir > 1) {
                holder.setStringValue("The parameter \"-workdir\" exists already");
                return false;
            }
            if (tempdir > 1) {
                holder.setStringValue("The parameter \"-tempdir\" exists already");
                return false;
            }
            if (noZip > 1) {
                holder.setStringValue("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verb > 1) {
                holder.setStringValue("The parameter \"-verb\" exists already");
                return false;
            }
            if (windows > 1) {
                holder.setStringValue("The parameter \"-windows\" exists already");
                return false;
            }
            if (unix > 1) {
                holder.setStringValue("The parameter \"-unix\" exists already");
                return false;
            }
            if (mac > 1) {
                holder.setStringValue("The parameter \"-mac\" exists already");
                return false;
            }
            if (skip > 1) {
                holder.setStringValue("The parameter \"-skip\" exists already");
                return false;
            }
            if (replace > 1) {
                holder.setStringValue("The parameter \"-replace\" exists already");
                return false;
            }
            if (time > 1) {
                holder.setStringValue("The parameter \"-time\" exists already");
                return false;
            }
            if (ask > 1) {
                holder.setStringValue("The parameter \"-ask\" exists already");
                return false;
            }
            if (cancel > 1) {
                holder.setStringValue("The parameter \"-cancel\" exists already");
                return false;
            }
            if (cancel + ask + skip + replace > 1) {
                holder.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
                return false;
            }
            if (helpQuestion + help > 1) {
                holder.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            if (windows + unix + mac > 1) {
                holder.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
                return false;
            }
            if (label > 1) {
                holder.setStringValue("The parameter \"-label\" exists already");
                return false;
            }
            // The same fallback as in strict mode applies: holder's string must be non-null, and
            // an earlier non-empty message is kept.
            str = holder.getStringValue();
            if (str.compareToIgnoreCase("") == 0)
                if (this.args != null && this.args.length > 0) {
                    holder.setStringValue("Invalid parameter:" + this.args[0]);
                } else {
                    holder.setStringValue("Invalid parameter:" + arguments[0]);
                }
            return false;
        }
        if (label == 0) {
            this.labelMode = 0;
        } else if (label == 1) {
            this.labelMode = 1;
        }
        return true;
    }

    // Checks the option counts of the command line; on failure the reason is stored in errMsg.
    boolean undoCheckOutFile(String args[], PrimitiveHolder errMsg) {
        int prjCount, fileCount, workdirCount, tempDirCount, nozipCount, verbCount, winCount, unixCount, macCount,
            counttime, acceptCount, replaceCount, deleteCount, readonly;
        int helpCount;
        int help_symbol_count;
        int firstExtraArgsLength;
        try {
            // This count reads the parameter args, while every other count reads the field
            // this.args. Both must hold the same tokens, or the counts and the length checks below
            // disagree.
            prjCount = countProjectOption(args);
            fileCount = countFileOption(this.args);
            workdirCount = countWorkdirOption(this.args);
            tempDirCount = countTempdirOption(this.args);
            nozipCount = acceptArgs(this.args);
            verbCount = countVerbOption(this.args);
            winCount = countWindowsOption(this.args);
            unixCount = countUnixOption(this.args);
            macCount = countMacOption(this.args);
            counttime = countTimeOption(this.args);
            acceptCount = parseLeave(this.args);
            replaceCount = countReplaceOption(this.args);
            deleteCount = removeDeleteFlag(this.args);
            readonly = removeNotReadOnlyFlag(this.args);
            help_symbol_count = countHelpQuestion(this.args);
            helpCount = countHelp(this.args);

            // Exactly one -? or -h accepts the command at once, before any other option is
            // checked. Two or more of them fall through and fail below.
            if (help_symbol_count + helpCount == 1)
                return true;
            // Non-strict mode also needs the connection options (-server, -port, -username, -pwd,
            // -repository) and may carry a proxy. Strict mode needs only -prj and -file.
            if (strictMode == false) {
                // Starts from the full token count. Proxy tokens are subtracted below so that the
                // length check at the end covers only the remaining options.
                firstExtraArgsLength = args.length;
                //check proxy first
                int proxySymbolCount = countProxyOption(this.args);
                int proxyServer = countProxyServer(this.args);
                int proxyPort = countProxyPort(this.args);
                int proxyUserName = countProxyUser(this.args);
                int proxyPassword = countProxyPassword(this.args);

                //maybe there is no proxy option in args
                if (proxySymbolCount > 1)//only one proxy option is accepted.
                    return false;
                else if (proxySymbolCount == 1) {
                    //Http,Socks4,Socks5
                    if (proxyType.compareToIgnoreCase("Http") == 0 || proxyType.compareToIgnoreCase("Socks5") == 0) {
                        // Http and Socks5 need exactly one -pserver and one -pport. -puser and
                        // -ppwd are optional but may appear at most once. Every proxy option,
                        // including the proxy symbol itself, is a flag plus a value, so it removes
                        // two tokens. For example, with a proxy symbol, server, port and user, 8
                        // tokens are removed.
                        if (proxyServer == 0) {
                            errMsg.setStringValue("The command requires parameter \"-pserver\"");
                            return false;
                        } else if (proxyServer > 1) {
                            errMsg.setStringValue("The parameter \"-pserver\" exists already");
                            return false;
                        }
                        if (proxyPort == 0) {
                            errMsg.setStringValue("The command requires parameter \"-pport\"");
                            return false;
                        } else if (proxyPort > 1) {
                            errMsg.setStringValue("The parameter \"-pport\" exists already");
                            return false;
                        }
                        if (proxyUserName > 1) {
                            errMsg.setStringValue("The parameter \"-puser\" exists already");
                            return false;
                        }
                        if (proxyPassword > 1) {
                            errMsg.setStringValue("The parameter \"-ppwd\" exists already");
                            return false;
                        }

                        //get parameter count removing proxy options(the -p symbol and the paramter)
                        firstExtraArgsLength -= (proxySymbolCount + proxyServer + proxyPort + proxyUserName + proxyPassword) * 2;
                    } else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
                        // Socks4 subtracts only the proxy symbol, server and port. Any -puser or
                        // -ppwd tokens stay in the count and make the length check below fail.
                        if (proxyServer == 0) {
                            errMsg.setStringValue("The command requires parameter \"-pserver\"");
                            return false;
                        } else if (proxyServer > 1) {
                            errMsg.setStringValue("The parameter \"-pserver\" exists already");
                            return false;
                        }
                        if (proxyPort == 0) {
                            errMsg.setStringValue("The command requires parameter \"-pport\"");
                            return false;
                        } else if (proxyPort > 1) {
                            errMsg.setStringValue("The parameter \"-pport\" exists already");
                            return false;
                        }
                        //get parameter count removing proxy options(the -p symbol and the paramter)
                        firstExtraArgsLength -= (proxySymbolCount + proxyServer + proxyPort) * 2;
                    } else {
                        //invalid proxy type
                        return false;
                    }
                }

                //count parameter
                int ServerCount = countServer(this.args);
                int PortCount = countPort(this.args);
                int UsernameCount = countUsername(this.args);
                int PasswordCount = countPassword(this.args);
                int RepositoryCount = countRepository(this.args);

                // Accepts only when every option is within its limit and the token count matches
                // exactly. There are seven required valued options, plus -workdir, -tempdir and
                // -time, at two tokens each. Bare flags count one token each. For example, the
                // required seven plus -workdir and -nozip give (7+1)*2+1 = 17 tokens. A help count
                // here is always 0, since a count of 1 returned earlier.
                if (ServerCount == 1 && PortCount == 1 && UsernameCount == 1 && PasswordCount == 1 && RepositoryCount == 1 && prjCount == 1 && fileCount == 1 && workdirCount < 2 && tempDirCount < 2 && nozipCount < 2 && verbCount < 2 && counttime < 2 && readonly < 2 && winCount + unixCount + macCount < 2 && acceptCount + replaceCount + deleteCount < 2 && help_symbol_count + helpCount < 2 && firstExtraArgsLength == (7 + workdirCount + tempDirCount + counttime) * 2 + nozipCount + verbCount + winCount + unixCount + macCount + acceptCount + replaceCount + deleteCount + readonly + help_symbol_count + helpCount) {
                    return true;
                }
                // The five connection options are checked in order and return at the first one
                // missing or repeated. Only that first problem is reported.
                if (ServerCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-server\"");
                    return false;
                } else if (ServerCount > 1) {
                    errMsg.setStringValue("The parameter \"-server\" exists already");
                    return false;
                }
                if (PortCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-port\"");
                    return false;
                } else if (PortCount > 1) {
                    errMsg.setStringValue("The parameter \"-port\" exists already");
                    return false;
                }
                if (UsernameCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-username\"");
                    return false;
                } else if (UsernameCount > 1) {
                    errMsg.setStringValue("The parameter \"-username\" exists already");
                    return false;
                }
                if (PasswordCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-pwd\"");
                    return false;
                } else if (PasswordCount > 1) {
                    errMsg.setStringValue("The parameter \"-pwd\" exists already");
                    return false;
                }
                if (RepositoryCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-repository\"");
                    return false;
                } else if (RepositoryCount > 1) {
                    errMsg.setStringValue("The parameter \"-repository\" exists already");
                    return false;
                }
                // Only one message is set, taken from the first failing test in this chain.
                // Branches without their own return still end in false at the bottom of the
                // method. The message check at 216 leaves a message set here unchanged.
                if (prjCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-prj\"");
                } else if (prjCount > 1) {
                    errMsg.setStringValue("The parameter \"-prj\" exists already");
                } else if (fileCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-file\"");
                } else if (fileCount > 1) {
                    errMsg.setStringValue("The parameter \"-file\" exists already");
                    return false;
                } else if (workdirCount > 1) {
                    errMsg.setStringValue("The parameter \"-workdir\" exists already");
                } else if (tempDirCount > 1) {
                    errMsg.setStringValue("The parameter \"-tempdir\" exists already");
                } else if (nozipCount > 1) {
                    errMsg.setStringValue("The parameter \"-nozip\" exists already");
                } else if (verbCount > 1) {
                    errMsg.setStringValue("The parameter \"-verb\" exists already");
                    return false;
                } else if (readonly > 1) {
                    errMsg.setStringValue("The parameter \"-notreadonly\" exists already");
                } else if (winCount > 1) {
                    errMsg.setStringValue("The parameter \"-windows\" exists already");
                } else if (unixCount > 1) {
                    errMsg.setStringValue("The parameter \"-unix\" exists already");
                } else if (macCount > 1) {
                    errMsg.setStringValue("The parameter \"-mac\" exists already");
                    return false;
                } else if (replaceCount > 1) {
                    errMsg.setStringValue("The parameter \"-replace\" exists already");
                } else if (acceptCount > 1) {
                    errMsg.setStringValue("The parameter \"-leave\" exists already");
                } else if (deleteCount > 1) {
                    errMsg.setStringValue("The parameter \"-del\" exists already");
                } else if (counttime > 1) {
                    errMsg.setStringValue("The parameter \"-time\" exists already");
                    return false;
                } else if (help_symbol_count + helpCount > 1) {
                    errMsg.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                } else if (winCount + unixCount + macCount > 1) {
                    errMsg.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
                } else if (acceptCount + replaceCount + deleteCount > 1) {
                    errMsg.setStringValue("The parameter \"-leave\" or \"-replace\" or \"-del\" exists already");
                    return false;

                }
                // An empty message means every count was within its limits but the token total did
                // not match, for example from an unknown token or a missing value. In that case
                // the first token is reported.
                if (errMsg.getStringValue().compareToIgnoreCase("") == 0) {
                    if (this.args != null && this.args.length > 0) {
                        errMsg.setStringValue("Invalid parameter:" + this.args[0]);
                    } else {
                        // If the field is null or empty, this falls back to the parameter. It
                        // throws if that array is empty as well.
                        errMsg.setStringValue("Invalid parameter:" + args[0]);
                    }
                }

            } else {
                // Strict mode needs only -prj and -file, at two tokens each. For example, -prj P
                // -file F -verb is 2*2+1 = 5 tokens. This check uses the parameter's length.
                if (prjCount == 1 && fileCount == 1 && workdirCount < 2 && tempDirCount < 2 && nozipCount < 2 && verbCount < 2 && counttime < 2 && readonly < 2 && winCount + unixCount + macCount < 2 && acceptCount + replaceCount + deleteCount < 2 && help_symbol_count + helpCount < 2 && args.length == 2 * (2 + workdirCount + tempDirCount + counttime) + nozipCount + verbCount + winCount + unixCount + macCount + acceptCount + replaceCount + deleteCount + readonly + help_symbol_count + helpCount) {
                    return true;
                }
                if (prjCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-prj\"");
                } else if (prjCount > 1) {
                    errMsg.setStringValue("The parameter \"-prj\" exists already");
                } else if (fileCount == 0) {
                    errMsg.setStringValue("The command requires parameter \"-file\"");
                } else if (fileCount > 1) {
                    errMsg.setStringValue("The parameter \"-file\" exists already");
                    return false;
                } else if (workdirCount > 1) {
                    errMsg.setStringValue("The parameter \"-workdir\" exists already");
                } else if (tempDirCount > 1) {
                    errMsg.setStringValue("The parameter \"-tempdir\" exists already");
                } else if (nozipCount > 1) {
                    errMsg.setStringValue("The parameter \"-nozip\" exists already");
                } else if (verbCount > 1) {
                    errMsg.setStringValue("The parameter \"-verb\" exists already");
                    return false;
                } else if (readonly > 1) {
                    errMsg.setStringValue("The parameter \"-notreadonly\" exists already");
                } else if (winCount > 1) {
                    errMsg.setStringValue("The parameter \"-windows\" exists already");
                } else if (unixCount > 1) {
                    errMsg.setStringValue("The parameter \"-unix\" exists already");
                } else if (macCount > 1) {
                    errMsg.setStringValue("The parameter \"-mac\" exists already");
                    return false;
                } else if (replaceCount > 1) {
                    errMsg.setStringValue("The parameter \"-replace\" exists already");
                } else if (counttime > 1) {
                    errMsg.setStringValue("The parameter \"-time\" exists already");
                } else if (acceptCount > 1) {
                    errMsg.setStringValue("The parameter \"-leave\" exists already");
                } else if (deleteCount > 1) {
                    errMsg.setStringValue("The parameter \"-del\" exists already");
                    return false;
                } else if (help_symbol_count + helpCount > 1) {
                    errMsg.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                } else if (winCount + unixCount + macCount > 1) {
                    errMsg.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
                } else if (acceptCount + replaceCount + deleteCount > 1) {
                    errMsg.setStringValue("The parameter \"-leave\" or \"-replace\" or \"-del\" exists already");
                    return false;

                }
                // The same fallback as above. An unmatched token total with no specific message
                // reports the first token.
                if (errMsg.getStringValue().compareToIgnoreCase("") == 0) {
                    if (this.args != null && this.args.length > 0) {
                        errMsg.setStringValue("Invalid parameter:" + this.args[0]);
                    } else {
                        errMsg.setStringValue("Invalid parameter:" + args[0]);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is rethrown unchanged, so callers see exactly what the count methods
            // threw.
            throw e;
        }
        return false;
    }

	// Returns true when the options form a valid command; otherwise the error message
	// is set on strValue and false is returned.
	boolean undoCheckOutProject(String[] tokens, PrimitiveHolder strValue)
	{
		int PRJ_ARGS_FLAGS = countProjectOption(tokens);
		int WORKDIR_ARGS_FLAGS = countWorkdirOption(args);
		int TEMPDIR_ARGS_FLAGS = countTempdirOption(args);
		int ACCEPT_ARGS_EXE = acceptArgs(args);
		int ARG_VERB = countVerbOption(args);
		int ARG_RECURSIVE = parseRecursive(args);
		int ARG_WINDOWS = countWindowsOption(args);
		int ARG_UNIX = countUnixOption(args);
		int ARG_MAC = countMacOption(args);
		int ARG_TIME = countTimeOption(args);
		int ARG_LEAVE = parseLeave(args);
		int ARG_REPLACE = countReplaceOption(args);
		int ARG_DEL = removeDeleteFlag(args);
		int ARG_NORDONLY = removeNotReadOnlyFlag(args);
		int ARG_HELP_QUESTION = countHelpQuestion(args);
		int ARG_HELP = countHelp(args);

		// accept -h and -?
		if ( ARG_HELP_QUESTION + ARG_HELP == 1 )
		{
			return true;
		}
		else if (strictMode)
		{
			// Options that take a value fill two tokens and bare flags fill one, so the weighted
			// sum must equal tokens.length. The 1 inside the doubled group is -prj with its value.
			// For example, "-prj P -workdir D -verb" gives 2*(1+1+0+0)+1 = 5, and any unrecognised
			// token breaks the equality.
			boolean validCombinationFound = 
				( PRJ_ARGS_FLAGS == 1
				&& ( WORKDIR_ARGS_FLAGS < 2 )
				&& ( TEMPDIR_ARGS_FLAGS < 2 ) 
				&& ( ACCEPT_ARGS_EXE < 2 )
				&& ( ARG_VERB < 2 )
				&& ( ARG_RECURSIVE < 2 )
				&& ( ARG_TIME < 2 )
				&& ( ARG_NORDONLY < 2 )
				&& ( ARG_WINDOWS + ARG_UNIX + ARG_MAC < 2 )
				&& ( ARG_LEAVE + ARG_REPLACE + ARG_DEL < 2 )
				&& ( ARG_HELP_QUESTION + ARG_HELP < 2 )
				&& ( 2*(1 
				+ WORKDIR_ARGS_FLAGS
				+ TEMPDIR_ARGS_FLAGS
				+ ARG_TIME
				)
				+ ACCEPT_ARGS_EXE
				+ ARG_VERB
				+ ARG_RECURSIVE
				+ ARG_WINDOWS + ARG_UNIX + ARG_MAC
				+ ARG_LEAVE + ARG_REPLACE + ARG_DEL
				+ ARG_NORDONLY
				+ ARG_HELP_QUESTION
				+ ARG_HELP
				) == tokens.length);
			if ( validCombinationFound )
			{
				return true;
			}
			else
			{ 
				// The first matching branch sets the message. Checks for a single repeated option
				// come before the group checks, so a group message is reached only when each
				// member appears at most once but two members of one group are both present.
				if ( PRJ_ARGS_FLAGS == 0 )
					strValue.setStringValue("The command requires parameter \"-prj\"");
				else if ( PRJ_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-prj\" exists already");
				else if ( WORKDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-workdir\" exists already");
				else if ( TEMPDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-tempdir\" exists already");
				else if ( ACCEPT_ARGS_EXE > 1 )
					strValue.setStringValue("The parameter \"-nozip\" exists already");
				else if ( ARG_VERB > 1 )
					strValue.setStringValue("The parameter \"-verb\" exists already");
				else if ( ARG_NORDONLY > 1 )
					strValue.setStringValue("The parameter \"-notreadonly\" exists already");
				else if ( ARG_WINDOWS > 1 )
					strValue.setStringValue("The parameter \"-windows\" exists already");
				else if ( ARG_UNIX > 1 )
					strValue.setStringValue("The parameter \"-unix\" exists already");
				else if ( ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-mac\" exists already");
				else if ( ARG_REPLACE > 1 )
					strValue.setStringValue("The parameter \"-replace\" exists already");
				else if ( ARG_LEAVE > 1 )
					strValue.setStringValue("The parameter \"-leave\" exists already");
				else if ( ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-del\" exists already");
				else if ( ARG_RECURSIVE > 1 )
					strValue.setStringValue("The parameter \"-r\" exists already");
				else if ( ARG_TIME > 1 )
					strValue.setStringValue("The parameter \"-time\" exists already");
				else if ( ARG_HELP_QUESTION + ARG_HELP > 1 )
					strValue.setStringValue("The parameter \"-?\" or \"-h\" exists already");

				else if ( ARG_WINDOWS + ARG_UNIX + ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
				else if ( ARG_LEAVE + ARG_REPLACE + ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-leave\" or \"-replace\" or \"-del\" exists already");
				else if (strValue.getStringValue().compareToIgnoreCase("") == 0)
				{
					if ( args != null && args.length > 0)
					{
						strValue.setStringValue("Invalid parameter:" + args[0]);
					}else
					{
						strValue.setStringValue("Invalid parameter:" + tokens[0]);
					}
				}
				return false;
			}
		}
		else
		{
			int cmdLineLength = tokens.length;


			// proxy options are taken off the length before the main check
			int PROXY_FLAGS = countProxyOption(args);
			int PSERVER_FLAGS = countProxyServer(args);
			int PPORT_FLAGS = countProxyPort(args);
			int PUSER_FLAGS = countProxyUser(args);
			int PPWD_FLAGS = countProxyPassword(args);
			// More than one -proxy is rejected without setting a message on strValue.
			if (PROXY_FLAGS > 1)
			{
				return false;
			}
			else if (PROXY_FLAGS == 1)
			{
				// When exactly one -proxy is present, proxyType must already be non-null. The type
				// is matched without regard to case.
				if (( proxyType.compareToIgnoreCase("Http") == 0 ) 
					|| (proxyType.compareToIgnoreCase("Socks5") == 0 ))
				{
					// Http and Socks5 proxies take a server, a port and optional credentials
					if ( PSERVER_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					}
					else if ( PSERVER_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					}
					if ( PPORT_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pport\"");
						return false;
					}
					else if ( PPORT_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pport\" exists already");
						return false;
					}
					if ( PUSER_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-puser\" exists already");
						return false;
					}
					if ( PPWD_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-ppwd\" exists already");
						return false;
					}
					// For example, "-proxy Http -pserver h -pport 8080 -puser u" removes 2*4 = 8
					// tokens from cmdLineLength.
					cmdLineLength -= 2*(PROXY_FLAGS+PSERVER_FLAGS+PPORT_FLAGS+PUSER_FLAGS+PPWD_FLAGS);
				}
				else if (proxyType.compareToIgnoreCase("Socks4") == 0)
				{
					if ( PSERVER_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pserver\"");
						return false;
					}
					else if ( PSERVER_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pserver\" exists already");
						return false;
					}
					if ( PPORT_FLAGS == 0 )
					{
						strValue.setStringValue("The command requires parameter \"-pport\"");
						return false;
					}
					else if ( PPORT_FLAGS > 1 )
					{
						strValue.setStringValue("The parameter \"-pport\" exists already");
						return false;
					}
					cmdLineLength -= 2*(PROXY_FLAGS+PSERVER_FLAGS+PPORT_FLAGS);
				}
				else
				{
					// A proxy type other than Http, Socks5 or Socks4 is rejected without a
					// message.
					return false;
				}
			}// else: PROXY_FLAGS == 0


			// the command must include each of "-server", "-port", "-username", "-pwd",
			// "-repository" and "-prj" exactly once
			int SERVER_FLAGS = countServer(args);
			int PORT_FLAGS = countPort(args);
			int USER_FLAGS = countUsername(args);
			int PWD_FLAGS = countPassword(args);
			int REPO_FLAGS = countRepository(args);

			// The six required value options fill 12 tokens before any optional ones are counted.
			// Optional options are weighted the same way as in strict mode, and the sum is
			// compared with cmdLineLength after the proxy tokens are removed.
			boolean validCombinationFound = 
				( SERVER_FLAGS == 1 
				&& PORT_FLAGS == 1
				&& USER_FLAGS == 1
				&& PWD_FLAGS == 1
				&& REPO_FLAGS == 1
				&& PRJ_ARGS_FLAGS == 1
				&& ( WORKDIR_ARGS_FLAGS < 2 )
				&& ( TEMPDIR_ARGS_FLAGS < 2 ) 
				&& ( ACCEPT_ARGS_EXE < 2 )
				&& ( ARG_VERB < 2 )
				&& ( ARG_RECURSIVE < 2 )
				&& ( ARG_TIME < 2 )
				&& ( ARG_NORDONLY < 2 )
				&& ( ARG_WINDOWS + ARG_UNIX + ARG_MAC < 2 )
				&& ( ARG_LEAVE + ARG_REPLACE + ARG_DEL < 2 )
				&& ( ARG_HELP_QUESTION + ARG_HELP < 2 )
				&& ( 2*(6 
				+ WORKDIR_ARGS_FLAGS
				+ TEMPDIR_ARGS_FLAGS
				+ ARG_TIME
				)
				+ ACCEPT_ARGS_EXE
				+ ARG_VERB
				+ ARG_RECURSIVE
				+ ARG_WINDOWS + ARG_UNIX + ARG_MAC
				+ ARG_LEAVE + ARG_REPLACE + ARG_DEL
				+ ARG_NORDONLY
				+ ARG_HELP_QUESTION
				+ ARG_HELP
				) == cmdLineLength);

			if ( validCombinationFound )
			{
				return true;
			}
			else
			{
				// Connection options are reported in a fixed order: server, port, username, pwd,
				// then repository. After that come the same project and flag messages as in strict
				// mode.
				if (SERVER_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-server\"");
				}
				else if ( SERVER_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-server\" exists already");
				}
				else if ( PORT_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-port\"");
				}
				else if ( PORT_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-port\" exists already");
				}
				else if ( USER_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-username\"");
				}
				else if ( USER_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-username\" exists already");
				}
				else if ( PWD_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-pwd\"");
				}
				else if ( PWD_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-pwd\" exists already");
				}
				else if ( REPO_FLAGS == 0 )
				{
					strValue.setStringValue("The command requires parameter \"-repository\"");
				}
				else if ( REPO_FLAGS > 1 )
				{
					strValue.setStringValue("The parameter \"-repository\" exists already");
				}
				else if ( PRJ_ARGS_FLAGS == 0 )
					strValue.setStringValue("The command requires parameter \"-prj\"");
				else if ( PRJ_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-prj\" exists already");
				else if ( WORKDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-workdir\" exists already");
				else if ( TEMPDIR_ARGS_FLAGS > 1 )
					strValue.setStringValue("The parameter \"-tempdir\" exists already");
				else if ( ACCEPT_ARGS_EXE > 1 )
					strValue.setStringValue("The parameter \"-nozip\" exists already");
				else if ( ARG_VERB > 1 )
					strValue.setStringValue("The parameter \"-verb\" exists already");
				else if ( ARG_NORDONLY > 1 )
					strValue.setStringValue("The parameter \"-notreadonly\" exists already");
				else if ( ARG_WINDOWS > 1 )
					strValue.setStringValue("The parameter \"-windows\" exists already");
				else if ( ARG_UNIX > 1 )
					strValue.setStringValue("The parameter \"-unix\" exists already");
				else if ( ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-mac\" exists already");
				else if ( ARG_REPLACE > 1 )
					strValue.setStringValue("The parameter \"-replace\" exists already");
				else if ( ARG_LEAVE > 1 )
					strValue.setStringValue("The parameter \"-leave\" exists already");
				else if ( ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-del\" exists already");
				else if ( ARG_RECURSIVE > 1 )
					strValue.setStringValue("The parameter \"-r\" exists already");
				else if ( ARG_TIME > 1 )
					strValue.setStringValue("The parameter \"-time\" exists already");
				else if ( ARG_HELP_QUESTION + ARG_HELP > 1 )
					strValue.setStringValue("The parameter \"-?\" or \"-h\" exists already");

				else if ( ARG_WINDOWS + ARG_UNIX + ARG_MAC > 1 )
					strValue.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
				else if ( ARG_LEAVE + ARG_REPLACE + ARG_DEL > 1 )
					strValue.setStringValue("The parameter \"-leave\" or \"-replace\" or \"-del\" exists already");
				else if (strValue.getStringValue().compareToIgnoreCase("") == 0)
				{
					if ( args != null && args.length > 0)
					{
						strValue.setStringValue("Invalid parameter:" + args[0]);
					}else
					{
						strValue.setStringValue("Invalid parameter:" + tokens[0]);
					}
				}
				return false;
			}
		}

	}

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

    /**
     * Returns true when the arguments form a complete get-latest command, or when exactly one help
     * flag is given. On false, result usually holds a message, but not for a repeated -proxy or an
     * unrecognised proxy type. -prj, -file and -workdir must appear exactly once. Each remaining
     * option may appear at most once, with at most one of -cancel/-ask/-skip/-replace and at most
     * one of -windows/-unix/-mac.
     */
    boolean getLatestFiles(String[] args, PrimitiveHolder result) {
        int proxyOption, hostOption, portOption, puserOption, ppwdOption;
        int serverOption, portORRserver, usernameOption, pwdOption,  repositoryOption,  projectOption;
        int fileOption, workspaceOption,  tempdirOption,  nozipOption;
        int verboseOption, forceOption,  cancelOption,  askOption, replaceOption, timeOption;
        int skipOption, winOption, unixOption, macOption, questionOption, hOption;
        int argsLen;
        
        // Only -prj is counted in the parameter array; every other option is counted in this.args,
        // while the strict length check uses the parameter's length. The counts and the length
        // check agree only when both arrays hold the same entries.
        projectOption = countProjectOption(args);
        fileOption = countFileOption(this.args);
        workspaceOption = countWorkdirOption(this.args);
        tempdirOption = countTempdirOption(this.args);
        nozipOption = acceptArgs(this.args);
        verboseOption = countVerbOption(this.args);
        forceOption = countForceOption(this.args);
        cancelOption = acceptOtherArgs(this.args);
        askOption = countAskOption(this.args);
        skipOption = countSkipOption(this.args);
        replaceOption = countReplaceOption(this.args);
        timeOption = countTimeOption(this.args);
        winOption = countWindowsOption(this.args);
        unixOption = countUnixOption(this.args);
        macOption = countMacOption(this.args);
        questionOption = countHelpQuestion(this.args);
        hOption = countHelp(this.args);
        // Exactly one of -? or -h accepts the command at once, before any required option is
        // checked, and result is left untouched. If both are given, validation continues, and the
        // pair is later rejected as a duplicate.
        if (questionOption + hOption == 1) return true;

        // In the strict test, the "+ 2" inside the doubled term stands for -prj and -file, which
        // take a value each. The strict layout leaves no room for -server, -port, -username, -pwd,
        // -repository or any proxy option, so any of them makes the length differ. Example: "-prj
        // P -file F -workdir W -verb" gives 2 * (1 + 0 + 0 + 2) + 1 = 7 entries, which equals
        // args.length.
        if (strictMode) {
            // Options with a value take two entries, flags take one
            if (projectOption == 1 && fileOption == 1 && tempdirOption < 2 && nozipOption < 2
                    && verboseOption < 2 && forceOption < 2 && cancelOption < 2 && askOption < 2
                    && skipOption < 2 && replaceOption < 2 && timeOption < 2 && winOption < 2
                    && unixOption < 2 && macOption < 2
                    && (cancelOption + askOption + skipOption + replaceOption) < 2
                    && (winOption + unixOption + macOption) < 2 && (questionOption + hOption) < 2
                    && 2 * (workspaceOption + tempdirOption + timeOption + 2) + nozipOption
                    + verboseOption + forceOption + cancelOption + askOption + skipOption + replaceOption
                    + winOption + unixOption + macOption + questionOption + hOption == args.length && 
                    workspaceOption == 1) {
                return true;
            }
            // Only the first failing test in this chain is reported, so its order decides which
            // message appears when several options are wrong. In this chain a repeated -workdir,
            // -tempdir or -nozip is reported before a missing -workdir.
            if (projectOption == 0) {
                result.setStringValue("The command requires parameter \"-prj\"");
                return false;
            } else if (projectOption > 1) {
                result.setStringValue("The parameter \"-prj\" exists already");
                return false;
            } else if (fileOption == 0) {
                result.setStringValue("The command requires parameter \"-file\"");
                return false;
            } else if (fileOption > 1) {
                result.setStringValue("The parameter \"-file\" exists already");
                return false;
            } else if (workspaceOption > 1) {
                result.setStringValue("The parameter \"-workdir\" exists already");
                return false;
            } else if (tempdirOption > 1) {
                result.setStringValue("The parameter \"-tempdir\" exists already");
                return false;
            } else if (nozipOption > 1) {
                result.setStringValue("The parameter \"-nozip\" exists already");
                return false;
            } else if (workspaceOption == 0) {
                result.setStringValue("The command requires parameter \"-workdir\"");
                return false;
            } else if (verboseOption > 1) {
                result.setStringValue("The parameter \"-verb\" exists already");
                return false;
            } else if (winOption > 1) {
                result.setStringValue("The parameter \"-windows\" exists already");
                return false;
            } else if (unixOption > 1) {
                result.setStringValue("The parameter \"-unix\" exists already");
                return false;
            } else if (macOption > 1) {
                result.setStringValue("The parameter \"-mac\" exists already");
                return false;
            } else if (skipOption > 1) {
                result.setStringValue("The parameter \"-skip\" exists already");
                return false;
            } else if (replaceOption > 1) {
                result.setStringValue("The parameter \"-replace\" exists already");
                return false;
            } else if (timeOption > 1) {
                result.setStringValue("The parameter \"-time\" exists already");
                return false;
            } else if (askOption > 1) {
                result.setStringValue("The parameter \"-ask\" exists already");
                return false;
            } else if (cancelOption > 1) {
                result.setStringValue("The parameter \"-cancel\" exists already");
                return false;
            } else if (cancelOption + askOption + skipOption + replaceOption > 1) {
                result.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
                return false;
            } else if (questionOption + hOption > 1) {
                result.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                return false;
            } else if (winOption + unixOption + macOption > 1) {
                result.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
                return false;
            } else {
                // This is reached when every count is in range but the entry count does not match,
                // for example because of an unrecognised token. The message names the first entry
                // of this.args when it has one, otherwise the first entry of the parameter.
                if (this.args != null && this.args.length>0)
                    result.setStringValue("Invalid parameter:" + this.args[0]);
                else
                    result.setStringValue("Invalid parameter:" + args[0]);
                return false;
            }
        } else {

            // argsLen starts from the parameter's length. The entries taken by proxy options are
            // subtracted before the length check, so those options may appear anywhere without
            // being counted there.
            argsLen = args.length;

            proxyOption = countProxyOption(this.args);
            hostOption = countProxyServer(this.args);
            portOption = countProxyPort(this.args);
            puserOption = countProxyUser(this.args);
            ppwdOption = countProxyPassword(this.args);
            // A repeated -proxy fails without writing any message to result, so the caller sees
            // false with whatever text the holder already had.
            if (proxyOption > 1) {
                return false;
            } else if (proxyOption == 1) {				
                // proxyType must be set before this call whenever -proxy is present, because
                // compareToIgnoreCase on a null reference throws. The match ignores case, so
                // "http" and "SOCKS5" are accepted too. Example: "-proxy Http -pserver h -pport
                // 8080 -puser u" removes 2 * 4 = 8 entries from argsLen.
                if (proxyType.compareToIgnoreCase("Http") == 0 || proxyType.compareToIgnoreCase("Socks5") == 0) {					
                    if (hostOption == 0) {
                        result.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    } else if (hostOption > 1) {
                        result.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    } else if (portOption == 0) {
                        result.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    } else if (portOption > 1) {
                        result.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    } else if (puserOption > 1) {
                        result.setStringValue("The parameter \"-puser\" exists already");
                        return false;
                    } else if (ppwdOption > 1) {
                        result.setStringValue("The parameter \"-ppwd\" exists already");
                        return false;
                    } else {
                        // Proxy options are not counted in the length check below
                        argsLen -= 2 * (proxyOption + hostOption + portOption + puserOption + ppwdOption);
                    }
                } else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
                    if (hostOption == 0) {
                        result.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    } else if (hostOption > 1) {
                        result.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    } else if (portOption == 0) {
                        result.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    } else if (portOption > 1) {
                        result.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    } else {
                        // For Socks4 only -proxy, -pserver and -pport are checked and subtracted.
                        // Any -puser or -ppwd entries stay in argsLen, so the length check below
                        // then fails.
                        argsLen -= 2 * (proxyOption + hostOption + portOption);
                    }
                } else {
                    // A proxy type other than Http, Socks5 or Socks4 also fails without a message.
                    return false;
                }
            }

            serverOption = countServer(this.args);
            portORRserver = countPort(this.args);
            usernameOption = countUsername(this.args);
            pwdOption = countPassword(this.args);
            // In the success test below, the 7 stands for -server, -port, -username, -pwd,
            // -repository, -prj and -file, each with a value. The length is argsLen, after the
            // proxy entries have been removed. Example: the seven pairs plus "-workdir W -nozip"
            // give 2 * (1 + 0 + 0 + 7) + 1 = 17.
            repositoryOption = countRepository(this.args);

            if (serverOption == 1 && portORRserver == 1 && usernameOption == 1 && pwdOption == 1
                    && repositoryOption == 1 && projectOption == 1 && fileOption == 1 && tempdirOption < 2 && nozipOption < 2
                    && verboseOption < 2 && forceOption < 2 && cancelOption < 2 && askOption < 2
                    && skipOption < 2 && replaceOption < 2 && timeOption < 2 && winOption < 2
                    && unixOption < 2 && macOption < 2
                    && (cancelOption + askOption + skipOption + replaceOption) < 2
                    && (winOption + unixOption + macOption) < 2 && (questionOption + hOption) < 2
                    && 2 * (workspaceOption + tempdirOption + timeOption + 7) + nozipOption
                    + verboseOption + forceOption + cancelOption + askOption + skipOption + replaceOption
                    + winOption + unixOption + macOption + questionOption + hOption == argsLen && 
                    workspaceOption == 1) {
                return true;
            }
            // Only some cases of the connection options get their own message here: a missing
            // -server, a repeated -port, a missing -username, a repeated -pwd and a missing
            // -repository. Any other wrong count of these reaches the final "Invalid parameter"
            // branch.
            if (serverOption == 0) {
                result.setStringValue("The command requires parameter \"-server\"");
                return false;
            } else if (portORRserver > 1) {
                result.setStringValue("The parameter \"-port\" exists already");
                return false;
            } else if (usernameOption == 0) {
                result.setStringValue("The command requires parameter \"-username\"");
                return false;
            } else if (pwdOption > 1) {
                result.setStringValue("The parameter \"-pwd\" exists already");
                return false;
            } else if (repositoryOption == 0) {
                result.setStringValue("The command requires parameter \"-repository\"");
                return false;
            } else if (projectOption == 0) {
                result.setStringValue("The command requires parameter \"-prj\"");
                return false;
            } else if (projectOption > 1) {
                result.setStringValue("The parameter \"-prj\" exists already");
                return false;
            } else if (fileOption == 0) {
                result.setStringValue("The command requires parameter \"-file\"");
                return false;
            } else if (fileOption > 1) {
                result.setStringValue("The parameter \"-file\" exists already");
                return false;
            } else if (workspaceOption > 1)
            {
                result.setStringValue("The parameter \"-workdir\" exists already");
                return false;
            }else if (workspaceOption == 0) {
                result.setStringValue("The command requires parameter \"-workdir\"");
                return false;
            }
            else if (tempdirOption > 1) {
                result.setStringValue("The parameter \"-tempdir\" exists already");
                return false;
            } else if (nozipOption > 1) {
                result.setStringValue("The parameter \"-nozip\" exists already");
                return false;
            } else if (verboseOption > 1) {
                result.setStringValue("The parameter \"-verb\" exists already");
                return false;
            } else if (winOption > 1) {
                result.setStringValue("The parameter \"-windows\" exists already");
                return false;
            } else if (unixOption > 1) {
                result.setStringValue("The parameter \"-unix\" exists already");
                return false;
            } else if (macOption > 1) {
                result.setStringValue("The parameter \"-mac\" exists already");
                return false;
            } else if (skipOption > 1) {
                result.setStringValue("The parameter \"-skip\" exists already");
                return false;
            } else if (replaceOption > 1) {
                result.setStringValue("The parameter \"-replace\" exists already");
                return false;
            } else if (timeOption > 1) {
                result.setStringValue("The parameter \"-time\" exists already");
                return false;
            } else if (askOption > 1) {
                result.setStringValue("The parameter \"-ask\" exists already");
                return false;
            } else if (cancelOption > 1) {
                result.setStringValue("The parameter \"-cancel\" exists already");
                return false;
            } else if (cancelOption + askOption + skipOption + replaceOption > 1) {
                result.setStringValue("The parameter \"-ask\" or \"-skip\" or \"-replace\" exists already");
                return false;
            }  else if (questionOption + hOption > 1) {
                result.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }else if (winOption + unixOption + macOption > 1) {
                result.setStringValue("The parameter \"-windows\" or \"-unix\" or \"-mac\" exists already");
                return false;
            } else {
                if (this.args != null && this.args.length>0)
                    result.setStringValue("Invalid parameter:" + this.args[0]);
                else
                    result.setStringValue("Invalid parameter:" + args[0]);
               return false;
            }
        }

    }

    /**
     * Returns true when the arguments form a complete share command, or when exactly one help flag
     * is given. -prj, -file and -shareto are required exactly once. -nozip, -comment, -verb,
     * -branch and -tempdir may appear at most once.
     */
    boolean shareFile(String[]args, PrimitiveHolder result) {
        int proxyOption, hostOption, portOption, puserOption, ppwdOption;
        int serverOption, portORRserver, usernameOption, pwdOption, repositoryOption, projectOption;
        int fileOption, tempdirOption, nozipOption;
        int verboseOption,  sharetoOption;
        int questionOption, hOption,branchOption,commentOption;
        int argsLen;
        // As in getLatestFiles, -prj is counted in the parameter array and everything else in
        // this.args.
        projectOption = countProjectOption(args);
        fileOption = countFileOption(this.args);
        sharetoOption = parseShareTo(this.args);
        nozipOption = acceptArgs(this.args);
        verboseOption = countVerbOption(this.args);
        tempdirOption = countTempdirOption(this.args);
        commentOption = parseComment(this.args);
        branchOption = parseBranch(this.args);

        questionOption = countHelpQuestion(this.args);
        hOption = countHelp(this.args);
        // Exactly one help flag accepts the command immediately, as in getLatestFiles.
        if (questionOption + hOption == 1) return true;
        if (strictMode) {
            // The 3 stands for -prj, -file and -shareto. -comment and -tempdir take a value, and
            // -branch is counted as a single entry. Example: "-prj P -file F -shareto S -comment C
            // -branch" gives 2 * (0 + 1 + 3) + 1 = 9 entries.
            if ((projectOption == 1 && fileOption == 1 && sharetoOption == 1 && nozipOption < 2
                    && commentOption < 2 && verboseOption < 2  && branchOption < 2
                    && tempdirOption < 2  && (questionOption + hOption) < 2
                    && 2 * (tempdirOption + commentOption + 3) + nozipOption
                    + verboseOption + branchOption + questionOption + hOption == args.length))
                return true;
            else if (projectOption == 0) {
                result.setStringValue("The command requires parameter \"-prj\"");
                return false;
            } else if (projectOption > 1) {
                result.setStringValue("The parameter \"-prj\" exists already");
                return false;
            } else if (fileOption == 0) {
                result.setStringValue("The command requires parameter \"-file\"");
                return false;
            } else if (fileOption > 1) {
                result.setStringValue("The parameter \"-file\" exists already");
                return false;
            } else if (sharetoOption == 0) {
                result.setStringValue("The command requires parameter \"-shareto\"");
                return false;
            } else if (sharetoOption > 1) {
                result.setStringValue("The parameter \"-shareto\" exists already");
                return false;
            }  else if (nozipOption > 1) {
                result.setStringValue("The parameter \"-nozip\" exists already");
                return false;
            }  else if (commentOption > 1) {
                result.setStringValue("The parameter \"-comment\" exists already");
                return false;
            } else if (tempdirOption > 1) {
                result.setStringValue("The parameter \"-tempdir\" exists already");
                return false;
            }  else if (verboseOption > 1) {
                result.setStringValue("The parameter \"-verb\" exists already");
                return false;
            }  else if (branchOption > 1) {
                result.setStringValue("The parameter \"-branch\" exists already");
                return false;
            }  else if (questionOption + hOption > 1) {
                result.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }else
            if(result.getStringValue().compareToIgnoreCase("")==0){
                // This branch runs only when the holder's current text is empty. A message already
                // in result is kept rather than replaced by the generic one, and false is returned
                // either way.
                if (this.args != null && this.args.length>0)
                    result.setStringValue("Invalid parameter:" + this.args[0]);
                else
                    result.setStringValue("Invalid parameter:" + args[0]);
            }
            return false;
        }else {
            // argsLen starts from the parameter's length and loses the proxy entries below.
            argsLen = args.length;

            proxyOption = countProxyOption(this.args);
            hostOption = countProxyServer(this.args);
            portOption = countProxyPort(this.args);
            puserOption = countProxyUser(this.args);
            ppwdOption = countProxyPassword(this.args);
            // A repeated -proxy fails without a message, as in getLatestFiles.
            if (proxyOption > 1) {
                return false;
            } else if (proxyOption == 1) {
                if (proxyType.compareToIgnoreCase("Http") == 0 || proxyType.compareToIgnoreCase("Socks5") == 0) {
                    if (hostOption == 0) {
                        result.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    } else if (hostOption > 1) {
                        result.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    } else if (portOption == 0) {
                        result.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    } else if (portOption > 1) {
                        result.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    } else if (puserOption > 1) {
                        result.setStringValue("The parameter \"-puser\" exists already");
                        return false;
                    } else if (ppwdOption > 1) {
                        result.setStringValue("The parameter \"-ppwd\" exists already");
                        return false;
                    } else {
                        argsLen -= 2 * (proxyOption + hostOption + portOption + puserOption + ppwdOption);
                    }
                } else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
                    if (hostOption == 0) {
                        result.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    } else if (hostOption > 1) {
                        result.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    } else if (portOption == 0) {
                        result.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    } else if (portOption > 1) {
                        result.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    } else {
                        argsLen -= 2 * (proxyOption + hostOption + portOption);
                    }
                } else {
                    // An unrecognised proxy type fails without a message.
                    return false;
                }
            }
            serverOption = countServer(this.args);
            portORRserver = countPort(this.args);
            usernameOption = countUsername(this.args);
            pwdOption = countPassword(this.args);
            repositoryOption = countRepository(this.args);
            // The 8 stands for -server, -port, -username, -pwd, -repository, -prj, -file and
            // -shareto, each with a value. There is no -workdir term here. Example: those eight
            // pairs plus "-verb" give 2 * (0 + 0 + 8) + 1 = 17, which must equal argsLen.
            if (serverOption == 1 && portORRserver == 1 && usernameOption == 1 && pwdOption == 1
                    && repositoryOption == 1 && projectOption == 1 && fileOption == 1 && sharetoOption == 1 && nozipOption < 2
                    && commentOption < 2 && verboseOption < 2  && branchOption < 2
                    && tempdirOption < 2  && (questionOption + hOption) < 2
                    && 2 * (tempdirOption + commentOption + 8) + nozipOption
                    + verboseOption + branchOption + questionOption + hOption == argsLen)
                return true;

            // Unlike getLatestFiles, every connection option here gets both a "requires" message
            // and an "exists already" message.
            if (serverOption == 0) {
                result.setStringValue("The command requires parameter \"-server\"");
                return false;
            }else if (serverOption > 1) {
                result.setStringValue("The parameter \"-server\" exists already");
                return false;
            } else if (portORRserver == 0) {
                result.setStringValue("The command requires parameter \"-port\"");
                return false;
            } else if (portORRserver > 1) {
                result.setStringValue("The parameter \"-port\" exists already");
                return false;
            } else if (usernameOption == 0) {
                result.setStringValue("The command requires parameter \"-username\"");
                return false;
            } else if (usernameOption > 1) {
                result.setStringValue("The parameter \"-username\" exists already");
                return false;
            } else if (pwdOption == 0) {
                result.setStringValue("The command requires parameter \"-pwd\"");
                return false;
            }else if (pwdOption > 1) {
                result.setStringValue("The parameter \"-pwd\" exists already");
                return false;
            } else if (repositoryOption == 0) {
                result.setStringValue("The command requires parameter \"-repository\"");
                return false;
            } else if (repositoryOption > 1) {
                result.setStringValue("The parameter \"-repository\" exists already");
                return false;
            } else if (projectOption == 0) {
                result.setStringValue("The command requires parameter \"-prj\"");
                return false;
            } else if (projectOption > 1) {
                result.setStringValue("The parameter \"-prj\" exists already");
                return false;
            } else if (fileOption == 0) {
                result.setStringValue("The command requires parameter \"-file\"");
                return false;
            } else if (fileOption > 1) {
                result.setStringValue("The parameter \"-file\" exists already");
                return false;
            } else if (sharetoOption == 0) {
                result.setStringValue("The command requires parameter \"-shareto\"");
                return false;
            } else if (sharetoOption > 1) {
                result.setStringValue("The parameter \"-shareto\" exists already");
                return false;
            }   else if (nozipOption > 1) {
                result.setStringValue("The parameter \"-nozip\" exists already");
                return false;
            }  else if (commentOption > 1) {
                result.setStringValue("The parameter \"-comment\" exists already");
                return false;
            } else if (tempdirOption > 1) {
                result.setStringValue("The parameter \"-tempdir\" exists already");
                return false;
            }  else if (verboseOption > 1) {
                result.setStringValue("The parameter \"-verb\" exists already");
                return false;
            }  else if (branchOption > 1) {
                result.setStringValue("The parameter \"-branch\" exists already");
                return false;
            } else if (questionOption + hOption > 1) {
                result.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }else if(result.getStringValue().compareToIgnoreCase("")==0){
                // As in the strict branch, the generic message is written only when the holder's
                // text is empty.
                if (this.args!=null&&this.args.length>0)
                    result.setStringValue("Invalid parameter:" + this.args[0]);
                else
                    result.setStringValue("Invalid parameter:" + args[0]);
            }
            return false;
        }
    }

   // Checks the options of a share command; the first problem found is written to error.
   boolean shareProject(String[] tokens, PrimitiveHolder error) {
      int projectOptionCount = this.countProjectOption(tokens);
      int shareToOptionCount = this.parseShareTo(this.args);
      int noZipCount = this.acceptArgs(this.args);
      int verbOptionCount = this.countVerbOption(this.args);
      int tempdirOptionCount = this.countTempdirOption(this.args);
      int branchCount = this.parseBranch(this.args);
      int recursiveCount = this.parseRecursive(this.args);
      int commentCount = this.parseComment(this.args);
      int questionCount = this.countHelpQuestion(this.args);
      int helpCount = this.countHelp(this.args);
      // a single help option is always accepted
      if (questionCount + helpCount == 1) {
         return true;
      }

      if (strictMode) {
         if (projectOptionCount == 1 &&
                 shareToOptionCount == 1 &&
                 noZipCount < 2 &&
                 tempdirOptionCount < 2 &&
                 verbOptionCount < 2 &&
                 commentCount < 2 &&
                 branchCount < 2 &&
                 recursiveCount < 2 &&
                 questionCount + helpCount < 2 &&
                 2 * (2 + commentCount + tempdirOptionCount) + noZipCount + verbOptionCount + branchCount + recursiveCount + questionCount + helpCount == tokens.length) {
            return true;
         }

         // Checks run in this order and only the first failure is reported.
         if (projectOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-prj\"");
         } else if (projectOptionCount > 1) {
            error.setStringValue("The parameter \"-prj\" exists already");
         } else if (shareToOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-shareto\"");
         } else if (shareToOptionCount > 1) {
            error.setStringValue("The parameter \"-shareto\" exists already");
         } else if (noZipCount > 1) {
            error.setStringValue("The parameter \"-nozip\" exists already");
         } else if (tempdirOptionCount > 1) {
            error.setStringValue("The parameter \"-tempdir\" exists already");
         } else if (verbOptionCount > 1) {
            error.setStringValue("The parameter \"-verb\" exists already");
         } else if (commentCount > 1) {
            error.setStringValue("The parameter \"-comment\" exists already");
         } else if (branchCount > 1) {
            error.setStringValue("The parameter \"-branch\" exists already");
         } else if (recursiveCount > 1) {
            error.setStringValue("The parameter \"-r\" exists already");
         } else if (questionCount + helpCount > 1) {
            error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
         } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
            if (this.args != null && this.args.length > 0) {
               error.setStringValue("Invalid parameter:" + this.args[0]);
            } else {
               error.setStringValue("Invalid parameter:" + tokens[0]);
            }
         }

         return false;
      } else {
         // In the other mode the length starts from tokens.length, and the proxy pairs are taken
         // off before the main check.
         int argsLength = tokens.length;
         int proxyOptionCount = this.countProxyOption(this.args);
         int proxyServerCount = this.countProxyServer(this.args);
         int proxyPortCount = this.countProxyPort(this.args);
         int proxyUserCount = this.countProxyUser(this.args);
         int proxyPasswordCount = this.countProxyPassword(this.args);
         // A repeated proxy option fails without writing a message, so error may still be empty
         // for the caller.
         if (proxyOptionCount > 1) {
            return false;
         } else {
            if (proxyOptionCount == 1) {
               // Http and Socks5 accept -puser and -ppwd, while Socks4 accepts only -pserver and
               // -pport. A -puser or -ppwd given with Socks4 is therefore not subtracted and ends
               // in the length mismatch below. proxyType must be non-null whenever one proxy
               // option is present. Any other type returns false without a message.
               if (this.proxyType.compareToIgnoreCase("Http") != 0 && this.proxyType.compareToIgnoreCase("Socks5") != 0) {
                  if (this.proxyType.compareToIgnoreCase("Socks4") != 0) {
                     return false;
                  }

                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  // Each proxy option is a name/value pair. Example: the proxy type, -pserver and
                  // -pport remove 2 * (1 + 1 + 1) = 6 tokens.
                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount);
               } else {
                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  if (proxyUserCount > 1) {
                     error.setStringValue("The parameter \"-puser\" exists already");
                     return false;
                  }

                  if (proxyPasswordCount > 1) {
                     error.setStringValue("The parameter \"-ppwd\" exists already");
                     return false;
                  }

                  // With one -puser and one -ppwd as well, 2 * 5 = 10 tokens are removed. Both are
                  // optional, so a count of zero simply removes nothing.
                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount + proxyUserCount + proxyPasswordCount);
               }
            }

            int serverCount = this.countServer(this.args);
            int portCount = this.countPort(this.args);
            int usernameCount = this.countUsername(this.args);
            int passwordCount = this.countPassword(this.args);
            int repositoryCount = this.countRepository(this.args);
            // Same length rule, applied after the proxy pairs were taken off. The 7 counts the
            // required -server, -port, -username, -pwd, -repository, -prj and -shareto pairs.
            // Example: those seven pairs plus -comment C and -nozip give 2 * (7 + 1 + 0) + 1 = 17.
            if (serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1 && projectOptionCount == 1 && shareToOptionCount == 1 && noZipCount < 2 && tempdirOptionCount < 2 && verbOptionCount < 2 && commentCount < 2 && branchCount < 2 && recursiveCount < 2 && questionCount + helpCount < 2 && 2 * (7 + commentCount + tempdirOptionCount) + noZipCount + verbOptionCount + branchCount + recursiveCount + questionCount + helpCount == argsLength) {
               return true;
            } else {
               // Checks run in this order and only the first failing one is reported. A missing or
               // repeated connection option hides problems with any later option.
               if (serverCount == 0) {
                  error.setStringValue("The command requires parameter \"-server\"");
               } else if (serverCount > 1) {
                  error.setStringValue("The parameter \"-server\" exists already");
               } else if (portCount == 0) {
                  error.setStringValue("The command requires parameter \"-port\"");
               } else if (portCount > 1) {
                  error.setStringValue("The parameter \"-port\" exists already");
               } else if (usernameCount == 0) {
                  error.setStringValue("The command requires parameter \"-username\"");
               } else if (usernameCount > 1) {
                  error.setStringValue("The parameter \"-username\" exists already");
               } else if (passwordCount == 0) {
                  error.setStringValue("The command requires parameter \"-pwd\"");
               } else if (passwordCount > 1) {
                  error.setStringValue("The parameter \"-pwd\" exists already");
               } else if (repositoryCount == 0) {
                  error.setStringValue("The command requires parameter \"-repository\"");
               } else if (repositoryCount > 1) {
                  error.setStringValue("The parameter \"-repository\" exists already");
               } else if (projectOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-prj\"");
               } else if (projectOptionCount > 1) {
                  error.setStringValue("The parameter \"-prj\" exists already");
               } else if (shareToOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-shareto\"");
               } else if (shareToOptionCount > 1) {
                  error.setStringValue("The parameter \"-shareto\" exists already");
               } else if (noZipCount > 1) {
                  error.setStringValue("The parameter \"-nozip\" exists already");
               } else if (tempdirOptionCount > 1) {
                  error.setStringValue("The parameter \"-tempdir\" exists already");
               } else if (verbOptionCount > 1) {
                  error.setStringValue("The parameter \"-verb\" exists already");
               } else if (commentCount > 1) {
                  error.setStringValue("The parameter \"-comment\" exists already");
               } else if (branchCount > 1) {
                  error.setStringValue("The parameter \"-branch\" exists already");
               } else if (recursiveCount > 1) {
                  error.setStringValue("The parameter \"-r\" exists already");
               } else if (questionCount + helpCount > 1) {
                  error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
               } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                  if (this.args != null && this.args.length > 0) {
                     error.setStringValue("Invalid parameter:" + this.args[0]);
                  } else {
                     error.setStringValue("Invalid parameter:" + tokens[0]);
                  }
               }

               return false;
            }
         }
      }
   }

   // Checks the options of an add command; the first problem found is written to error.
   boolean addFolder(String[] tokens, PrimitiveHolder error) {
      int projectOptionCount = this.countProjectOption(tokens);
      int workdirOptionCount = this.countWorkdirOption(this.args);
      int tempdirOptionCount = this.countTempdirOption(this.args);
      int noZipCount = this.acceptArgs(this.args);
      int verbOptionCount = this.countVerbOption(this.args);
      int commentCount = this.parseComment(this.args);
      int recursiveCount = this.parseRecursive(this.args);
      int autoCount = this.parseAuto(this.args);
      int mergeableCount = this.removeMergeableFlag(this.args);
      int binaryCount = this.removeBinaryFlag(this.args);
      int notReadOnlyCount = this.removeNotReadOnlyFlag(this.args);
      int questionCount = this.countHelpQuestion(this.args);
      int helpCount = this.countHelp(this.args);
      // a single help option is always accepted
      if (questionCount + helpCount == 1) {
         return true;
      }

      if (strictMode) {
         // Same length rule for the add command. The 2 counts the required -prj and -workdir
         // pairs, and -tempdir and -comment are the only optional pairs; everything else is a
         // one-token flag. At most one of -auto, -mergeable and -bin may appear. Example: -prj P
         // -workdir W -bin -r gives 2 * (2 + 0 + 0) + 2 = 6.
         if (projectOptionCount == 1 && workdirOptionCount == 1 && tempdirOptionCount < 2 && noZipCount < 2 && recursiveCount < 2 && verbOptionCount < 2 && commentCount < 2 && autoCount < 2 && mergeableCount < 2 && binaryCount < 2 && notReadOnlyCount < 2 && questionCount + helpCount < 2 && autoCount + mergeableCount + binaryCount < 2 && 2 * (2 + tempdirOptionCount + commentCount) + noZipCount + verbOptionCount + recursiveCount + autoCount + mergeableCount + binaryCount + notReadOnlyCount + questionCount + helpCount == tokens.length) {
            return true;
         }

         // The exclusive-flag rule is reported before any missing option, so it wins over every
         // other message.
         if (autoCount + mergeableCount + binaryCount > 1) {
            error.setStringValue("The parameter \"-auto\" or \"-mergeable\" or \"-bin\" exists already");
            return false;
         } else if (projectOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-prj\"");
            return false;
         } else if (projectOptionCount > 1) {
            error.setStringValue("The parameter \"-prj\" exists already");
            return false;
         } else if (workdirOptionCount == 0) {
            error.setStringValue("The command requires parameter \"-workdir\"");
            return false;
         } else if (workdirOptionCount > 1) {
            error.setStringValue("The parameter \"-workdir\" exists already");
            return false;
         } else if (tempdirOptionCount > 1) {
            error.setStringValue("The parameter \"-tempdir\" exists already");
            return false;
         } else if (noZipCount > 1) {
            error.setStringValue("The parameter \"-nozip\" exists already");
            return false;
         } else if (verbOptionCount > 1) {
            error.setStringValue("The parameter \"-verb\" exists already");
            return false;
         } else if (commentCount > 1) {
            error.setStringValue("The parameter \"-comment\" exists already");
            return false;
         } else if (autoCount > 1) {
            error.setStringValue("The parameter \"-auto\" exists already");
            return false;
         } else if (mergeableCount > 1) {
            error.setStringValue("The parameter \"-mergeable\" exists already");
            return false;
         } else if (binaryCount > 1) {
            error.setStringValue("The parameter \"-bin\" exists already");
            return false;
         } else if (notReadOnlyCount > 1) {
            error.setStringValue("The parameter \"-notreadonly\" exists already");
            return false;
         } else if (questionCount + helpCount > 1) {
            error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
            return false;
         } else {
            // This fallback replaces whatever error held before, and it names only the first
            // token.
            if (this.args != null && this.args.length > 0) {
               error.setStringValue("Invalid parameter:" + this.args[0]);
            } else {
               error.setStringValue("Invalid parameter:" + tokens[0]);
            }

            return false;
         }
      } else {
         // The length starts from tokens.length, and the proxy pairs are taken off before the main
         // check.
         int argsLength = tokens.length;
         int proxyOptionCount = this.countProxyOption(this.args);
         int proxyServerCount = this.countProxyServer(this.args);
         int proxyPortCount = this.countProxyPort(this.args);
         int proxyUserCount = this.countProxyUser(this.args);
         int proxyPasswordCount = this.countProxyPassword(this.args);
         // A repeated proxy option fails without writing a message.
         if (proxyOptionCount > 1) {
            return false;
         } else {
            if (proxyOptionCount == 1) {
               // Http and Socks5 accept -puser and -ppwd, while Socks4 accepts only -pserver and
               // -pport, so with Socks4 either of them ends in the length mismatch. proxyType must
               // be non-null here, and an unknown type returns false without a message.
               if (this.proxyType.compareToIgnoreCase("Http") != 0 && this.proxyType.compareToIgnoreCase("Socks5") != 0) {
                  if (this.proxyType.compareToIgnoreCase("Socks4") != 0) {
                     return false;
                  }

                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount);
               } else {
                  if (proxyServerCount == 0) {
                     error.setStringValue("The command requires parameter \"-pserver\"");
                     return false;
                  }

                  if (proxyServerCount > 1) {
                     error.setStringValue("The parameter \"-pserver\" exists already");
                     return false;
                  }

                  if (proxyPortCount == 0) {
                     error.setStringValue("The command requires parameter \"-pport\"");
                     return false;
                  }

                  if (proxyPortCount > 1) {
                     error.setStringValue("The parameter \"-pport\" exists already");
                     return false;
                  }

                  if (proxyUserCount > 1) {
                     error.setStringValue("The parameter \"-puser\" exists already");
                     return false;
                  }

                  if (proxyPasswordCount > 1) {
                     error.setStringValue("The parameter \"-ppwd\" exists already");
                     return false;
                  }

                  argsLength -= 2 * (proxyOptionCount + proxyServerCount + proxyPortCount + proxyUserCount + proxyPasswordCount);
               }
            }

            int serverCount = this.countServer(this.args);
            int portCount = this.countPort(this.args);
            int usernameCount = this.countUsername(this.args);
            int passwordCount = this.countPassword(this.args);
            int repositoryCount = this.countRepository(this.args);
            // The 7 counts the required -server, -port, -username, -pwd, -repository, -prj and
            // -workdir pairs; argsLength has already lost the proxy pairs.
            if (serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1 && projectOptionCount == 1 && workdirOptionCount == 1 && tempdirOptionCount < 2 && noZipCount < 2 && recursiveCount < 2 && verbOptionCount < 2 && commentCount < 2 && autoCount < 2 && mergeableCount < 2 && binaryCount < 2 && notReadOnlyCount < 2 && questionCount + helpCount < 2 && autoCount + mergeableCount + binaryCount < 2 && 2 * (7 + tempdirOptionCount + commentCount) + noZipCount + verbOptionCount + recursiveCount + autoCount + mergeableCount + binaryCount + notReadOnlyCount + questionCount + helpCount == argsLength) {
               return true;
            } else {
               // The exclusive-flag rule is reported first, ahead of missing connection options.
               if (autoCount + mergeableCount + binaryCount > 1) {
                  error.setStringValue("The parameter \"-auto\" or \"-mergeable\" or \"-bin\" exists already");
               } else if (serverCount == 0) {
                  error.setStringValue("The command requires parameter \"-server\"");
               } else if (serverCount > 1) {
                  error.setStringValue("The parameter \"-server\" exists already");
               } else if (portCount == 0) {
                  error.setStringValue("The command requires parameter \"-port\"");
               } else if (portCount > 1) {
                  error.setStringValue("The parameter \"-port\" exists already");
               } else if (usernameCount == 0) {
                  error.setStringValue("The command requires parameter \"-username\"");
               } else if (usernameCount > 1) {
                  error.setStringValue("The parameter \"-username\" exists already");
               } else if (passwordCount == 0) {
                  error.setStringValue("The command requires parameter \"-pwd\"");
               } else if (passwordCount > 1) {
                  error.setStringValue("The parameter \"-pwd\" exists already");
               } else if (repositoryCount == 0) {
                  error.setStringValue("The command requires parameter \"-repository\"");
               } else if (repositoryCount > 1) {
                  error.setStringValue("The parameter \"-repository\" exists already");
               } else if (projectOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-prj\"");
               } else if (projectOptionCount > 1) {
                  error.setStringValue("The parameter \"-prj\" exists already");
               } else if (workdirOptionCount == 0) {
                  error.setStringValue("The command requires parameter \"-workdir\"");
               } else if (workdirOptionCount > 1) {
                  error.setStringValue("The parameter \"-workdir\" exists already");
               } else if (tempdirOptionCount > 1) {
                  error.setStringValue("The parameter \"-tempdir\" exists already");
               } else if (noZipCount > 1) {
                  error.setStringValue("The parameter \"-nozip\" exists already");
               } else if (verbOptionCount > 1) {
                  error.setStringValue("The parameter \"-verb\" exists already");
               } else if (commentCount > 1) {
                  error.setStringValue("The parameter \"-comment\" exists already");
               } else if (autoCount > 1) {
                  error.setStringValue("The parameter \"-auto\" exists already");
               } else if (mergeableCount > 1) {
                  error.setStringValue("The parameter \"-mergeable\" exists already");
               } else if (binaryCount > 1) {
                  error.setStringValue("The parameter \"-bin\" exists already");
               } else if (notReadOnlyCount > 1) {
                  error.setStringValue("The parameter \"-notreadonly\" exists already");
               } else if (questionCount + helpCount > 1) {
                  error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
               } else {
                  if (this.args != null && this.args.length > 0) {
                     error.setStringValue("Invalid parameter:" + this.args[0]);
                  } else {
                     error.setStringValue("Invalid parameter:" + tokens[0]);
                  }

                  return false;
               }

               return false;
            }
         }
      }
   }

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

	/**
	 * Checks the arguments of a project command; on failure an error message
	 * is set on the holder.
	 */
	boolean getProjectHistory(String args[], PrimitiveHolder h) {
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
     * Validates a rename command. An exactly-once option counts as one token for its name plus one
     * for its value; -nozip, -verb, -? and -h count as one token each. The total must match the
     * argument length exactly, so any token the checks do not recognise makes validation fail.
     * Returns true when valid; otherwise it usually leaves a message in error, though some proxy
     * failures return false without one.
     */
    boolean renameFile(String[] args1, PrimitiveHolder error) {
        boolean flag;
        int project;
        int newname;
        int nozip;
        int verb;
        int file;
        int questionCount;
        int helpCount;
        project = countProjectOption(args1);
        newname = parseNewName(args);
        nozip = acceptArgs(args);
        verb = countVerbOption(args);
        file = countFileOption(args);
        questionCount = countHelpQuestion(args);
        helpCount = countHelp(args);
        // A single -? or -h accepts the command before any other check, whatever else is present.
        // Two of them fall through and fail later.
        if ((questionCount + helpCount) == 1) {
            flag = true;
            return flag;
        }
        if (strictMode) {
            if (project != 1 || newname != 1 || nozip >= 2 || verb >= 2
                    || file >= 2 || (questionCount + helpCount) >= 2 || (2 * (2 + file) + nozip + verb + questionCount + helpCount) != args1.length) {
                // Only the first problem is reported. For each option a missing one is checked
                // before a repeated one, and options are checked in this fixed order.
                if (project == 0) {
                    error.setStringValue("The command requires parameter \"-prj\"");
                } else if (project > 1) {
                    error.setStringValue("The parameter \"-prj\" exists already");
                } else if (newname == 0) {
                    error.setStringValue("The command requires parameter \"-newname\"");
                } else if (newname > 1) {
                    error.setStringValue("The parameter \"-newname\" exists already");
                } else if (file > 1) {
                    error.setStringValue("The parameter \"-file\" exists already");
                } else if (nozip > 1) {
                    error.setStringValue("The parameter \"-nozip\" exists already");
                } else if (verb > 1) {
                    error.setStringValue("The parameter \"-verb\" exists already");
                } else if ((questionCount + helpCount) > 1) {
                    error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                    if (this.args != null && this.args.length > 0) {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(this.args[0])
                                .toString());
                    } else {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(args1[0])
                                .toString());
                    }
                }
                flag = false;
                return flag;
            }
            flag = true;
            return flag;
        } else {
            int argcount;
            int pserver;
            int pport;
            int puser;
            int ppassword;
            int count;
            int server;
            int port;
            int username;
            int password;
            int repository;
            argcount = args1.length;
            count = countProxyOption(this.args);
            pserver = countProxyServer(this.args);
            pport = countProxyPort(this.args);
            puser = countProxyUser(this.args);
            ppassword = countProxyPassword(this.args);
            // A repeated proxy option fails with no message set in error.
            if (count > 1) {
                flag = false;
                return flag;
            }
            if (count == 1) {
                // proxyType must be non-null whenever exactly one proxy option is present, or this
                // comparison throws.
                if (proxyType.compareToIgnoreCase("Http") == 0
                        || proxyType.compareToIgnoreCase("Socks5") == 0) {
                    if (pserver == 0) {
                        error.setStringValue(
                                "The command requires parameter \"-pserver\"");
                        flag = false;
                        return flag;
                    } else if (pserver > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        flag = false;
                        return flag;
                    } else if (pport == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        flag = false;
                        return flag;
                    } else if (pport > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        flag = false;
                        return flag;
                    } else if (puser > 1) {
                        error.setStringValue("The parameter \"-puser\" exists already");
                        flag = false;
                        return flag;
                    } else if (ppassword > 1) {
                        error.setStringValue("The parameter \"-ppwd\" exists already");
                        flag = false;
                        return flag;
                    }
                    // Each proxy option present takes a value. Example: proxy, -pserver, -pport
                    // and -puser give 2*(1+1+1+1+0) = 8 tokens removed.
                    argcount -= 2 * (count + pserver + pport + puser + ppassword);
                } else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
                    if (pserver == 0) {
                        error.setStringValue(
                                "The command requires parameter \"-pserver\"");
                        flag = false;
                        return flag;
                    } else if (pserver > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        flag = false;
                        return flag;
                    } else if (pport == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        flag = false;
                        return flag;
                    } else if (pport > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        flag = false;
                        return flag;
                    }
                    argcount -= 2 * (count + pserver + pport);
                } else {
                    flag = false;
                    return flag;
                }
            }
            server = countServer(this.args);
            port = countPort(this.args);
            username = countUsername(this.args);
            password = countPassword(this.args);
            repository = countRepository(this.args);
            if (server == 1 && port == 1 && username == 1 && password == 1
                    && repository == 1 && project == 1 && newname == 1
                    && nozip < 2 && verb < 2 && file < 2
                    && (questionCount + helpCount) < 2 && (2 * (5 + 2 + file) + nozip + verb + questionCount + helpCount) == argcount) {
                flag = true;
                return flag;
            } else {
                if (server == 0) {
                    error.setStringValue("The command requires parameter \"-server\"");
                    flag = false;
                    return flag;
                } else if (server > 1) {
                    error.setStringValue("The parameter \"-server\" exists already");
                    flag = false;
                    return flag;
                } else if (port == 0) {
                    error.setStringValue("The command requires parameter \"-port\"");
                    flag = false;
                    return flag;
                } else if (port > 1) {
                    error.setStringValue("The parameter \"-port\" exists already");
                    flag = false;
                    return flag;
                } else if (username == 0) {
                    error.setStringValue(
                            "The command requires parameter \"-username\"");
                    flag = false;
                    return flag;
                } else if (username > 1) {
                    error.setStringValue("The parameter \"-username\" exists already");
                    flag = false;
                    return flag;
                } else if (password == 0) {
                    error.setStringValue("The command requires parameter \"-pwd\"");
                    flag = false;
                    return flag;
                } else if (password > 1) {
                    error.setStringValue("The parameter \"-pwd\" exists already");
                    flag = false;
                    return flag;
                } else if (repository == 0) {
                    error.setStringValue(
                            "The command requires parameter \"-repository\"");
                    flag = false;
                    return flag;
                } else if (repository > 1) {
                    error.setStringValue(
                            "The parameter \"-repository\" exists already");
                    flag = false;
                    return flag;
                } else if (project == 0) {
                    error.setStringValue("The command requires parameter \"-prj\"");
                } else if (project > 1) {
                    error.setStringValue("The parameter \"-prj\" exists already");
                } else if (newname == 0) {
                    error.setStringValue(
                            "The command requires parameter \"-newname\"");
                } else if (newname > 1) {
                    error.setStringValue("The parameter \"-newname\" exists already");
                } else if (file > 1) {
                    error.setStringValue("The parameter \"-file\" exists already");
                } else if (nozip > 1) {
                    error.setStringValue("The parameter \"-nozip\" exists already");
                } else if (verb > 1) {
                    error.setStringValue("The parameter \"-verb\" exists already");
                } else if ((questionCount + helpCount) > 1) {
                    error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                    if (this.args != null && this.args.length > 0) {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(this.args[0])
                                .toString());
                    } else {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(args1[0])
                                .toString());
                    }
                }
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Validates an unpin command by the same rules as renameFile, except that -file is required
     * exactly once and there is no -newname.
     */
    boolean unpinFile(String[] args1, PrimitiveHolder error) {
        boolean flag;
        int project;
        int file;
        int nozip;
        int verb;
        int questionCount;
        int helpCount;
        project = countProjectOption(args1);
        file = countFileOption(this.args);
        nozip = acceptArgs(args);
        verb = countVerbOption(this.args);
        questionCount = countHelpQuestion(args);
        helpCount = countHelp(args);
        if ((questionCount + helpCount) == 1) {
            flag = true;
            return flag;
        }
        if (strictMode) {
            if (project != 1 || file != 1 || nozip >= 2 || verb >= 2
                    || (questionCount + helpCount) >= 2 || (4 + nozip + verb + questionCount + helpCount) != args1.length) {
                if (project == 0) {
                    error.setStringValue("The command requires parameter \"-prj\"");
                } else if (project > 1) {
                    error.setStringValue("The parameter \"-prj\" exists already");
                } else if (file == 0) {
                    error.setStringValue("The command requires parameter \"-file\"");
                } else if (file > 1) {
                    error.setStringValue("The parameter \"-file\" exists already");
                } else if (nozip > 1) {
                    error.setStringValue("The parameter \"-nozip\" exists already");
                } else if (verb > 1) {
                    error.setStringValue("The parameter \"-verb\" exists already");
                } else if ((questionCount + helpCount) > 1) {
                    error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                    if (this.args != null && this.args.length > 0) {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(this.args[0])
                                .toString());
                    } else {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(args1[0])
                                .toString());
                    }
                }
                flag = false;
                return flag;
            }
            flag = true;
            return flag;
        } else {
            int argcount;
            int pserver;
            int pport;
            int puser;
            int ppassword;
            int count;
            int server;
            int port;
            int username;
            int password;
            int repository;
            argcount = args1.length;
            count = countProxyOption(this.args);
            pserver = countProxyServer(this.args);
            pport = countProxyPort(this.args);
            puser = countProxyUser(this.args);
            ppassword = countProxyPassword(this.args);
            if (count > 1) {
                flag = false;
                return flag;
            }
            if (count == 1) {
                if (proxyType.compareToIgnoreCase("Http") == 0
                        || proxyType.compareToIgnoreCase("Socks5") == 0) {
                    if (pserver == 0) {
                        error.setStringValue(
                                "The command requires parameter \"-pserver\"");
                        flag = false;
                        return flag;
                    } else if (pserver > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        flag = false;
                        return flag;
                    } else if (pport == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        flag = false;
                        return flag;
                    } else if (pport > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        flag = false;
                        return flag;
                    } else if (puser > 1) {
                        error.setStringValue("The parameter \"-puser\" exists already");
                        flag = false;
                        return flag;
                    } else if (ppassword > 1) {
                        error.setStringValue("The parameter \"-ppwd\" exists already");
                        flag = false;
                        return flag;
                    }
                    argcount -= 2 * (count + pserver + pport + puser + ppassword);
                } else if (proxyType.compareToIgnoreCase("Socks4") == 0) {
                    if (pserver == 0) {
                        error.setStringValue(
                                "The command requires parameter \"-pserver\"");
                        flag = false;
                        return flag;
                    } else if (pserver > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        flag = false;
                        return flag;
                    } else if (pport == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        flag = false;
                        return flag;
                    } else if (pport > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        flag = false;
                        return flag;
                    }
                    argcount -= 2 * (count + pserver + pport);
                } else {
                    flag = false;
                    return flag;
                }
            }
            server = countServer(this.args);
            port = countPort(this.args);
            username = countUsername(this.args);
            password = countPassword(this.args);
            repository = countRepository(this.args);
            if (server == 1 && port == 1 && username == 1 && password == 1
                    && repository == 1 && project == 1 && file == 1
                    && nozip < 2 && verb < 2
                    && (questionCount + helpCount) < 2 && (2 * 7 + nozip + verb + questionCount + helpCount) == argcount) {
                flag = true;
                return flag;
            } else {
                if (server == 0) {
                    error.setStringValue("The command requires parameter \"-server\"");
                    flag = false;
                    return flag;
                } else if (server > 1) {
                    error.setStringValue("The parameter \"-server\" exists already");
                    flag = false;
                    return flag;
                } else if (port == 0) {
                    error.setStringValue("The command requires parameter \"-port\"");
                    flag = false;
                    return flag;
                } else if (port > 1) {
                    error.setStringValue("The parameter \"-port\" exists already");
                    flag = false;
                    return flag;
                } else if (username == 0) {
                    error.setStringValue(
                            "The command requires parameter \"-username\"");
                    flag = false;
                    return flag;
                } else if (username > 1) {
                    error.setStringValue("The parameter \"-username\" exists already");
                    flag = false;
                    return flag;
                } else if (password == 0) {
                    error.setStringValue("The command requires parameter \"-pwd\"");
                    flag = false;
                    return flag;
                } else if (password > 1) {
                    error.setStringValue("The parameter \"-pwd\" exists already");
                    flag = false;
                    return flag;
                } else if (repository == 0) {
                    error.setStringValue(
                            "The command requires parameter \"-repository\"");
                    flag = false;
                    return flag;
                } else if (repository > 1) {
                    error.setStringValue(
                            "The parameter \"-repository\" exists already");
                    flag = false;
                    return flag;
                } else if (project == 0) {
                    error.setStringValue("The command requires parameter \"-prj\"");
                } else if (project > 1) {
                    error.setStringValue("The parameter \"-prj\" exists already");
                } else if (file == 0) {
                    error.setStringValue("The command requires parameter \"-file\"");
                } else if (file > 1) {
                    error.setStringValue("The parameter \"-file\" exists already");
                } else if (nozip > 1) {
                    error.setStringValue("The parameter \"-nozip\" exists already");
                } else if (verb > 1) {
                    error.setStringValue("The parameter \"-verb\" exists already");
                } else if ((questionCount + helpCount) > 1) {
                    error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
                } else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                    if (this.args != null && this.args.length > 0) {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(this.args[0])
                                .toString());
                    } else {
                        error.setStringValue(
                                new StringBuffer("Invalid parameter:").append(args1[0])
                                .toString());
                    }
                }
            }
            flag = false;
        }
        return flag;
    }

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
							sError.setStringValue("The command requires parameter \"-prj\"");
							return false;
						} else if (NumofProjectOption > 1) {
							sError.setStringValue("The parameter \"-prj\" exists already");
							return false;
						}

						else if (NumofFileOption > 1) {
							sError.setStringValue("The parameter \"-file\" exists already");
							return false;
						}

						// "-nozip" exists multiple times.
						else if (NumofNoZipOption > 1) {
							sError.setStringValue("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setStringValue("The parameter \"-verb\" exists already");
							return false;
						}

						else if (NumofPermanentOption > 1) {
							sError.setStringValue("The parameter \"-permanent\" exists already");
							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setStringValue("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getStringValue()).compareToIgnoreCase("") == 0) {
							// This runs only when no specific message was set. getString() must
							// return a non-null string, and the caller must start it empty, or
							// this line throws or keeps the old text. It reports args[0] when args
							// has entries, otherwise tokens[0].
							if (args != null && args.length > 0)
								sError.setStringValue("Invalid parameter:" + args[0]);

							else
								sError.setStringValue("Invalid parameter:" + tokens[0]);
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
								sError.setStringValue("The command requires parameter \"-pserver\"");
								return false;

							}

							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setStringValue("The parameter \"-pserver\" exists already");
								return false;
							}

							// "-pport" is missing.
							if (NumofProxyPort == 0) {
								sError.setStringValue("The command requires parameter \"-pport\"");
								return false;

							}

							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setStringValue("The parameter \"-pport\" exists already");
								return false;
							}

							// "-puser" exists multiple times.
							else if (NumofProxyUser > 1) {
								sError.setStringValue("The parameter \"-puser\" exists already");
								return false;
							}

							// "-ppwd" exists multiple times.
							else if (NumofproxyPwd > 1) {
								sError.setStringValue("The parameter \"-ppwd\" exists already");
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
								sError.setStringValue("The command requires parameter \"-pserver\"");
								return false;

							}

							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setStringValue("The parameter \"-pserver\" exists already");
								return false;
							}

							// "-pport" is missing.
							if (NumofProxyPort == 0) {
								sError.setStringValue("The command requires parameter \"-pport\"");
								return false;

							}

							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setStringValue("The parameter \"-pport\" exists already");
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
							sError.setStringValue("The command requires parameter \"-server\"");
							return false;

						}

						// "-server" exists multiple times.
						else if (NumofProxyServer > 1) {
							sError.setStringValue("The parameter \"-server\" exists already");
							return false;

						}

						// "-port" is missing.
						else if (NumofProxyPort == 0) {
							sError.setStringValue("The command requires parameter \"-port\"");
							return false;

						}

						// "-port" exists multiple times.
						else if (NumofProxyPort > 1) {
							sError.setStringValue("The parameter \"-port\" exists already");
							return false;

						}

						// "-username" is missing.
						else if (NumofProxyUser == 0) {
							sError.setStringValue("The command requires parameter \"-username\"");
							return false;

						}

						// "-username" exists multiple times.
						else if (NumofProxyUser > 1) {
							sError.setStringValue("The parameter \"-username\" exists already");
							return false;

						}

						// "-pwd" is missing.
						else if (NumofproxyPwd == 0) {
							sError.setStringValue("The command requires parameter \"-pwd\"");
							return false;

						}

						// "-pwd" exists multiple times.
						else if (NumofproxyPwd > 1) {
							sError.setStringValue("The parameter \"-pwd\" exists already");
							return false;
						}

						// "-repository" is missing.
						else if (NumofRepository == 0) {
							sError.setStringValue("The command requires parameter \"-repository\"");
							return false;

						}

						// "-repository" exists multiple times.
						else if (NumofRepository > 1) {
							sError.setStringValue("The parameter \"-repository\" exists already");
							return false;
						}

						// Check other options of central mode option
						// "-prj" is missing.
						else if (NumofProjectOption == 0) {
							sError.setStringValue("The command requires parameter \"-prj\"");
							return false;

						}

						// "-prj" exists multiple times.
						else if (NumofProjectOption > 1) {
							sError.setStringValue("The parameter \"-prj\" exists already");
							return false;
						}

						// "-file" exists multiple times.
						else if (NumofFileOption > 1) {
							sError.setStringValue("The parameter \"-file\" exists already");
							return false;

						}

						// "-nozip" exists multiple times.
						else if (NumofNoZipOption > 1) {
							sError.setStringValue("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setStringValue("The parameter \"-verb\" exists already");

							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setStringValue("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getStringValue()).compareToIgnoreCase("") == 0) {
							if (args != null && args.length > 0)
								sError.setStringValue("Invalid parameter:" + args[0]);

							else
								sError.setStringValue("Invalid parameter:" + tokens[0]);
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
							sError.setStringValue("The command requires parameter \"-prj\"");
							return false;
						} else if (NumofProjectOption > 1) {
							sError.setStringValue("The parameter \"-prj\" exists already");
							return false;

						} else if (NumofFileOption == 0) {
							sError.setStringValue("The command requires parameter \"-file\"");
							return false;
						}

						else if (NumofFileOption > 1) {
							sError.setStringValue("The parameter \"-file\" exists already");
							return false;

						}

						else if (NumofNoZipOption > 1) {
							sError.setStringValue("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setStringValue("The parameter \"-verb\" exists already");

							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setStringValue("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getStringValue()).compareToIgnoreCase("") == 0) {
							// The fallback message needs a non-null, empty string from
							// getString(). It names args[0] when args has entries, otherwise
							// tokens[0].
							if (args != null && args.length > 0) {
								sError.setStringValue("Invalid parameter:" + args[0]);
							} else {
								sError.setStringValue("Invalid parameter:" + tokens[0]);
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
								sError.setStringValue("The command requires parameter \"-pserver\"");
								return false;
							}
							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setStringValue("The parameter \"-pserver\" exists already");
								return false;
							}
							// "-pport" is miss
							if (NumofProxyPort == 0) {
								sError.setStringValue("The command requires parameter \"-pport\"");
								return false;
							}
							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setStringValue("The parameter \"-pport\" exists already");
								return false;
							}

							// "-puser" exists multiple times.
							else if (NumofProxyUser > 1) {
								sError.setStringValue("The parameter \"-puser\" exists already");
								return false;
							}

							// "-ppwd" exists multiple times.
							else if (NumofproxyPwd > 1) {
								sError.setStringValue("The parameter \"-ppwd\" exists already");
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
								sError.setStringValue("The command requires parameter \"-pserver\"");
								return false;

							}

							// "-pserver" exists multiple times.
							else if (NumofProxyServer > 1) {
								sError.setStringValue("The parameter \"-pserver\" exists already");
								return false;
							}

							// "-pport" is miss
							if (NumofProxyPort == 0) {
								sError.setStringValue("The command requires parameter \"-pport\"");

								return false;
							}

							// "-pport" exists multiple times.
							else if (NumofProxyPort > 1) {
								sError.setStringValue("The parameter \"-pport\" exists already");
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
							sError.setStringValue("The command requires parameter \"-server\"");
							return false;

						}

						// "-server" exists multiple times.
						else if (NumofProxyServer > 1) {
							sError.setStringValue("The parameter \"-server\" exists already");
							return false;

						}

						// "-port" is miss
						else if (NumofProxyPort == 0) {
							sError.setStringValue("The command requires parameter \"-port\"");
							return false;

						}

						// "-port" exists multiple times.
						else if (NumofProxyPort > 1) {
							sError.setStringValue("The parameter \"-port\" exists already");
							return false;

						}

						// "-username" is miss
						else if (NumofProxyUser == 0) {
							sError.setStringValue("The command requires parameter \"-username\"");
							return false;

						}

						// "-username" exists multiple times.
						else if (NumofProxyUser > 1) {
							sError.setStringValue("The parameter \"-username\" exists already");
							return false;

						}

						// "-pwd" is miss
						else if (NumofproxyPwd == 0) {
							sError.setStringValue("The command requires parameter \"-pwd\"");
							return false;

						}

						// "-pwd" exists multiple times.
						else if (NumofproxyPwd > 1) {
							sError.setStringValue("The parameter \"-pwd\" exists already");
							return false;

						}

						// "-repository" is miss
						else if (NumofRepository == 0) {
							sError.setStringValue("The command requires parameter \"-repository\"");
							return false;

						}

						// "-repository" exists multiple times.
						else if (NumofRepository > 1) {
							sError.setStringValue("The parameter \"-repository\" exists already");
							return false;
						}

						// Check other options of central mode option
						// "-prj" is miss
						else if (NumofProjectOption == 0) {
							sError.setStringValue("The command requires parameter \"-prj\"");
							return false;

						}

						// "-prj" exists multiple times.
						else if (NumofProjectOption > 1) {
							sError.setStringValue("The parameter \"-prj\" exists already");
							return false;
						}

						// "-file" is miss
						else if (NumofFileOption == 0) {
							sError.setStringValue("The command requires parameter \"-file\"");
							return false;
						}
						// "-file" exists multiple times.
						else if (NumofFileOption > 1) {
							sError.setStringValue("The parameter \"-file\" exists already");
							return false;

						}

						// "-nozip" exists multiple times.
						else if (NumofNoZipOption > 1) {
							sError.setStringValue("The parameter \"-nozip\" exists already");
							return false;
						}

						else if (NumofVerbOption > 1) {
							sError.setStringValue("The parameter \"-verb\" exists already");

							return false;
						}

						else if (NumofHelpA + NumofHelpB > 1) {
							sError.setStringValue("The parameter \"-?\" or \"-h\" exists already");
							return false;
						}

						// Invalid parameter, print the first one
						if ((sError.getStringValue()).compareToIgnoreCase("") == 0) {
							if (args != null && args.length > 0) {
								sError.setStringValue("Invalid parameter:" + args[0]);
							} else {
								sError.setStringValue("Invalid parameter:" + tokens[0]);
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

    /**
     * Checks the parameters of the command. On failure the error message is
     * stored in outString.
     *
     * @param in
     *            the command parameters.
     * @return true when the parameters are valid.
     */
    boolean createProject (String[] in, PrimitiveHolder outString) {

        // Only the -prj count reads in. Every later count reads the field args, yet all length
        // checks compare against in.length. The two arrays must therefore describe the same
        // command line for the sums to match.
        int prjCount = countProjectOption (in);
        int noZipCount = acceptArgs (args);
        int verbCount = countVerbOption (args);
        int commentCount = parseComment (args);
        int helpquesCount = countHelpQuestion (args);
        int helpCount = countHelp (args);

        /* if '-?' or '-h' is in command parameter, skip other parameters check */
        if ((helpquesCount + helpCount) == 1) {
            // Exactly one -? or -h ends validation as valid, even when required options are
            // missing. Two or more fall through and are rejected by the duplicate check below.
            return true;
        }

        if (strictMode) {
            // The length check counts two tokens for -prj and for -comment and one for each flag.
            // For example, "-prj P -comment C -nozip -verb" gives 2*(1+1)+1+1 = 6, which must
            // equal in.length.
            if ((prjCount == 1) && (noZipCount < 2) && (verbCount < 2) && (commentCount < 2)
                    && ((helpquesCount + helpCount) < 2)
                    && (2 * (1 + commentCount) + noZipCount + verbCount + helpquesCount + helpCount == in.length))
                return true;
            // The checks run in a fixed order, so only the first problem found is reported.
            if (prjCount == 0) {
                outString.setStringValue ("The command requires parameter \"-prj\"");
                return false;
            }
            if (prjCount > 1) {
                outString.setStringValue ("The parameter \"-prj\" exists already");
                return false;
            }
            if (noZipCount > 1) {
                outString.setStringValue ("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verbCount > 1) {
                outString.setStringValue ("The parameter \"-verb\" exists already");
                return false;
            }
            if (commentCount > 1) {
                outString.setStringValue ("The parameter \"-comment\" exists already");
                return false;
            }
            if ((helpquesCount + helpCount) > 1) {
                outString.setStringValue ("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            // Reaching here means every count was in range and only the length check failed, so
            // some token matched no known option. args[0] is reported when args holds anything,
            // otherwise in[0].
            if ((null != args) && (args.length > 0)) {
                outString.setStringValue ("Invalid parameter:" + args[0]);
                return false;
            }
            outString.setStringValue ("Invalid parameter:" + in[0]);
            return false;
        }
        else {
            // paramCount starts as the full token count. The proxy options' pairs are removed from
            // it, so the final length check only sees the repository options.
            int paramCount = in.length;
            int proxyOptionCount = countProxyOption (args);
            int proxyServerCount = countProxyServer (args);
            int proxyPortCount = countProxyPort (args);
            int proxyUserCount = countProxyUser (args);
            int proxyPasswordCount = countProxyPassword (args);
            // More than one proxy option fails without setting outString, so the caller keeps
            // whatever message it held before.
            if (proxyOptionCount > 1) {
                return false;
            }
            if (proxyOptionCount == 1) {
                // proxyType must be non-null whenever one proxy option was counted. The names are
                // compared case-insensitively, so "http" and "SOCKS5" are also accepted.
                String proxyName = proxyType;
                if ((0 == proxyName.compareToIgnoreCase ("Http") || 0 == proxyName
                        .compareToIgnoreCase ("Socks5"))) {
                    if (proxyServerCount == 0) {
                        outString.setStringValue ("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    if (proxyServerCount > 1) {
                        outString.setStringValue ("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    if (proxyPortCount == 0) {
                        outString.setStringValue ("The command requires parameter \"-pport\"");
                        return false;
                    }
                    if (proxyPortCount > 1) {
                        outString.setStringValue ("The parameter \"-pport\" exists already");
                        return false;
                    }
                    if (proxyUserCount > 1) {
                        outString.setStringValue ("The parameter \"-puser\" exists already");
                        return false;
                    }
                    if (proxyPasswordCount > 1) {
                        outString.setStringValue ("The parameter \"-ppwd\" exists already");
                        return false;
                    }
                    // Each proxy option takes two tokens. For example, one proxy option with
                    // -pserver, -pport and -puser removes 2*4 = 8 from paramCount.
                    paramCount = paramCount - 2*(proxyOptionCount + proxyServerCount + proxyPortCount + proxyUserCount + proxyPasswordCount);
                }
                else if (0 == proxyName.compareToIgnoreCase ("Socks4")) {
                    if (proxyServerCount == 0) {
                        outString.setStringValue ("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    if (proxyServerCount > 1) {
                        outString.setStringValue ("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    if (proxyPortCount == 0) {
                        outString.setStringValue ("The command requires parameter \"-pport\"");
                        return false;
                    }
                    if (proxyPortCount > 1) {
                        outString.setStringValue ("The parameter \"-pport\" exists already");
                        return false;
                    }
                    // Under Socks4, -puser and -ppwd are not subtracted. Any such pair stays in
                    // paramCount and makes the final length check fail.
                    paramCount = paramCount - 2*(proxyOptionCount + proxyServerCount + proxyPortCount);
                }
                else {
                    // If the format is wrong.
                    return false;
                }
            }
            int serverCount = countServer (args);
            int portCount = countPort (args);
            int userNameCount = countUsername (args);
            int passwordCount = countPassword (args);
            int repositoryCount = countRepository (args);
            // There are six required two-token options (-server, -port, -username, -pwd,
            // -repository, -prj), plus -comment pairs and one-token flags. For example, all six
            // plus "-comment C -verb" gives 2*(6+1)+1 = 15, which must equal paramCount after
            // proxy tokens are removed.
            if ((serverCount == 1) && (portCount == 1) && (userNameCount == 1)
                    && (passwordCount == 1) && (repositoryCount == 1) && (prjCount == 1)
                    && (noZipCount < 2) && (verbCount < 2) && (commentCount < 2)
                    && ((helpquesCount + helpCount) < 2)
                    && ((2 * (6 + commentCount) + noZipCount + verbCount + helpquesCount + helpCount == paramCount))) {
                return true;
            }
            // The order of these checks sets which message the user sees when several options are
            // wrong at once.
            if (serverCount == 0) {
                outString.setStringValue ("The command requires parameter \"-server\"");
                return false;
            }
            if (serverCount > 1) {
                outString.setStringValue ("The parameter \"-server\" exists already");
                return false;
            }
            if (portCount == 0) {
                outString.setStringValue ("The command requires parameter \"-port\"");
                return false;
            }
            if (portCount > 1) {
                outString.setStringValue ("The parameter \"-port\" exists already");
                return false;
            }
            if (userNameCount == 0) {
                outString.setStringValue ("The command requires parameter \"-username\"");
                return false;
            }
            if (userNameCount > 1) {
                outString.setStringValue ("The parameter \"-username\" exists already");
                return false;
            }
            if (passwordCount == 0) {
                outString.setStringValue ("The command requires parameter \"-pwd\"");
                return false;
            }
            if (passwordCount > 1) {
                outString.setStringValue ("The parameter \"-pwd\" exists already");
                return false;
            }
            if (repositoryCount == 0) {
                outString.setStringValue ("The command requires parameter \"-repository\"");
                return false;
            }
            if (repositoryCount > 1) {
                outString.setStringValue ("The parameter \"-repository\" exists already");
                return false;
            }
            if (prjCount == 0) {
                outString.setStringValue ("The command requires parameter \"-prj\"");
                return false;
            }
            if (prjCount > 1) {
                outString.setStringValue ("The parameter \"-prj\" exists already");
                return false;
            }
            if (noZipCount > 1) {
                outString.setStringValue ("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verbCount > 1) {
                outString.setStringValue ("The parameter \"-verb\" exists already");
                return false;
            }
            if (commentCount > 1) {
                outString.setStringValue ("The parameter \"-comment\" exists already");
                return false;
            }
            if ((helpquesCount + helpCount) > 1) {
                outString.setStringValue ("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            // As in strict mode, this is reached only when the counts are in range but the token
            // total does not match.
            if ((null != args) && (args.length > 0)) {
                outString.setStringValue ("Invalid parameter:" + args[0]);
                return false;
            }
            outString.setStringValue ("Invalid parameter:" + in[0]);
            return false;
        }
    }

    /**
     * Checks the parameters of the project tree command. On failure the message is usually stored
     * in out, though a bad proxy option fails without one. A single -? or -h makes the call
     * succeed. Unlike createProject, no -comment count enters the length check.
     */
    boolean getProjectTree (String[] in, PrimitiveHolder out) {
        int prj = countProjectOption (in);
        int nozip = acceptArgs (args);
        int verb = countVerbOption (args);
        int helpquesCount = countHelpQuestion (args);
        int helpCount = countHelp (args);

        /* if '-?' or '-h' is in command parameter, skip other parameters check */
        if ((helpquesCount + helpCount) == 1) {
            return true;
        }

        if (strictMode) {
            // The constant 2 is the -prj pair. For example, "-prj P -nozip" must have in.length 3.
            if ((prj == 1) && (nozip < 2) && (verb < 2) && ((helpquesCount + helpCount) < 2)
                    && ((nozip + verb + helpquesCount + helpCount + 2 == in.length)))
                return true;
            if (prj == 0) {
                out.setStringValue ("The command requires parameter \"-prj\"");
                return false;
            }
            if (prj > 1) {
                out.setStringValue ("The parameter \"-prj\" exists already");
                return false;
            }
            if (nozip > 1) {
                out.setStringValue ("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verb > 1) {
                out.setStringValue ("The parameter \"-verb\" exists already");
                return false;
            }
            if ((helpquesCount + helpCount) > 1) {
                out.setStringValue ("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            if ((null != args) && (args.length > 0)) {
                out.setStringValue ("Invalid parameter:" + args[0]);
                return false;
            }
            out.setStringValue ("Invalid parameter:" + in[0]);
            return false;
        }
        else {
            int paramCount = in.length;
            int proxyOption = countProxyOption (args);
            int proxyServer = countProxyServer (args);
            int proxyPort = countProxyPort (args);
            int proxyUser = countProxyUser (args);
            int proxyPassword = countProxyPassword (args);
            // More than one proxy option fails without writing to out.
            if (proxyOption > 1) {
                return false;
            }
            if (proxyOption == 1) {
                String proxyName = proxyType;
                if ((0 == proxyName.compareToIgnoreCase ("Http") || 0 == proxyName
                        .compareToIgnoreCase ("Socks5"))) {
                    if (proxyServer == 0) {
                        out.setStringValue ("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    if (proxyServer > 1) {
                        out.setStringValue ("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    if (proxyPort == 0) {
                        out.setStringValue ("The command requires parameter \"-pport\"");
                        return false;
                    }
                    if (proxyPort > 1) {
                        out.setStringValue ("The parameter \"-pport\" exists already");
                        return false;
                    }
                    if (proxyUser > 1) {
                        out.setStringValue ("The parameter \"-puser\" exists already");
                        return false;
                    }
                    if (proxyPassword > 1) {
                        out.setStringValue ("The parameter \"-ppwd\" exists already");
                        return false;
                    }
                    paramCount = paramCount - 2*(proxyOption + proxyServer + proxyPort + proxyUser + proxyPassword);
                }
                else if (0 == proxyName.compareToIgnoreCase ("Socks4")) {
                    if (proxyServer == 0) {
                        out.setStringValue ("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    if (proxyServer > 1) {
                        out.setStringValue ("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    if (proxyPort == 0) {
                        out.setStringValue ("The command requires parameter \"-pport\"");
                        return false;
                    }
                    if (proxyPort > 1) {
                        out.setStringValue ("The parameter \"-pport\" exists already");
                        return false;
                    }
                    // Socks4 removes only the proxy, -pserver and -pport pairs; -puser or -ppwd
                    // tokens stay counted and fail the length check.
                    paramCount = paramCount - 2*(proxyOption + proxyServer + proxyPort);
                }
                else {
                    // If the format is wrong.
                    return false;
                }
            }

            int server = countServer (args);
            int port = countPort (args);
            int username = countUsername (args);
            int password = countPassword (args);
            int repository = countRepository (args);
            // The constant 12 is six required two-token options. For example, those six plus -verb
            // must leave paramCount at 13 after proxy tokens are removed.
            if ((server == 1) && (port == 1) && (username == 1) && (password == 1)
                    && (repository == 1) && (prj == 1) && (nozip < 2) && (verb < 2)
                    && ((helpquesCount + helpCount) < 2)
                    && (nozip + verb + helpquesCount + helpCount + 12 == paramCount)) {
                return true;
            }
            if (server == 0) {
                out.setStringValue ("The command requires parameter \"-server\"");
                return false;
            }
            if (server > 1) {
                out.setStringValue ("The parameter \"-server\" exists already");
                return false;
            }
            if (port == 0) {
                out.setStringValue ("The command requires parameter \"-port\"");
                return false;
            }
            if (port > 1) {
                out.setStringValue ("The parameter \"-port\" exists already");
                return false;
            }
            if (username == 0) {
                out.setStringValue ("The command requires parameter \"-username\"");
                return false;
            }
            if (username > 1) {
                out.setStringValue ("The parameter \"-username\" exists already");
                return false;
            }
            if (password == 0) {
                out.setStringValue ("The command requires parameter \"-pwd\"");
                return false;
            }
            if (password > 1) {
                out.setStringValue ("The parameter \"-pwd\" exists already");
                return false;
            }
            if (repository == 0) {
                out.setStringValue ("The command requires parameter \"-repository\"");
                return false;
            }
            if (repository > 1) {
                out.setStringValue ("The parameter \"-repository\" exists already");
                return false;
            }
            if (prj == 0) {
                out.setStringValue ("The command requires parameter \"-prj\"");
                return false;
            }
            if (prj > 1) {
                out.setStringValue ("The parameter \"-prj\" exists already");
                return false;
            }
            if (nozip > 1) {
                out.setStringValue ("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verb > 1) {
                out.setStringValue ("The parameter \"-verb\" exists already");
                return false;
            }
            if ((helpquesCount + helpCount) > 1) {
                out.setStringValue ("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            // Every count is in range here, so only the token total failed.
            if ((null != args) && (args.length > 0)) {
                out.setStringValue ("Invalid parameter:" + args[0]);
                return false;
            }
            out.setStringValue ("Invalid parameter:" + in[0]);
            return false;
        }
    }

    /**
     * Checks the parameters of the file list command. The rules match getProjectTree: -prj plus
     * optional -nozip, -verb and help, and in normal mode the five repository options and the
     * proxy options. On failure the message is usually stored in out.
     */
    boolean getFileList (String[] in, PrimitiveHolder out) {
        int prj = countProjectOption (in);
        int nozip = acceptArgs (args);
        int verb = countVerbOption (args);
        int helpquesCount = countHelpQuestion (args);
        int helpCount = countHelp (args);

        /* if '-?' or '-h' is in command parameter, skip other parameters check */
        if ((helpquesCount + helpCount) == 1) {
            return true;
        }

        if (strictMode) {
            // For example, "-prj P -verb" must have in.length 3.
            if ((prj == 1) && (nozip < 2) && (verb < 2) && (((helpquesCount + helpCount) < 2)
                    && ((nozip + verb + helpquesCount + helpCount + 2 == in.length))))
                return true;
            if (prj == 0) {
                out.setStringValue ("The command requires parameter \"-prj\"");
                return false;
            }
            if (prj > 1) {
                out.setStringValue ("The parameter \"-prj\" exists already");
                return false;
            }
            if (nozip > 1) {
                out.setStringValue ("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verb > 1) {
                out.setStringValue ("The parameter \"-verb\" exists already");
                return false;
            }
            if ((helpquesCount + helpCount) > 1) {
                out.setStringValue ("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            if ((null != args) && (args.length > 0)) {
                out.setStringValue ("Invalid parameter:" + args[0]);
                return false;
            }
            out.setStringValue ("Invalid parameter:" + in[0]);
            return false;
        }
        else {
            int paramCount = in.length;
            int proxyOption = countProxyOption (args);
            int proxyServer = countProxyServer (args);
            int proxyPort = countProxyPort (args);
            int proxyUser = countProxyUser (args);
            int proxyPassword = countProxyPassword (args);
            // More than one proxy option fails without writing to out.
            if (proxyOption > 1) {
                return false;
            }
            if (proxyOption == 1) {
                String proxyName = proxyType;
                if ((0 == proxyName.compareToIgnoreCase ("Http") || 0 == proxyName
                        .compareToIgnoreCase ("Socks5"))) {
                    if (proxyServer == 0) {
                        out.setStringValue ("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    if (proxyServer > 1) {
                        out.setStringValue ("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    if (proxyPort == 0) {
                        out.setStringValue ("The command requires parameter \"-pport\"");
                        return false;
                    }
                    if (proxyPort > 1) {
                        out.setStringValue ("The parameter \"-pport\" exists already");
                        return false;
                    }
                    if (proxyUser > 1) {
                        out.setStringValue ("The parameter \"-puser\" exists already");
                        return false;
                    }
                    if (proxyPassword > 1) {
                        out.setStringValue ("The parameter \"-ppwd\" exists already");
                        return false;
                    }
                    paramCount = paramCount - 2*(proxyOption + proxyServer + proxyPort + proxyUser + proxyPassword);
                }
                else if (0 == proxyName.compareToIgnoreCase ("Socks4")) {
                    if (proxyServer == 0) {
                        out.setStringValue ("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    if (proxyServer > 1) {
                        out.setStringValue ("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    if (proxyPort == 0) {
                        out.setStringValue ("The command requires parameter \"-pport\"");
                        return false;
                    }
                    if (proxyPort > 1) {
                        out.setStringValue ("The parameter \"-pport\" exists already");
                        return false;
                    }
                    // Socks4 leaves any -puser or -ppwd tokens in paramCount, so their presence
                    // fails the length check.
                    paramCount = paramCount - 2*(proxyOption + proxyServer + proxyPort);
                }
                else {
                    // If the format is wrong.
                    return false;
                }
            }

            int server = countServer (args);
            int port = countPort (args);
            int username = countUsername (args);
            int password = countPassword (args);
            int repository = countRepository (args);
            if ((server == 1) && (port == 1) && (username == 1) && (password == 1)
                    && (repository == 1) && (prj == 1) && (nozip < 2) && (verb < 2)
                    && ((helpquesCount + helpCount) < 2)
                    && (nozip + verb + helpquesCount + helpCount + 12 == paramCount)) {
                return true;
            }
            if (server == 0) {
                out.setStringValue ("The command requires parameter \"-server\"");
                return false;
            }
            if (server > 1) {
                out.setStringValue ("The parameter \"-server\" exists already");
                return false;
            }
            if (port == 0) {
                out.setStringValue ("The command requires parameter \"-port\"");
                return false;
            }
            if (port > 1) {
                out.setStringValue ("The parameter \"-port\" exists already");
                return false;
            }
            if (username == 0) {
                out.setStringValue ("The command requires parameter \"-username\"");
                return false;
            }
            if (username > 1) {
                out.setStringValue ("The parameter \"-username\" exists already");
                return false;
            }
            if (password == 0) {
                out.setStringValue ("The command requires parameter \"-pwd\"");
                return false;
            }
            if (password > 1) {
                out.setStringValue ("The parameter \"-pwd\" exists already");
                return false;
            }
            if (repository == 0) {
                out.setStringValue ("The command requires parameter \"-repository\"");
                return false;
            }
            if (repository > 1) {
                out.setStringValue ("The parameter \"-repository\" exists already");
                return false;
            }
            if (prj == 0) {
                out.setStringValue ("The command requires parameter \"-prj\"");
                return false;
            }
            if (prj > 1) {
                out.setStringValue ("The parameter \"-prj\" exists already");
                return false;
            }
            if (nozip > 1) {
                out.setStringValue ("The parameter \"-nozip\" exists already");
                return false;
            }
            if (verb > 1) {
                out.setStringValue ("The parameter \"-verb\" exists already");
                return false;
            }
            if ((helpquesCount + helpCount) > 1) {
                out.setStringValue ("The parameter \"-?\" or \"-h\" exists already");
                return false;
            }
            // Reached only when every count is in range but some token is left unaccounted for.
            if ((null != args) && (args.length > 0)) {
                out.setStringValue ("Invalid parameter:" + args[0]);
                return false;
            }
            out.setStringValue ("Invalid parameter:" + in[0]);
            return false;
        }
    }

	
    /*****************Sub-function**********************/
    
    boolean validateGetAllUsersArgs(String[] allArgs, PrimitiveHolder holder){
    	try{
	// This runs before the counters, which read this.args, not allArgs. argLen below still starts
	// from allArgs.length.
	int acceptCount = this.acceptArgs(allArgs);
	int verbCount = this.countVerbOption(this.args);
	int helpAbbrCount = this.countHelpQuestion(this.args);
	int helpCount = this.countHelp(this.args);
	// A single -? or -h accepts the command at once, whatever else was given.
	if((helpAbbrCount + helpCount) == 1){
		return true;
	}
	else if(strictMode){
		// Strict mode accepts only -nozip, -verb and the help flags, each at most once, and
		// nothing else. For example, ["-nozip","-verb"] gives 1+1+0+0 == 2.
		if((acceptCount < 2) && (verbCount < 2)&&
		   (helpAbbrCount + helpCount < 2) &&
		   ((acceptCount + verbCount + 
		   helpAbbrCount + helpCount) ==
		   allArgs.length)
		   ){
			return true;
		}
		
		if(acceptCount > 1){
			holder.setStringValue("The parameter \"-nozip\" exists already");
			return false;
		}
		
		if(verbCount > 1){
			holder.setStringValue("The parameter \"-verb\" exists already");
			return false;
		}
		
		if((helpAbbrCount + helpCount) > 1){
			holder.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		
		// The message names the first unrecognised-looking argument, falling back to allArgs[0]
		// when this.args holds nothing.
		if((this.args == null) || (this.args.length <= 0)){
			holder.setStringValue("Invalid parameter:" + allArgs[0]);
			return false;
		}
		else{
			holder.setStringValue("Invalid parameter:" + 
					              this.args[0]);
		}
			return false;
	}
	else{
		//not in strictMode
		int argLen = allArgs.length;
		
	int proxyOptionCount;
	int pServerCount;
	int pPortCount;
	int pUserCount;
	int pPwdCount;
	proxyOptionCount = this.countProxyOption(this.args);
	

    pServerCount = this.countProxyServer(this.args);
	pPortCount = this.countProxyPort(this.args);
	pUserCount = this.countProxyUser(this.args);
	pPwdCount = this.countProxyPassword(this.args);

	
    if (proxyOptionCount > 1){
    	return false;
    }    
    else if (proxyOptionCount == 1){
    		// proxyType is read only when exactly one proxy option was counted. Http and Socks5
    		// need -pserver and -pport exactly once, and allow -puser and -ppwd at most once.
    		if(this.proxyType.compareToIgnoreCase("Http") == 0 ||
    		this.proxyType.compareToIgnoreCase("Socks5") == 0){
    		if(pServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-pserver\"");
			return false;
    		}
    		else if (pServerCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pserver\" exists already");
    			return false;
    		}
    		if (pPortCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pport\"");
    			return false;
    		}
    		else if(pPortCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pport\" exists already");
    			return false;
    		}
    		if(pUserCount > 1){
    			holder.setStringValue(
    			"The parameter \"-puser\" exists already");
    			return false;
    		}
    		if(pPwdCount > 1){
    			holder.setStringValue(
    			"The parameter \"-ppwd\" exists already");
    			return false;
    		}
    		// Each proxy flag and its value fill two slots, so they are removed before the
    		// fixed-count check. For example, -proxy Http -pserver h -pport p removes 2*(1+1+1) =
    		// 6.
    		argLen = 
    		argLen
    		-
    		2*(proxyOptionCount + pServerCount +
    		   pPortCount  + pUserCount + pPwdCount
    		   )
    		;
    	}	
    	else if (
    		this.proxyType.compareToIgnoreCase("Socks4") == 0	
    			)
    	{
    		if(pServerCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pserver\"");
    			return false;
        		}
        		else if (pServerCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pserver\" exists already");
        			return false;
        		}
        		if (pPortCount == 0){
        			holder.setStringValue(
        			"The command requires parameter \"-pport\"");
        			return false;
        		}
        		else if(pPortCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pport\" exists already");
        			return false;
        		}
        		// Only the three Socks4 pairs are removed. A -puser or -ppwd given with Socks4
        		// stays in argLen and makes the fixed-count check fail.
        		argLen = 
        		argLen
        		-
        		2*(proxyOptionCount + pServerCount +
        		   pPortCount 
        		   )
        		;
    	}
    	else  {
    		return false;
    	}
    
    }
    
    int fixedServerCount = countServer(this.args);
    int fixedPortCount = countPort(this.args);
    int fixedUsernameCount = countUsername(this.args);
    int fixedPasswordCount = countPassword(this.args);
    int fixedRepositoryCount = countRepository(this.args); 
    if(fixedServerCount == 1 &&
       fixedPortCount == 1 &&
       fixedUsernameCount == 1 &&
       fixedPasswordCount == 1 &&
       fixedRepositoryCount == 1 &&
       (acceptCount < 2) &&
       (verbCount < 2) &&
       (helpAbbrCount + helpCount < 2) &&
       ((10 + acceptCount + verbCount + helpAbbrCount + helpCount)
       == argLen)){
    	return true;
    }
    else {
		if(fixedServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-server\"");
			return false;
		}
		else if(fixedServerCount > 1){
			holder.setStringValue(
					"The parameter \"-server\" exists already");
			return false;
		}
		
		if(fixedPortCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-port\"");
			return false;
		}
		else if(fixedPortCount > 1){
			holder.setStringValue(
					"The parameter \"-port\" exists already");
			return false;
		}

		if(fixedUsernameCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-username\"");
			return false;
		}
		else if(fixedUsernameCount > 1){
			holder.setStringValue(
					"The parameter \"-username\" exists already");
			return false;
		}
		
		
		if(fixedPasswordCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-pwd\"");
			return false;
		}
		else if(fixedPasswordCount > 1){
			holder.setStringValue(
					"The parameter \"-pwd\" exists already");
			return false;
		}
		
		
		if(fixedRepositoryCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-repository\"");
			return false;
		}
		else if(fixedRepositoryCount > 1){
			holder.setStringValue(
					"The parameter \"-repository\" exists already");
			return false;
		}
		
		if(acceptCount > 1){
			holder.setStringValue(
			"The parameter \"-nozip\" exists already");
			return false;
		}
		else if(verbCount > 1){
			holder.setStringValue(
			"The parameter \"-verb\" exists already");
			return false;
		}
		else if(helpAbbrCount + helpCount > 1){
			holder.setStringValue(
			"The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		// The generic message is written only while the holder's message is empty, so a message
		// already present is kept.
		if (holder.getStringValue().compareToIgnoreCase("") == 0){
			if((this.args != null)&&(this.args.length > 0)){
				holder.setStringValue(
				"Invalid parameter:" + this.args[0]);
			}
			else {
				holder.setStringValue(
						"Invalid parameter:" + allArgs[0]);
				
			}
			return false;
		}
		return false;
	}//end of not in strict mode
	}
	}
	catch (Exception ex){
		throw ex;
	}
}

    boolean validateGetAllRepositoriesArgs(String[] allArgs, PrimitiveHolder holder){
    	try{
	int acceptCount = this.acceptArgs(allArgs);
	int verbCount = this.countVerbOption(this.args);
	int helpAbbrCount = this.countHelpQuestion(this.args);
	int helpCount = this.countHelp(this.args);
	if((helpAbbrCount + helpCount) == 1){
		return true;
	}
	else if(strictMode){
		if((acceptCount < 2) && (verbCount < 2)&&
		   (helpAbbrCount + helpCount < 2) &&
		   ((acceptCount + verbCount + 
		   helpAbbrCount + helpCount) ==
		   allArgs.length)
		   ){
			return true;
		}
		
		if(acceptCount > 1){
			holder.setStringValue("The parameter \"-nozip\" exists already");
			return false;
		}
		
		if(verbCount > 1){
			holder.setStringValue("The parameter \"-verb\" exists already");
			return false;
		}
		
		if((helpAbbrCount + helpCount) > 1){
			holder.setStringValue("The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		
		if((this.args == null) || (this.args.length <= 0)){
			holder.setStringValue("Invalid parameter:" + allArgs[0]);
			return false;
		}
		else{
			holder.setStringValue("Invalid parameter:" + 
					              this.args[0]);
		}
			return false;
	}
	else{
		//not in strictMode
		int argLen = allArgs.length;
		
	int proxyOptionCount;
	int pServerCount;
	int pPortCount;
	int pUserCount;
	int pPwdCount;
	proxyOptionCount = this.countProxyOption(this.args);
	

    pServerCount = this.countProxyServer(this.args);
	pPortCount = this.countProxyPort(this.args);
	pUserCount = this.countProxyUser(this.args);
	pPwdCount = this.countProxyPassword(this.args);

	
    if (proxyOptionCount > 1){
    	return false;
    }    
    else if (proxyOptionCount == 1){
    		if(this.proxyType.compareToIgnoreCase("Http") == 0 ||
    		this.proxyType.compareToIgnoreCase("Socks5") == 0){
    		if(pServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-pserver\"");
			return false;
    		}
    		else if (pServerCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pserver\" exists already");
    			return false;
    		}
    		if (pPortCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pport\"");
    			return false;
    		}
    		else if(pPortCount > 1){
    			holder.setStringValue(
    			"The parameter \"-pport\" exists already");
    			return false;
    		}
    		if(pUserCount > 1){
    			holder.setStringValue(
    			"The parameter \"-puser\" exists already");
    			return false;
    		}
    		if(pPwdCount > 1){
    			holder.setStringValue(
    			"The parameter \"-ppwd\" exists already");
    			return false;
    		}
    		argLen = 
    		argLen
    		-
    		2*(proxyOptionCount + pServerCount +
    		   pPortCount  + pUserCount + pPwdCount
    		   )
    		;
    	}	
    	else if (
    		this.proxyType.compareToIgnoreCase("Socks4") == 0	
    			)
    	{
    		if(pServerCount == 0){
    			holder.setStringValue(
    			"The command requires parameter \"-pserver\"");
    			return false;
        		}
        		else if (pServerCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pserver\" exists already");
        			return false;
        		}
        		if (pPortCount == 0){
        			holder.setStringValue(
        			"The command requires parameter \"-pport\"");
        			return false;
        		}
        		else if(pPortCount > 1){
        			holder.setStringValue(
        			"The parameter \"-pport\" exists already");
        			return false;
        		}
        		argLen = 
        		argLen
        		-
        		2*(proxyOptionCount + pServerCount +
        		   pPortCount 
        		   )
        		;
    	}
    	else  {
    		return false;
    	}
    
    }
    
    int fixedServerCount = countServer(this.args);
    int fixedPortCount = countPort(this.args);
    int fixedUsernameCount = countUsername(this.args);
    int fixedPasswordCount = countPassword(this.args);

    if(fixedServerCount == 1 &&
       fixedPortCount == 1 &&
       fixedUsernameCount == 1 &&
       fixedPasswordCount == 1 &&
       
       (acceptCount < 2) &&
       (verbCount < 2) &&
       (helpAbbrCount + helpCount < 2) &&
       ((8 + acceptCount + verbCount + helpAbbrCount + helpCount)
       == argLen)){
    	return true;
    }
    else {
		// Only -server and -port get specific messages here. A missing or repeated -username or
		// -pwd reaches the generic "Invalid parameter" message below.
		if(fixedServerCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-server\"");
			return false;
		}
		else if(fixedServerCount > 1){
			holder.setStringValue(
					"The parameter \"-server\" exists already");
			return false;
		}
		
		if(fixedPortCount == 0){
			holder.setStringValue(
					"The command requires parameter \"-port\"");
			return false;
		}
		else if(fixedPortCount > 1){
			holder.setStringValue(
					"The parameter \"-port\" exists already");
			return false;
		}

		
		if(acceptCount > 1){
			holder.setStringValue(
			"The parameter \"-nozip\" exists already");
			return false;
		}
		else if(verbCount > 1){
			holder.setStringValue(
			"The parameter \"-verb\" exists already");
			return false;
		}
		else if(helpAbbrCount + helpCount > 1){
			holder.setStringValue(
			"The parameter \"-?\" or \"-h\" exists already");
			return false;
		}
		// This always overwrites the holder's message, unlike the empty-message check in
		// validateGetAllUsersArgs.
		if((this.args != null)&&(this.args.length > 0)){
			holder.setStringValue(
			"Invalid parameter:" + this.args[0]);
		}
		else {
			holder.setStringValue(
					"Invalid parameter:" + allArgs[0]);
			
		}
		return false;
	}//end of not in strict mode
	}
	}
	catch (Exception ex){
		throw ex;
	}

	}
    

    /**
     * The first element is the command name and the rest are its parameters. Commands match
     * case-insensitively. An unknown name returns false without setting a message or hasError.
     */
    boolean execute(String[] allArgs, boolean strictModeFlag, PrimitiveHolder holder){
// hasError is reset so a failure from an earlier call on this instance does not carry over.
hasError = false;//reset hasError
extraArgs = allArgs;//assign to extraArgs

int extraLen = this.extraArgs.length;

// allArgs must hold at least the command name. An empty array makes this size -1, and Java throws
// NegativeArraySizeException before the try block is reached.
String[] extraPara = new String[extraLen - 1];

int p;
try{
for(p = 0; p < extraPara.length; p++){
	extraPara[p] = this.extraArgs[p+1];	
}

if(this.extraArgs[0].compareToIgnoreCase("About") == 0){
	// strictMode is static, so every branch sets it before calling its validator. It is shared by
	// all instances.
	this.strictMode = strictModeFlag;
	return this.about(extraPara, holder);
}


// The help command succeeds only when it is the sole argument.
if(	(this.extraArgs[0].compareToIgnoreCase("-?") == 0) ||
	(this.extraArgs[0].compareToIgnoreCase("-h") == 0)
){
	this.strictMode = strictModeFlag;

	if (this.extraArgs.length == 1){
		return true;
	}
	return false;
}

// About, help, GetAllRepositories and GetAllUsers are dispatched before the length check below,
// because they may take no further parameters.
if (this.extraArgs[0].compareToIgnoreCase("GetAllRepositories") == 0){
	this.strictMode = strictModeFlag;
	return this.validateGetAllRepositoriesArgs(extraPara, holder); 	
}

if (this.extraArgs[0].compareToIgnoreCase("GetAllUsers") == 0){
	this.strictMode = strictModeFlag;
	return this.validateGetAllUsersArgs(extraPara, holder); 	
}

// Every command below needs at least one parameter. Without one, the project-only error is printed
// and hasError is set.
if (extraPara.length < 1){
	//show error message for project argument only
	CMDCommonFunction cmdCommFunction = new CMDCommonFunction(this);
	cmdCommFunction.printArgumentErrorProjectOnly(extraArgs);
	
	this.hasError = true;
	return false;
}

if(this.extraArgs[0].compareToIgnoreCase("interactive") == 0 ){
	// interactive is the only command that inverts the flag instead of copying it.
	this.strictMode = !strictModeFlag;
	return this.runInteractive(extraPara, holder);
}

if 
    (this.extraArgs[0].compareToIgnoreCase("PinFile") == 0){
	this.strictMode = strictModeFlag;
	return this.pinFile(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("UnpinFile") == 0){
	this.strictMode = strictModeFlag;
	return this.unpinFile(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("SetFileType") == 0){
	this.strictMode = strictModeFlag;
	return this.setFileType(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("GetProjectTree") == 0){
	this.strictMode = strictModeFlag;
	return this.getProjectTree(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("GetFileList") == 0){
	this.strictMode = strictModeFlag;
	return this.getFileList(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("CreateProject") == 0){
	this.strictMode = strictModeFlag;
	return this.createProject(extraPara, holder);	
    }
else if 
    (this.extraArgs[0].compareToIgnoreCase("AddFolder") == 0){
	this.strictMode = strictModeFlag;
	return this.addFolder(extraPara, holder);	
    }
else if
	(this.extraArgs[0].compareToIgnoreCase("AddFile") == 0){
	this.strictMode = strictModeFlag;	
	return this.addFile(extraPara, holder);
}
else if
	(this.extraArgs[0].compareToIgnoreCase("GetLatestFiles") == 0){
	this.strictMode = strictModeFlag;	
	return this.getLatestFiles(extraPara, holder);
}
else if (this.extraArgs[0].compareToIgnoreCase("GetOldVersionFile") == 0){
	this.strictMode = strictModeFlag;
	return this.getOldVersionFile(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("GetProject") == 0){
	this.strictMode = strictModeFlag;
	return this.getProject(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckOutProject") == 0){
	this.strictMode = strictModeFlag;
	return this.checkOutProject(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckOutFile") == 0){
	this.strictMode = strictModeFlag;
	return this.checkOutFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckInProject") == 0){
	this.strictMode = strictModeFlag;
	return this.checkInProject(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("CheckInFile") == 0){
	this.strictMode = strictModeFlag;
	return this.checkInFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("UndoCheckoutProject") == 0){
	this.strictMode = strictModeFlag;
	return this.undoCheckOutProject(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("UndoCheckOutFile") == 0){
	this.strictMode = strictModeFlag;
	return this.undoCheckOutFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("GetFileHistory") == 0){
	this.strictMode = strictModeFlag;
	return this.getFileHistory(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("GetProjectHistory") == 0){
	this.strictMode = strictModeFlag;
	return this.getProjectHistory(extraPara, holder);
}
else if
    (this.extraArgs[0].compareToIgnoreCase("ShareFile") == 0){
	this.strictMode = strictModeFlag;
	return this.shareFile(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("ShareProject") == 0){
	this.strictMode = strictModeFlag;
	return this.shareProject(extraPara, holder);	
}
else if
    (this.extraArgs[0].compareToIgnoreCase("BranchFile") == 0){
	this.strictMode = strictModeFlag;
	return this.branchFile(extraPara, holder);
}
else if
	(this.extraArgs[0].compareToIgnoreCase("AddLabel") == 0){
	this.strictMode = strictModeFlag;
	return this.addLabel(extraPara, holder);
}	
else if
	(this.extraArgs[0].compareToIgnoreCase("Delete") == 0){
	this.strictMode = strictModeFlag;
	return this.deleteFile(extraPara, holder);
}

else if
(this.extraArgs[0].compareToIgnoreCase("Rename") == 0){
this.strictMode = strictModeFlag;
return this.renameFile(extraPara, holder);
}

else if 
	(this.extraArgs[0].compareToIgnoreCase("GetFileInfo") == 0){
	this.strictMode = strictModeFlag;
	return this.getFileInfo(extraPara, holder);
}
else {return false;}

}
catch (Exception ex){
	throw ex;
}
}//end of function execute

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
				byVersionFlag = true;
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

    /**
     * Stores the value of -repository in repository. If the option is given more than once, the
     * last value wins, and the return value counts every occurrence, including one with no value.
     */
    int countRepository(String argv[]) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            // The loop walks the untouched argv, not args, so i is always an index into the
            // original line. Options are matched ignoring case.
            for (int i = 0; i < argv.length; ++i) {
                // Options known to take a value are skipped together with that value, so a value
                // that happens to spell -repository is not taken for the option. Tokens not listed
                // here are examined one at a time.
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") != 0)
                    continue;
                try {
                    ++count;
                    // The value is read before the shorter array is built. When -repository is the
                    // last token this read throws, and args is left as it was.
                    repository = argv[i + 1];

                    // Cannot be negative, because args still holds both this option and its value.
                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        // i - 2*(count-1) is where this option sits in args, since each earlier
                        // match removed two tokens before it. For {"co", "-repository", "a",
                        // "-repository", "b"}: the first match at i=1 gives {"co", "-repository",
                        // "b"}. The second, at i=3, uses 3 - 2 = 1 and leaves {"co"}.
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    // Steps over the value so it is not examined as an option itself.
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    // count was already incremented, so a missing value still counts as an
                    // occurrence; the loop then goes on with the next token.
                    System.out.println("-repository requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            // A null entry in argv fails in compareToIgnoreCase outside the inner try and lands
            // here. It is passed on unchanged.
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -username. The value goes to userName, and the last one
     * given wins.
     */
    int countUsername(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") != 0)
                    continue;
                try {
                    ++count;
                    userName = argv[i + 1];

                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        // Same offset as in countRepository: each earlier -username match has
                        // already taken two tokens out of args.
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-username requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -pwd. The value is kept in password.
     */
    int countPassword(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") != 0)
                    continue;
                try {
                    ++count;
                    // Read first, so a trailing -pwd throws before args is touched.
                    password = argv[i + 1];
                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-pwd requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -prj. The value is kept in projectPath.
     */
    int countProjectOption(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") != 0)
                    continue;
                try {
                    ++count;
                    // The last -prj given overwrites any earlier value.
                    projectPath = argv[i + 1];

                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-prj requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -file. The value goes to file.
     */
    int countFileOption(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") != 0)
                    continue;
                try {
                    ++count;
                    // The last -file given wins. The count still reports every occurrence.
                    file = argv[i + 1];

                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-file requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -rev. The value is kept in revisionText.
     */
    int countRevOption(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") != 0)
                    continue;
                try {
                    ++count;
                    revisionText = argv[i + 1];

                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-rev requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -comment. The value is kept in comment2, and the return
     * value is the number of -comment occurrences.
     */
    int parseComment(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") != 0)
                    continue;
                try {
                    ++count;
                    comment2 = argv[i + 1];

                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-comment requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     * Same walk as countRepository, for -workdir. The value goes to workDir.
     */
    int countWorkdirOption(String[] argv) {
        args = (String[]) null;

        int count = 0;
        args = argv;

        try {
            for (int i = 0; i < argv.length; ++i) {
                if (argv[i].compareToIgnoreCase("-port") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-server") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pserver") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pport") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-puser") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ppwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-repository") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-username") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-pwd") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-prj") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-file") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-rev") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-comment") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-ptype") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-label") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-newname") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-shareto") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-time") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-datetime") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-tempdir") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-user") == 0) { ++i; continue; }
                if (argv[i].compareToIgnoreCase("-workdir") != 0)
                    continue;
                try {
                    ++count;
                    workDir = argv[i + 1];

                    String[] temp = new String[args.length - 2];

                    for (int j = 0; j < temp.length; ++j) {
                        // Shifts past the two tokens this match removes. Tokens before it keep
                        // their places.
                        if (j < i - 2 * (count - 1))
                            temp[j] = args[j];
                        else {
                            temp[j] = args[j + 2];
                        }
                    }
                    ++i;

                    args = temp;
                } catch (Exception e) {
                    System.out.println("-workdir requires a valid value.");
                    hasError = true;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return count;
    }

    /**
     *  counting and removing all the -h options
     */
    int countHelpQuestion(String[] params0) {

        int counter = 0;
        // Every call restarts from params0, so to strip several switches the caller must pass
        // this.args from one call into the next. Otherwise earlier removals are lost.
        this.args = params0;
        // The scan walks params0, which is never modified, while removals happen in args. So i
        // stays an index into the original array, and positions in args are worked out from it. A
        // null element throws a NullPointerException on the comparison.
        for (int i = 0; i < params0.length; i++) {
            // This list of switches that take a value is repeated in every method here. A switch
            // added to one list but not the others makes the methods disagree on which tokens are
            // values.
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0  ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                // The token after a value switch is taken as its value, so "-comment -h" keeps
                // "-h" as the comment text. If the switch is the last token, i moves past the end
                // and the loop just stops.
                continue;
            }

            // Matching ignores case, so "-H" counts too. Every occurrence is counted and removed,
            // not only the first.
            if (params0[i].compareToIgnoreCase("-h") == 0) {
                counter++;
                // Once set, this field stays true for later calls; nothing here resets it.
                helpFlag = true;

                // A new array one element shorter is built for each occurrence, so k occurrences
                // mean k full copies.
                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   // counter already includes this occurrence, so counter - 1 tokens were removed
                   // before it, and it sits at i - counter + 1 in args. For {"-h", "x", "-h"}, the
                   // first match is at i = 0 with counter 1, position 0, leaving {"x", "-h"}. The
                   // second is at i = 2 with counter 2, position 1, leaving {"x"}.
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        // Number of occurrences removed. Zero means args is params0 itself.
        return counter;
    }

    /**
     *  counting and removing all the -? options
     */
    int countHelp(String[] params0) {

        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0  ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            if (params0[i].compareToIgnoreCase("-?") == 0) {
                counter++;
                helpFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   // Same position rule as in countHelpQuestion: i - counter + 1 is where this
                   // "-?" sits in the shrunk args.
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

    /**
     * Counts and removes every "-r" switch, skipping value switches together with their values.
     * Sets hasProxyPort when at least one is found. Like the others, it starts from params0, not
     * from this.args.
     */
    int parseRecursive(String[] params0) {
        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0  ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            if (params0[i].compareToIgnoreCase("-r") == 0) {
                counter++;
                recursiveFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   // i - counter + 1 maps the original index i to this "-r"'s position in args
                   // after earlier removals.
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

    /**
     * Counts and removes every "-Branch" switch, skipping value switches together with their
     * values. Sets branchFlag when at least one is found.
     */
    int parseBranch(String[] params0) {
        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0 ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            // The comparison ignores case, so "-branch" and "-BRANCH" also match despite the
            // capital in the literal.
            if (params0[i].compareToIgnoreCase("-Branch") == 0) {
                counter++;
                branchFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

    /**
     * Counts and removes every "-Permanent" switch, skipping value switches together with their
     * values. Sets permanentFlag when at least one is found.
     */
    int parsePermanent(String[] params0) {
        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0 ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            // Matches any case of "-permanent".
            if (params0[i].compareToIgnoreCase("-Permanent") == 0) {
                counter++;
                permanentFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

    /**
     * Counts and removes every "-Writable" switch, skipping value switches together with their
     * values. Sets writableFlag when at least one is found.
     */
    int countForceOption(String[] params0) {
        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0 ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            // Matches any case of "-writable". A "-Writable" that follows a value switch is
            // treated as that switch's value and kept.
            if (params0[i].compareToIgnoreCase("-Writable") == 0) {
                counter++;
                writableFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

    /**
     * Counts and removes every "-Windows" switch, skipping value switches together with their
     * values. Sets windowsFlag when at least one is found.
     */
    int countWindowsOption(String[] params0) {
        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0 ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            // Matches any case of "-windows".
            if (params0[i].compareToIgnoreCase("-Windows") == 0) {
                counter++;
                windowsFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

    /**
     * Counts and removes every "-Unix" switch, skipping value switches together with their values.
     * Sets unixFlag when at least one is found.
     */
    int countUnixOption(String[] params0) {
        int counter = 0;
        this.args = params0;
        for (int i = 0; i < params0.length; i++) {
            if (params0[i].compareToIgnoreCase("-port") == 0  ||
                params0[i].compareToIgnoreCase("-server") == 0  ||
                params0[i].compareToIgnoreCase("-pserver") == 0  ||
                params0[i].compareToIgnoreCase("-pport") == 0  ||
                params0[i].compareToIgnoreCase("-puser") == 0  ||
                params0[i].compareToIgnoreCase("-ppwd") == 0  ||
                params0[i].compareToIgnoreCase("-repository") == 0 ||
                params0[i].compareToIgnoreCase("-username") == 0  ||
                params0[i].compareToIgnoreCase("-pwd") == 0  ||
                params0[i].compareToIgnoreCase("-prj") == 0  ||
                params0[i].compareToIgnoreCase("-file") == 0  ||
                params0[i].compareToIgnoreCase("-rev") == 0  ||
                params0[i].compareToIgnoreCase("-comment") == 0  ||
                params0[i].compareToIgnoreCase("-workdir") == 0  ||
                params0[i].compareToIgnoreCase("-label") == 0  ||
                params0[i].compareToIgnoreCase("-newname") == 0  ||
                params0[i].compareToIgnoreCase("-shareto") == 0  ||
                params0[i].compareToIgnoreCase("-time") == 0  ||
                params0[i].compareToIgnoreCase("-datetime") == 0  ||
                params0[i].compareToIgnoreCase("-tempdir") == 0  ||
                params0[i].compareToIgnoreCase("-user") == 0 || params0[i].compareToIgnoreCase("-ptype") == 0) {
                // skip one more
                i++;
                continue;
            }

            // Matches any case of "-unix". Both "-Unix" and "-Windows" may appear in one argument
            // list; each method only sees its own switch.
            if (params0[i].compareToIgnoreCase("-Unix") == 0) {
                counter++;
                unixFlag = true;

                String[] newParams = new String[args.length - 1];
                for (int j = 0; j < newParams.length; j++) {
                   if (j < i - counter + 1)  {
                       newParams[j] = args[j];
                   } else {
                       newParams[j] = args[j+1];
                   }
                }
                args = newParams;
            }
        }

        return counter;
    }

	/**
	 * Removes every case-insensitive "-Mergeable" from params, leaving a shorter copy in args, and
	 * returns how many were removed. params itself is never written. A null element throws
	 * NullPointerException.
	 */
	int removeMergeableFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				// These options take a value, so the next token is skipped. A value spelled like
				// the switch, as in "-comment -Mergeable", is therefore kept. An option in the
				// last position simply ends the loop.
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Mergeable") != 0)
					continue;
				count++;
				// This is the only record of -Mergeable. It is never cleared here, so it stays
				// true after a later call that finds no match.
				this.mergeableFlag = true;
				// i indexes the unchanged params, while this.args has already lost count - 1
				// entries before position i, so the switch now sits at i - count + 1.
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					// Example with params {"a","-Mergeable","b","-Mergeable"}. The first hit (i=1,
					// count=1) drops index 1, giving {"a","b","-Mergeable"}. The second hit (i=3,
					// count=2) drops index 2, giving {"a","b"}.
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}
		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Bin"; a match sets binaryFlag.
	 */
	int removeBinaryFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Bin") != 0)
					continue;
				count++;
				this.binaryFlag = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}

		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Keep"; a match sets hasVerb.
	 */
	int removeKeepFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Keep") != 0)
					continue;
				count++;
				this.hasVerb = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}

		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Del"; a match sets
	 * deleteFlag.
	 */
	int removeDeleteFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Del") != 0)
					continue;
				count++;
				this.deleteFlag = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}
		return count;
	}

	/**
	 * Same scan and index arithmetic as removeMergeableFlag, for "-Notreadonly"; a match sets
	 * notReadOnlyFlag.
	 */
	int removeNotReadOnlyFlag(String[] params) {
		int count = 0;
		this.args = params;

		for (int i = 0; i < params.length; i++) {
			try {
				if (params[i].compareToIgnoreCase("-port") == 0 || params[i].compareToIgnoreCase("-server") == 0 || params[i].compareToIgnoreCase("-pserver") == 0
						|| params[i].compareToIgnoreCase("-pport") == 0 || params[i].compareToIgnoreCase("-puser") == 0 || params[i].compareToIgnoreCase("-ppwd") == 0
						|| params[i].compareToIgnoreCase("-repository") == 0 || params[i].compareToIgnoreCase("-username") == 0
						|| params[i].compareToIgnoreCase("-pwd") == 0 || params[i].compareToIgnoreCase("-prj") == 0 || params[i].compareToIgnoreCase("-file") == 0
						|| params[i].compareToIgnoreCase("-rev") == 0 || params[i].compareToIgnoreCase("-comment") == 0 || params[i].compareToIgnoreCase("-workdir") == 0
						|| params[i].compareToIgnoreCase("-label") == 0 || params[i].compareToIgnoreCase("-newname") == 0
						|| params[i].compareToIgnoreCase("-shareto") == 0 || params[i].compareToIgnoreCase("-time") == 0
						|| params[i].compareToIgnoreCase("-datetime") == 0 || params[i].compareToIgnoreCase("-tempdir") == 0
						|| params[i].compareToIgnoreCase("-user") == 0 || params[i].compareToIgnoreCase("-ptype") == 0) {
					// option with a value: skip the value too
					i++;
					continue;
				}
				if (params[i].compareToIgnoreCase("-Notreadonly") != 0)
					continue;
				count++;
				this.notReadOnlyFlag = true;
				String[] args_new = new String[this.args.length - 1];
				for (int k = 0; k < args_new.length; k++) {
					if (k < i - count + 1)
						args_new[k] = this.args[k];
					else {
						args_new[k] = this.args[(k + 1)];
					}
				}
				this.args = args_new;
			} finally {
			}
		}
		return count;
	}

	/**
	 * Returns true only when the two counts sum to exactly params.length and to less than 2, so
	 * params must hold zero or one element. countHelp reads this.args, which can differ from
	 * params if args was replaced earlier.
	 */
	boolean about(String[] params, PrimitiveHolder holder) {
		try {
			int count1 = countHelpQuestion(params);
			int count2 = countHelp(this.args);
			if ((count1 + count2 >= 2) || (count1 + count2 != params.length)) {
				return false;
			}
			return true;
		} finally {
		}
	}

	public ArgumentValidator() {
		// the static flag is reset by every new instance
		strictMode = false;
	}

	/**
	 * Stores params as the working list and always returns 0.
	 */
	int acceptArgs(String[] params) {
		int count = 0;
		this.args = params;
		return 0;
	}

	/**
	 * Stores originalArgs as the working list and always returns 0.
	 */
	int acceptOtherArgs(String[] originalArgs) {
		String[] failed = (String[]) null;
		int replaceCount = 0;
		this.args = originalArgs;
		return 0;
	}

	/**
	 * Checks for -Mac option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Mac options found
	 */
	int countMacOption(String[] args) {
		// Counts the entries removed so far. This local shadows the field of the same name, which
		// this method leaves untouched.
		int errorCount = 0;
		String[] tmpArray = null;
		// If nothing matches, this.args stays the very array the caller passed in. Each match
		// replaces it with a new array one entry shorter, so the caller's array is never altered.
		// Removals from an earlier call survive only if the caller passes the previous this.args
		// back in.
		this.args = args;
		// The loop walks the caller's unchanged array, not this.args, so i keeps its original
		// meaning while this.args shrinks. The offset computed below depends on this.
		for (int i = 0; i < args.length; i++) {
			try {
				// A token right after one of these value-taking options is its value, so it is
				// stepped over and never matched. For example, "-comment -Mac" keeps "-Mac" as the
				// comment text. Matching is case-insensitive, here and for "-Mac" itself. A null
				// element throws NullPointerException.
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					// Together with the loop's own increment this skips the value. When the option
					// is the last token, i passes the end and the loop simply stops.
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Mac") == 0) {
					errorCount++;
					// Only ever set to true, so a value left by an earlier call persists even when
					// no -Mac is found now.
					macFlag = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// this.args has already lost errorCount - 1 earlier matches, all of them
						// before i, so args[i] sits at index i - errorCount + 1 in it. For {"-a",
						// "-Mac", "-b", "-Mac"}, the first match (i = 1, count 1) drops index 1,
						// giving {"-a", "-b", "-Mac"}. The second match (i = 3, count 2) drops
						// index 2, leaving {"-a", "-b"}.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		// The result equals how much shorter this.args is than args. It is zero for an empty
		// array.
		return errorCount;
	}

	/**
	 * Checks for -Ask option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Ask options found
	 */
	int countAskOption(String[] args) {
		// Same scan and removal as countMacOption; only the switch matched and the field set
		// differ.
		int errorCount = 0;
		String[] tmpArray = null;
		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Ask") == 0) {
					errorCount++;
					ask = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals, as
						// in countMacOption.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Checks for -Skip option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Skip options found
	 */
	int countSkipOption(String[] args) {
		// Same scan and removal as countMacOption, matching -Skip and setting skipFlag.
		int errorCount = 0;
		String[] tmpArray = null;
		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Skip") == 0) {
					errorCount++;
					skipFlag = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Checks for -Replace option and removes it from the stored arguments
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Replace options found
	 */
	int countReplaceOption(String[] args) {
		// Same scan and removal as countMacOption, matching -Replace and setting replaceFlag.
		int errorCount = 0;
		String[] tmpArray = null;
		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Replace") == 0) {
					errorCount++;
					replaceFlag = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Checks for -CheckIn option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -CheckIn options found
	 */
	int parseCheckIn(String[] args) {
		// Like the methods above, this also removes each -CheckIn from this.args, not only counts
		// it.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				// for all option with parameter
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-CheckIn") == 0) {
					errorCount++;
					// Only ever set to true; an earlier true is not cleared when no -CheckIn is
					// present.
					checkIn = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}

		}
		return errorCount;
	}

	/**
	 * Checks for -Undo option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Undo options found
	 */
	int parseUndo(String[] args) {
		// Same scan and removal as countMacOption, matching -Undo and setting undoFlag.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Undo") == 0) {
					errorCount++;
					undoFlag = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Check -Leave option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Leave options found
	 */
	int parseLeave(String[] args) {
		// Same scan and removal as countMacOption, matching -Leave and setting leaveFlag.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Leave") == 0) {
					errorCount++;
					leaveFlag = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

	/**
	 * Check -Auto option
	 * 
	 * @param args
	 *            the command line arguments
	 * @return the number of -Auto options found
	 */
	int parseAuto(String[] args) {
		// Same scan and removal as countMacOption, matching -Auto and setting auto.
		int errorCount = 0;
		String[] tmpArray = null;

		this.args = args;
		for (int i = 0; i < args.length; i++) {
			try {
				if (args[i].compareToIgnoreCase("-port") == 0
						|| args[i].compareToIgnoreCase("-server") == 0
						|| args[i].compareToIgnoreCase("-pserver") == 0
						|| args[i].compareToIgnoreCase("-pport") == 0
						|| args[i].compareToIgnoreCase("-puser") == 0
						|| args[i].compareToIgnoreCase("-ppwd") == 0
						|| args[i].compareToIgnoreCase("-repository") == 0
						|| args[i].compareToIgnoreCase("-username") == 0
						|| args[i].compareToIgnoreCase("-pwd") == 0
						|| args[i].compareToIgnoreCase("-prj") == 0
						|| args[i].compareToIgnoreCase("-file") == 0
						|| args[i].compareToIgnoreCase("-rev") == 0
						|| args[i].compareToIgnoreCase("-comment") == 0
						|| args[i].compareToIgnoreCase("-workdir") == 0
						|| args[i].compareToIgnoreCase("-label") == 0
						|| args[i].compareToIgnoreCase("-newname") == 0
						|| args[i].compareToIgnoreCase("-shareto") == 0
						|| args[i].compareToIgnoreCase("-time") == 0
						|| args[i].compareToIgnoreCase("-datetime") == 0
						|| args[i].compareToIgnoreCase("-tempdir") == 0
						|| args[i].compareToIgnoreCase("-user") == 0
						|| args[i].compareToIgnoreCase("-ptype") == 0) {
					i++;
					continue;
				}

				if (args[i].compareToIgnoreCase("-Auto") == 0) {
					errorCount++;
					auto = true;

					tmpArray = new String[this.args.length - 1];
					for (int j = 0; j < tmpArray.length; j++) {
						// Index of args[i] in this.args after errorCount - 1 earlier removals.
						if (j < i - errorCount + 1) {
							tmpArray[j] = this.args[j];
						} else {
							tmpArray[j] = this.args[j + 1];
						}
					}

					this.args = tmpArray;
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return errorCount;
	}

    // The parser codes for -label param
    int parseLabel(String[] temp_args)
    {
        // This counts every -label found, including one whose value is missing. The caller gets an
        // occurrence count, not an error count.
        int count_error = 0;
        String[] new_args = null;
        // Each call starts again from temp_args. Tokens removed by an earlier call stay removed
        // only if this.args is passed back in.
        this.args = temp_args;

        // The loop walks the unchanged temp_args while this.args shrinks. Positions in the two
        // arrays drift apart by two per removal.
        for (int i = 0; i < temp_args.length; i++)
        {
            // Every other value-taking option has its value skipped, so a value that reads
            // "-label" is not taken as the option. Matching is exact apart from case, so
            // "-username" or "-puser" never match "-user".
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                // With the loop's own increment this steps past the value. If such an option is
                // the last token, the loop just ends and no missing value is reported here.
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-label")==0)
                {
                    // A trailing -label makes temp_args[i + 1] throw before this.args is touched,
                    // so args keep the bare option.
                    try {
                        count_error++;
                        // A later -label overwrites an earlier one, so only the last value is
                        // kept.
                        label = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // All earlier removals lay before i and each shifted later tokens left
                            // by two. So the option now starts at i - 2 * (count_error - 1) in
                            // this.args. Example: {"-label","a","-x","-label","b"}. The first hit
                            // starts at 0 and leaves {"-x","-label","b"}. The second hit, at i =
                            // 3, starts at 3 - 2 = 1 and leaves {"-x"}, with label "b".
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        // The loop's increment adds one more, which moves i past the value just
                        // read.
                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-label requires a valid value.");
                        // This is only ever set to true in this class. None of these methods
                        // clears it.
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }


    // The parser codes for -newname param
    int parseNewName(String[] temp_args)
    {
        // Same scheme as parseLabel, for -newname. -label is now in the skip list, so a -label
        // value reading "-newname" is passed over.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-newname")==0)
                {
                    try {
                        count_error++;
                        // A later -newname overwrites an earlier one, and a trailing one leaves
                        // args unchanged.
                        newName = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-newname requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }


    // The parser codes for -shareto param
    int parseShareTo(String[] temp_args)
    {
        // Same scheme as parseLabel, for -shareto. The count includes a trailing -shareto with no
        // value.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-shareto")==0)
                {
                    try {
                        count_error++;
                        // Only the last -shareto value is kept.
                        shareTo = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-shareto requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -time param
    int countTimeOption(String[] temp_args)
    {
        // Same scheme as parseLabel, for -time. The return is the number of -time tokens, not an
        // error count.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            // "-datetime" is a different token and is skipped with its value here, so it never
            // matches "-time".
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-time")==0)
                {
                    try {
                        count_error++;
                        // Only the last -time value is kept.
                        timeOption = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-time requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -tempdir param
    int countTempdirOption(String[] temp_args)
    {
        // Same scheme as parseLabel, for the temp directory option.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                // Case is ignored, so this also matches the lower-case "-tempdir" used in the
                // other skip lists.
                if (temp_args[i].compareToIgnoreCase("-TempDir")==0)
                {
                    try {
                        count_error++;
                        // Only the last value is kept. A trailing option leaves args unchanged and
                        // sets hasError.
                        tempDir = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-tempDir requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -datetime param
    int parseDateTime(String[] temp_args)
    {
        // Same scheme as parseLabel, for -datetime.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            // "-time" is skipped with its value here, so its value is never read as -datetime.
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-datetime")==0)
                {
                    try {
                        count_error++;
                        // Only the last -datetime value is kept.
                        dateTimeRange = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-datetime requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -user param
    int parseUser(String[] temp_args)
    {
        // Same scheme as parseLabel, for the user option.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0)){
                i++;
            }
            else
            {
                // Case is ignored, so this matches the "-user" spelled in the other skip lists.
                // "-puser" and "-username" are skipped above with their values.
                if (temp_args[i].compareToIgnoreCase("-User")==0)
                {
                    try {
                        count_error++;
                        // Only the last value is kept.
                        userFilter = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j+ 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-User requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -verb param
    int countVerbOption(String[] temp_args)
    {
        // -verb takes no value. It is removed alone, and hasVerb is set no matter how often it
        // appears. The return is the number of -verb tokens.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            // Every value-taking option is skipped with its value, so a value spelled "-verb" is
            // not taken as the flag.
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-verb")==0)
                {
                    // No try block is needed here, because nothing past i is read. A trailing
                    // -verb is removed like any other.
                    count_error++;
                    hasVerb = true;

                    // Drop the flag from the remaining arguments
                    new_args = new String[this.args.length - 1];
                    for (int j = 0; j < new_args.length; j++) {
                        // Each earlier removal shifted later tokens left by one, so the flag sits
                        // at i - (count_error - 1). Example: {"a","-verb","b","-verb"}. The first
                        // hit at 1 leaves {"a","b","-verb"}. The second, at i = 3, sits at 2 and
                        // leaves {"a","b"}.
                        if (j < i - count_error + 1) {
                            new_args[j] = this.args[j];
                        } else {
                            new_args[j] = this.args[j+ 1];
                        }
                    }
                    this.args = new_args;
                }
            }
        }

        return count_error;
    }

    /**
     * Validates the label command: project and label once each, with file, comment, nozip, verb
     * and help optional but at most once.
     */
    boolean addLabel(String[] params, PrimitiveHolder error) {
        int count = params.length;
        // Only the project count reads params; the other counts read the args field. The total
        // they must add up to is params.length.
        int projectCount = countProjectOption(params);
        int labelCount = parseLabel(args);
        int noZipCount = acceptArgs(args);
        int verbCount = countVerbOption(args);
        int commentCount = parseComment(args);
        int fileCount = countFileOption(args);
        int helpQuestionCount = countHelpQuestion(args);
        int helpCount = countHelp(args);

        // Exactly one help flag returns true before any other check, so help succeeds even with
        // required options missing or repeated.
        if (helpQuestionCount + helpCount == 1)
            return true;
        // Strict mode requires only project and label, hence 2 * 2. For example, -prj P -label L
        // -file F -verb gives 4 + 2 + 1 = 7. This must equal params.length exactly, so any
        // argument not counted fails.
        if (strictMode) {
            // options with a value take two arguments each, flags take one
            if (projectCount == 1 && labelCount == 1 && noZipCount < 2 && verbCount < 2 && commentCount < 2 && fileCount < 2 && helpQuestionCount + helpCount < 2 && 2 * 2 + commentCount * 2 + fileCount * 2 + noZipCount + verbCount + helpQuestionCount + helpCount == count)
                return true;
            else if (projectCount == 0)
                error.setStringValue("The command requires parameter \"-prj\"");
            else if (projectCount > 1)
                error.setStringValue("The parameter \"-prj\" exists already");
            else if (labelCount == 0)
                error.setStringValue("The command requires parameter \"-label\"");
            else if (labelCount > 1)
                error.setStringValue("The parameter \"-label\" exists already");
            else if (fileCount > 1)
                error.setStringValue("The parameter \"-file\" exists already");
            else if (noZipCount > 1)
                error.setStringValue("The parameter \"-nozip\" exists already");
            else if (verbCount > 1)
                error.setStringValue("The parameter \"-verb\" exists already");
            else if (commentCount > 1)
                error.setStringValue("The parameter \"-comment\" exists already");
            else if (helpQuestionCount + helpCount > 1)
                error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
            else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                // Reached only when every count is in range but the total differs, and only if
                // error was still empty, so an earlier message is kept. getStringValue must not
                // return null for that comparison.
                if (args != null && args.length > 0)
                    error.setStringValue("Invalid parameter:" + args[0]);
                else
                    error.setStringValue("Invalid parameter:" + params[0]);
            }
            return false;
        }
        else {
            count = params.length;

            // proxy
            int proxyCount = countProxyOption(args);
            int proxyServerCount = countProxyServer(args);
            int proxyPortCount = countProxyPort(args);
            int proxyUserCount = countProxyUser(args);
            int proxyPasswordCount = countProxyPassword(args);


            // A repeated proxy option returns false without setting a message, so error keeps
            // whatever it held.
            if (proxyCount > 1)
                return false;
            else if (proxyCount == 1) {
                // proxyType must be non-null here or compareToIgnoreCase throws. Matching ignores
                // case, so "HTTP" passes as well. Any other type returns false with no message.
                if (proxyType.compareToIgnoreCase("Http") == 0 || proxyType.compareToIgnoreCase("Socks5") == 0) {
                    if (proxyServerCount == 0) {
                        error.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    else if (proxyServerCount > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    else if (proxyPortCount == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    }
                    else if (proxyPortCount > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    }
                    else if (proxyUserCount > 1) {
                        error.setStringValue("The parameter \"-puser\" exists already");
                        return false;
                    }
                    else if (proxyPasswordCount > 1) {
                        error.setStringValue("The parameter \"-ppwd\" exists already");
                        return false;
                    }
                    // Proxy options are taken out of the count at two arguments each, so the final
                    // check sees only connection and command arguments. With server, port, user
                    // and password all present, 10 comes off.
                    count = count - proxyCount * 2 - proxyServerCount * 2 - proxyPortCount * 2 - proxyUserCount * 2 - proxyPasswordCount * 2;
                }
                else if (proxyType.compareToIgnoreCase("Socks4") == 0) {

                    if (proxyServerCount == 0) {
                        error.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    else if (proxyServerCount > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    else if (proxyPortCount == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    }
                    else if (proxyPortCount > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    }
                    // Socks4 takes only the proxy option, server and port out of the count. A
                    // -puser or -ppwd given with it stays counted and makes the final total check
                    // fail.
                    count = count - proxyCount * 2 - proxyServerCount * 2 - proxyPortCount * 2;
                }
                else
                    return false;
            }

            // Connection options are checked after the proxy block and before the command's own
            // options. The chain below reports only the first rule that fails.
            int serverCount = countServer(args);
            int portCount = countPort(args);
            int usernameCount = countUsername(args);
            int passwordCount = countPassword(args);
            int repositoryCount = countRepository(args);

            // 2 * 7 stands for the seven required options with a value: server, port, username,
            // password, repository, project and label. With -comment and -nozip as well, the count
            // after proxy removal must be 14 + 2 + 1 = 17.
            if (serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1 && projectCount == 1 && labelCount == 1 && noZipCount < 2 && verbCount < 2 && commentCount < 2 && fileCount < 2 && helpQuestionCount + helpCount < 2 && 2 * 7 + commentCount * 2 + fileCount * 2 + noZipCount + verbCount + helpQuestionCount + helpCount == count)
                return true;
            else if (serverCount == 0)
                error.setStringValue("The command requires parameter \"-server\"");
            else if (serverCount > 1)
                error.setStringValue("The parameter \"-server\" exists already");
            else if (portCount == 0)
                error.setStringValue("The command requires parameter \"-port\"");
            else if (portCount > 1)
                error.setStringValue("The parameter \"-port\" exists already");
            else if (usernameCount == 0)
                error.setStringValue("The command requires parameter \"-username\"");
            else if (usernameCount > 1)
                error.setStringValue("The parameter \"-username\" exists already");
            else if (passwordCount == 0)
                error.setStringValue("The command requires parameter \"-pwd\"");
            else if (passwordCount > 1)
                error.setStringValue("The parameter \"-pwd\" exists already");
            else if (repositoryCount == 0)
                error.setStringValue("The command requires parameter \"-repository\"");
            else if (repositoryCount > 1)
                error.setStringValue("The parameter \"-repository\" exists already");
            else if (projectCount == 0)
                error.setStringValue("The command requires parameter \"-prj\"");
            else if (projectCount > 1)
                error.setStringValue("The parameter \"-prj\" exists already");
            else if (labelCount == 0)
                error.setStringValue("The command requires parameter \"-label\"");
            else if (labelCount > 1)
                error.setStringValue("The parameter \"-label\" exists already");
            else if (fileCount > 1)
                error.setStringValue("The parameter \"-file\" exists already");
            else if (noZipCount > 1)
                error.setStringValue("The parameter \"-nozip\" exists already");
            else if (verbCount > 1)
                error.setStringValue("The parameter \"-verb\" exists already");
            else if (commentCount > 1)
                error.setStringValue("The parameter \"-comment\" exists already");
            else if (helpQuestionCount + helpCount > 1)
                error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
            else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                if (args != null && args.length > 0)
                    error.setStringValue("Invalid parameter:" + args[0]);
                else
                    error.setStringValue("Invalid parameter:" + params[0]);
            }

            return false;
        }
    }

    /**
     * Validates the file type command: project and file once each, and exactly one of -bin or
     * -mergeable. Giving both is reported as "exists already".
     */
    boolean setFileType(String[] params, PrimitiveHolder error) {
        int count = params.length;
        int projectCount = countProjectOption(params);
        int fileCount = countFileOption(args);
        int noZipCount = acceptArgs(args);
        int verbCount = countVerbOption(args);
        // The bin and mergeable counts are only ever used as a sum, so the rule is one of the two
        // flags, never both.
        int mergeableCount = removeMergeableFlag(args);
        int binCount = removeBinaryFlag(args);
        int helpQuestionCount = countHelpQuestion(args);
        int helpCount = countHelp(args);

        if (helpQuestionCount + helpCount == 1)
            return true;
        if (strictMode) {
            // For example, -prj P -file F -bin -nozip gives 2 + 2 + 1 + 1 = 6 arguments.
            if (projectCount == 1 && fileCount == 1 && binCount + mergeableCount == 1 && noZipCount < 2 && verbCount < 2 && helpQuestionCount + helpCount < 2 && 1 * 2 + noZipCount + verbCount + helpQuestionCount + helpCount + fileCount * 2 + binCount + mergeableCount == count)
                return true;
            else if (projectCount == 0)
                error.setStringValue("The command requires parameter \"-prj\"");
            else if (projectCount > 1)
                error.setStringValue("The parameter \"-prj\" exists already");
            else if (fileCount == 0)
                error.setStringValue("The command requires parameter \"-file\"");
            else if (fileCount > 1)
                error.setStringValue("The parameter \"-file\" exists already");
            else if (noZipCount > 1)
                error.setStringValue("The parameter \"-nozip\" exists already");
            else if (verbCount > 1)
                error.setStringValue("The parameter \"-verb\" exists already");
            else if (binCount + mergeableCount == 0)
                error.setStringValue("The command requires parameter \"-bin or -mergeable\"");
            else if (binCount + mergeableCount > 1)
                error.setStringValue("The parameter \"-bin or -mergeable\" exists already");
            else if (helpQuestionCount + helpCount > 1)
                error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
            else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                if (args != null && args.length > 0)
                    error.setStringValue("Invalid parameter:" + args[0]);
                else
                    error.setStringValue("Invalid parameter:" + params[0]);
            }
            return false;
        }
        else {
            count = params.length;

            // proxy
            int proxyCount = countProxyOption(args);
            int proxyServerCount = countProxyServer(args);
            int proxyPortCount = countProxyPort(args);
            int proxyUserCount = countProxyUser(args);
            int proxyPasswordCount = countProxyPassword(args);

            // Same proxy rules as in addLabel. A repeated proxy option or an unknown proxyType
            // returns false with error untouched, and Socks4 leaves any -puser or -ppwd counted.
            if (proxyCount > 1)
                return false;
            else if (proxyCount == 1) {
                if (proxyType.compareToIgnoreCase("Http") == 0 || proxyType.compareToIgnoreCase("Socks5") == 0) {
                    if (proxyServerCount == 0) {
                        error.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    else if (proxyServerCount > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    else if (proxyPortCount == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    }
                    else if (proxyPortCount > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    }
                    else if (proxyUserCount > 1) {
                        error.setStringValue("The parameter \"-puser\" exists already");
                        return false;
                    }
                    else if (proxyPasswordCount > 1) {
                        error.setStringValue("The parameter \"-ppwd\" exists already");
                        return false;
                    }
                    count = count - proxyCount * 2 - proxyServerCount * 2 - proxyPortCount * 2 - proxyUserCount * 2 - proxyPasswordCount * 2;
                }
                else if (proxyType.compareToIgnoreCase("Socks4") == 0) {

                    if (proxyServerCount == 0) {
                        error.setStringValue("The command requires parameter \"-pserver\"");
                        return false;
                    }
                    else if (proxyServerCount > 1) {
                        error.setStringValue("The parameter \"-pserver\" exists already");
                        return false;
                    }
                    else if (proxyPortCount == 0) {
                        error.setStringValue("The command requires parameter \"-pport\"");
                        return false;
                    }
                    else if (proxyPortCount > 1) {
                        error.setStringValue("The parameter \"-pport\" exists already");
                        return false;
                    }
                    count = count - proxyCount * 2 - proxyServerCount * 2 - proxyPortCount * 2;
                }
                else
                    return false;
            }

            // For example, the five connection options plus -prj P -file F -mergeable give 10 + 2
            // + 2 + 1 = 15 arguments after proxy removal.
            int serverCount = countServer(args);
            int portCount = countPort(args);
            int usernameCount = countUsername(args);
            int passwordCount = countPassword(args);
            int repositoryCount = countRepository(args);

            // five connection options with a value, then the command's own arguments
            if (serverCount == 1 && portCount == 1 && usernameCount == 1 && passwordCount == 1 && repositoryCount == 1 && projectCount == 1 && fileCount == 1 && binCount + mergeableCount == 1 && noZipCount < 2 && verbCount < 2 && helpQuestionCount + helpCount < 2 && 2 * 5 + 1 * 2 + noZipCount + verbCount + helpQuestionCount + helpCount + fileCount * 2 + binCount + mergeableCount == count)
                return true;
            else if (serverCount == 0)
                error.setStringValue("The command requires parameter \"-server\"");
            else if (serverCount > 1)
                error.setStringValue("The parameter \"-server\" exists already");
            else if (portCount == 0)
                error.setStringValue("The command requires parameter \"-port\"");
            else if (portCount > 1)
                error.setStringValue("The parameter \"-port\" exists already");
            else if (usernameCount == 0)
                error.setStringValue("The command requires parameter \"-username\"");
            else if (usernameCount > 1)
                error.setStringValue("The parameter \"-username\" exists already");
            else if (passwordCount == 0)
                error.setStringValue("The command requires parameter \"-pwd\"");
            else if (passwordCount > 1)
                error.setStringValue("The parameter \"-pwd\" exists already");
            else if (repositoryCount == 0)
                error.setStringValue("The command requires parameter \"-repository\"");
            else if (repositoryCount > 1)
                error.setStringValue("The parameter \"-repository\" exists already");
            else if (projectCount == 0)
                error.setStringValue("The command requires parameter \"-prj\"");
            else if (projectCount > 1)
                error.setStringValue("The parameter \"-prj\" exists already");
            else if (fileCount == 0)
                error.setStringValue("The command requires parameter \"-file\"");
            else if (fileCount > 1)
                error.setStringValue("The parameter \"-file\" exists already");
            else if (noZipCount > 1)
                error.setStringValue("The parameter \"-nozip\" exists already");
            else if (verbCount > 1)
                error.setStringValue("The parameter \"-verb\" exists already");
            else if (binCount + mergeableCount == 0)
                error.setStringValue("The command requires parameter \"-bin or -mergeable\"");
            else if (binCount + mergeableCount > 1)
                error.setStringValue("The parameter \"-bin or -mergeable\" exists already");
            else if (helpQuestionCount + helpCount > 1)
                error.setStringValue("The parameter \"-?\" or \"-h\" exists already");
            else if (error.getStringValue().compareToIgnoreCase("") == 0) {
                if (args != null && args.length > 0)
                    error.setStringValue("Invalid parameter:" + args[0]);
                else
                    error.setStringValue("Invalid parameter:" + params[0]);
            }
            return false;
        }
    }

	/**
	 * Throws the given throwable unchanged, checked or not; declared to return so that callers
	 * can write "throw rethrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

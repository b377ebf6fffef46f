/*
 * Runs an interactive client session against a version-control server. It validates the port and
 * proxy options, connects and logs in through SHCancelLevel, and prepares a temp directory. It
 * then reads command lines from standard input until end of input or quit. Each line is split into
 * tokens and passed to ArgumentValidator.execute, which fills the shared options object. The line
 * is then dispatched on its first token to one SHCancelLevel call, whose results are printed.
 * Because the options object, the erroMessage and isCancelled holders and the startup temp path
 * are reused by every command, options is cleared before each prompt, and the constructor must
 * supply options and arguments before run is called.
 */
package com.talreren.sourcehero;

import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.HistoryArray;
import com.talreren.sourcehero.common.HistoryOrderByArray;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.ItemOperateResultArray;
import com.talreren.sourcehero.common.LongArray;
import com.talreren.sourcehero.common.PrimitiveHolder;
import com.talreren.sourcehero.common.SHistorySortOrderBy;
import com.talreren.sourcehero.common.SItemOperateResult;
import com.talreren.sourcehero.common.SVRepositoryInfoArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.common.operate.EnumCompareFileBy;
import com.talreren.sourcehero.define.ProductInfo;
import com.talreren.sourcehero.util.CommUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Owns one session. It holds the raw startup arguments and the ArgumentValidator, which first
 * supplies the connection settings and is then rewritten by every interactive command. It also
 * holds the SHCancelLevel built from that same validator, through which all server and repository
 * work in run passes.
 */
class CMDOperateInteractive
{
    /**
     * Startup arguments. run reads them only to count the proxy user and proxy password options,
     * and those counts decide whether a SOCKS5 or HTTP proxy is switched on.
     */
    String[] arguments = null;
    /**
     * Parsed option values shared with cancelLevel and cmdCommon. Before the loop they hold the
     * startup connection settings. Inside the loop every prompt clears most fields and execute
     * refills them from the typed line, so the startup server, port and credentials are gone once
     * the first prompt appears.
     */
    ArgumentValidator options = null;
    /**
     * Created in the constructor from the same options object. Every connect, login, temp
     * directory and repository call in run goes through it, and its m_cacheDirectory field is read
     * directly for file lists and for the file status check in Rename.
     */
    SHCancelLevel cancelLevel = null;
    
    /**
    *********************************************************************
    * <p>
    * Connects to the server, logs in and runs the interactive command shell.
    * <p>
    */
    public void run()
    {        
        // Built once from the options object and reused for every command. It supplies help and
        // version text, column padding, two-digit date fields, date parsing, the -time parser and
        // the option-to-number getters for file type, EOL, modified-file, unchanged-file and
        // local-file handling.
        CMDCommonFunction cmdCommon = new CMDCommonFunction(options);
        
        // Out-parameters filled by runConnectToServer: server protocol version, evaluation licence
        // flag and remaining days, and the cancel flag. erroMessage is the one status holder
        // reused for connect, login and every command, so each command prints whatever the last
        // call left in it.
        PrimitiveHolder serverVersion = new PrimitiveHolder();
        PrimitiveHolder isEvaluationVersion = new PrimitiveHolder();
        PrimitiveHolder dayLeftBeforeExpire = new PrimitiveHolder();
        PrimitiveHolder isCancelled = new PrimitiveHolder();
        PrimitiveHolder erroMessage = new PrimitiveHolder();
        // The initial true is never read. runConnectToServer overwrites it before the first test.
        boolean isConnectionCreated = true;
        
        // useProxy and proxyType travel separately to runConnectToServer, so a proxy type can be
        // chosen while useProxy stays false.
        boolean useProxy = false;
        int proxyType = EnumProxyType.NOPROXY;
        
        // None, in any letter case, or an empty type means a direct connection with NOPROXY and
        // useProxy false. An unrecognised type such as Socks6 also leaves both at their defaults
        // without any message, so the connection is tried directly.
        if (options.proxyType.compareToIgnoreCase("None") != 0 &&
            options.proxyType.compareToIgnoreCase("") != 0)
        {
            // -proxy
            if (options.proxyType.compareToIgnoreCase("Socks4") == 0)
            {
                // Socks4 turns the proxy on without looking for a proxy user or password.
                proxyType = EnumProxyType.SOCKS4;
                useProxy = true;
            }
            else if (options.proxyType.compareToIgnoreCase("Socks5") == 0)
            {
                proxyType = EnumProxyType.SOCKS5;
                // The counts are taken from the raw startup arguments, not from the parsed pUser
                // and pPwd values. With neither option present, SOCKS5 is selected as the type but
                // useProxy stays false.
                if (options.countProxyUser(arguments) != 0 || options.countProxyPassword(arguments) != 0)
                {
                    useProxy = true;
                }
            }
            else if (options.proxyType.compareToIgnoreCase("Http") == 0)
            {
                // Http follows the same credential rule as Socks5: the type is always set, and the
                // proxy is switched on only when a user or password option is counted.
                proxyType = EnumProxyType.HTTP;
                if (options.countProxyUser(arguments) != 0 || options.countProxyPassword(arguments) != 0)
                {
                    useProxy = true;
                }
            }
        }
        
        // An empty -port leaves port at 0, and the range check below rejects 0. A connection
        // therefore always needs an explicit port.
        int port = 0;
        if (options.port.compareToIgnoreCase("") == 0)
        {
            port = 0;
        }
        else
        {
            try 
            {
                // Integer.parseInt accepts a leading sign, so -5 parses here and is then rejected
                // by the range check. Text such as 80a, or 99999999999, which overflows int,
                // throws NumberFormatException and ends run with the -port message.
                port = Integer.parseInt(options.port);
            }
            catch (NumberFormatException ex) 
            {
                System.out.println("The parameter -port is invalid."); 
                return;
            }
        }
        // Valid ports are 1 to 65535 inclusive. 0, which is also the empty default, and 65536 both
        // end run here, before any connection is attempted.
        if (port < 1 || port > 65535)
        {
            System.out.println("The port must be between 1 and 65535"); 
            return;
        }

        // Unlike port, proxyPort has no range check here. An empty value stays 0 and is passed on
        // as is, and only a non-numeric value ends run.
        int proxyPort = 0;
        if (options.pPort.compareToIgnoreCase("") == 0)
        {
            proxyPort = 0;
        }
        else
        {
            try 
            {
                proxyPort = Integer.parseInt(options.pPort);
            }
            catch (NumberFormatException ex) 
            {
                System.out.println("The parameter -proxyport is invalid."); 
                return;
            }
        }
        // Called before connecting, with the negation of options.hasServer as its first argument
        // and false as its second.
        this.cancelLevel.setTransportationOption(!this.options.hasServer, false);
        // Cleared before each long-running call so that a cancel left over from an earlier call
        // cannot stop this one. The same reset appears before most cancelLevel calls in the loop.
        isCancelled.setBooleanValue(false);
        
        // More out-parameters of the connect call. isLockServer picks which key-file message is
        // shown and is passed, negated, to getKeyInfo. isEncryption and isInhibitAll are read back
        // as strings and passed to getKeyInfo as well.
        PrimitiveHolder isLockServer = new PrimitiveHolder();
        PrimitiveHolder isEncryption = new PrimitiveHolder();
        PrimitiveHolder isInhibitAll = new PrimitiveHolder();
        // Connects with the startup server, port and proxy settings and returns whether the
        // connection was made. erroMessage receives a status text either way. The version, licence
        // and lock holders are read below only when this returns true.
        isConnectionCreated = this.cancelLevel.runConnectToServer(options.server, port, 
            serverVersion, isEvaluationVersion, dayLeftBeforeExpire, 
            isLockServer, isEncryption, isInhibitAll, isCancelled, erroMessage,
            proxyType, options.pServer, proxyPort, useProxy, options.pUser, options.pPwd);
        // hasProxy still holds the value parsed from the startup arguments at this point. The
        // prompt loop clears it before each command.
        if(!options.hasProxy)
        {
            // The line shows whatever runConnectToServer left in erroMessage, success or failure
            // text alike, after the fixed 'Connect to server ... ' prefix.
            System.out.println("Connect to server ... " + erroMessage.getStringValue());
        }
        // A failed connection skips the key check, the login and the whole prompt loop, so run
        // returns right after the status line.
        if (isConnectionCreated == true)
        {
            // Evaluation licence handling. -1 remaining days means the trial has expired and run
            // ends. 0 to 7 days prints a reminder and continues. Any other count, such as 30 or
            // -2, prints nothing and the session proceeds.
            if (isEvaluationVersion.getBooleanValue())
            {
                if (dayLeftBeforeExpire.getIntValue() == -1)
                {
                    // run ends here before any key lookup or login, so no command can be entered
                    // once the trial has expired.
                    System.out.println("Thank you very much for evaluating Talreren SourceAnywhere Standalone. Your trial license has expired.");
                    return;
                }
                else if (dayLeftBeforeExpire.getIntValue() >= 0 && dayLeftBeforeExpire.getIntValue() <= 7)
                {
                    // With 3 days left this prints '... will expire in 3 days.' and the session
                    // continues. With 0 days it prints 'in 0 days'.
                    System.out.println("Thank you very much for evaluating Talreren SourceAnywhere Standalone. Your trial license will expire in " + 
                            dayLeftBeforeExpire.getIntValue() + " days.");
                }
            }
            
            // isGetKey stays true when serverVersion is not 1, since no key step runs then. Login
            // below still proceeds with the session buffer as allocated.
            boolean isGetKey = true;
            // The 16-byte session buffer is filled by getKeyInfo, when it is called, and is then
            // passed on to login.
            byte[] session = new byte[16];
            // keyguid and keyData are only passed to runLoginAndSetRepository. run never reads
            // them afterwards.
            PrimitiveHolder keyguid = new PrimitiveHolder();
            PrimitiveHolder keyData = new PrimitiveHolder();
            boolean isLogin = false;
            // Only protocol version 1 goes through the user key check. Any other version logs in
            // without it.
            if (serverVersion.getIntValue() ==  1)
            {
                // getKeyInfo receives the user name, server, the negated lock flag and the
                // encryption and inhibit strings from the connect call. It fills session, bios,
                // isPermanentKey and expriedDate, and returns false when no key could be obtained.
                ClientKey clientKey = new ClientKey();
                PrimitiveHolder bios = new PrimitiveHolder();
                PrimitiveHolder isPermanentKey = new PrimitiveHolder();

                // All six fields are set to zero, which is a date long in the past, before
                // getKeyInfo runs. If the value stays that way, a non-permanent key fails the
                // expiry test below.
                Calendar expriedDate = Calendar.getInstance();
                expriedDate.set(0, 0, 0, 0, 0, 0);
                isGetKey = clientKey.getKeyInfo(
                        !isLockServer.getBooleanValue(),
                        options.userName,
                        isEncryption.getStringValue(), options.server,
                        isInhibitAll.getStringValue(), session,
                        bios, isPermanentKey, expriedDate, erroMessage);

                // get user key file error
                if (!isGetKey)
                {
                    // connected to the server
                    if (isLockServer.getBooleanValue())
                    {
                        // Reached when no key was obtained on a connection whose isLockServer is
                        // true. The message names the server. The else branch shows the same text
                        // for a cache server. Both end run without attempting login.
                        System.out
                                .println("A Blowfish user key file is required to login into the server through the Blowfish port.");

                        System.out
                                .println("The Blowfish user key can be issued on the server side with Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.");
                        return;
                    }
                    // connected to a cache server
                    else
                    {
                        System.out
                                .println("A Blowfish user key file is required to login into the cache server through the Blowfish port.");

                        System.out
                                .println("The Blowfish user key can be issued on the cache server side with Cache Server Manager and imported into the client side in \"Tools|Import Blowfish User Key\" menu.");
                        return;
                    }
                }
                else if (!isPermanentKey.getBooleanValue())
                {
                    // 日期过期
                    if (expriedDate.getTimeInMillis() <= System
                            .currentTimeMillis())
                    {
                        // A non-permanent key whose expiry time is at or before the current time
                        // ends run. An expiry even one millisecond in the future still lets the
                        // login go ahead.
                        System.out
                                .println("The Blowfish user key has expired. Please let your system administrator issue another Blowfish user key file for you, and you can import the Blowfish user key file in \"Tools|Import Blowfish User Key\" menu.");
                        return;
                    }
                }
            }
            // Reset again after the connect and key steps so that login starts with the cancel
            // flag cleared.
            isCancelled.setBooleanValue(false);
            // Logs in with the startup user name, password and repository, passing along the
            // session bytes and the key holders. The result decides below whether the shell
            // starts.
            isLogin = this.cancelLevel.runLoginAndSetRepository(options.userName, options.password,
                    options.repository, session, keyguid, keyData,
                    isCancelled, erroMessage);
            // Printed whether or not login succeeded, so the text runLoginAndSetRepository left in
            // erroMessage is shown before run returns on a failure.
            System.out.println("Login ... : " + erroMessage.getStringValue());

            // str ends up holding the temp directory chosen at startup. Each later command
            // compares its own temp directory option against str to decide whether to switch
            // cancelLevel to another directory or back.
            String str = "";
            // isConnectionCreated is already known to be true here, so only the login result
            // decides. A failed login reaches the final else and ends run.
            if (isConnectionCreated == true && isLogin == true)
            {
                // 判断是否存在临时目录
                if (options.tempDir.trim().compareToIgnoreCase("") == 0)
                {
                    // The default temp path is the data directory plus Temp, with a separator
                    // added only when needed. On a Unix-like system, both /data and /data/ give
                    // /data/Temp.
                    str = ProductInfo.getDataDirectory();
                    if (str.endsWith(File.separator))
                    {
                        str += "Temp";
                    }
                    else
                    {
                        str += File.separator + "Temp";
                    }

                    // An existing file with that name is deleted and replaced by a directory. The
                    // boolean results of delete and mkdirs are not read.
                    File tempDir = new File(str);
                    if (!tempDir.exists())
                    {
                        // mkdirs also creates missing parent folders, so a data directory that
                        // does not exist yet is created together with Temp.
                        tempDir.mkdirs();
                    }
                    else
                    {
                        if (!tempDir.isDirectory())
                        {
                            tempDir.delete();
                            tempDir.mkdirs();
                        }

                    }
                }
                else
                {
                    // An explicit temp directory is used as given, without trimming, and is
                    // created when missing. A path naming an existing file ends the shell.
                    str = options.tempDir;
                    File tempDir = new File(str);
                    if (!tempDir.exists())
                    {
                        tempDir.mkdirs();
                    }
                    else
                    {
                        if (!tempDir.isDirectory())
                        {
                            System.out.println("The temp directory is not a directory: " + str);
                            return;
                        }
                    }
                }

                // Outside strict mode run ends here, after the temp directory is prepared, without
                // showing the prompt. Only when ArgumentValidator.strictMode is set is the
                // directory handed to cancelLevel and the command loop entered.
                if (!ArgumentValidator.strictMode)
                {
                    return;
                }
                else
                {
                    // From here on cancelLevel uses str as its temp directory for every command
                    // that does not switch it.
                    this.cancelLevel.setTempDir(str);
                }
            }
            else
            {
                return;
            }

            // Every option field is cleared before each prompt, so no flag or value from the
            // previous command carries into the next one. options.tempDir and
            // options.hasError are not cleared by this loop.
            while (true)
            {
                // hasProxy guards every result message in the loop. Clearing it here means output
                // is printed unless execute sets it again for the current line.
                options.hasProxy = false;

                options.helpFlag = false;
                options.recursiveFlag = false;
                options.branchFlag = false;
                options.permanentFlag = false;
                options.hasRepository = false;
                options.writableFlag = false;
                options.unixFlag = false;
                options.windowsFlag = false;
                options.macFlag = false;
                options.replaceFlag = false;
                options.skipFlag = false;
                options.ask = false;
                options.checkIn = false;
                options.auto = false;
                options.mergeableFlag = false;
                options.binaryFlag = false;
                options.deleteFlag = false;
                options.leaveFlag = false;
                options.undoFlag = false;
                options.deleteFlag = false;
                options.notReadOnlyFlag = false;
                options.hasVerb = false;
                options.byVersionFlag = false;

                // With labelMode back at 0, GetProject fetches the latest files unless execute
                // sets another mode for this line.
                options.labelMode = 0;
                options.proxyType = "";
                // run reads server, port, proxy settings, user name, password and repository only
                // before the loop. Values typed for them at the prompt have no effect on the
                // running connection in this method.
                options.server = "";
                options.port = "";

                options.pServer = "";
                options.pPort = "";
                options.pUser = "";
                options.pPwd = "";
                options.repository = "";
                options.userName = "";
                options.password = "";
                // An empty workDir is later replaced with the current directory. An empty
                // projectPath is passed on as it is, because the project path is validated only
                // when the project option is counted once.
                options.projectPath = "";
                options.file = "";
                options.revisionText = "";
                options.comment2 = "";
                options.workDir = "";
                options.label = "";
                options.newName = "";
                options.shareTo = "";
                options.timeOption = "";
                options.dateTimeRange = "";
                options.userFilter = "";

                System.out.println("");
                // print, not println, leaves the cursor right after the SAWS> prompt. The blank
                // println before it separates the previous command's output from the new prompt.
                System.out.print("SAWS>");
                
                // One read fills at most 10240 bytes. A longer line stays partly in System.in and
                // is picked up by the following reads as separate input.
                byte[] b = new byte[10240];
                
                // On a Unix-like system, typing About sends 6 bytes, About plus LF, and 6 - 1 = 5
                // bytes are kept. The Windows case with its two-byte separator is traced in the
                // comment below.
                String splitChars = System.getProperty("line.separator");
                int length= 0;
                try
                {
                    // Returns the byte count of one read, minus the length of the platform line
                    // separator, which assumes the read ended with that separator. On Windows,
                    // typing About gives 7 bytes ("About" plus CR LF), and 7 - 2 = 5 bytes are
                    // kept. At end of input read returns -1 and the shell ends.
                    int readCount = System.in.read(b);
                    if (readCount == -1)
                    {
                        return;
                    }
                    length= readCount - splitChars.length();
                }   
                catch (Exception ex) 
                {
                    // An exception from the read is not reported. The loop simply prints a new
                    // prompt.
                    continue;   
                }
                
                // Empty lines, and reads that returned only a separator, go straight back to
                // the prompt.
                if(length <= 0)
                {
                    continue;
                }
                
                
                // Copies only the kept bytes, so the separator and the unused tail of the
                // 10240-byte buffer never reach the string.
                byte[] tb = new byte[length];
                for(int i=0; i<length; i++)
                {
                    tb[i] = b[i];
                }
                // b now has exactly the kept length, which the byte checks and the String
                // constructor below rely on.
                b = tb;
                
                //单独windows换行符的处理
                if(b.length >= 2)
                {
                    char c0 = (char)b[0];
                    char c1 = (char)b[1];
                    
                    // A kept line whose first or second byte is CR or LF is dropped. For example,
                    // x followed by CR LF on a system whose separator is LF keeps the two bytes x
                    // and CR, and that line is ignored instead of being parsed.
                    if(c0 == '\r' || c0 == '\n' || c1 == '\r' || c1 == '\n')
                    {
                        continue;
                    }
                }
                
                // Decodes with the platform default charset, so non-ASCII names and paths arrive
                // correctly only when the console encoding matches it.
                String temp = new String(b);
                if (temp.compareToIgnoreCase("") == 0)
                {
                    System.out.print("");
                }
                else if (temp.compareToIgnoreCase("quit") == 0)
                {
                    // Only the exact untrimmed text quit, in any letter case, ends the process.
                    // System.exit stops the JVM without returning from run. The text quit with a
                    // leading space goes to the parser like any other command.
                    System.exit(0);
                }
                else
                {
                    //----------------------------------------------------
                    // --------- parse the interactive line
                    //---------------------------------------------------
                    temp = temp.trim();
                    // space and quotes are the first positions of a space and of a double quote in
                    // the trimmed line. Whether the first real quote is -1 selects which tokenizer
                    // runs below.
                    int space = temp.indexOf(" ");
                    int quotes = temp.indexOf("\"");
                    
                    // --------- skip quotes escaped with a backslash
                    try
                    {
                        // Moves past quotes that follow a backslash while looking for the first
                        // real quote. A quote at position 0 makes substring(-1, 0) throw, and the
                        // catch drops the whole line without a message, so a command cannot begin
                        // with a quote.
                        while (quotes != -1
                                && temp.substring(quotes - 1, quotes).compareToIgnoreCase("\\") == 0)
                        {
                            // Each escaped quote moves the search to the next quote. If only
                            // escaped quotes exist, quotes ends at -1 and the line is split on
                            // spaces alone, with the backslash-quote pairs left for the unescape
                            // step further down.
                            quotes = temp.indexOf("\"", quotes + 1);
                        }
                    }
                    catch (Exception ex)
                    {
                        continue;
                    }
                    
                    // arrayLength counts the tokens finished so far in argv. index walks them
                    // later, during unescaping.
                    int arrayLength = 0;
                    int index = 0;
                    String section = "";
                    String section1 = "";
                    // There is room for 40 tokens. A longer line writes past the end, and the
                    // resulting ArrayIndexOutOfBoundsException is reported by the catch below as
                    // 'The parameter is invalid.'
                    String argv[] = new String[40];

                    try
                    {
                        // --------- has no quotes, use space to split the
                        // section
                        if (quotes == -1)
                        {
                            // Splits on single spaces and trims the remainder each time, so a run
                            // of spaces acts as one separator. 'GetFileList   -prj $/a' gives the
                            // tokens GetFileList, -prj and $/a.
                            while (space != -1)
                            {
                                String result = temp.substring(0, space);
                                argv[arrayLength] = result;
                                temp = temp.substring(space);
                                temp = temp.trim();
                                arrayLength++;
                                space = temp.indexOf(" ");
                            }
                            // The text after the last space is the final token. A line with no
                            // space at all, such as About, becomes one token.
                            argv[arrayLength] = temp;
                            arrayLength++;
                        }
                        else
                        // ----------use space to split section when has
                        // quotes
                        {
                            // Each pass takes the words before one quoted value, then the value
                            // itself, and leaves the rest of the line in temp. For 'AddFile -prj
                            // "$/my project" -file a.txt', argv[0] is AddFile, argv[1] is -prj and
                            // argv[2] is $/my project; arrayLength becomes 3 and temp becomes
                            // '-file a.txt'.
                            while (quotes != -1)
                            {
                                String result1 = temp.substring(0, quotes);
                                result1 = result1.trim();

                                // result2 starts after the opening quote. Trimming it, and later
                                // trimming the value, removes spaces just inside the quotes, so '"
                                // a b "' yields the value 'a b'.
                                String result2 = temp.substring(quotes + 1);
                                result2 = result2.trim();

                                space = result1.indexOf(" ");
                                // Splits the words before the quote. The last word is written at
                                // argv[arrayLength] without advancing the count, because the
                                // quoted value goes into the next slot and both are counted
                                // together further down.
                                while (space != -1)
                                {
                                    String result = result1.substring(0, space);
                                    argv[arrayLength] = result;
                                    result1 = result1.substring(space);
                                    result1 = result1.trim();
                                    arrayLength++;
                                    space = result1.indexOf(" ");
                                }

                                argv[arrayLength] = result1;

                                int sectionEnd = 0;

                                // Searches for the closing quote in the text after the opening
                                // one. result2 is already trimmed, so the extra trim does not
                                // shift the index.
                                sectionEnd = result2.trim().indexOf("\"");
                                while (true)// ---------split a section
                                {
                                    section = "";
                                    section1 = "";
                                    // When the closing quote is the first character, as with an
                                    // empty "", neither neighbour is read and the value becomes an
                                    // empty token.
                                    if (sectionEnd >= 1)
                                    {
                                        // section is the character just before the candidate
                                        // closing quote and sectionAdd is the one before that.
                                        // Each is read only when its index is at least 0.
                                        section = result2.substring(
                                                sectionEnd - 1, sectionEnd);
                                    }

                                    String sectionAdd = "";
                                    if (sectionEnd >= 2)
                                    {
                                        sectionAdd = result2.substring(
                                                sectionEnd - 2,
                                                sectionEnd - 1);
                                    }
                                    // A quote after a single backslash, as in ab\"cd, is skipped
                                    // as escaped. A quote after two backslashes, as in ab\\",
                                    // closes the value.
                                    if (section
                                            .compareToIgnoreCase("\\") == 0
                                            && sectionAdd
                                                    .compareToIgnoreCase("\\") != 0)
                                    {
                                        // The search moves past the escaped quote to the next
                                        // quote. If none follows, sectionEnd becomes -1 and the
                                        // check below ends the quoted-value loop.
                                        sectionEnd = result2.indexOf("\"",
                                                sectionEnd + 1);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }

                                // no closing quote
                                if (sectionEnd == -1)
                                {
                                    // A missing closing quote ends the quoted-value loop here. The
                                    // remaining text is then split on spaces by the code after the
                                    // loop.
                                    break;
                                }

                                // section1 is reused: first for the quoted value, then for the
                                // text after the closing quote.
                                section1 = result2.substring(0, sectionEnd);
                                section1 = section1.trim();
                                // The trimmed quoted value pairs with the word just before the
                                // quote, usually an option name such as -prj, and fills the slot
                                // after it.
                                argv[arrayLength + 1] = section1;

                                section1 = result2.substring(sectionEnd + 1);
                                section1 = section1.trim();
                                // Looks for the next quote in the rest of the line. If an
                                // unescaped one is found, the outer loop takes another quoted
                                // value. Otherwise the rest becomes temp for the final space
                                // split.
                                quotes = section1.indexOf("\"");

                                while (true)
                                {
                                    // A quote at the very start of the rest, as in -a "x" "y",
                                    // makes substring(-1, 0) throw. The catch below reports that
                                    // as 'The parameter is invalid.', so two quoted values cannot
                                    // be adjacent.
                                    if (quotes == -1 || section1
                                            .substring(quotes - 1, quotes)
                                            .compareToIgnoreCase("\\") != 0)
                                    {
                                        temp = section1;
                                        // Counts the word before the quote and the quoted value
                                        // together.
                                        arrayLength = arrayLength + 2;
                                        break;
                                    }
                                    // Escaped quotes in the rest are skipped the same way as at
                                    // the start of the line.
                                    quotes = section1.indexOf("\"",
                                            quotes + 1);
                                }
                            }

                            // Splits whatever follows the last quoted value. An empty rest adds no
                            // token, unlike the no-quote branch, which always adds at least one.
                            space = temp.indexOf(" ");
                            while (space != -1)
                            {
                                section = temp.substring(0, space);
                                argv[arrayLength] = section;
                                temp = temp.substring(space);
                                temp = temp.trim();
                                arrayLength++;
                                space = temp.indexOf(" ");
                            }
                            if (temp.compareToIgnoreCase("") != 0)
                            {
                                argv[arrayLength] = temp;
                                arrayLength++;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        System.out.println("The parameter is invalid.");
                        continue;
                    }

                    // Guards against a line that produced no tokens. Nothing is passed to execute
                    // in that case.
                    if (arrayLength < 1)
                    {
                        continue;
                    }

                    // Copies the tokens into an array of exactly arrayLength entries and turns
                    // each backslash-quote pair into a plain quote, so \"hi\" becomes "hi". After
                    // a removal the search restarts at the same index, which now holds the quote,
                    // so \\" loses only one backslash and becomes \".
                    String[] tmpArgv = new String[arrayLength];
                    while (index < arrayLength)
                    {
                        tmpArgv[index] = argv[index];
                        int a = 0;
                        while (true)
                        {
                            a = tmpArgv[index].indexOf("\\\"", a);

                            if (a >= 0)
                            {
                                tmpArgv[index] = tmpArgv[index].substring(
                                        0, a)
                                        + tmpArgv[index].substring(a + 1);
                                continue;
                            }
                            else
                                break;
                        }

                        index++;
                    }                        
                    // Any exception thrown while handling the command is reported by the catch at
                    // the end, and the prompt is shown again.
                    try
                    {
                        //-------------------------------------------------
                        //
                        //   Handle the input commands.
                        //
                        //---------------------------------------------------
                        if (tmpArgv.length > 0
                                && tmpArgv[0].compareToIgnoreCase("interactive") == 0)
                        {
                            if(tmpArgv.length == 1)
                            {
                                System.out.println("To use interactive, you should type 'quit' to exit interactive shell first.");
                            }
                            // -? and -h are compared without letter case, so -H also prints the
                            // interactive help text.
                            if(tmpArgv[1].compareToIgnoreCase("-?") == 0||tmpArgv[1].compareToIgnoreCase("-h") == 0)
                            {
                                cmdCommon.printCommandHelp("Interactive", false);
                                // continue skips execute, so an interactive line never reaches
                                // option parsing.
                                continue;
                            }
                            else
                            {
                                System.out.println("To use interactive, you should type 'quit' to exit interactive shell first.");
                                continue;
                            }
                        }
                        
                        // execute receives the tokens with true as its second argument and reports
                        // through errorString. A false return sends the line to the error branch
                        // at the end of this if, and nothing is sent to the server.
                        PrimitiveHolder errorString = new PrimitiveHolder();
                        errorString.setStringValue("");
                        boolean validargvs = options.execute(tmpArgv, true, errorString);
                        if (validargvs)
                        {
                            // When execute sets options.helpFlag, only the help text for this
                            // command is printed and nothing is sent to the server.
                            if (options.helpFlag)
                            {
                                // Help is shown for the verb exactly as typed in tmpArgv[0], such
                                // as getfilelist.
                                cmdCommon.printCommandHelp(tmpArgv[0], true);
                                continue;
                            }
                            else
                            {
                                // An empty workdir defaults to the canonical path of the current
                                // directory. getCanonicalPath can throw IOException, which the
                                // catch at the end of this try reports.
                                if (options.workDir.compareToIgnoreCase("") == 0)
                                {
                                    File file = new File(".");
                                    options.workDir = file.getCanonicalPath();
                                }

                                // With the temp directory option counted exactly once, an empty
                                // value is replaced by the default data-directory Temp path and
                                // created. A non-empty value is created if missing and rejected if
                                // it names a file. options.tempDir then keeps its value into later
                                // commands.
                                if (options.countTempdirOption(tmpArgv) == 1)
                                {
                                    if (options.tempDir.trim().compareToIgnoreCase("") == 0)
                                    {
                                        String strTemp = ProductInfo.getDataDirectory();
                                        if (strTemp.endsWith(File.separator))
                                        {
                                            options.tempDir = strTemp
                                                    + "Temp";
                                        }
                                        else
                                        {
                                            options.tempDir = strTemp
                                                    + File.separator
                                                    + "Temp";
                                        }

                                        // As at startup, a file standing at the default path is
                                        // deleted and a directory made in its place. An explicit
                                        // path that names a file stops the command instead.
                                        File tempDir = new File(
                                                options.tempDir);
                                        if (!tempDir.exists())
                                        {
                                            tempDir.mkdirs();
                                        }
                                        else
                                        {
                                            if (!tempDir.isDirectory())
                                            {
                                                tempDir.delete();
                                                tempDir.mkdirs();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        File tempDir = new File(
                                                options.tempDir);
                                        if (!tempDir.exists())
                                        {
                                            tempDir.mkdirs();
                                        }
                                        else
                                        {
                                            if (!tempDir.isDirectory())
                                            {
                                                System.out.println("The temp directory is not a directory: " + options.tempDir);
                                                continue;
                                            }
                                        }
                                    }
                                }

                                // A temp directory equal to the startup one restores it for the
                                // session.
                                if (options.countTempdirOption(tmpArgv) == 1
                                        && options.tempDir.compareToIgnoreCase(str) == 0)
                                {
                                    cancelLevel.setTempDir(str);
                                }

                                // The project path is checked only when the project option appears
                                // exactly once. The value is read from options.projectPath.
                                if (options.countProjectOption(tmpArgv) == 1)
                                {
                                    // The path from options.projectPath goes to
                                    // CommUtil.isProjectFullNameValid. When that fails, its text
                                    // in erroMessage is printed and the command is dropped before
                                    // any server call.
                                    if (!CommUtil.isProjectFullNameValid(options.projectPath, erroMessage))
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                // -? or -h as the verb lists all commands. Because this test comes
                                // after execute, the token must also have been accepted by
                                // execute.
                                if(tmpArgv[0].compareToIgnoreCase("-?") == 0||tmpArgv[0].compareToIgnoreCase("-h") == 0)
                                {
                                    // printCommandList shows every verb. printCommandHelp is used
                                    // instead when a verb is followed by a help option.
                                    cmdCommon.printCommandList();
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("About") == 0)
                                {
                                    cmdCommon.printVersion();
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetAllRepositories") == 0)
                                {
                                    // Fills repositories from the server. Names are printed one
                                    // per line, indented by three spaces, followed by the status
                                    // text unless hasProxy is set.
                                    SVRepositoryInfoArray repositories = new SVRepositoryInfoArray();
                                    isCancelled.setBooleanValue(false);
                                    if (cancelLevel.runGetAllRepositories(
                                            repositories,
                                            isCancelled,
                                            erroMessage)
                                    )
                                    {
                                        System.out.println("All repositories:");
                                        for (int i = 0; i < repositories.size(); i++)
                                        {
                                            // Only m_strRepositoryName is shown for each entry.
                                            System.out.println("   " + repositories.get(i).m_strRepositoryName);
                                        }
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetAllUsers") == 0)
                                {
                                    StringArray users = new StringArray();
                                    // Uses a fresh cancel holder that is never set here, instead
                                    // of the shared isCancelled. erroMessage is cleared first so
                                    // no status from an earlier command is printed after the user
                                    // list.
                                    PrimitiveHolder isUserCancelled = new PrimitiveHolder();

                                    erroMessage.setStringValue("");
                                    if (cancelLevel.runGetAllUsers(users, isUserCancelled, erroMessage))
                                    {
                                        System.out.println("All users:");
                                        for (int i = 0; i < users.size(); i++)
                                        {
                                            System.out.println("   " + users.get(i));
                                        }
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetProjectTree") == 0)
                                {
                                    // Collects options.projectPath and the sub-paths under it into
                                    // allProjects, then prints them as an indented tree.
                                    StringArray allProjects = new StringArray();

                                    isCancelled.setBooleanValue(false);
                                    if (cancelLevel.runRefreshAndCollectSubPaths(
                                            options.projectPath,
                                            allProjects,
                                            isCancelled,erroMessage))
                                    {
                                        // Indentation is relative to the first entry. depth is the
                                        // number of '/' in a path, the first path's depth becomes
                                        // MinColumnNo, and each extra level adds two spaces. For
                                        // $/a (depth 1) followed by $/a/b (depth 2) the lines are
                                        // |--a and '  |--b'. A path shallower than the first gets
                                        // no indent.
                                        int MinColumnNo = 0;
                                        int depth = 0;
                                        for (int i = 0; i < allProjects.size(); i++)
                                        {
                                            String pathCopy = allProjects.get(i);
                                            // lastDir is the text after the last '/', so $/a/b
                                            // prints as b and the root $/ prints an empty name.
                                            String lastDir = pathCopy.substring(pathCopy
                                                    .lastIndexOf("/") + 1, pathCopy.length());

                                            // Counts every '/' in the path: $/a/b has 2 and $/ has
                                            // 1.
                                            int slashIndex = pathCopy.indexOf("/");
                                            depth = 0;
                                            while (slashIndex != -1)
                                            {
                                                slashIndex = pathCopy.indexOf("/", slashIndex + 1);
                                                depth++;
                                            }
                                            if (i == 0)
                                            {
                                                MinColumnNo = depth;
                                            }
                                            String prefix = "";
                                            for (int j = 0; j < (depth - MinColumnNo); j++)
                                            {
                                                prefix += "  ";
                                            }
                                            // No sorting is done here, so the lines follow the
                                            // order of allProjects.
                                            System.out.println(prefix + "|--" + lastDir);
                                        }
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetFileList") == 0)
                                {
                                    // GetFileList refreshes the project from the server first,
                                    // then reads file entries from cancelLevel.m_cacheDirectory. A
                                    // non-zero refresh result, or a project reported as missing,
                                    // stops the command before the cache is read.
                                    isCancelled.setBooleanValue(false);

                                    PrimitiveHolder exist = new PrimitiveHolder();
                                    PrimitiveHolder path = new PrimitiveHolder();
                                    // The literals true, false and false are fixed for this
                                    // listing. exist is tested below, and path is not read
                                    // afterwards.
                                    if (cancelLevel.refresh(options.projectPath, 
                                            true,  
                                            false, 
                                            false, exist,path,
                                            isCancelled, erroMessage) != 0)
                                    {
                                        // refresh returns 0 on success. Any other code prints this
                                        // fixed text and skips the status line, so the text the
                                        // refresh left in erroMessage is not shown.
                                        System.out.println("Failed to refresh the project.");
                                        continue;
                                    }

                                    if (!exist.getBooleanValue())
                                    {
                                        System.out.println("The project does not exist.");
                                        continue;
                                    }

                                    FileInfoCachedArray files = new FileInfoCachedArray();

                                    isCancelled.setBooleanValue(false);

                                    // The entries come from cancelLevel.m_cacheDirectory rather
                                    // than from a run call. If the lookup returns false, nothing
                                    // is listed and only the status text is printed.
                                    if (cancelLevel.m_cacheDirectory.getFilesInfoInProject(options.projectPath, files))
                                    {
                                        if (files.size() > 0)
                                        {
                                            System.out.println("File list of: " + options.projectPath);
                                            System.out.println("        Name               Version        Time");
                                            String nameOfFile = "";
                                            String version = "";
                                            for (int i = 0; i < files.size(); i++)
                                            {
                                                nameOfFile = files.get(i).m_strFileName;
                                                // Names longer than 15 characters are cut to 13 and
                                                // given ~1, keeping the column 15 wide:
                                                // ApplicationMain.java prints as ApplicationMa~1.
                                                // Shorter names pass 15 minus their length to
                                                // padRight.
                                                if (nameOfFile.length() > 15)
                                                {
                                                    nameOfFile = nameOfFile.substring(0, 13);
                                                    nameOfFile += "~1";
                                                }
                                                else
                                                {
                                                    nameOfFile = cmdCommon.padRight(15 - nameOfFile.length(), nameOfFile);
                                                }

                                                // The version column is padded with the shortfall
                                                // from 15 in the same way, so version 42 passes 13
                                                // to padRight.
                                                version = "" + files.get(i).m_lCurrentVersion;

                                                version = cmdCommon.padRight(15-version.length(), version);
                                                
                                                // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR,
                                                // MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
                                                // SECOND. MONTH counts from 0, so a MONTH of 2 is
                                                // printed as month 3 after the +1. Each field after
                                                // the year goes through padTwoDigits.
                                                Calendar greg = files.get(i).m_timeRemote;
                                                String strDate = greg.get(1)
                                                        + "-" + cmdCommon.padTwoDigits(greg.get(2) + 1)
                                                        + "-" + cmdCommon.padTwoDigits(greg.get(5))
                                                        + " " + cmdCommon.padTwoDigits(greg.get(11))
                                                        + ":" + cmdCommon.padTwoDigits(greg.get(12))
                                                        + ":" + cmdCommon.padTwoDigits(greg.get(13));
                                                // Each row starts with seven spaces, then the
                                                // 15-wide name, five spaces, the 15-wide version and
                                                // the formatted remote time.
                                                System.out.println("       " + nameOfFile + "     " + version + strDate);
                                            }
                                        }
                                        else
                                        {
                                            // An empty project prints its own message and skips
                                            // the status line.
                                            System.out.println("There is no file in the " + options.projectPath);
                                            continue;
                                        }
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("CreateProject") == 0)
                                {
                                    // CreateProject splits -prj at its last '/'. $/src/lib creates
                                    // lib under $/src, and $/lib gives the parent $, which becomes
                                    // $/ for the root. A value with no '/' at all is rejected
                                    // before any server call.
                                    int projectDividerIndex = options.projectPath.trim().lastIndexOf("/");
                                    if (projectDividerIndex == -1)
                                    {
                                        System.out.println("The parameter -prj is invalid.");
                                        continue;	
                                    }
                                    String parentPath = options.projectPath.substring(0, projectDividerIndex).trim();
                                    if (parentPath.compareToIgnoreCase("$") == 0)
                                    {
                                        parentPath = "$/";
                                    }
                                    String childName = options.projectPath.substring(projectDividerIndex + 1).trim();
                                    // Only the new child name is checked with isProjectNameValid
                                    // here. The parent path is passed on as split from -prj.
                                    if (CommUtil.isProjectNameValid(childName, erroMessage))
                                    {
                                        // The result of runCreateProject is not read. The status
                                        // text printed below is the only report of success or
                                        // failure.
                                        cancelLevel.runCreateProject(parentPath, childName, options.comment2, isCancelled, erroMessage);
                                    }
                                    else
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("AddFolder") == 0)
                                {
                                    // A temp directory different from the startup one, compared
                                    // ignoring case, is installed for this command. It stays
                                    // installed for later commands until the temp directory option
                                    // is given again with the startup value.
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }
                                    int intTemp = 0;
                                    // The file type option is read once and passed as a single int
                                    // together with the fixed arguments 1, 1 and false.
                                    intTemp = cmdCommon.getFileTypeOption();
                                    isCancelled.setBooleanValue(false);
                                    ItemOperateResultArray list = new ItemOperateResultArray();

                                    // !options.notReadOnlyFlag is passed, so true goes in unless
                                    // the not-read-only flag was set. list receives the item
                                    // results, and only entries with a non-zero m_iResult are
                                    // printed below.
                                    cancelLevel.runAddFolder(options.projectPath, options.workDir,
                                                options.recursiveFlag, options.comment2, 
                                                !options.notReadOnlyFlag, 
                                                intTemp, 
                                                1, 1, false,
                                                isCancelled, 
                                                erroMessage, 
                                                list);
                                    
                                    // Per-item failure descriptions are printed before the overall
                                    // status text.
                                    if(!options.hasProxy)
                                    {
                                        for (int i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("AddFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }

                                    // AddFile accepts several names in -file, separated by '/'.
                                    // Each name becomes a local path under workDir and a remote
                                    // path under projectPath at the same index. With workDir /w
                                    // and -prj $/p, a.txt/b.txt gives local /w/a.txt and /w/b.txt,
                                    // and remote $/p/a.txt and $/p/b.txt.
                                    int i = 0;
                                    StringArray localPathes = new StringArray();
                                    StringArray remotePathes = new StringArray();
                                    IntegerArray fileTypes = new IntegerArray();
                                    String temp2 = "";
                                    String localitem = "";
                                    String remoteUrl = "";
                                    // The file type option value is read once and stored for every file
                                    // in fileTypes.
                                    int fileType = cmdCommon.getFileTypeOption();

                                    // The loop consumes options.file as it goes. Afterwards
                                    // options.file holds only the last name, which is added after
                                    // the loop.
                                    int index0 = options.file.indexOf("/");
                                    while (index0 != -1)
                                    {
                                        localitem = options.file.substring(0, index0);
                                        temp2 = options.workDir
                                                + ((options.workDir.endsWith(File.separator)) ? ""
                                                        : File.separator)
                                                + localitem.trim();
                                        // localPathes and remotePathes are filled at the same
                                        // index i, which pairs each local file with its remote
                                        // target. fileTypes gets the same type at that index.
                                        localPathes.add(i, temp2);

                                        temp2 = options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/")
                                                + localitem.trim();
                                        remotePathes.add(i, temp2);

                                        fileTypes.add(i, new Integer(fileType));
                                        options.file = options.file.substring(index0 + 1).trim();
                                        i++;
                                        index0 = options.file.indexOf("/");
                                    }
                                    // Despite the names, remoteSelectedPath here holds the local
                                    // path and localSelectedPath holds the remote one. Each is
                                    // added to the list its value belongs to, so all three lists
                                    // end with the last name at index i.
                                    String remoteSelectedPath = options.workDir
                                            + ((options.workDir.endsWith(File.separator)) ? ""
                                                    : File.separator)
                                            + options.file;
                                    localPathes.add(remoteSelectedPath);

                                    String localSelectedPath = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/")
                                            + options.file;
                                    remotePathes.add(i, localSelectedPath);

                                    fileTypes.add(i, new Integer(fileType));

                                    isCancelled.setBooleanValue(false);

                                    ItemOperateResultArray list = new ItemOperateResultArray();

                                    // remotePathes is the first argument and localPathes the
                                    // second. The literals 1, 1 and false are the same ones
                                    // AddFolder passes.
                                    cancelLevel.runAddFiles(remotePathes, localPathes, fileTypes,
                                            !options.notReadOnlyFlag, 
                                            options.comment2, 1, 1, false,
                                            isCancelled,  
                                            erroMessage, list);

                                    if(!options.hasProxy)
                                    {
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetLatestFiles") == 0)
                                {
                                    // The temp directory switch happens before any option is
                                    // checked, so a later -time or -workdir error still leaves the
                                    // new temp directory installed.
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }

                                    // Force applies only when the force option appears exactly
                                    // once. Its value is then taken from options.writableFlag.
                                    boolean isForce = false;
                                    if (options.countForceOption(tmpArgv) == 1)
                                    {
                                        isForce = options.writableFlag;
                                    }

                                    // eol and modifiedFileHandling come from the helper getters
                                    // and are passed through unchanged.
                                    int eol = cmdCommon.getEolOption();
                                    
                                    int modifiedFileHandling = cmdCommon.getModifiedFileHandlingOption();
                                    
                                    // parseTimeOption returns -1 for a value it cannot read.
                                    // That is an error only when -time was actually given. Without
                                    // -time the value becomes 0.
                                    int attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                    if (attachTime == -1 && options.countTimeOption(tmpArgv) == 1)
                                    {
                                        System.out.println("The parameter -time is invalid");
                                        continue;
                                    }
                                    if (options.countTimeOption(tmpArgv) == 0)
                                    {
                                        attachTime = 0;
                                    }

                                    // Only the last level of -workdir is created, because mkdir is
                                    // used. /w/new is created when /w exists, but /x/y/z with /x/y
                                    // missing makes mkdir fail and the command stops.
                                    File dir = new File(options.workDir.trim());
                                    if (!dir.exists())
                                    {
                                        if (!dir.mkdir())
                                        {
                                            System.out.println("The parameter -workdir is invalid");
                                            continue;
                                        }
                                    }
                                    
                                    int i = 0;
                                    StringArray remotePathes = new StringArray();
                                    StringArray localPathes = new StringArray();
                                    String file0 = "";
                                    String remoteSelectedPath = "";

                                    // Same '/'-separated splitting as in AddFile: x.c/y.c becomes
                                    // workDir/x.c and workDir/y.c locally, and projectPath/x.c and
                                    // projectPath/y.c remotely, at indexes 0 and 1.
                                    int index9 = options.file.indexOf("/");
                                    while (index9 != -1)
                                    {
                                        file0 = options.file.substring(0, index9);
                                        // remoteSelectedPath first holds the local path, then is
                                        // reused for the remote path of the same name.
                                        remoteSelectedPath = options.workDir
                                                + ((options.workDir
                                                        .endsWith(File.separator)) ? ""
                                                        : File.separator)
                                                + file0.trim();
                                        localPathes.add(i, remoteSelectedPath);

                                        remoteSelectedPath = options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/")
                                                + file0.trim();
                                        remotePathes.add(i, remoteSelectedPath);

                                        // Trimming after each '/' drops spaces at the start of the
                                        // next name. The piece before the '/' is trimmed when it
                                        // is joined.
                                        options.file = options.file
                                                .substring(index9 + 1).trim();

                                        i++;
                                        index9 = options.file.indexOf("/");
                                    }
                                    file0 = options.workDir
                                            + ((options.workDir.endsWith(File.separator)) ? ""
                                                    : File.separator)
                                            + options.file;
                                    localPathes.add(i, file0);

                                    remoteSelectedPath = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;
                                    remotePathes.add(i, remoteSelectedPath);

                                    isCancelled.setBooleanValue(false);

                                    // Downloads run with one thread. The empty SDiffMergeParameters is
                                    // passed as is.
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                    SDiffMergeParameters config = new SDiffMergeParameters();
                          
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // After the remote and local lists come isForce,
                                    // modifiedFileHandling, eol, compareFileBy and attachTime, in
                                    // that order. compareFileBy is always
                                    // EnumCompareFileBy.enumCompareFileByChecksum here.
                                    cancelLevel.runGetLatestFiles(remotePathes, localPathes, isForce, 
                                             modifiedFileHandling, eol, compareFileBy, 
                                             attachTime, config, isCancelled, 
                                             erroMessage, list);
                                    
                                    if(!options.hasProxy)
                                    {
                                        // i is reused as the loop index. Its earlier value, the
                                        // index of the last file, is no longer needed.
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }

                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetOldVersionFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }

                                    // revision stays 0 unless the -rev option is counted exactly
                                    // once with a non-empty value. -rev 12 gives 12, -rev with no
                                    // value gives 0, and -rev v2 stops with the -rev message. When
                                    // the option is counted twice, its value is ignored and 0 is
                                    // used.
                                    int revision = 0;
                                    if (options.countRevOption(tmpArgv) == 1)
                                    {
                                        if (options.revisionText.compareTo("") == 0)
                                        {
                                            revision = 0;
                                        }
                                        else
                                        {
                                            try
                                            {
                                                revision = Integer
                                                        .parseInt(options.revisionText);
                                            }
                                            catch (NumberFormatException ex)
                                            {
                                                System.out
                                                        .println("The parameter -rev is invalid");
                                                continue;
                                            }
                                        }
                                    }

                                    // makeWritable, like isForce in GetLatestFiles, takes
                                    // options.writableFlag only when the force option is counted
                                    // exactly once.
                                    boolean makeWritable = false;
                                    if (options.countForceOption(tmpArgv) == 1)
                                    {
                                        makeWritable = options.writableFlag;
                                    }

                                    int eol = cmdCommon.getEolOption();

                                    int modifiedFileHandling = cmdCommon.getModifiedFileHandlingOption();

                                    int attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                    if (attachTime == -1
                                            && options.countTimeOption(tmpArgv) == 1)
                                    {
                                        System.out.println("The parameter -time is invalid");
                                        continue;
                                    }
                                    if (options.countTimeOption(tmpArgv) == 0)
                                    {
                                        attachTime = 0;
                                    }

                                    // The workdir is created the same way as in GetLatestFiles,
                                    // after the -rev and -time checks have passed.
                                    File dir = new File(options.workDir.trim());
                                    if (!dir.exists())
                                    {
                                        if (!dir.mkdir())
                                        {
                                            System.out.println("The parameter -workdir is invalid");
                                            continue;
                                        }
                                    }

                                    // Only one file is fetched. options.file is joined as given,
                                    // without '/' splitting, so a/b.txt becomes workDir plus
                                    // a/b.txt locally and projectPath plus /a/b.txt remotely.
                                    String remoteSelectedPath = "", localSelectedPath = "";

                                    localSelectedPath = options.workDir
                                            + ((options.workDir.endsWith(File.separator)) ? ""
                                                    : File.separator)
                                            + options.file;

                                    isCancelled.setBooleanValue(false);

                                    remoteSelectedPath = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;

                                    // compareFileBy and the empty SDiffMergeParameters match those
                                    // used by GetLatestFiles.
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                    SDiffMergeParameters config = new SDiffMergeParameters();
                           
                                    // The result of runGetOldVersionFile is not read. erroMessage
                                    // carries the outcome into the status line.
                                    cancelLevel.runGetOldVersionFile(remoteSelectedPath, revision, 
                                              localSelectedPath, makeWritable, 
                                              modifiedFileHandling, eol, 
                                              compareFileBy, attachTime, 
                                              config, isCancelled, erroMessage);

                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("PinFile") == 0)
                                {
                                    // PinFile addresses one file: projectPath, plus '/' when
                                    // needed, plus options.file. $/p with a.c gives $/p/a.c, and
                                    // $/p/ with a.c gives the same path.
                                    String pathString = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;

                                    // Unlike GetOldVersionFile, -rev is read here whether or not
                                    // its count is one. Empty means 0, and a non-number such as
                                    // 1.5 stops the command.
                                    int prePinVersion = 0;
                                    if (options.revisionText.compareTo("") == 0)
                                    {
                                       prePinVersion = 0;
                                    }
                                    else
                                    {
                                        try
                                        {
                                           prePinVersion = Integer
                                                    .parseInt(options.revisionText);
                                        }
                                        catch (NumberFormatException ex)
                                        {
                                            System.out.println("The parameter -rev is invalid");
                                            continue;
                                        }
                                    }

                                    // pinnedFileFullName is filled by runPinFile but is not
                                    // printed.
                                    PrimitiveHolder pinnedFileFullName = new PrimitiveHolder();

                                    isCancelled.setBooleanValue(false);
                                    cancelLevel.runPinFile(pathString, prePinVersion, pinnedFileFullName, isCancelled,
                                            erroMessage);
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("UnpinFile") == 0)
                                {
                                    String pathString = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;

                                    // unpinnedFileFullName is filled by runUnpinFile but is not
                                    // read afterwards.
                                    PrimitiveHolder unpinnedFileFullName = new PrimitiveHolder();

                                    isCancelled.setBooleanValue(false);
                                    cancelLevel.runUnpinFile(pathString, unpinnedFileFullName, isCancelled,
                                            erroMessage);
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("SetFileType") == 0)
                                {
                                    // The single file path is built the same way as in PinFile and
                                    // UnpinFile.
                                    String pathString = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;

                                    // Mergeable when only options.mergeableFlag is set, binary when only
                                    // options.binaryFlag is set. The other two combinations reach
                                    // assert(false), which fires only with assertions enabled;
                                    // otherwise isMergeable stays false and the call proceeds.
                                    boolean isMergeable = false;
                                    if (options.mergeableFlag && !options.binaryFlag)
                                    {
                                        isMergeable = true;
                                    }
                                    else if (!options.mergeableFlag && options.binaryFlag)
                                    {
                                        isMergeable = false;
                                    }
                                    else if (options.mergeableFlag && options.binaryFlag)
                                    {
                                        assert (false);
                                    }
                                    else if (!options.mergeableFlag && !options.binaryFlag)
                                    {
                                        assert (false);
                                    }

                                    isCancelled.setBooleanValue(false);
                                    // isMergeable is the only type argument. The cancel flag is
                                    // reset just before the call.
                                    cancelLevel.runSetFileType(pathString, isMergeable, isCancelled,
                                                erroMessage);
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetProject") == 0)
                                {
                                    // The temp directory switch and the workdir creation happen
                                    // before labelMode is looked at, so both take effect even when
                                    // labelMode is neither 0 nor 1.
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }

                                    File dir = new File(options.workDir.trim());
                                    if (!dir.exists())
                                    {
                                        if (!dir.mkdir())
                                        {
                                            System.out.println("The parameter -workdir is invalid");
                                            continue;
                                        }
                                    }

                                    // labelMode 1 fetches by label and 0 fetches the latest
                                    // files. Any other value does nothing.
                                    if (options.labelMode == 1)
                                    {
                                        // The EOL, modified-file and -time parsing is repeated
                                        // inside each labelMode branch, so an invalid -time is
                                        // reported only when labelMode is 0 or 1.
                                        int eol = cmdCommon.getEolOption();

                                        int modifiedFileHandling = cmdCommon
                                                .getModifiedFileHandlingOption();

                                        int attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                        if (attachTime == -1
                                                && options.countTimeOption(tmpArgv) == 1)
                                        {
                                            System.out.println("The parameter -time is invalid");
                                            continue;
                                        }

                                        if (options.countTimeOption(tmpArgv) == 0)
                                        {
                                            attachTime = 0;
                                        }

                                        isCancelled.setBooleanValue(false);
                                        int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                        SDiffMergeParameters config = new SDiffMergeParameters();
                            
                                        ItemOperateResultArray list = new ItemOperateResultArray();
                                        // In the label fetch the order is compareFileBy, eol,
                                        // modifiedFileHandling. runGetLatestProject below takes
                                        // modifiedFileHandling, eol, compareFileBy instead, so
                                        // keep each order when editing either call.
                                        cancelLevel.runGetOldVersionProject(
                                            options.projectPath, options.workDir, 
                                            options.label, options.recursiveFlag, options.writableFlag,  
                                            compareFileBy, 
                                            eol, 
                                            modifiedFileHandling, 
                                            attachTime,
                                            config,  
                                            isCancelled, erroMessage, list);

                                        if(!options.hasProxy)
                                        {
                                            for (int i = 0; i < list.size(); i++)
                                            {
                                                SItemOperateResult ps = list.get(i);
                                                if (ps.m_iResult != 0)
                                                {
                                                    System.out.println(ps.m_strDescription);
                                                }
                                            }
                                            System.out.println(erroMessage.getStringValue());
                                            continue;
                                        }
                                    }
                                    else if (options.labelMode == 0)
                                    {
                                        int eol = cmdCommon.getEolOption();

                                        int modifiedFileHandling = cmdCommon
                                                .getModifiedFileHandlingOption();

                                        int attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                        if (attachTime == -1
                                                && options.countTimeOption(tmpArgv) == 1)
                                        {
                                            System.out.println("The parameter -time is invalid");
                                            continue;
                                        }
                                        if (options.countTimeOption(tmpArgv) == 0)
                                        {
                                            attachTime = 0;
                                        }

                                        isCancelled.setBooleanValue(false);
                                        int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                        SDiffMergeParameters config = new SDiffMergeParameters();
                                        

                                        ItemOperateResultArray list = new ItemOperateResultArray();
                                        // options.recursiveFlag and options.writableFlag are
                                        // passed directly. There is no force-option count check
                                        // here, unlike GetLatestFiles.
                                        cancelLevel.runGetLatestProject(
                                            options.projectPath, options.workDir, 
                                            options.recursiveFlag, options.writableFlag, 
                                            modifiedFileHandling, 
                                            eol, 
                                            compareFileBy,
                                            attachTime, 
                                            config, 
                                            isCancelled, erroMessage, list);

                                        if(!options.hasProxy)
                                        {
                                            for (int i = 0; i < list.size(); i++)
                                            {
                                                SItemOperateResult ps = list.get(i);
                                                if (ps.m_iResult != 0)
                                                {
                                                    System.out.println(ps.m_strDescription);
                                                }
                                            }
                                            System.out.println(erroMessage.getStringValue());
                                            continue;
                                        }
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("CheckOutProject") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }

                                    // CheckOutProject reads the EOL, modified-file handling and
                                    // -time options before creating workDir. Any error in them
                                    // stops the command before the directory is touched.
                                    int eol = cmdCommon.getEolOption();

                                    int modifiedFileHandling = cmdCommon
                                            .getModifiedFileHandlingOption();

                                    int attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                    if (attachTime == -1
                                            && options.countTimeOption(tmpArgv) == 1)
                                    {
                                        System.out.println("The parameter -time is invalid");
                                        continue;
                                    }
                                    if (options.countTimeOption(tmpArgv) == 0)
                                    {
                                        attachTime = 0;
                                    }

                                    // The workdir is created after the option checks but before
                                    // the checkout. A failed mkdir stops the command with the
                                    // -workdir message.
                                    File dir = new File(options.workDir.trim());
                                    if (!dir.exists())
                                    {
                                        if (!dir.mkdir())
                                        {
                                            System.out.println("The parameter -workdir is invalid");
                                            continue;
                                        }
                                    }
                                    isCancelled.setBooleanValue(false);
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // The literals true, false and 1 are fixed for every project
                                    // checkout from this shell. options.comment2 and
                                    // options.recursiveFlag come from the typed line.
                                    cancelLevel.runCheckoutProject(options.projectPath, 
                                        options.workDir,
                                        options.comment2, true, false, 
                                        options.recursiveFlag, modifiedFileHandling, 
                                        eol, 1, 
                                        attachTime,
                                        isCancelled, 
                                        erroMessage, list);
                                    if(!options.hasProxy)
                                    {
                                        for (int i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("CheckOutFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }

                                    int eol = cmdCommon
                                            .getEolOption();

                                    int modifiedFileHandling = cmdCommon
                                            .getModifiedFileHandlingOption();

                                    int attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                    if (attachTime == -1
                                            && options.countTimeOption(tmpArgv) == 1)
                                    {
                                        System.out.println("The parameter -time is invalid");
                                        continue;
                                    }
                                    if (options.countTimeOption(tmpArgv) == 0)
                                    {
                                        attachTime = 0;
                                    }

                                    File dir = new File(options.workDir.trim());
                                    if (!dir.exists())
                                    {
                                        if (!dir.mkdir())
                                        {
                                            System.out.println("The parameter -workdir is invalid");
                                            continue;
                                        }
                                    }
                                    // Each '/'-separated name in -file is checked out at matching
                                    // local and remote indexes, as in GetLatestFiles.
                                    int i = 0;
                                    StringArray remotePathes = new StringArray();
                                    StringArray localPathes = new StringArray();
                                    String file0 = "";
                                    String remoteSelectedPath = "";

                                    int index9 = options.file.indexOf("/");
                                    while (index9 != -1)
                                    {
                                        file0 = options.file.substring(0, index9);
                                        remoteSelectedPath = options.workDir
                                                + ((options.workDir
                                                        .endsWith(File.separator)) ? ""
                                                        : File.separator)
                                                + file0.trim();
                                        localPathes.add(i, remoteSelectedPath);

                                        remoteSelectedPath = options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/")
                                                + file0.trim();
                                        remotePathes.add(i, remoteSelectedPath);

                                        options.file = options.file
                                                .substring(index9 + 1).trim();

                                        i++;
                                        index9 = options.file.indexOf("/");
                                    }
                                    file0 = options.workDir
                                            + ((options.workDir.endsWith(File.separator)) ? ""
                                                    : File.separator)
                                            + options.file;
                                    // The last name always gets an entry, so a -file without any
                                    // '/' still yields one local and remote pair.
                                    localPathes.add(i, file0);

                                    remoteSelectedPath = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;
                                    remotePathes.add(i, remoteSelectedPath);

                                    isCancelled.setBooleanValue(false);
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                            
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // Unlike runCheckoutProject, this call takes compareFileBy,
                                    // and fixed true and false literals sit around
                                    // options.comment2.
                                    cancelLevel.runCheckoutFiles(remotePathes, localPathes, 
                                        true, options.comment2, 
                                        false, modifiedFileHandling, 
                                        eol, 
                                        compareFileBy, 
                                        attachTime,
                                        isCancelled,  
                                        erroMessage, list);
                                    if(!options.hasProxy)
                                    {
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }

                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("CheckInProject") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }
                                    // The EOL and unchanged-file options are each read once and passed
                                    // through unchanged.
                                    int eol = cmdCommon.getEolOption();
                                    int checkintime = cmdCommon.getCheckinUnchangedFileHandlingOption();
                                    
                                    isCancelled.setBooleanValue(false);
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                    SDiffMergeParameters config = new SDiffMergeParameters();
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // The literals 0 and true are fixed for every project check-in
                                    // from this shell. !options.notReadOnlyFlag is passed as a flag.
                                    cancelLevel.runCheckInProject(options.projectPath, options.workDir, 
                                        options.recursiveFlag, options.hasVerb, options.deleteFlag,  
                                        compareFileBy, eol, !options.notReadOnlyFlag,  
                                        0, checkintime,
                                        options.comment2, config,  
                                        true,
                                        isCancelled,  
                                        erroMessage,list);
                                    if(!options.hasProxy)
                                    {
                                        for (int i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }
                                        
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("CheckInFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }

                                    // CheckInFile reads the same EOL and unchanged-file options as
                                    // CheckInProject, then builds the '/'-separated file lists.
                                    int eol = cmdCommon
                                            .getEolOption();

                                    int checkintime = cmdCommon
                                            .getCheckinUnchangedFileHandlingOption();

                                    int i = 0;
                                    StringArray remotePathes = new StringArray();
                                    StringArray localPathes = new StringArray();
                                    String file0 = "";
                                    String remoteSelectedPath = "";

                                    int index9 = options.file.indexOf("/");
                                    while (index9 != -1)
                                    {
                                        file0 = options.file.substring(0, index9);
                                        remoteSelectedPath = options.workDir
                                                + ((options.workDir
                                                        .endsWith(File.separator)) ? ""
                                                        : File.separator)
                                                + file0.trim();
                                        localPathes.add(i, remoteSelectedPath);

                                        remoteSelectedPath = options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/")
                                                + file0.trim();
                                        remotePathes.add(i, remoteSelectedPath);

                                        options.file = options.file
                                                .substring(index9 + 1).trim();

                                        i++;
                                        index9 = options.file.indexOf("/");
                                    }
                                    file0 = options.workDir
                                            + ((options.workDir.endsWith(File.separator)) ? ""
                                                    : File.separator)
                                            + options.file;
                                    localPathes.add(i, file0);

                                    remoteSelectedPath = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;
                                    remotePathes.add(i, remoteSelectedPath);

                                    isCancelled.setBooleanValue(false);
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                    SDiffMergeParameters config = new SDiffMergeParameters();
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // Mirrors runCheckInProject without projectPath, workDir and
                                    // recursiveFlag. hasVerb, deleteFlag, the inverted
                                    // notReadOnlyFlag and the fixed 0 and true keep the same
                                    // relative positions.
                                    cancelLevel.runCheckInFiles(remotePathes, localPathes, 
                                        options.hasVerb, options.deleteFlag, 
                                        compareFileBy, eol, !options.notReadOnlyFlag,  
                                        0, checkintime,
                                        options.comment2, config,  
                                        true, isCancelled,  
                                        erroMessage, list);
                                    if(!options.hasProxy)
                                    {
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }

                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("UndoCheckoutProject") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }
                                    int eol = cmdCommon
                                            .getEolOption();

                                    // localFileHandling comes from the helper and decides
                                    // mergeOption just below. Both values are passed to the server
                                    // call.
                                    int localFileHandling = cmdCommon
                                            .getLocalFileHandlingOption();

                                    // A local file handling of 1 is passed on as 1. Any other value
                                    // becomes 2.
                                    int mergeOption = 0;
                                    if (localFileHandling == 1)
                                    {
                                        mergeOption = 1;
                                    }
                                    else
                                    {
                                        mergeOption = 2;
                                    }

                                    // attachTime is taken from the -time value here, with the same
                                    // rules: -1 is an error only when -time was given, and it is 0
                                    // when -time is absent.
                                    int attachTime = 0;

                                    attachTime = cmdCommon.parseTimeOption(options.timeOption);

                                    if (attachTime == -1
                                            && options.countTimeOption(tmpArgv) == 1)
                                    {
                                        System.out.println("The parameter -time is invalid");
                                        continue;
                                    }
                                    if (options.countTimeOption(tmpArgv) == 0)
                                    {
                                        attachTime = 0;
                                    }

                                    isCancelled.setBooleanValue(false);
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                    
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // Both localFileHandling and the derived mergeOption are
                                    // passed. With localFileHandling 1 both are 1. With 3 they are
                                    // 3 and 2.
                                    cancelLevel.runUndoCheckoutProject(options.projectPath, options.workDir,
                                        options.recursiveFlag,  
                                        localFileHandling, 
                                        mergeOption, compareFileBy, 
                                        eol, !options.notReadOnlyFlag,  
                                        attachTime, 
                                        isCancelled, 
                                        erroMessage,
                                        list);
                                    if(!options.hasProxy)
                                    {
                                        for (int i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }

                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("UndoCheckOutFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }
                                    int eol = cmdCommon
                                            .getEolOption();

                                    int localFileHandling = cmdCommon
                                            .getLocalFileHandlingOption();

                                    // Same mapping as for projects: localFileHandling 1 gives
                                    // mergeOption 1, and 0 or 2 give mergeOption 2.
                                    int mergeOption = 0;
                                    if (localFileHandling == 1)
                                    {
                                        mergeOption = 1;
                                    }
                                    else
                                    {
                                        mergeOption = 2;
                                    }

                                    int attachTime = cmdCommon.parseTimeOption(options.timeOption);
                                    if (attachTime == -1
                                            && options.countTimeOption(tmpArgv) == 1)
                                    {
                                        System.out.println("The parameter -time is invalid");
                                        continue;
                                    }
                                    if (options.countTimeOption(tmpArgv) == 0)
                                    {
                                        attachTime = 0;
                                    }
                                    // UndoCheckOutFile does not create workDir, unlike the get and
                                    // checkout commands, so the local paths are built from
                                    // -workdir as it stands.
                                    int i = 0;
                                    StringArray remotePathes = new StringArray();
                                    StringArray localPathes = new StringArray();
                                    String file0 = "";
                                    String remoteSelectedPath = "";

                                    int index9 = options.file.indexOf("/");
                                    while (index9 != -1)
                                    {
                                        file0 = options.file.substring(0, index9);
                                        remoteSelectedPath = options.workDir
                                                + ((options.workDir
                                                        .endsWith(File.separator)) ? ""
                                                        : File.separator)
                                                + file0.trim();
                                        localPathes.add(i, remoteSelectedPath);

                                        remoteSelectedPath = options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/")
                                                + file0.trim();
                                        remotePathes.add(i, remoteSelectedPath);

                                        options.file = options.file
                                                .substring(index9 + 1).trim();

                                        i++;
                                        index9 = options.file.indexOf("/");
                                    }
                                    file0 = options.workDir
                                            + ((options.workDir.endsWith(File.separator)) ? ""
                                                    : File.separator)
                                            + options.file;
                                    localPathes.add(i, file0);

                                    remoteSelectedPath = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;
                                    remotePathes.add(i, remoteSelectedPath);

                                    isCancelled.setBooleanValue(false);
                                    int compareFileBy = EnumCompareFileBy.enumCompareFileByChecksum;
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    cancelLevel.runUndoCheckoutFiles(remotePathes, localPathes, 
                                        localFileHandling, mergeOption, 
                                        compareFileBy, eol, !options.notReadOnlyFlag,  
                                        attachTime, 
                                        isCancelled, 
                                        erroMessage,list);
                                    if(!options.hasProxy)
                                    {
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }

                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetProjectHistory") == 0)
                                {
                                    // Both calendars start at the current time and are overwritten
                                    // below on every path that reaches the history call.
                                    Calendar fromCal = Calendar.getInstance();
                                    Calendar toCal = Calendar.getInstance();
                                    if (options.dateTimeRange.compareToIgnoreCase("") != 0)
                                    {
                                        // -datetime has the form from|to and is split at the first
                                        // '|'. A value without '|' is rejected. Each half is
                                        // trimmed, so spaces around the '|' are allowed.
                                        int iTerminatorIndex = options.dateTimeRange.indexOf("|");
                                        if (iTerminatorIndex == -1)
                                        {
                                            System.out.println("The parameter -datetime is invalid.");
                                            continue;
                                        }
                                        String fromTemp = options.dateTimeRange.substring(0, iTerminatorIndex);
                                        fromTemp = fromTemp.trim();

                                        String prevTemp = options.dateTimeRange.substring(iTerminatorIndex + 1);
                                        prevTemp = prevTemp.trim();

                                        PrimitiveHolder placeholder1 = new PrimitiveHolder();
                                        // parseDate gets the trimmed text and placeholder1. A null
                                        // result for either half prints 'The time format is
                                        // invalid.' and stops the command.
                                        Date tmp = cmdCommon.parseDate(fromTemp, placeholder1);
                                        if (tmp == null)
                                        {
                                            System.out.println("The time format is invalid.");
                                            continue;
                                        }
                                        Date tmp2 = cmdCommon.parseDate(prevTemp, placeholder1);
                                        if (tmp2 == null)
                                        {
                                            System.out.println("The time format is invalid.");
                                            continue;
                                        }
                                        try
                                        {
                                            fromCal.setTime(tmp);
                                            toCal.setTime(tmp2);
                                        }
                                        catch (Exception ex)
                                        {
                                            System.out.println("The parameter -datetime is invalid.");
                                            continue;
                                        }

                                        // placeholder1 was passed to both parseDate calls, so the
                                        // value left by the second call decides. When it is false,
                                        // the end moves one day later: 86,400,000 ms is 24 × 60 ×
                                        // 60 × 1000.
                                        if (!placeholder1.getBooleanValue())
                                        {
                                        	toCal.setTimeInMillis(toCal.getTimeInMillis() + 86400000L);
                                        }
                                        // The end of the range is clamped to the present
                                        // time. The start of the range is never clamped.
                                        if (toCal.getTimeInMillis() > System.currentTimeMillis())
                                        {
                                        	toCal.setTimeInMillis(System.currentTimeMillis());
                                        }
                                    }
                                    else
                                    {
                                    	// Without -datetime the range spans ten 365-day years,
                                    	// 315,360,000,000 ms, on each side of the current time.
                                    	// Here the end is not clamped to the present.
                                    	fromCal.setTimeInMillis(System.currentTimeMillis() - 10L * 365L * 24L * 60L * 60L * 1000L);
                                    	toCal.setTimeInMillis(System.currentTimeMillis() + 10L * 365L * 24L * 60L* 60L* 1000L);
                                    }
                                    HistoryArray list = new HistoryArray();
                                    PrimitiveHolder canceled = new PrimitiveHolder();
                                    // actionType stays 0 on the by-version path, where it is not
                                    // passed. The by-item path sets the fixed value 940543.
                                    int actionType = 0;
                                    erroMessage.setStringValue("");
                                    boolean isOk = false;
                                    // When options.byVersionFlag is set, the unfiltered history call is
                                    // used and the user filter is ignored. The flag is then
                                    // cleared.
                                    if (options.byVersionFlag)
                                    {
                                    	// The by-version call takes only the path, the list, the
                                    	// cancel holder, the message and the range. Recursion,
                                    	// users and sort order are not passed.
                                    	isOk = cancelLevel.runGetProjectHistoryByVersion(options.projectPath, list,
                                    			canceled, erroMessage, fromCal, toCal);
                                    	options.byVersionFlag = false;
                                    }
                                    else
                                    {
                                    	StringArray users = new StringArray();
                                        // parseUser returning 1 adds options.userFilter as the
                                        // only user. Otherwise users stays empty.
                                        if (options.parseUser(tmpArgv) == 1)
                                        {
                                            users.add(options.userFilter);
                                        }
                                        actionType = 940543;
                                        // filteredList holds one sort entry, with
                                        // m_enumHistorySortBy 2 and m_bOrderAscending false.
                                        HistoryOrderByArray filteredList = new HistoryOrderByArray();
                                        SHistorySortOrderBy opResult = new SHistorySortOrderBy();
                                        opResult.m_enumHistorySortBy = 2;
                                        opResult.m_bOrderAscending = false;
                                        filteredList.add(opResult);
                                        StringArray fileExtensions = new StringArray();
                                        StringArray fileSubStrings = new StringArray();
                                        // false, the empty string and the empty extension and
                                        // substring lists are passed unchanged for every project
                                        // history query.
                                        isOk = cancelLevel.runGetProjectHistoryByItem(
                                            options.projectPath, options.recursiveFlag, 
                                            users, fileExtensions, 
                                            fileSubStrings, actionType, 
                                            false, 
                                            "", 
                                            filteredList,  
                                            list, 
                                            canceled, erroMessage,
                                            fromCal, toCal);
                                    }
                                    if (isOk)
                                    {
                                        // An empty result prints its own message and skips the
                                        // status line.
                                        if (!(list.size() > 0))
                                        {
                                            System.out.println("There is no history infomation requested.");
                                            continue;
                                        }
                                        System.out.println("Project " + options.projectPath + " history list:");
                                        // Columns: version padded to 15, user cut to 13 plus ~1
                                        // when longer than 15, the date, then the action cut to 18
                                        // plus ~1 when longer than 20. A 16-character user name
                                        // such as administrator_x1 prints as administrator~1.
                                        System.out.println("Version        User            Date                 Action");
                                        String user = "";
                                        user = null;
                                        
                                        for (int i = 0; i < list.size(); i++)
                                        {

                                            // The variable user holds the version number text and
                                            // strComment holds the user name. The names do not
                                            // match their contents.
                                            user = "" + list.get(i).m_lVersionNumber;
                                            user = cmdCommon.padRight(15 - user.length(), user);

                                            String strComment = list.get(i).m_strUserName;
                                            if (strComment.length() > 15)
                                            {
                                                strComment = strComment.substring(0, 13);
                                                strComment += "~1";
                                            }
                                            else
                                            {
                                                strComment = cmdCommon.padRight(15 - strComment.length(), strComment);
                                            }

                                            // pathfrombranchout holds the action description that
                                            // fills the last column.
                                            String pathfrombranchout = list.get(i).m_strActionDescription;
                                            
                                            if (pathfrombranchout.length() > 20)
                                            {
                                                pathfrombranchout = pathfrombranchout.substring(0, 18);
                                                pathfrombranchout += "~1";
                                            }
                                            else
                                            {
                                                pathfrombranchout = cmdCommon.padRight(20 - pathfrombranchout.length(), pathfrombranchout);
                                            }
                                            // m_timeAction is formatted with the same Calendar
                                            // fields as in GetFileList.
                                            Calendar greg = list.get(i).m_timeAction;
                                            String strDate = greg.get(1)+ 
                                                    "-"+ cmdCommon.padTwoDigits(greg.get(2) + 1) + 
                                                    "-"+ cmdCommon.padTwoDigits(greg.get(5)) + 
                                                    " "+ cmdCommon.padTwoDigits(greg.get(11)) + 
                                                    ":"+ cmdCommon.padTwoDigits(greg.get(12)) + 
                                                    ":"+ cmdCommon.padTwoDigits(greg.get(13));
                                            // The row joins the version, the user, a space, the
                                            // date, two spaces and the action. The header lists
                                            // Date before Action to match.
                                            System.out.println(user + strComment + " " + 
                                                    strDate + "  " + 
                                                    pathfrombranchout);
                                        }
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetFileHistory") == 0)
                                {
                                    // The file path is projectPath joined with options.file.
                                    // options.file is not split on '/' here, so src/a.c is read as
                                    // a path below -prj.
                                    String pathString = options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file;

                                    Calendar fromCal = Calendar.getInstance();
                                    Calendar toCal = Calendar.getInstance();
                                    if (options.dateTimeRange.compareToIgnoreCase("") != 0)
                                    {
                                        int iTerminatorIndex = options.dateTimeRange.indexOf("|");
                                        if (iTerminatorIndex == -1)
                                        {
                                            System.out.println("The parameter -datetime is invalid.");
                                            continue;
                                        }
                                        String fromTemp = options.dateTimeRange.substring(0, iTerminatorIndex);
                                        fromTemp = fromTemp.trim();

                                        String prevTemp = options.dateTimeRange.substring(iTerminatorIndex + 1);
                                        prevTemp = prevTemp.trim();

                                        PrimitiveHolder placeholder1 = new PrimitiveHolder();
                                        Date tmp = cmdCommon.parseDate(fromTemp, placeholder1);
                                        if (tmp == null)
                                        {
                                            System.out.println("The time format is invalid.");
                                            continue;
                                        }
                                        Date tmp2 = cmdCommon.parseDate(prevTemp, placeholder1);
                                        if (tmp2 == null)
                                        {
                                            System.out.println("The time format is invalid.");
                                            continue;
                                        }
                                        try
                                        {
                                            fromCal.setTime(tmp);
                                            toCal.setTime(tmp2);
                                        }
                                        catch (Exception ex)
                                        {
                                            System.out.println("The parameter -datetime is invalid.");
                                            continue;
                                        }

                                        // As in GetProjectHistory, the flag left by the second
                                        // parseDate call decides whether a day is added to the
                                        // end.
                                        if (!placeholder1.getBooleanValue())
                                        {
                                            toCal.setTimeInMillis(toCal.getTimeInMillis() + 86400000L);
                                        }
                                        
                                        // The end of the file history range is clamped to the
                                        // present time, as in GetProjectHistory.
                                        if (toCal.getTimeInMillis() > System.currentTimeMillis())
                                        {
                                            toCal.setTimeInMillis(System.currentTimeMillis());
                                        }
                                        
                                    }
                                    else
                                    {
                                        fromCal.setTimeInMillis(System.currentTimeMillis() - 10L * 365L * 24L * 60L * 60L * 1000L);
                                        toCal.setTimeInMillis(System.currentTimeMillis() + 10L * 365L * 24L * 60L* 60L* 1000L);
                                    }

                                    // pinned is filled by runGetFileHistory but is not shown.
                                    PrimitiveHolder pinned = new PrimitiveHolder();
                                    HistoryArray list = new HistoryArray();
                                    isCancelled.setBooleanValue(false);
                                    StringArray users = new StringArray();
                                    if (options.parseUser(tmpArgv) == 1)
                                    {
                                        users.add(options.userFilter);
                                    }
                                    // Same fixed action value and descending sort entry as the
                                    // by-item project history query.
                                    int actionType = 940543;
                                    HistoryOrderByArray filteredList = new HistoryOrderByArray();
                                    SHistorySortOrderBy opResult = new SHistorySortOrderBy();
                                    opResult.m_enumHistorySortBy = 2;
                                    opResult.m_bOrderAscending = false;
                                    filteredList.add(opResult);
                                    
                                    // The range and the user filter are built exactly as for
                                    // GetProjectHistory, but file history has no by-version path.
                                    if (cancelLevel.runGetFileHistory(pathString, 
                                        users, actionType, 
                                        false, "", 
                                        filteredList, 
                                        pinned, 
                                        list, 
                                        isCancelled,  
                                        erroMessage, fromCal, toCal))
                                    {
                                        if (!(list.size() > 0))
                                        {
                                            System.out.println("There is no file history infomation requested.");
                                            continue;
                                        }
                                        // The heading prints options.file as typed, not the full
                                        // path.
                                        System.out.println("File " + options.file + " history list:");
                                        System.out.println("Version        User            Date                 Action");
                                        String user = "";
                                        user = null;

                                        for (int i = 0; i < list.size(); i++)
                                        {
                                            
                                            user = "" + list.get(i).m_lVersionNumber;
                                            user = cmdCommon.padRight(15 - user.length(), user);

                                            String strComment = list.get(i).m_strUserName;

                                            if (strComment.length() > 15)
                                            {
                                                strComment = strComment.substring(0, 13);
                                                strComment += "~1";
                                            }
                                            else
                                            {
                                                strComment = cmdCommon.padRight(15 - strComment.length(), strComment);
                                            }

                                            String strPath = list.get(i).m_strActionDescription;

                                            if (strPath.length() > 20)
                                            {
                                                strPath = strPath.substring(0, 18);
                                                strPath += "~1";
                                            }
                                            else
                                            {
                                                strPath = cmdCommon.padRight(20 - strPath.length(), strPath);
                                            }
                                            Calendar greg =  list.get(i).m_timeAction;
                                            String strDate = greg.get(1)
                                                    + "-"
                                                    + cmdCommon
                                                            .padTwoDigits(greg
                                                                    .get(2) + 1)
                                                    + "-"
                                                    + cmdCommon
                                                            .padTwoDigits(greg
                                                                    .get(5))
                                                    + " "
                                                    + cmdCommon
                                                            .padTwoDigits(greg
                                                                    .get(11))
                                                    + ":"
                                                    + cmdCommon
                                                            .padTwoDigits(greg
                                                                    .get(12))
                                                    + ":"
                                                    + cmdCommon
                                                            .padTwoDigits(greg
                                                                    .get(13));
                                            System.out.println(user
                                                    + strComment + " "
                                                    + strDate + "  "
                                                    + strPath);
                                        }
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("ShareFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }

                                    // The target project must pass isProjectFullNameValid before
                                    // any source path is built.
                                    if (CommUtil.isProjectFullNameValid(options.shareTo, erroMessage) == false)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                    StringArray remotePathes = new StringArray();
                                    String strTemp = "";
                                    int i = 0;
                                    strTemp = options.file;
                                    // '/'-separated names become remote paths under -prj. Each
                                    // piece is trimmed, so 'a.c / b.c' gives $/p/a.c and $/p/b.c.
                                    int index9 = strTemp.indexOf("/");
                                    while (index9 != -1)
                                    {
                                        strTemp = options.file
                                                .substring(0, index9).trim();
                                        remotePathes.add(i,
                                                options.projectPath
                                                        + ((options.projectPath
                                                                .endsWith("/")) ? ""
                                                                : "/")
                                                        + strTemp);
                                        options.file = options.file
                                                .substring(index9 + 1).trim();
                                        
                                        i++;
                                        index9 = options.file.indexOf("/");
                                    }

                                    // The last, or only, name is added at index i.
                                    remotePathes.add(i, options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file);

                                    isCancelled.setBooleanValue(false);
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // options.branchFlag and options.comment2 are passed through
                                    // unchanged. list collects the item results printed below.
                                    cancelLevel.runShareFilesTo(options.shareTo, remotePathes, 
                                            options.branchFlag, options.comment2,
                                            isCancelled, erroMessage, list);

                                    if(!options.hasProxy)
                                    {
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("ShareProject") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir.compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel.setTempDir(options.tempDir);
                                        }
                                    }
                                    if (CommUtil.isProjectFullNameValid(options.shareTo, erroMessage) == false)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                    // A target equal to the source, ignoring case and surrounding
                                    // spaces, is refused before any server call. splitPath fills
                                    // the parent path and the name used in the message.
                                    if (options.shareTo.trim().compareToIgnoreCase(options.projectPath.trim()) == 0)
                                    {

                                        PrimitiveHolder projectName= new PrimitiveHolder();
                                        PrimitiveHolder parentPath = new PrimitiveHolder();
                                        CMDCommonFunction.splitPath(options.shareTo.trim(), parentPath, projectName);
                                        System.out.println("An item with the name " +
                                                        projectName.getStringValue() +
                                                        " under " + parentPath.getStringValue() 
                                                        + " already");
                                        continue;
                                    }
                                    // With options.recursiveFlag set, the target's parent path
                                    // must not lie under the source project. Source $/a with
                                    // target $/a/b/x has parent $/a/b and remainder /b, so it is
                                    // rejected. Target $/ab/x has remainder b and is allowed.
                                    if (options.recursiveFlag)
                                    {
                                        PrimitiveHolder projectName= new PrimitiveHolder();
                                        PrimitiveHolder parentPath = new PrimitiveHolder();
                                        CMDCommonFunction.splitPath(options.shareTo.trim(), parentPath, projectName);
                                        if (parentPath.getStringValue().startsWith(options.projectPath.trim()))
                                        {
                                            if (parentPath.getStringValue().length() > options.projectPath.length())
                                            {
                                                if (parentPath.getStringValue().substring(options.projectPath.length()).startsWith("/"))
                                                {

                                                    System.out.println("A project cannot be shared under a descendant recursively.");
                                                    continue;
                                                }
                                            }
                                        }

                                        
                                    }
                                    isCancelled.setBooleanValue(false);
                                    // Both paths are trimmed before the call. shareTo is the first
                                    // argument and the source project the second.
                                    cancelLevel.runShareProjectTo(options.shareTo.trim(),options.projectPath.trim(),options.branchFlag, 
                                         options.recursiveFlag, options.comment2, 
                                         isCancelled,erroMessage);

                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("BranchFile") == 0)
                                {
                                    if (options.countTempdirOption(tmpArgv) == 1)
                                    {
                                        if (options.tempDir
                                                .compareToIgnoreCase(str) != 0)
                                        {
                                            cancelLevel
                                                    .setTempDir(options.tempDir);
                                        }
                                    }
                                    // BranchFile builds remote paths only. add without an index
                                    // appends, which gives the same order as the indexed adds in
                                    // ShareFile.
                                    StringArray remotePathes = new StringArray();
                                    String strTemp = "";

                                    strTemp = options.file;

                                    int index9 = strTemp.indexOf("/");
                                    while (index9 != -1)
                                    {
                                        strTemp = options.file
                                                .substring(0, index9).trim();
                                        remotePathes.add(options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/") + strTemp);

                                        options.file = options.file
                                                .substring(index9 + 1).trim();

                                        index9 = options.file.indexOf("/");
                                    }

                                    remotePathes.add(options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + options.file);

                                    isCancelled.setBooleanValue(false);
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // Receives the remote paths and the comment. Per-item failures
                                    // come back in list.
                                    cancelLevel.runBranchFileAfterShare(remotePathes, options.comment2,  
                                            isCancelled,  
                                            erroMessage,list);
                                    
                                    if(!options.hasProxy)
                                    {
                                        for (int i = 0; i < list
                                                .size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }
                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("AddLabel") == 0)
                                {
                                    // Labels of up to 256 characters are accepted. 257 or more
                                    // stop the command before any server call.
                                    if (options.label.length() > 256)
                                    {
                                        System.out.println("Label must be less than " + 256 + " characters");
                                        continue;
                                    }

                                    int count = 0;
                                    // With -file, each '/'-separated name is labelled at version
                                    // 0. Without it, the whole -prj project is labelled, also with
                                    // version 0.
                                    if (options.countFileOption(tmpArgv) != 0)
                                    {
                                        StringArray pathToLabel = new StringArray();
                                        LongArray versionToLabel = new LongArray();
                                        String strTemp = "";

                                        strTemp = options.file;

                                        int index9 = strTemp.indexOf("/");
                                        while (index9 != -1)
                                        {
                                            strTemp = options.file
                                                    .substring(0, index9)
                                                    .trim();
                                            // Each path pairs with a 0 in versionToLabel at the
                                            // same position.
                                            pathToLabel.add(options.projectPath
                                                    + ((options.projectPath
                                                            .endsWith("/")) ? ""
                                                            : "/") + strTemp);

                                            versionToLabel.add(new Long(0));

                                            options.file = options.file
                                                    .substring(index9 + 1).trim();

                                            index9 = options.file.indexOf("/");
                                        }

                                        pathToLabel.add(options.projectPath
                                                + ((options.projectPath.endsWith("/")) ? ""
                                                        : "/") + options.file);
                                        versionToLabel.add(new Long(0));

                                        isCancelled.setBooleanValue(false);

                                        // runLabelFiles is given a long[] with one entry per path,
                                        // copied from versionToLabel.
                                        long[] versionNumbers = new long[versionToLabel
                                                .size()];

                                        for (int i = 0; i < versionToLabel.size(); i++)
                                        {
                                            versionNumbers[i] = versionToLabel.get(i).longValue();
                                        }

                                        cancelLevel.runLabelFiles(pathToLabel, versionNumbers,  
                                            options.label,  options.comment2,  
                                            isCancelled,  
                                            erroMessage);
                                        if(!options.hasProxy)
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                        }
                                    }
                                    else
                                    {
                                        String proPath = options.projectPath;
                                        isCancelled.setBooleanValue(false);
                                        // 0L is the version argument for the project label.
                                        cancelLevel.runLabelProject(proPath, 
                                            0L,
                                            options.label, options.comment2,
                                            isCancelled, 
                                            erroMessage);
                                        if(!options.hasProxy)
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                        }
                                    }
                                }
                                else if (tmpArgv[0]
                                        .compareToIgnoreCase("Delete") == 0)
                                {
                                    // -prj must start with '$'. An empty value makes charAt(0)
                                    // throw, and the outer catch reports it and ends the
                                    // command.
                                    if (options.projectPath.charAt(0) != '$')
                                    {
                                        System.out.println("The -prj value is illegal.");
                                        continue;
                                    }

                                    StringArray remotePathes = new StringArray();

                                    // Without -file the whole -prj project is deleted.
                                    // options.permanentFlag is passed as the flag for both the
                                    // project and the file delete.
                                    if (options.countFileOption(tmpArgv) == 0)
                                    {
                                        String proPath = options.projectPath;
                                        ItemOperateResultArray list = new ItemOperateResultArray();
                                        // erroMessage is cleared before the project delete so no
                                        // text from the previous command is printed after it.
                                        // isCancelled is not reset on this path.
                                        erroMessage.setStringValue("");
                                        cancelLevel.runDeleteProject(proPath, options.permanentFlag,  
                                            isCancelled, 
                                            erroMessage,list);
                                        if(!options.hasProxy)
                                        {
                                            for (int i = 0; i < list
                                                    .size(); i++)
                                            {
                                                SItemOperateResult ps = list
                                                        .get(i);
                                                if (ps.m_iResult != 0)
                                                {
                                                    System.out.println(ps.m_strDescription);
                                                }
                                            }
                                            System.out.println(erroMessage.getStringValue());
                                        }
                                        // continue runs whether or not hasProxy is set, so the
                                        // file delete below is never reached after a project
                                        // delete.
                                        continue;
                                    }
                                    int index9 = options.file.indexOf("/");
                                    String strTemp = "";
                                    int i = 0;
                                    // folderFolderPath starts as the whole -file value but is
                                    // overwritten with the last name before it is used.
                                    String folderFolderPath = options.file;

                                    while (index9 != -1)
                                    {
                                        // The piece before each '/' is joined as is, without
                                        // trimming, so 'a.c /b.c' gives '$/p/a.c ' with a trailing
                                        // space.
                                        strTemp = options.file.substring(0,index9);
                                        remotePathes.add(i, options.projectPath
                                                + ((options.projectPath
                                                        .endsWith("/")) ? ""
                                                        : "/") + strTemp);
                                        options.file = options.file.substring(
                                                index9 + 1).trim();
                                        i++;
                                        index9 = options.file.indexOf("/");
                                    }

                                    folderFolderPath = options.file;
                                    remotePathes.add(i, options.projectPath
                                            + ((options.projectPath.endsWith("/")) ? ""
                                                    : "/") + folderFolderPath);

                                    isCancelled.setBooleanValue(false);
                                    ItemOperateResultArray list = new ItemOperateResultArray();
                                    // options.permanentFlag applies alike to every path in the
                                    // list.
                                    cancelLevel.runDeleteFiles(remotePathes, options.permanentFlag,  
                                            isCancelled,  
                                            erroMessage,list);

                                    if(!options.hasProxy)
                                    {
                                        for (i = 0; i < list.size(); i++)
                                        {
                                            SItemOperateResult ps = list.get(i);
                                            if (ps.m_iResult != 0)
                                            {
                                                System.out.println(ps.m_strDescription);
                                            }
                                        }

                                        System.out.println(erroMessage.getStringValue());
                                        continue;
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("Rename") == 0)
                                {
                                    // Without -file, the project named by -prj is renamed. With
                                    // -file, a file directly under -prj is renamed. In both cases
                                    // the current name and the new name must pass name validation
                                    // first.
                                    int count = 0;

                                    String remoteParentPath = "";
                                    String nameString = "";
                                    String newName = "";
                                    String finalName ="";
                                    if (options.countFileOption(tmpArgv) == 0)
                                    {
                                        remoteParentPath = options.projectPath;
                                        int pfenceIndex = remoteParentPath
                                                .lastIndexOf("/");
                                        if (pfenceIndex == -1)
                                        {
                                            System.out.println(
                                                            "The parameters -prj are invalid.");

                                            continue;

                                        }
                                        // For -prj $/src/old, the current name old is validated.
                                        // newName is computed as the parent $/src, or $/ for $/x,
                                        // but only the original -prj value and the trimmed new
                                        // name are passed to runRenameProject.
                                        nameString = options.projectPath
                                                .substring(pfenceIndex + 1).trim();
                                        if (!CommUtil.isProjectNameValid(nameString, erroMessage))
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                            continue;
                                        }

                                        newName = options.projectPath.substring(0, pfenceIndex).trim();
                                        if (newName.compareToIgnoreCase("$") == 0)
                                        {
                                            newName = "$/";
                                        }

                                        // The new name must also be a valid project name. It is
                                        // passed trimmed, while orgPath is the -prj value as
                                        // given.
                                        if (!CommUtil.isProjectNameValid(options.newName.trim(), erroMessage))
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                            continue;
                                        }
                                        String orgPath = options.projectPath;

                                        cancelLevel.runRenameProject(orgPath,options.newName.trim(),   
                                            isCancelled, 
                                            erroMessage);
                                        if(!options.hasProxy)
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                        }
                                    }
                                    else
                                    {
                                        // 检查名称
                                        nameString = options.file.trim();
                                        // In the file branch, -file holds one bare name. It is
                                        // checked with isFileNameValid and joined directly under
                                        // -prj.
                                        if (!CommUtil.isFileNameValid(nameString, erroMessage))
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                            continue;
                                        }

                                        // A bare $ becomes $/ so the joined path has exactly one
                                        // slash: $ with a.c gives $/a.c.
                                        remoteParentPath = options.projectPath.trim();
                                        if (remoteParentPath.compareToIgnoreCase("$") == 0)
                                        {
                                            remoteParentPath = "$/";
                                        }

                                        if (!CommUtil.isFileNameValid(options.newName.trim(), erroMessage))
                                        {
                                            System.out.println(erroMessage.getStringValue());
                                            continue;
                                        }

                                        if (remoteParentPath.endsWith("/"))
                                        {
                                            finalName = remoteParentPath
                                                    + nameString;
                                        }
                                        else
                                        {
                                            finalName = remoteParentPath
                                                    + "/" + nameString;
                                        }

                                        boolean checkOut = false;
                                        // The rename goes ahead only when the cached status of the
                                        // file is none of 3, 4, 5, 6, 7 or 8. The check reads
                                        // cancelLevel.m_cacheDirectory and does not refresh it
                                        // first.
                                        FileInfoCached entry = cancelLevel.m_cacheDirectory.getFileInfo(finalName);
                                        // statuses of a file that is checked out
                                        if (entry.m_enumFileStatus == 5 ||
                                            entry.m_enumFileStatus == 7 ||
                                            entry.m_enumFileStatus == 8 ||
                                            entry.m_enumFileStatus == 6 ||
                                            entry.m_enumFileStatus == 3 ||
                                            entry.m_enumFileStatus == 4)
                                        {
                                            checkOut = true;
                                        }
                                        else
                                        {
                                            checkOut = false;
                                        }
                                        if (checkOut)
                                        {
                                            System.out.println("Failed to rename : the file is checked out.");
                                            continue;
                                        }
                                        else
                                        {
                                            String file0 = options.newName.trim();

                                            String selectedFile = finalName;
                                            // selectedFile is the full path and file0 the new bare
                                            // name. The result is not read, and erroMessage
                                            // reports the outcome.
                                            cancelLevel.runRenameFile(selectedFile, file0, isCancelled,erroMessage);

                                            if(!options.hasProxy)
                                            {
                                                System.out.println(erroMessage.getStringValue());
                                            }
                                        }
                                    }
                                }
                                else if (tmpArgv[0].compareToIgnoreCase("GetFileInfo") == 0)
                                {
                                    // Out-parameters for getFileGeneralInfo. greg has all six
                                    // fields set to zero before the call so it starts from a fixed
                                    // value.
                                    PrimitiveHolder mergeable = new PrimitiveHolder();
                                    PrimitiveHolder remoteVersion = new PrimitiveHolder();
                                    Calendar greg = Calendar.getInstance();
                                    greg.set(0, 0, 0, 0, 0, 0);
                                    PrimitiveHolder remoteSize = new PrimitiveHolder();
                                    PrimitiveHolder comment = new PrimitiveHolder();

                                    // Unlike the other file commands, options.file is trimmed here
                                    // before it is joined.
                                    String filePath = options.projectPath + ((options.projectPath.endsWith("/")) ? "" : "/") + options.file.trim();

                                    isCancelled.setBooleanValue(false);

                                    // Returns an int status and fills the holders. No cache entry
                                    // is read for this command.
                                    int infoResult = cancelLevel.getFileGeneralInfo(filePath, 
                                            mergeable, 
                                            remoteVersion, 
                                            greg, 
                                            remoteSize, 
                                            comment, 
                                            isCancelled, 
                                            erroMessage);
                                    
                                    // A result of 0 prints the info row. Any other value prints
                                    // only the status text.
                                    if (infoResult == 0)
                                    {
                                        String strTemp = "";
                                        // Row layout: the name in 15 columns, two spaces, the type
                                        // in 10, the version in 10, two spaces, then the date.
                                        // Version 7 passes 9 to padRight.
                                        System.out.println("    Name         Type      Version     Date");

                                        strTemp = options.file.trim();
                                        if (strTemp.length() > 15)
                                        {
                                            strTemp = strTemp.substring(0, 13);
                                            strTemp += "~1";
                                        }
                                        else
                                        {
                                            strTemp = cmdCommon.padRight(15 - strTemp.length(), strTemp);
                                        }
                                        // The Version column prints the long value held in
                                        // remoteVersion, padded by 10 minus its length.
                                        String version0 = "" + remoteVersion.getLongValue();
                                        version0 = cmdCommon.padRight(10 - version0.length(), version0);

                                        // When mergeable is true the type column shows Mergeable,
                                        // 9 letters with 1 passed to padRight. When false it shows
                                        // Binary, 6 letters with 4 passed.
                                        String mergeInfo = "";
                                        if (mergeable.getBooleanValue())
                                        {
                                            mergeInfo = "Mergeable";
                                        }
                                        else
                                        {
                                            mergeInfo = "Binary";
                                        }
                                        mergeInfo = cmdCommon.padRight(10 - mergeInfo.length(), mergeInfo);
                                        Calendar c = greg;
                                        // The date uses the same Calendar fields as the file and
                                        // history listings.
                                        String date = c.get(1)
                                                + "-"
                                                + cmdCommon.padTwoDigits(c
                                                        .get(2) + 1)
                                                + "-"
                                                + cmdCommon.padTwoDigits(c
                                                        .get(5))
                                                + " "
                                                + cmdCommon.padTwoDigits(c
                                                        .get(11))
                                                + ":"
                                                + cmdCommon.padTwoDigits(c
                                                        .get(12))
                                                + ":"
                                                + cmdCommon.padTwoDigits(c
                                                        .get(13));
                                        System.out.println(strTemp + "  "
                                                + mergeInfo + version0 + "  "
                                                + date);
                                    }
                                    if(!options.hasProxy)
                                    {
                                        System.out.println(erroMessage.getStringValue());
                                    }
                                }
                            }
                        }
                        else
                        {
                            // When execute rejects the line, nothing is printed if
                            // options.hasError is set. Otherwise an errorString of Completed, or
                            // an empty one, falls back to printArgumentErrorProjectOnly, and any
                            // other text is printed as given.
                            if (!options.hasError)
                            {
                                if (errorString.getStringValue().compareToIgnoreCase("Completed") == 0 ||
                                    errorString.getStringValue().compareToIgnoreCase("") == 0)
                                {
                                   cmdCommon.printArgumentErrorProjectOnly(tmpArgv);
                                }
                                else
                                {
                                    System.out.println(errorString.getStringValue());
                                }
                            }
                        }
                    } 
                    catch (Exception ex)
                    {
                        // Any exception from a command, including string index errors, is printed
                        // with its type and message, and the prompt returns for the next line.
                        System.out.println("The command failed: " + ex);
                    }
                }
                
            }
        }
    }
    
    /**
     * Stores the arguments and options and builds the SHCancelLevel from the same options object.
     * Both fields must be set this way before run reads them.
     */
    public CMDOperateInteractive(ArgumentValidator options, String[] arguments)
    {
        this.arguments = arguments;
        this.options = options;
        this.cancelLevel = new SHCancelLevel(options);
    }
}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// Checks command-line argument combinations and reports which required or
// conflicting parameters are missing or repeated.
public class ArgumentValidator {

    String[] args = null;

    /**
     * This flag is shared by every instance and selects which branch both validators take. In
     * strict mode, connection and proxy options are never counted.
     */
    static boolean strictMode = false;
    String proxyType;
    String pUser;
    String mode;
    String userName;
    String deleteTarget;
    int errorCount;

    boolean hasServer, hasProxy, hasPort, hasNoZip, hasProxyPort, hasProxyUser,
            hasProxyPassword, hasRepository, hasUsername, hasPassword, hasProject;

    boolean hasFile, hasComment, hasWorkdir, auto, hasTime, hasTempdir, noZipFlag;

    boolean hasVerb;

    private String[] extraArgs;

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
}

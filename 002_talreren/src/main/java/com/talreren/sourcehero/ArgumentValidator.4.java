package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Validates the check-out command line by counting each option and checking the counts against
 * each other and against the number of tokens.
 */
public class ArgumentValidator {
    String[] args = null;
    /**
     * Static, so every instance shares it; it selects which rules checkOutProject applies.
     */
    static boolean strictMode;

    String proxyType;
    String password;
    String username;
    String mode;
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
    boolean hasComment;
    boolean hasWorkdir;
    boolean hasTime;
    boolean hasTempdir;
    boolean noZipFlag;
    boolean hasVerb;
    private String[] extraArgs;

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
}

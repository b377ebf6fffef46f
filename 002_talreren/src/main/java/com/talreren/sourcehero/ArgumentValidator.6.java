package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

public class ArgumentValidator {
    String[] args = null;
    static boolean strictMode;
    String proxyType;
    String mode;
    String userName;
    String comment2;
    int errorCount;
    boolean hasServer;
    boolean hasProxy;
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
    boolean hasWorkdir;

    boolean hasTime;
    boolean hasTempdir;

    boolean noZipFlag;
    boolean hasVerb;
    private String[] extraArgs;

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

}

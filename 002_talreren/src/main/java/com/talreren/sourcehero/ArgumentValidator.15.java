package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

// Checks how often each command-line option occurs and reports the first problem found.
public class ArgumentValidator {
    String[] args = null;

    String userName;

    String author;

    String proxyType;

    String ignoredValue;

    String optionValue;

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

    boolean hasNewName;

    boolean hasNoZip;

    boolean hasVerb;

    /**
     * Static, so one setting applies to every validator instance.
     */
    static boolean strictMode;

    private String[] extraArgs;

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

}

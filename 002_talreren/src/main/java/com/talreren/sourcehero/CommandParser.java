package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Checks the argument list of a command. Each check returns true when the arguments are valid or
 * help is asked for. Otherwise it returns false, usually with a message in error.
 */
public class CommandParser {

    String[] args = null;

    // when set, the connection and proxy parameters are not validated
    static boolean strictMode = false;

    // proxy type
    String proxyType;

    String mode;

    String userName;
    String askTarget;
    String extraOption;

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
    boolean hasComment;

    boolean ask;

    boolean noZipFlag;

    boolean hasVerb;

    private String[] extraArgs;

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
}

package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * ArgumentValidator Performs a basic validation of the arguments to the
 * various CLI tool commands.
 *
 */

public class ArgumentValidator {

    /* Used to store command line args */
    String[] args = null;

    /**
     * Static, so the mode is shared by every ArgumentValidator and decides which branch all three
     * command checks take.
     */
    static boolean strictMode;

    boolean hasError;

    /* Proxy type: Http, Socks4 or Socks5 */
    String proxyType;
    String server;
    String mode;

    int errorCount;

    boolean hasServer;
    boolean hasPort;
    boolean hasUsername;
    boolean hasPassword;
    boolean hasRepository;
    boolean hasProject;
    boolean hasNoZip;
    boolean hasVerb;
    boolean hasComment;
    boolean hasProxy;
    boolean hasProxyPort;
    boolean hasProxyUser;
    boolean hasProxyPassword;
    boolean noZipFlag;

    /**
     * Only the counts taken from in and args enter the checks in this class; otherArgs is read by
     * none of them.
     */
    private String[] otherArgs;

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

}

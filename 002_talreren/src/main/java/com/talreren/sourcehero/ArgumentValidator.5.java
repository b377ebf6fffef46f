package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Validates a command line by counting each known option and checking the counts against the total
 * number of entries. Any entry the counters do not recognise makes the totals disagree, so it is
 * rejected.
 */
public class ArgumentValidator {
    String[] args=null;

    /**
     * Static, so one setting applies to every instance. When set, only -prj and -workdir are
     * required, and the server, login and proxy options are not checked at all.
     */
    static boolean strictMode;

    String proxyType;

    String projectName;
    String mode;
    String userName;

    // 0 without "-label", 1 with it
    int labelMode;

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
    boolean silentMode;
    boolean hasWorkdir;
    boolean hasLabel;
    boolean hasTime;
    boolean hasTempdir;
    boolean hasNoZip;
    boolean hasVerb;
    private String[] extraArgs;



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

}

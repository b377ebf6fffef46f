package com.talreren.sourcehero;

/*
 * Counts and strips flag-only command-line switches, recording which flags were seen.
 * Switches that take a value are skipped together with their value.
 */
public class ArgumentValidator {

    String activityMode;
    int errorCount = 0;

    boolean hasPort = false;
    boolean hasProxyPort = false;
    boolean hasProxyUser = false;
    boolean hasProxyPassword = false;
    boolean hasUsername = false;
    boolean hasPassword = false;
    boolean hasProject = false;
    private String[] extraArgs = null;

    /**
     * Result of the most recent count call: the input with that call's switch removed. When the
     * switch is absent, this is the very array passed in, not a copy.
     */
    String[] args = null;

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
                hasPort = true;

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
                hasPort = true;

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
                hasProxyPort = true;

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
     * values. Sets hasProxyUser when at least one is found.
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
                hasProxyUser = true;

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
     * values. Sets hasProxyPassword when at least one is found.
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
                hasProxyPassword = true;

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
     * values. Sets hasUsername when at least one is found.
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
                hasUsername = true;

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
     * values. Sets hasProject when at least one is found.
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
                hasProject = true;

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
     * Sets hasPassword when at least one is found.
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
                hasPassword = true;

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
}

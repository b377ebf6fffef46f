package com.talreren.sourcehero;

// Each count method walks the command line, skips every other option (and -user) together with
// its value, stores the value of its own option, removes that option/value pair from args and
// returns how often the option was given.
public class ArgumentValidator {
    /**
     * Holds the command line with every option/value pair removed so far. Each count method
     * replaces it with a new, shorter array and never writes into the array it was given, so the
     * caller's argv stays intact. When nothing matches, args is argv itself.
     */
    String[] args = null;

    /**
     * Set when an option is found with no value after it. Nothing here resets it, so once set it
     * stays true across later count calls.
     */
    boolean hasError;

    String command;
    String projectName;
    String userName;
    String mode;
    String password;
    String file;
    String comment;
    String comment2;
    String workDir;

    int status;

    boolean firstFlag;
    boolean secondFlag;
    boolean thirdFlag;
    boolean fourthFlag;
    boolean fifthFlag;
    boolean sixthFlag;
    boolean seventhFlag;
    boolean eighthFlag;

    /**
     * Stores the value of -repository in projectName. If the option is given more than once, the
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
                    projectName = argv[i + 1];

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
     * Same walk as countRepository, for -pwd. The value is kept in mode, not in password.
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
                    mode = argv[i + 1];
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
     * Same walk as countRepository, for -prj. The value is kept in password.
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
     * Same walk as countRepository, for -rev. The value is kept in comment.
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
                    comment = argv[i + 1];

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
}

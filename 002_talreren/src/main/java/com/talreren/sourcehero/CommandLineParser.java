package com.talreren.sourcehero;

/**
 * Takes one option at a time out of a command-line array. Each method stores the option's value in
 * a field and leaves the other tokens in args. Option names are matched ignoring case.
 */
public class CommandLineParser {

    // Parameter variables
    String proxyType;
    String user;
    String dateTime;
    String label;
    String shareTo;
    String time;
    String newName;
    String tempDir;

    // Utility switches
    boolean hasError;
    boolean auto;
    boolean ask;
    boolean autoAdd;
    boolean checkIn;
    boolean hasVerb;
    boolean hasTempdir;
    boolean hasTime;
    boolean datetimeFlag;
    boolean hasProxy;

    // The arguments left after parsed options are removed
    String[] args = null;
    int errorCount;

    // The parser codes for -label param
    int parseLabel(String[] temp_args)
    {
        // This counts every -label found, including one whose value is missing. The caller gets an
        // occurrence count, not an error count.
        int count_error = 0;
        String[] new_args = null;
        // Each call starts again from temp_args. Tokens removed by an earlier call stay removed
        // only if this.args is passed back in.
        this.args = temp_args;

        // The loop walks the unchanged temp_args while this.args shrinks. Positions in the two
        // arrays drift apart by two per removal.
        for (int i = 0; i < temp_args.length; i++)
        {
            // Every other value-taking option has its value skipped, so a value that reads
            // "-label" is not taken as the option. Matching is exact apart from case, so
            // "-username" or "-puser" never match "-user".
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                // With the loop's own increment this steps past the value. If such an option is
                // the last token, the loop just ends and no missing value is reported here.
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-label")==0)
                {
                    // A trailing -label makes temp_args[i + 1] throw before this.args is touched,
                    // so args keep the bare option.
                    try {
                        count_error++;
                        // A later -label overwrites an earlier one, so only the last value is
                        // kept.
                        label = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // All earlier removals lay before i and each shifted later tokens left
                            // by two. So the option now starts at i - 2 * (count_error - 1) in
                            // this.args. Example: {"-label","a","-x","-label","b"}. The first hit
                            // starts at 0 and leaves {"-x","-label","b"}. The second hit, at i =
                            // 3, starts at 3 - 2 = 1 and leaves {"-x"}, with label "b".
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        // The loop's increment adds one more, which moves i past the value just
                        // read.
                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-label requires a valid value.");
                        // This is only ever set to true in this class. None of these methods
                        // clears it.
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }


    // The parser codes for -newname param
    int parseNewName(String[] temp_args)
    {
        // Same scheme as parseLabel, for -newname. -label is now in the skip list, so a -label
        // value reading "-newname" is passed over.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-newname")==0)
                {
                    try {
                        count_error++;
                        // A later -newname overwrites an earlier one, and a trailing one leaves
                        // args unchanged.
                        newName = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-newname requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }


    // The parser codes for -shareto param
    int parseShareTo(String[] temp_args)
    {
        // Same scheme as parseLabel, for -shareto. The count includes a trailing -shareto with no
        // value.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-shareto")==0)
                {
                    try {
                        count_error++;
                        // Only the last -shareto value is kept.
                        shareTo = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-shareto requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -time param
    int countTimeOption(String[] temp_args)
    {
        // Same scheme as parseLabel, for -time. The return is the number of -time tokens, not an
        // error count.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            // "-datetime" is a different token and is skipped with its value here, so it never
            // matches "-time".
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-time")==0)
                {
                    try {
                        count_error++;
                        // Only the last -time value is kept.
                        time = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-time requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -tempdir param
    int countTempdirOption(String[] temp_args)
    {
        // Same scheme as parseLabel, for the temp directory option.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                // Case is ignored, so this also matches the lower-case "-tempdir" used in the
                // other skip lists.
                if (temp_args[i].compareToIgnoreCase("-TempDir")==0)
                {
                    try {
                        count_error++;
                        // Only the last value is kept. A trailing option leaves args unchanged and
                        // sets hasError.
                        tempDir = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-tempDir requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -datetime param
    int parseDateTime(String[] temp_args)
    {
        // Same scheme as parseLabel, for -datetime.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            // "-time" is skipped with its value here, so its value is never read as -datetime.
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-datetime")==0)
                {
                    try {
                        count_error++;
                        // Only the last -datetime value is kept.
                        dateTime = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j + 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-datetime requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -user param
    int parseUser(String[] temp_args)
    {
        // Same scheme as parseLabel, for the user option.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0)){
                i++;
            }
            else
            {
                // Case is ignored, so this matches the "-user" spelled in the other skip lists.
                // "-puser" and "-username" are skipped above with their values.
                if (temp_args[i].compareToIgnoreCase("-User")==0)
                {
                    try {
                        count_error++;
                        // Only the last value is kept.
                        user = temp_args[i + 1];

                        // Drop the option and its value from the remaining arguments
                        new_args = new String[this.args.length - 2];
                        for (int j = 0; j < new_args.length; j++) {
                            // The option starts two places earlier per prior removal, as in
                            // parseLabel.
                            if (j < i - 2 * (count_error - 1)) {
                                new_args[j] = this.args[j];
                            } else {
                                new_args[j] = this.args[j+ 2];
                            }
                        }
                        this.args = new_args;

                        i = i + 2 - 1;

                    } catch (Exception e) {
                        System.out.println("-User requires a valid value.");
                        hasError = true;
                    }
                }
            }
        }

        return count_error;
    }

    // The parser codes for -verb param
    int countVerbOption(String[] temp_args)
    {
        // -verb takes no value. It is removed alone, and hasVerb is set no matter how often it
        // appears. The return is the number of -verb tokens.
        int count_error = 0;
        String[] new_args = null;
        this.args = temp_args;

        for (int i = 0; i < temp_args.length; i++)
        {
            // Every value-taking option is skipped with its value, so a value spelled "-verb" is
            // not taken as the flag.
            if ((temp_args[i].compareToIgnoreCase("-port")==0)||
                    (temp_args[i].compareToIgnoreCase("-server")==0)||
                    (temp_args[i].compareToIgnoreCase("-pserver")==0)||
                    (temp_args[i].compareToIgnoreCase("-pport")==0)||
                    (temp_args[i].compareToIgnoreCase("-puser")==0)||
                    (temp_args[i].compareToIgnoreCase("-ppwd")==0)||
                    (temp_args[i].compareToIgnoreCase("-repository")==0)||
                    (temp_args[i].compareToIgnoreCase("-username")==0)||
                    (temp_args[i].compareToIgnoreCase("-pwd")==0) ||
                    (temp_args[i].compareToIgnoreCase("-prj")==0) ||
                    (temp_args[i].compareToIgnoreCase("-file")==0) ||
                    (temp_args[i].compareToIgnoreCase("-rev")==0) ||
                    (temp_args[i].compareToIgnoreCase("-comment")==0) ||
                    (temp_args[i].compareToIgnoreCase("-workdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-label")==0) ||
                    (temp_args[i].compareToIgnoreCase("-newname")==0) ||
                    (temp_args[i].compareToIgnoreCase("-shareto")==0) ||
                    (temp_args[i].compareToIgnoreCase("-time")==0) ||
                    (temp_args[i].compareToIgnoreCase("-datetime")==0) ||
                    (temp_args[i].compareToIgnoreCase("-tempdir")==0) ||
                    (temp_args[i].compareToIgnoreCase("-user")==0) ||
                    (temp_args[i].compareToIgnoreCase("-ptype")==0)){
                i++;
            }
            else
            {
                if (temp_args[i].compareToIgnoreCase("-verb")==0)
                {
                    // No try block is needed here, because nothing past i is read. A trailing
                    // -verb is removed like any other.
                    count_error++;
                    hasVerb = true;

                    // Drop the flag from the remaining arguments
                    new_args = new String[this.args.length - 1];
                    for (int j = 0; j < new_args.length; j++) {
                        // Each earlier removal shifted later tokens left by one, so the flag sits
                        // at i - (count_error - 1). Example: {"a","-verb","b","-verb"}. The first
                        // hit at 1 leaves {"a","b","-verb"}. The second, at i = 3, sits at 2 and
                        // leaves {"a","b"}.
                        if (j < i - count_error + 1) {
                            new_args[j] = this.args[j];
                        } else {
                            new_args[j] = this.args[j+ 1];
                        }
                    }
                    this.args = new_args;
                }
            }
        }

        return count_error;
    }
}

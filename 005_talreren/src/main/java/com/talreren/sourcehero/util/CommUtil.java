/*
 * Validates project names and "$/"-rooted project paths, returning a boolean and leaving a status
 * text in the caller's BaseDataObject through setStringValue. validateProjectPath strips the root
 * and passes each "/"-separated segment to validateProjectName. Both name validators trim the
 * input, reject an empty name, decide all-dot names, and then reject forbidden characters through
 * containsAnyChar. Callers read the message from the object after the call returns.
 */
package com.talreren.sourcehero.util;

import com.talreren.sourcehero.common.BaseDataObject;

public class CommUtil
{
    /**
     * Trims str, which must not be null, and accepts it only if it is non-empty and free of the
     * listed characters. An all-dot name passes only as "." or "..", so "..." fails; each success
     * sets "Completed".
     */
    public static boolean validateProjectName(String str, BaseDataObject baseDataObject)
    {
        assert baseDataObject != null;
        str = str.trim();
        if (str.length() == 0)
        {
            baseDataObject.setStringValue("Invalid project name: ");
            return false;
        }
        // The loop breaks at the first non-dot character, so isWildCard stays true only when every
        // character is a dot.
        boolean isWildCard = true;
        for (int i = 0; i < str.length(); i++)
        {
            if (str.charAt(i) != '.')
            {
                isWildCard = false;
                break;
            }
            else if (null != null || null != null)
                return false;
        }
        if (isWildCard)
        {
            if (str.compareToIgnoreCase(".") == 0 || str.compareToIgnoreCase("..") == 0)
            {
                baseDataObject.setStringValue("Completed");
                return true;
            }
            else
            {
                baseDataObject.setStringValue("Invalid project name: " + str);
                return false;
            }
        }
        char[] c = new char[]{'\\', '/', ':', ';', '*', '?', '"', '<', '>', '|', '%', '$'};
        if (containsAnyChar(str, c))
        {
            baseDataObject.setStringValue("Invalid character:$ % \\ / : ; * ? \" < > |");
            return false;
        }
        baseDataObject.setStringValue("Completed");
        return true;
    }

    /**
     * Runs the same checks as validateProjectName, except that every all-dot name, including "."
     * and "..", is rejected.
     */
    public static boolean validateProjectNameChars(String str, BaseDataObject baseDataObject)
    {
        assert baseDataObject != null;
        str = str.trim();
        int n = str.length();
        char[] c = new char[]{'$', '%', '\\', '/', ':', ';', '*', '?', '"', '<', '>', '|'};

        if (n == 0)
        {
            baseDataObject.setStringValue("Invalid project name: ");
            return false;
        }

        boolean isWildCard = true;
        for (int i = 0; i < str.length(); i++)
        {
            if (str.charAt(i) != '.')
            {
                isWildCard = false;
                break;
            }
        }
        if (isWildCard)
        {
            baseDataObject.setStringValue("Invalid project name: " + str);
            return false;
        }

        if (containsAnyChar(str, c))
        {
            baseDataObject.setStringValue("Invalid character:$ % \\ / : ; * ? \" < > |");
            return false;
        }

        baseDataObject.setStringValue("Completed");
        return true;
    }

    public static boolean validateProjectPath(String path, BaseDataObject baseDataObject)
    {
        String substr;
        String remaining;
        int n;
        int m;

        path = path.trim();
        n = path.length();

        // The length test comes first, so input such as "$" fails before substring could throw.
        if (n < 2 || path.substring(0, 2).compareTo("$/") != 0)
        {
            baseDataObject.setStringValue("Invalid project name: " + path);
            return false;
        }

        // The bare root is accepted without setting a message, so the object keeps whatever text
        // it held before.
        if (path.compareToIgnoreCase("$/") == 0)
            return true;

        substr = path.substring(2, n);
        // The appended "/" makes the last segment end at a separator, so "$/a/b" is checked as
        // "a", then "b". "$/a//b" yields an empty middle segment, which fails.
        remaining = substr + "/";
        m = remaining.indexOf("/");
        while (m != -1) {
            if (!validateProjectName(remaining.substring(0, m), baseDataObject))
            {
                // Name errors are rewritten to quote the whole path, while character errors keep
                // their character list.
                if (baseDataObject.getStringValue().indexOf("Invalid project name: ") != -1)
                    baseDataObject.setStringValue("Invalid project name: " + path);
                return false;
            }
            remaining = remaining.substring(m+1, remaining.length());
            m = remaining.indexOf("/");
        }
        return true;
    }

    private static boolean containsAnyChar(String str, char[] c)
    {
        // every missing char adds -1, so the sum is -n only when none of them occurs
        int i = 0;
        int n = c.length;
        for (int j=0; j<n; j++)
        {
            i += str.indexOf(c[j]);
        }
        // With 12 characters, "a$b" gives the '$' term 1 instead of -1, so the sum is -10 rather
        // than -12 and the method returns true.
        if (i == -n)
            return false;
        else
            return true;
    }
};

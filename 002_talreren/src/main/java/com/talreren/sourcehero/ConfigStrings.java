/*
 * Groups four public string fields, which the constructor sets to empty strings instead of null.
 */
package com.talreren.sourcehero;

public class ConfigStrings {
    public String label;
    public String path;
    public String type;
    public String value;

    public ConfigStrings()
    {
        label   = "";
        path    = "";
        type    = "";
        value   = "";
    }
}

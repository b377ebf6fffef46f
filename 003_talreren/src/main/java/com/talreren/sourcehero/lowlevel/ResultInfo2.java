package com.talreren.sourcehero.lowlevel;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ResultInfo2
{
    public String detail;
    public int code;
    public String warning;
    public boolean hasWarning;
    public String source;
    public long elapsed;
    public int pageCount;
    public String message;
    public boolean succeeded;
}

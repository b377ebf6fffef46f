package com.talreren.sourcehero.lowlevel;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ResponseStatus
{
    public int code;
    public String message;
}

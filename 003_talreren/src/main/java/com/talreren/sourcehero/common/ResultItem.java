package com.talreren.sourcehero.common;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class ResultItem
{
    public int success;
    public String message;
}

package com.talreren.sourcehero.keyword;

import java.util.Calendar;

/**
 * Mutable holder of one revision's metadata. No field is checked or given a default beyond Java's
 * defaults.
 */
public class FileRevision {

    /**
     * The revision number.
     */
    public long revision;

    /**
     * The file path.
     */
    public String path;

    /**
     * The user name who has checked in the revision.
     */
    public String user;

    /**
     * The date that the file is modified.
     */
    public Calendar modified;

    /**	
     * The date that the file is created.
     */
    public Calendar created;
    
}

/*
 * Defines integer result codes as interface constants: 0 for success, 1 for a general error, and a
 * logical block numbered upward from a base of 30001. Every logical code is written as
 * ESH_LOGICAL_BASE plus an offset, so moving the base shifts the whole block together. Java copies
 * the values of these compile-time constants into any class that uses them, so a changed number
 * takes effect there only after that class is recompiled. Classes that implement the interface can
 * use the names without qualification.
 */
package com.talreren.sourcehero.common;

public interface ErrorCodes {
    /**
     * Only 0 and 1 are defined below the logical block, so any value from 2 up to 30001 matches
     * none of these names.
     */
    static final public int ESH_SUCCESS = 0;
    static final public int ESH_GENERAL_ERROR = 1;
    
    /**
     * The base itself is never a code, because offsets start at 1. For example,
     * ESH_FILEORPROJECTNOTFOUND is 30002 and ESH_CANCELED is 30001 + 15 = 30016.
     */
    static final public int ESH_LOGICAL_BASE = 30001;
    static final public int ESH_FILEORPROJECTNOTFOUND = ESH_LOGICAL_BASE + 1;
    static final public int ESH_LOCALDIRECTORYNOTFOUND = ESH_LOGICAL_BASE + 2;
    static final public int ESH_LOCALFILENOTFOUND = ESH_LOGICAL_BASE + 3;
    static final public int ESH_LOCALPATHTOOLONG = ESH_LOGICAL_BASE + 4;
    static final public int ESH_CREATEPROJECTFAILED = ESH_LOGICAL_BASE + 5;
    static final public int ESH_CREATELOCALDIRECTORYFAILED = ESH_LOGICAL_BASE + 6;
    static final public int ESH_MERGEFILEFAILED = ESH_LOGICAL_BASE + 7;
    static final public int ESH_GETLOCALFILETIMEFAILED = ESH_LOGICAL_BASE + 8;
    static final public int ESH_GETCHECKSUMFAILED = ESH_LOGICAL_BASE + 9;
    static final public int ESH_FILEORPROJECTEXISTS = ESH_LOGICAL_BASE + 10;
    static final public int ESH_LOCALDIRECTORYEXISTS = ESH_LOGICAL_BASE + 11;
    static final public int ESH_CANNOTRENAMEROOT = ESH_LOGICAL_BASE + 12;
    static final public int ESH_CANNOTMOVEROOT = ESH_LOGICAL_BASE + 13;
    static final public int ESH_TEMPDIRECTORYNOTAVAILABLE = ESH_LOGICAL_BASE + 14;
    static final public int ESH_CANCELED = ESH_LOGICAL_BASE + 15;
    static final public int ESH_LOCALDIRECTORYCANNOTBEADDED = ESH_LOGICAL_BASE + 16;
    static final public int ESH_FILETYPEEXCLUDEDBYSERVER = ESH_LOGICAL_BASE + 17;
    static final public int ESH_CHECKINFILENOTCHECKEDOUTBYYOU = ESH_LOGICAL_BASE + 18;
    static final public int ESH_FILEALREADYCHECKEDOUT = ESH_LOGICAL_BASE + 19;
    static final public int ESH_GETLOCALFILESIZEFAILED = ESH_LOGICAL_BASE + 20;
    static final public int ESH_UNDOCHECKOUTPINNEDITEM = ESH_LOGICAL_BASE + 21;
    static final public int ESH_CHECKOUTPINNEDITEM = ESH_LOGICAL_BASE + 22;
    static final public int ESH_CHECKINPINNEDITEM = ESH_LOGICAL_BASE + 23;
    static final public int ESH_FILENAMEINVALID = ESH_LOGICAL_BASE + 24;
    static final public int ESH_PROJECTNAMEINVALID = ESH_LOGICAL_BASE + 25;
    static final public int ESH_CHECKINFILENOTCHECKEDOUT = ESH_LOGICAL_BASE + 26;
    static final public int ESH_UNDOCHECKOUTFILENOTCHECKEDOUT = ESH_LOGICAL_BASE + 27;
    /**
     * The RESTRICTION codes run from offset 28 to 47, that is 30029 through 30048. This first run
     * is named after per-operation file counts or sizes.
     */
    static final public int ESH_RESTRICTIONADDFILECOUNT = ESH_LOGICAL_BASE + 28;
    static final public int ESH_RESTRICTIONADDTOTALFILESIZE = ESH_LOGICAL_BASE + 29;
    static final public int ESH_RESTRICTIONGETFILECOUNT = ESH_LOGICAL_BASE + 30;
    static final public int ESH_RESTRICTIONGETTOTALFILESIZE = ESH_LOGICAL_BASE + 31;
    static final public int ESH_RESTRICTIONCHECKINFILECOUNT = ESH_LOGICAL_BASE + 32;
    static final public int ESH_RESTRICTIONCHECKINTOTALFILESIZE = ESH_LOGICAL_BASE + 33;
    static final public int ESH_RESTRICTIONCHECKOUTFILECOUNT = ESH_LOGICAL_BASE + 34;
    static final public int ESH_RESTRICTIONCHECKOUTFILESIZE = ESH_LOGICAL_BASE + 35;
    static final public int ESH_RESTRICTIONUNDOCHECKOUTFILECOUNT = ESH_LOGICAL_BASE + 36;
    static final public int ESH_RESTRICTIONGETHISTORYCOUNT = ESH_LOGICAL_BASE + 37;
    static final public int ESH_RESTRICTIONSHAREFILECOUNT = ESH_LOGICAL_BASE + 38;
    static final public int ESH_RESTRICTIONBRANCHFILECOUNT = ESH_LOGICAL_BASE + 39;

    /**
     * The blank line splits the restriction run but not its numbering. Offset 40 gives 30041 and
     * the last, offset 47, gives 30048, so the next unused value is 30049.
     */
    static final public int ESH_RESTRICTIONSSLCONNECTION = ESH_LOGICAL_BASE + 40;
    static final public int ESH_RESTRICTIONDREAMWEAVERPLUGIN = ESH_LOGICAL_BASE + 41;
    static final public int ESH_RESTRICTIONJAVAGUI = ESH_LOGICAL_BASE + 42;
    static final public int ESH_RESTRICTIONJAVACMD = ESH_LOGICAL_BASE + 43;
    static final public int ESH_RESTRICTIONJAVASDK = ESH_LOGICAL_BASE + 44;
    static final public int ESH_RESTRICTIONWINDOWSCMD = ESH_LOGICAL_BASE + 45;
    static final public int ESH_RESTRICTIONWINDOWSSDK = ESH_LOGICAL_BASE + 46;
    static final public int ESH_RESTRICTIONECLIPSEPLUGIN = ESH_LOGICAL_BASE + 47;
}

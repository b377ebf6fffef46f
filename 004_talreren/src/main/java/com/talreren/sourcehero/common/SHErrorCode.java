/*
 * Defines shared int result codes as interface constants: 0 for success, 1 for a generic error,
 * and logical codes counted upward from a base of 30001. Each logical code is the base plus an
 * offset from 1 to 47. The values therefore run from 30002 to 30048 with no gaps or repeats, and
 * none of them can equal 0 or 1. Code can use the names unqualified by implementing the interface,
 * or qualify them with SHErrorCode.
 */
package com.talreren.sourcehero.common;

public interface SHErrorCode {
    public static final int ESH_SUCCESS = 0;
    public static final int ESH_GENERAL_ERROR = 1; // Generic error code
    /**
     * Every logical code is written as this base plus an offset, so changing the base shifts them
     * all together. Because these are compile-time constants they are inlined, so classes compiled
     * against the old values keep those values until they are recompiled.
     */
    public static final int ESH_LOGICAL_BASE = 30001; // Base number for logical error codes

	/**
	 * First logical code: 30001 + 1 = 30002. The base value 30001 has no name of its own apart
	 * from ESH_LOGICAL_BASE.
	 */
	public static final int ESH_FILEORPROJECTNOTFOUND = ESH_LOGICAL_BASE + 1;
	public static final int ESH_LOCALDIRECTORYNOTFOUND = ESH_LOGICAL_BASE + 2;
	public static final int ESH_LOCALFILENOTFOUND = ESH_LOGICAL_BASE + 3;
	public static final int ESH_LOCALPATHTOOLONG = ESH_LOGICAL_BASE + 4;
	public static final int ESH_CREATEPROJECTFAILED = ESH_LOGICAL_BASE + 5;
	public static final int ESH_CREATELOCALDIRECTORYFAILED = ESH_LOGICAL_BASE + 6;
	public static final int ESH_MERGEFILEFAILED = ESH_LOGICAL_BASE + 7;
	public static final int ESH_GETLOCALFILETIMEFAILED = ESH_LOGICAL_BASE + 8;
	public static final int ESH_GETCHECKSUMFAILED = ESH_LOGICAL_BASE + 9;
	public static final int ESH_FILEORPROJECTEXISTS = ESH_LOGICAL_BASE + 10;
	public static final int ESH_LOCALDIRECTORYEXISTS = ESH_LOGICAL_BASE + 11;
	public static final int ESH_CANNOTRENAMEROOT = ESH_LOGICAL_BASE + 12;
	public static final int ESH_CANNOTMOVEROOT = ESH_LOGICAL_BASE + 13;
	public static final int ESH_TEMPDIRECTORYNOTAVAILABLE = ESH_LOGICAL_BASE + 14;
	public static final int ESH_CANCELED = ESH_LOGICAL_BASE + 15;
	public static final int ESH_LOCALDIRECTORYCANNOTBEADDED = ESH_LOGICAL_BASE + 16;
	public static final int ESH_FILETYPEEXCLUDEDBYSERVER = ESH_LOGICAL_BASE + 17;
	public static final int ESH_CHECKINFILENOTCHECKEDOUTBYYOU = ESH_LOGICAL_BASE + 18;
	public static final int ESH_FILEALREADYCHECKEDOUT = ESH_LOGICAL_BASE + 19;
	public static final int ESH_GETLOCALFILESIZEFAILED = ESH_LOGICAL_BASE + 20;
	public static final int ESH_UNDOCHECKOUTPINNEDITEM = ESH_LOGICAL_BASE + 21;
	public static final int ESH_CHECKOUTPINNEDITEM = ESH_LOGICAL_BASE + 22;
	public static final int ESH_CHECKINPINNEDITEM = ESH_LOGICAL_BASE + 23;
	public static final int ESH_FILENAMEINVALID = ESH_LOGICAL_BASE + 24;
	public static final int ESH_PROJECTNAMEINVALID = ESH_LOGICAL_BASE + 25;
	public static final int ESH_CHECKINFILENOTCHECKEDOUT = ESH_LOGICAL_BASE + 26;
	public static final int ESH_UNDOCHECKOUTFILENOTCHECKEDOUT = ESH_LOGICAL_BASE + 27;
	/**
	 * Offsets 28 through 47 (30029 to 30048) form one run of RESTRICTION codes. They are grouped
	 * by operation (add, get, check-in, check-out, undo check-out, history, share, branch) and
	 * then by connection or client kind.
	 */
	public static final int ESH_RESTRICTIONADDFILECOUNT = ESH_LOGICAL_BASE + 28;
	public static final int ESH_RESTRICTIONADDTOTALFILESIZE = ESH_LOGICAL_BASE + 29;
	public static final int ESH_RESTRICTIONGETFILECOUNT = ESH_LOGICAL_BASE + 30;
	public static final int ESH_RESTRICTIONGETTOTALFILESIZE = ESH_LOGICAL_BASE + 31;
	public static final int ESH_RESTRICTIONCHECKINFILECOUNT = ESH_LOGICAL_BASE + 32;
	public static final int ESH_RESTRICTIONCHECKINTOTALFILESIZE = ESH_LOGICAL_BASE + 33;
	public static final int ESH_RESTRICTIONCHECKOUTFILECOUNT = ESH_LOGICAL_BASE + 34;
	public static final int ESH_RESTRICTIONCHECKOUTFILESIZE = ESH_LOGICAL_BASE + 35;
	public static final int ESH_RESTRICTIONUNDOCHECKOUTFILECOUNT = ESH_LOGICAL_BASE + 36;
	public static final int ESH_RESTRICTIONGETHISTORYCOUNT = ESH_LOGICAL_BASE + 37;
	public static final int ESH_RESTRICTIONSHAREFILECOUNT = ESH_LOGICAL_BASE + 38;
	public static final int ESH_RESTRICTIONBRANCHFILECOUNT = ESH_LOGICAL_BASE + 39;
	public static final int ESH_RESTRICTIONSSLCONNECTION = ESH_LOGICAL_BASE + 40;
	public static final int ESH_RESTRICTIONDREAMWEAVERPLUGIN = ESH_LOGICAL_BASE + 41;
	public static final int ESH_RESTRICTIONJAVAGUI = ESH_LOGICAL_BASE + 42;
	public static final int ESH_RESTRICTIONJAVACMD = ESH_LOGICAL_BASE + 43;
	public static final int ESH_RESTRICTIONJAVASDK = ESH_LOGICAL_BASE + 44;
	public static final int ESH_RESTRICTIONWINDOWSCMD = ESH_LOGICAL_BASE + 45;
	public static final int ESH_RESTRICTIONWINDOWSSDK = ESH_LOGICAL_BASE + 46;
	/**
	 * The highest offset in use is 47. A new code would take offset 48 (value 30049) to keep every
	 * value unique and the run contiguous.
	 */
	public static final int ESH_RESTRICTIONECLIPSEPLUGIN = ESH_LOGICAL_BASE + 47;


}

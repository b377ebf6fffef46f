package com.talreren.sourcehero.common.operate;

/**
 * Values 1 and 2 take their times from the server in UTC, not from local time.
 */
public interface EnumSetLocalFileTime {
	public static final int enumCurrentFileTime   = 0; // leave Local file time untouched;
	public static final int enumModificationFileTime  = 1;   // set Local file  time to modification time in UTC time on server
    public static final int enumCheckinTime   = 2;// set Local file time to checkin time in UTC time to server              
}

package com.talreren.sourcehero.common.operate;

/**
 * Int codes. 0, compare by time and date, is the value a default-initialized int field holds.
 */
public interface EnumCompareFileBy {
	  
	static public final int enumCompareFileByTime  = 0; // compare file by time and date
	static public final int enumCompareFileByChecksum = 1; // compare file by MD5 checksum
}

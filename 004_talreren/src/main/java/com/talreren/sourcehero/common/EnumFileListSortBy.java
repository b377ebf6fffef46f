/*
 * Sort keys for a file list as plain codes 0 to 6, one constant for each column that can be sorted
 * by.
 */
package com.talreren.sourcehero.common;

public interface EnumFileListSortBy {
	static final int enumFileListSortByName = 0;
	static final int enumFileListSortByUser = 1;
	static final int enumFileListSortByRemoteDate = 2;
	static final int enumFileListSortByCheckOutFolder = 3;
	static final int enumFileListSortByCheckInDate = 4;
	static final int enumFileListSortByVersion = 5;	
	static final int enumFileListSortByRemoteSize = 6;	
}

/*
 * Codes 0 to 6 choosing the key a file list sorts by; plain values, not flags.
 */
package com.talreren.sourcehero.common;

public interface FileListSortOrders {

	int enumFileListSortByName = 0;
	int enumFileListSortByUser = 1;
	int enumFileListSortByRemoteDate = 2;
	int enumFileListSortByCheckOutFolder = 3;
	int enumFileListSortByCheckInDate = 4;
	int enumFileListSortByVersion = 5;
	int enumFileListSortByRemoteSize = 6;
	
}

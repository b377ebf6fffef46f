/*
 * Sort keys for a file list as int codes 0 to 6; as interface fields they are implicitly constant.
 */
package com.talreren.sourcehero.common;

public interface FileListSortType {
	public static int enumFileListSortByName = 0;
	public static int enumFileListSortByUser = 1;
	public static int enumFileListSortByRemoteDate = 2;
	public static int enumFileListSortByCheckOutFolder = 3;
	public static int enumFileListSortByCheckInDate = 4;
	public static int enumFileListSortByVersion = 5;
	public static int enumFileListSortByRemoteSize = 6;
};

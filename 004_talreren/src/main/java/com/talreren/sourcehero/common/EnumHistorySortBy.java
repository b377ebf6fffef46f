/*
 * Sort keys for history entries as plain codes 0 to 4, one per column.
 */
package com.talreren.sourcehero.common;

public interface EnumHistorySortBy {
	static final int enumHistorySortByName = 0;
	static final int enumHistorySortByUser = 1;
	static final int enumHistorySortByDate = 2;
	static final int enumHistorySortByVersion = 3;
	static final int enumHistorySortByAction = 4;	
}

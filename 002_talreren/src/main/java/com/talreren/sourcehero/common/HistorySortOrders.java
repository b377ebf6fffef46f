/*
 * Codes 0 to 4 choosing the key a history list sorts by.
 */
package com.talreren.sourcehero.common;

public interface HistorySortOrders {
	
	int enumHistorySortByName = 0;
	int enumHistorySortByUser = 1;
	int enumHistorySortByDate = 2;
	int enumHistorySortByVersion = 3;
	int enumHistorySortByAction = 4;
	
}

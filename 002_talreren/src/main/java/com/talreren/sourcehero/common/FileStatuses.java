/*
 * Status codes for files, from 0 to 8, and for projects, from 0 to 3.
 */
package com.talreren.sourcehero.common;

public interface FileStatuses {
	int enumNormalFile = 0;
	int enumPinnedFile = 1 ;
	int enumSharedFile = 2;
	int enumSingleCheckoutFile = 3; 
	int enumSingleCheckoutSharedFile = 4;
	int enumMultiCheckoutFile = 5;
	int enumMultiCheckoutSharedFile = 6;
	int enumExclusiveCheckout = 7;
	int enumExclusiveCheckoutSharedFile = 8;
	/**
	 * Project codes restart at 0 and overlap the file codes, so a value is read by the item's
	 * kind.
	 */
	int enumNormalProject = 0;
	int enumPinnedProject = 1;
	int enumCloakedProject = 2;
	int enumCloakedAndPinnedProject = 3;
}

/*
 * Status codes for items. File statuses run 0 to 8 and project statuses 0 to 3, so the same number
 * means different things, and a reader must already know whether the item is a file or a project.
 */
package com.talreren.sourcehero.common;

public interface EnumItemStatus {
	public static final int enumNormalFile = 0;
	public static final int enumPinnedFile = 1;
	public static final int enumSharedFile = 2;
	public static final int enumSingleCheckoutFile = 3;
	public static final int enumSingleCheckoutSharedFile = 4;
	public static final int enumMultiCheckoutFile = 5;
	public static final int enumMultiCheckoutSharedFile = 6;
	public static final int enumExclusiveCheckout = 7;
	public static final int enumExclusiveCheckoutSharedFile = 8;
	public static final int enumNormalProject = 0;
	public static final int enumPinnedProject = 1;
	public static final int enumCloakedProject = 2;
	public static final int enumCloakedAndPinnedProject = 3;
}

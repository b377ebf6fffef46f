/*
 * Integer status codes: file states run 0 to 8 and project states 0 to 3 over the same numbers, so
 * a value only has meaning once it is known to describe a file or a project.
 */
package com.talreren.sourcehero.common;

public interface FileStatusType {
	public static int enumNormalFile = 0;
	public static int enumPinnedFile = 1;
	public static int enumSharedFile = 2;
	public static int enumSingleCheckoutFile = 3;
	public static int enumSingleCheckoutSharedFile = 4;
	public static int enumMultiCheckoutFile = 5;
	public static int enumMultiCheckoutSharedFile = 6;
	public static int enumExclusiveCheckout = 7;
	public static int enumExclusiveCheckoutSharedFile = 8;
	public static int enumNormalProject = 0;
	public static int enumPinnedProject = 1;
	public static int enumCloakedProject = 2;
	public static int enumCloakedAndPinnedProject = 3;
}

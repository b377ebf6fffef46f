/*
 * Two product codes, 0 for hosting and 1 for standalone.
 */
package com.talreren.sourcehero.common;

public interface EnumProductName {
	public static final int enumHosting = 0;
	public static final int enumStandalone = 1;
}

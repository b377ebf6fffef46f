/*
 * Codes for line-ending styles; zero selects the native platform style.
 */
package com.talreren.sourcehero.common;

public interface EolStyles {

	int enumEOLNative = 0;
	int enumEOLWindowsCRLF = 1;
	int enumEOLUnixCR = 2;
	int enumEOLMacLF = 3;

}

/*
 * Line-ending choices as plain codes 0 to 3, with enumEOLNative as zero.
 */
package com.talreren.sourcehero.common;

public interface EnumEOL {
	static final int enumEOLNative = 0x00000000;
	static final int enumEOLWindowsCRLF = 0x00000001;
	static final int enumEOLUnixCR = 0x00000002;
	static final int enumEOLMacLF = 0x00000003;
}

/*
 * File content kinds as codes 0 to 2, binary being zero.
 */
package com.talreren.sourcehero.common;

public interface EnumFileType {
	static final int enumBinary = 0x00000000;
	static final int enumMergeable = 0x00000001;
	static final int enumAutoDetect = 0x00000002;
}

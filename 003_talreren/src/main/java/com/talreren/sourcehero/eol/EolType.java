/*
 * Integer codes selecting the line ending convert writes; NATIVE is refused.
 */
package com.talreren.sourcehero.eol;

public interface EolType {
	public static final int NATIVE = 0;
	public static final int CRLF = 1;
	public static final int LF = 2;
	public static final int CR = 3;
}

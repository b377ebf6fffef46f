/*
 * Codes for how a file's content merges: binary, mergeable or auto-detected.
 */
package com.talreren.sourcehero.common;

public interface MergeModes {

	int enumBinary = 0;
	int enumMergeable = 1;
	int enumAutoDetect = 2;
	
}

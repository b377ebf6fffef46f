/*
 * Carries three header counters for a package. A new instance starts with both counts at 0 and the
 * compressed flag set to true.
 */
package com.talreren.sourcehero.lowlevel;

class SPackageHead {

	public int ulBytesSend;
	public int ulBytesBeforeCompressed;
	public boolean bCompressed;

	public SPackageHead() {
		ulBytesSend = 0;
		ulBytesBeforeCompressed = 0;
		bCompressed = true;
	}

	/**
	 * Returns a fixed 12 whatever the field values are.
	 */
	public int size() {
		return 12;
	}
}

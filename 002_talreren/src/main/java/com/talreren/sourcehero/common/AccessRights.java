/*
 * Defines access rights as distinct single-bit int values, so several rights combine into one mask
 * with | and are tested with &.
 */
package com.talreren.sourcehero.common;

public interface AccessRights {
	final static int enumReadRight = 1;
	final static int enumCheckoutCheckinRight =2;
	final static int enumAddRight = 4;
	final static int enumDeleteRight = 8;
	/**
	 * Bits 4 through 15 carry no right here; the flags resume at bit 16.
	 */
	final static int enumShareRight = 65536;
	final static int enumBranchRight = 131072;
	final static int enumMoveRight = 262144;
	final static int enumRenameRight = 524288;
	final static int enumPurgeRight = 1048576;
	final static int enumPinRight = 2097152;
	final static int enumLabelRight = 4194304;
	final static int enumPropertyChangeRight = 16777216;
}

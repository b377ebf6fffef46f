/*
 * Pairs a file's full name with a UUID string as public fields.
 */
package com.talreren.sourcehero.common;

public class SSVCAFileInfo {
	public String strCAFileFullName;
	public String strCAUUID;

}

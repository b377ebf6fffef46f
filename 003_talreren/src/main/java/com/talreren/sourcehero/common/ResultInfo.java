/*
 * Pairs a success flag, false by default, with a message, null by default.
 */
package com.talreren.sourcehero.common;

public class ResultInfo {

	public boolean success;
	public String message;
}

/*
 * Holds fixed English titles and messages for errors and warnings raised by team actions, as
 * public string constants.
 */
package com.talreren.sawsplugin.ui;

/**
 * User interface messages.
 */
public class SAWUIMessages
{
 	public static final String TeamAction_errorTitle = "Errors occurred";
	public static final String TeamAction_handlerNotEnabledTitle = "Warning";
	public static final String TeamAction_handlerNotEnabledMessage = "The action doesn't apply to the current selection.";
	public static final String TeamAction_internal = "Internal error occurred.";
}

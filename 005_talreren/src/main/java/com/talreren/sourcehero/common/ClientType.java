/*
 * Numeric codes 0 to 9 naming kinds of client; interface fields are implicitly public, static and
 * final.
 */
package com.talreren.sourcehero.common;

public interface ClientType {
	static int enumVCExplorer = 0;
	static int enumJavaGUIExporer = 1;
	static int enumVSIDE = 2;
	static int enumMXPluginIDE = 3;
	static int enumEclipsePlugin = 4;
	static int enumWinodwCMD = 5;
	static int enumJavaCMD = 6;
	static int enumCOMSDK = 7;
	static int enumJavaSDK = 8;
	static int enumServerManager = 9;

}

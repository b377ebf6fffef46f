/*
 * Consecutive client-kind codes from 0 to 9; plain values, not bits to combine.
 */
package com.talreren.sourcehero.common;

public interface ClientTypes {
	int enumVCExplorer = 0;
	int enumJavaGUIExporer = 1;
	int enumVSIDE = 2;
	int enumMXPluginIDE = 3;
	int enumEclipsePlugin = 4;
	int enumWinodwCMD = 5;
	int enumJavaCMD = 6;
	int enumCOMSDK = 7;
	int enumJavaSDK = 8;
	int enumServerManager = 9;
}

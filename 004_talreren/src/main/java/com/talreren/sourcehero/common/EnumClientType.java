/*
 * Codes 0 to 9 for the kind of client program; each value is distinct, and they are plain codes,
 * not bit flags.
 */
package com.talreren.sourcehero.common;

public interface EnumClientType {

		static final int enumVCExplorer = 0;
		static final int enumJavaGUIExporer = 1;
		static final int enumVSIDE = 2;
		static final int enumMXPluginIDE = 3;
		static final int enumEclipsePlugin = 4;
		static final int enumWinodwCMD = 5;
		static final int enumJavaCMD = 6;
		static final int enumCOMSDK = 7;
		static final int enumJavaSDK = 8;
		static final int enumServerManager = 9;
		
}

/*
 * ArrayList of SClientWebProjectInfo under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ClientWebProjectInfoArray extends ArrayList<SClientWebProjectInfo> {
	private static final long serialVersionUID = -7219071300526916735L;

}

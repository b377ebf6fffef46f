/*
 * Typed list of SSVLowLevelCheckinFile entries, adding nothing beyond ArrayList.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class SVLowLevelCheckinFileArray extends ArrayList<SSVLowLevelCheckinFile> {

	private static final long serialVersionUID = -5122355089550357446L;

}

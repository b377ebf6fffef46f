/*
 * Typed list of SSVLowLevelGetFile entries, adding nothing beyond ArrayList.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class SVLowLevelGetFileArray extends ArrayList<SSVLowLevelGetFile> {

	private static final long serialVersionUID = -2102503530230335021L;

}

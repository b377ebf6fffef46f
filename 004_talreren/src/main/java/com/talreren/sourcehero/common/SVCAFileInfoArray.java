/*
 * Named ArrayList of SSVCAFileInfo that adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SVCAFileInfoArray extends ArrayList<SSVCAFileInfo> {

	private static final long serialVersionUID = -8117494150483823685L;

}

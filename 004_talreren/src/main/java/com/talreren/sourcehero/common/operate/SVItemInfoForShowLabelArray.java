/*
 * A named list type for SSVItemInfoForShowLabel entries, serializable through the ArrayList
 * parent.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemInfoForShowLabelArray extends ArrayList<SSVItemInfoForShowLabel> {
	private static final long serialVersionUID = -3368774136959614704L;
}

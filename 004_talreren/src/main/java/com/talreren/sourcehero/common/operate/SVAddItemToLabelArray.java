/*
 * A named list type for SSVAddItemToLabel entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVAddItemToLabelArray extends ArrayList<SSVAddItemToLabel> 
{
	private static final long serialVersionUID = -4014272896593238452L;
}

/*
 * A named list type for SSVDeleteItemFromLabel entries, serializable through the ArrayList parent.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVDeleteItemFromLabelArray extends ArrayList<SSVDeleteItemFromLabel> 
{
	private static final long serialVersionUID = 8220497985710518765L;
}

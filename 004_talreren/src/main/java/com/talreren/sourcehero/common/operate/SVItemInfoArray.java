/*
 * A named list type for SSVItemInfo entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemInfoArray extends ArrayList<SSVItemInfo> 
{
	private static final long serialVersionUID = 7810520618677224689L;
}

/*
 * Holds the subitems of a project as one serializable list.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVSubItemArray extends ArrayList<SSVSubItem> 
{
	private static final long serialVersionUID = -3530509739389430315L;
}

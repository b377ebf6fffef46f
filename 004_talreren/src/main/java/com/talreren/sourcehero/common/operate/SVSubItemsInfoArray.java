/*
 * Holds subitem full names, IDs and versions as one list.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVSubItemsInfoArray extends ArrayList<SSVSubItemInfo> 
{
	private static final long serialVersionUID = 2603098070435337828L;
}

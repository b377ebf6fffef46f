/*
 * A named list type for SSVGetItemLatestVersionNumber entries, serializable through the ArrayList
 * parent.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVGetItemLatestVersionNumberArray extends ArrayList<SSVGetItemLatestVersionNumber> 
{
	private static final long serialVersionUID = 705265462757467916L;
}

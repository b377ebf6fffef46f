/*
 * A named list type for SSVFileToShare entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVFileToShareArray extends ArrayList<SSVFileToShare> 
{
	private static final long serialVersionUID = 3022013868878293268L;
}

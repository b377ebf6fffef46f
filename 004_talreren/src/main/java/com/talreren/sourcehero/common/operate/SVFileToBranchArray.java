/*
 * A named list type for SSVFileToBranch entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVFileToBranchArray extends ArrayList<SSVFileToBranch> 
{
	private static final long serialVersionUID = -1832378294961204181L;
}

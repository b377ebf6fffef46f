/*
 * A named list type for SSVCheckinFile entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVCheckinFileArray extends ArrayList<SSVCheckinFile> 
{
	private static final long serialVersionUID = 1L;
}

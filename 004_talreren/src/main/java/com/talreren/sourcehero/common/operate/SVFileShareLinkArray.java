/*
 * A named list type for SSVFileShareLink entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVFileShareLinkArray extends ArrayList<SSVFileShareLink> 
{
	private static final long serialVersionUID = 3734902497360425682L;
}

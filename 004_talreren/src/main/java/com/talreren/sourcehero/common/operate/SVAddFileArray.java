/*
 * A named list type for SSVAddFile entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVAddFileArray extends ArrayList<SSVAddFile> 
{
	private static final long serialVersionUID = -1992666229025740462L;
}

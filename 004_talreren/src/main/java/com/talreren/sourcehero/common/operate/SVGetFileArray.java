/*
 * A named list type for SSVGetFile entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVGetFileArray extends ArrayList<SSVGetFile> 
{
	private static final long serialVersionUID = -4491568127084270352L;
}

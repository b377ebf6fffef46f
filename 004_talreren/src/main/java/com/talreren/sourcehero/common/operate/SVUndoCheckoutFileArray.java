/*
 * Holds the files of one undo checkout request with per-file results.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVUndoCheckoutFileArray extends ArrayList<SSVUndoCheckoutFile> 
{
	private static final long serialVersionUID = 4192406613060548543L;
}

/*
 * Holds the items of one move or copy request with per-item results.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemToMoveArray extends ArrayList<SSVItemToMove> 
{
	private static final long serialVersionUID = -7033035091455543274L;
}

/*
 * Holds a client's login records as one serializable list.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVLoginInfoArray extends ArrayList<SSVLoginInfo> 
{
	private static final long serialVersionUID = 5726961228540262867L;
}

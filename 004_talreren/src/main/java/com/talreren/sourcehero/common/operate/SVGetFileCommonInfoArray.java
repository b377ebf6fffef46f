/*
 * A named list type for SSVGetFileCommonInfo entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVGetFileCommonInfoArray extends ArrayList<SSVGetFileCommonInfo> 
{
	private static final long serialVersionUID = 1821790905970648336L;
}

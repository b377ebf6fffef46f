/*
 * A named list type for SSVGlobalMessage entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVGlobalMessageArray extends ArrayList<SSVGlobalMessage> 
{
	private static final long serialVersionUID = -6852738497548900352L;
}

/*
 * A named list type for SSVCheckoutFile entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVCheckoutFileArray extends ArrayList<SSVCheckoutFile>
{
	private static final long serialVersionUID = -3271634958015232227L;
}

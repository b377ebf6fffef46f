/*
 * A named list type for SSVFileCheckoutByMeVersionNumber entries, serializable through the
 * ArrayList parent.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVFileCheckoutByMeVersionNumberArray extends ArrayList<SSVFileCheckoutByMeVersionNumber> 
{
	private static final long serialVersionUID = -237833443645115513L;
}

/*
 * Typed list of SSVLowLevelCheckoutFile entries, adding nothing beyond ArrayList.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class SVLowLevelCheckoutFileArray extends ArrayList<SSVLowLevelCheckoutFile>{

	private static final long serialVersionUID = -5396127425469676029L;

}

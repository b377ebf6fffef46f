/*
 * Holds the items of one recover request with per-item results.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemToRecoverArray extends ArrayList<SSVItemToRecover>
{
	private static final long serialVersionUID = -9180670810819802430L;
}

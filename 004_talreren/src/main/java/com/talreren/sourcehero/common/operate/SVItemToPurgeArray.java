/*
 * Holds the items of one purge request, each carrying its own result.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemToPurgeArray extends ArrayList<SSVItemToPurge>
{
	private static final long serialVersionUID = 7043370536943466120L;
}

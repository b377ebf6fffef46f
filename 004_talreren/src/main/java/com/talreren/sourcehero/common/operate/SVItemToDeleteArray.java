/*
 * Holds the items of one delete request, each carrying its own result.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVItemToDeleteArray extends ArrayList<SSVItemToDelete> 
{
	private static final long serialVersionUID = -567422243682250668L;
}

/*
 * Holds the per-file records of a server-to-client transfer as one list.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVServerOperationFileArray extends ArrayList<SServerOperationFile> 
{
	private static final long serialVersionUID = 906078256221844219L;
}

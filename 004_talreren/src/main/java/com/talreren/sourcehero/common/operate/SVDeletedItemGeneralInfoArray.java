/*
 * A named list type for SSVDeletedItemGeneralInfo entries, serializable through the ArrayList
 * parent.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVDeletedItemGeneralInfoArray 
extends ArrayList<SSVDeletedItemGeneralInfo> 
{
	private static final long serialVersionUID = -1181474445442407619L;
}

/*
 * ArrayList of SItemOperateResult under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ItemOperateResultArray extends ArrayList<SItemOperateResult>{

	private static final long serialVersionUID = 2917956901316540281L;
	
}

/*
 * Lists label items and also serves as a comparator for sorting them.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;
import java.util.Comparator;

public class SVLabelItemArray extends ArrayList<SSVLabelItem> 
implements Comparator<SSVLabelItem> 
{
	private static final long serialVersionUID = -4083724810806904563L;

	/**
	 * Nulls sort first; otherwise full names compare ignoring case, so "Src/a" equals "src/A".
	 */
	@Override
	public int compare(SSVLabelItem obj1, SSVLabelItem obj2) 
	{
		if (obj1 == null)
		{
			return (obj2 == null) ? 0 : -1;
		}
		if (obj2 == null)
		{
			return 1;
		}
		return obj1.m_strItemFullName.compareToIgnoreCase(obj2.m_strItemFullName);
	}
}

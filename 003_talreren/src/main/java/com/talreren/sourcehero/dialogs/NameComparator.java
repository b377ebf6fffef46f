package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.FileInfoCached;

import java.util.ArrayList;
import java.util.Comparator;

class NameComparator extends ArrayList implements Comparator
{
	/**
	 * Orders FileInfoCached objects by name ignoring case; other types throw ClassCastException.
	 */
	public int compare(Object item1, Object item2)
	{

		// A null argument fails the assert when assertions are on; otherwise it returns -1.
		if (item1 == null || item2 == null)
		{
			assert (false);
			return (-1);
		}
		return ((FileInfoCached) item1).m_strFileName
				.compareToIgnoreCase(((FileInfoCached) item2).m_strFileName);
	}
}

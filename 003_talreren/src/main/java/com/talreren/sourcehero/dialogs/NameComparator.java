package com.talreren.sourcehero.dialogs;

import com.talreren.directorycache.FileEntry;

import java.util.ArrayList;
import java.util.Comparator;

class NameComparator extends ArrayList implements Comparator
{
	/**
	 * Orders FileEntry objects by name ignoring case; other types throw ClassCastException.
	 */
	public int compare(Object item1, Object item2)
	{

		// A null argument fails the assert when assertions are on; otherwise it returns -1.
		if (item1 == null || item2 == null)
		{
			assert (false);
			return (-1);
		}
		return ((FileEntry) item1).name
				.compareToIgnoreCase(((FileEntry) item2).name);
	}
}

package com.talreren.sourceanywhere;

import java.util.ArrayList;

/**
 * The edits made in a view, oldest first.
 */
public class EditHistory
{
	private ArrayList entries = new ArrayList();

	public void clear()
	{
		entries.clear();
	}
}

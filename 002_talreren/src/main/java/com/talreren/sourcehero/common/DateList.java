/*
 * Raw ArrayList limited to Date elements; a refused value, null included, makes add return false
 * and set return null, leaving the list unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("serial")
public class DateList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof Date))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof Date))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof Date))
			return null;
		return (Date) super.set(index, element);
	}
}

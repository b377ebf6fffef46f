/*
 * Raw ArrayList limited to Calendar elements; a refused value, null included, leaves the list
 * unchanged, with add returning false and set returning null.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("serial")
public class CalendarList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof Calendar))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof Calendar))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof Calendar))
			return null;
		return (Calendar) super.set(index, element);
	}
}

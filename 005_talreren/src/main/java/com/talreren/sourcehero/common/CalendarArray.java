/*
 * Restricts the list to Calendar objects; add ignores other values and null, and the boolean add
 * returns false when it does.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Calendar)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof Calendar)
			return super.add(element);
		else
			return false;
	}

	/**
	 * Returns the replaced Calendar, or null with the list untouched when the new value is not a
	 * Calendar.
	 */
	public Object set(int index, Object element) {
		if (element instanceof Calendar)
			return (Calendar) super.set(index, element);
		else
			return null;
	}

}

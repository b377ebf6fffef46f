/*
 * List of Date values only; add skips any other value or null, the boolean add returns false, and
 * set then returns null.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Date;

public class DateArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Date)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof Date)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Date)
			return (Date) super.set(index, element);
		else
			return null;
	}

}

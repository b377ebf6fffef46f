/*
 * Raw ArrayList accepting only Integer; a Short or Long is refused even when its value fits, with
 * add returning false and set returning null.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class IntegerList extends ArrayList {
	
	@Override
	public void add(int index, Object element) {
		if (!(element instanceof Integer))
			return;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof Integer))
			return false;
		return super.add(o);
	}
	
	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof Integer))
			return null;
		return (Integer) super.set(index, element);
	}
}

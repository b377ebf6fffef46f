/*
 * Raw ArrayList that admits only Boolean elements; add and set drop anything else, null included,
 * add returning false and set returning null.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class BooleanList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof Boolean))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof Boolean))
			return false;
		return super.add(o);
	}
	
	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof Boolean))
			return null;
		return (Boolean) super.set(index, element);
	}
}

/*
 * Raw ArrayList that stores only ConnectionSettings objects; add and set drop any other value or
 * null, add reporting false and set returning null with the slot unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ElementList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof ConnectionSettings))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof ConnectionSettings))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof ConnectionSettings))
			return null;
		return (ConnectionSettings) super.set(index, element);
	}
}

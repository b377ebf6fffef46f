/*
 * Raw ArrayList accepting only Long; an Integer is not widened and is refused, so add returns
 * false and set returns null.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class LongList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof Long))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof Long))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof Long))
			return null;
		return (Long) super.set(index, element);
	}
}

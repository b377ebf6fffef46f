/*
 * Raw ArrayList that holds only IndexedLabel objects; add and set ignore any other value or null,
 * add returning false and set returning null without replacing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class IndexedLabelList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof IndexedLabel))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof IndexedLabel))
			return false;
		return super.add(o);
	}
	
	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof IndexedLabel))
			return null;
		return (IndexedLabel) super.set(index, element);
	}
	
}

/*
 * Raw ArrayList limited to Byte elements; a refused value, null included, makes add return false
 * and set return null, leaving the list unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ByteList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof Byte))
			return ;
		
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof Byte))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof Byte))
			return null;
		return (Byte) super.set(index, element);
	}
}

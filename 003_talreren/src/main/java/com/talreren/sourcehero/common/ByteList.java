/*
 * Raw ArrayList that stores Byte values only through add and set.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ByteList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Byte)
			super.add(index, (Byte)element);
	}

	public boolean add(Object element) {
		if (element instanceof Byte)
			return super.add((Byte)element);
		return false;
	}

	/**
	 * A non-Byte value leaves the list unchanged and returns null without checking the index.
	 */
	public Object set(int index, Object element) {
		if (element instanceof Byte)
			return (Byte)super.set(index, (Byte)element);
		return null;
	}
}

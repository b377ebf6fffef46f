/*
 * Holds only Byte elements: non-Byte values and null are dropped by add, the boolean add returns
 * false, and set returns null and changes nothing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ByteArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof Byte)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof Byte)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Byte)
			return (Byte) super.set(index, element);
		else
			return null;
	}

}

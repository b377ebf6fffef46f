/*
 * ArrayList restricted to DataItemA elements; add ignores anything else, including null, the
 * boolean add returns false, and set returns null unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class DataItemAList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof DataItemA)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof DataItemA)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof DataItemA)
			return (DataItemA) super.set(index, element);
		else
			return null;
	}

}

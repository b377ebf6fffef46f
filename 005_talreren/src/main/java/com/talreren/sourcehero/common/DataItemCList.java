/*
 * Keeps only DataItemC elements: add drops other values and null, the boolean add answers false,
 * and set returns null without replacing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class DataItemCList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof DataItemC)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof DataItemC)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof DataItemC)
			return (DataItemC) super.set(index, element);
		else
			return null;
	}

}

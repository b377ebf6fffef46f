package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Keeps only ItemInfo elements; other values and null are ignored, and set returns null.
 */
public class ItemInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof ItemInfo)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof ItemInfo)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof ItemInfo)
			return (ItemInfo) super.set(index, element);
		else
			return null;
	}

}

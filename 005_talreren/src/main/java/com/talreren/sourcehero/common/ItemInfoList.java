package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Keeps only SSVGetItemIDFromItemFullName elements; other values and null are ignored, and set returns null.
 */
public class ItemInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof SSVGetItemIDFromItemFullName)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof SSVGetItemIDFromItemFullName)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof SSVGetItemIDFromItemFullName)
			return (SSVGetItemIDFromItemFullName) super.set(index, element);
		else
			return null;
	}

}

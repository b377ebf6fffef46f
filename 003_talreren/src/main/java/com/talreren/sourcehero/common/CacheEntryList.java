/*
 * ArrayList wrapper whose add and set overloads take only CacheEntry objects and silently ignore
 * other types.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class CacheEntryList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof CacheEntry)
			super.add(index, (CacheEntry)element);
	}

	/**
	 * False means the element was not a CacheEntry and was not stored.
	 */
	public boolean add(Object element) {
		if (element instanceof CacheEntry)
			return super.add((CacheEntry)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof CacheEntry)
			return (CacheEntry)super.set(index, (CacheEntry)element);
		return null;
	}
}

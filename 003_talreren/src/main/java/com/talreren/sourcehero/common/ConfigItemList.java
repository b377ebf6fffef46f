/*
 * List that admits only Database instances through add and set; other objects are discarded.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ConfigItemList extends ArrayList {

	/**
	 * A rejected element skips the index check, so even a bad index throws nothing.
	 */
	public void add(int index, Object element) {
		if (element instanceof Database)
			super.add(index, (Database)element);
	}

	public boolean add(Object element) {
		if (element instanceof Database)
			return super.add((Database)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof Database)
			return (Database)super.set(index, (Database)element);
		return null;
	}
}

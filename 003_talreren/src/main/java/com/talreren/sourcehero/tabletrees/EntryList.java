/*
 * An ArrayList that keeps only TreeEntry objects: add silently drops other values (the
 * one-argument form then returns false), and set returns null without replacing anything.
 */
package com.talreren.sourcehero.tabletrees;

import java.util.ArrayList;

public class EntryList extends ArrayList {

	public void add(int i, Object obj) {

		if (obj instanceof TreeEntry) {			
			super.add(i, obj);
		}
	}

	public boolean add(Object obj) {

		if (obj instanceof TreeEntry) {
			return super.add(obj);
		}
		
		return false;
	}

	public Object set(int i, Object obj) {

		if (obj instanceof TreeEntry) {
			return (TreeEntry) super.set(i, obj);
		}
		
		return null;
	}
}

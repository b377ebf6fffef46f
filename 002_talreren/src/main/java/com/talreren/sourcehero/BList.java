/*
 * Raw ArrayList that holds only Item elements: each overridden add and set silently drops any
 * other object instead of throwing.
 */
package com.talreren.sourcehero;

import java.util.ArrayList;

public class BList extends ArrayList {

	public BList() {

	}

	@Override
	public void add(int i, Object obj) {
		if (!(obj instanceof Item)) {
			return;
		} else {
			super.add(i, obj);
			return;
		}
	}

	@Override
	public boolean add(Object obj) {
		if (!(obj instanceof Item)) {
			return false;
		} else {
			return super.add(obj);
		}
	}

	@Override
	public Object set(int i, Object obj) {
		// For a non-Item, the list is left unchanged and null is returned.
		if (!(obj instanceof Item)) {
			return null;
		} else {
			return (Item) super.set(i, obj);
		}
	}

}

package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Stores only SClientWebProjectInfo instances; any other value or null is dropped, and set returns null.
 */
public class ObjectDataArray extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof SClientWebProjectInfo)
			super.add(index, element);
	}

	public boolean add(Object element) {
		if (element instanceof SClientWebProjectInfo)
			return super.add(element);
		else
			return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof SClientWebProjectInfo)
			return (SClientWebProjectInfo) super.set(index, element);
		else
			return null;
	}

}

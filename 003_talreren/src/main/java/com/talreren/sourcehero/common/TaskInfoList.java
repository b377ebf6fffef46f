/*
 * ArrayList restricted to TaskInfo objects; each add and set overload checks the type and
 * otherwise leaves the list alone.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class TaskInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof TaskInfo)
			super.add(index, (TaskInfo)element);
	}

	public boolean add(Object element) {
		if (element instanceof TaskInfo)
			return super.add((TaskInfo)element);
		return false;
	}

	/**
	 * Null for a rejected value.
	 */
	public Object set(int index, Object element) {
		if (element instanceof TaskInfo)
			return (TaskInfo)super.set(index, (TaskInfo)element);
		return null;
	}
}

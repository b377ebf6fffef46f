/*
 * ArrayList storing only SessionInfo objects through add and set; null and other types are
 * ignored.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SessionInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof SessionInfo)
			super.add(index, (SessionInfo)element);
	}

	public boolean add(Object element) {
		if (element instanceof SessionInfo)
			return super.add((SessionInfo)element);
		return false;
	}

	/**
	 * Returns the replaced element, or null after a rejection.
	 */
	public Object set(int index, Object element) {
		if (element instanceof SessionInfo)
			return (SessionInfo)super.set(index, (SessionInfo)element);
		return null;
	}
}

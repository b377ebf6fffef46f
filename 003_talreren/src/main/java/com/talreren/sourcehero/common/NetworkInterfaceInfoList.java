/*
 * ArrayList accepting only NetworkInterfaceInfo objects through add and set; non-matching values
 * are silently ignored.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class NetworkInterfaceInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof NetworkInterfaceInfo)
			super.add(index, (NetworkInterfaceInfo)element);
	}

	public boolean add(Object element) {
		if (element instanceof NetworkInterfaceInfo)
			return super.add((NetworkInterfaceInfo)element);
		return false;
	}

	/**
	 * Returns the previous element uncast, or null when the value is rejected.
	 */
	public Object set(int index, Object element) {
		if (element instanceof NetworkInterfaceInfo)
			return super.set(index, (NetworkInterfaceInfo)element);
		return null;
	}
}

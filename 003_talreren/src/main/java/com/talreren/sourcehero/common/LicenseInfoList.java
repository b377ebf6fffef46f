/*
 * ArrayList admitting only LicenseInfo objects through add and set; other values are dropped.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class LicenseInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof LicenseInfo)
			super.add(index, (LicenseInfo)element);
	}

	public boolean add(Object element) {
		if (element instanceof LicenseInfo)
			return super.add((LicenseInfo)element);
		return false;
	}

	/**
	 * With a rejected value the index is never checked, so no exception occurs.
	 */
	public Object set(int index, Object element) {
		if (element instanceof LicenseInfo)
			return (LicenseInfo)super.set(index, (LicenseInfo)element);
		return null;
	}
}

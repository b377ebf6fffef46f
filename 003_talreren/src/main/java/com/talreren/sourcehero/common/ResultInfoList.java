/*
 * ArrayList of ResultInfo objects only; add and set reject other types without throwing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ResultInfoList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof ResultInfo)
			super.add(index, (ResultInfo)element);
	}

	/**
	 * Returns false for a rejected element; otherwise returns ArrayList's result.
	 */
	public boolean add(Object element) {
		if (element instanceof ResultInfo)
			return super.add((ResultInfo)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof ResultInfo)
			return (ResultInfo)super.set(index, (ResultInfo)element);
		return null;
	}
}

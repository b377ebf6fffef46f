/*
 * ArrayList accepting only UploadTask objects on add and set, so a TaskInfo with the same first
 * fields is rejected.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class UploadTaskList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof UploadTask)
			super.add(index, (UploadTask)element);
	}

	/**
	 * Returns false when the element is rejected.
	 */
	public boolean add(Object element) {
		if (element instanceof UploadTask)
			return super.add((UploadTask)element);
		return false;
	}

	public Object set(int index, Object element) {
		if (element instanceof UploadTask)
			return (UploadTask)super.set(index, (UploadTask)element);
		return null;
	}
}

/*
 * Raw ArrayList that keeps only FileRecord objects; any other value, null included, is dropped,
 * with add returning false and set returning null and the slot untouched.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class FileRecordList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof FileRecord))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof FileRecord))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof FileRecord))
			return null;
		return (FileRecord) super.set(index, element);
	}
}

/*
 * Raw ArrayList that holds only UploadStatus objects; add and set ignore any other value or null,
 * add returning false and set returning null with the slot unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class UploadStatusList extends ArrayList {

	@Override
	public void add(int index, Object element) {
		if (!(element instanceof UploadStatus))
			return ;
		super.add(index, element);
	}

	@Override
	public boolean add(Object o) {
		if (!(o instanceof UploadStatus))
			return false;
		return super.add(o);
	}

	@Override
	public Object set(int index, Object element) {
		if (!(element instanceof UploadStatus))
			return null;
		return (UploadStatus) super.set(index, element);
	}
}

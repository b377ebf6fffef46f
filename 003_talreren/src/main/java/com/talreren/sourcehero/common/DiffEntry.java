/*
 * Pairs a change item, created fresh for each instance, with a selection flag that defaults to
 * false.
 */
package com.talreren.sourcehero.common;

import com.talreren.sourcehero.diff.common.ChangeItem;

public class DiffEntry {

	public ChangeItem diff = new ChangeItem();
	public boolean selected = false;
}

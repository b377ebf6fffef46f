/*
 * Data holder pairing a label with its settings list, both starting empty rather than null.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.StringList;

public class Item {

	public String label;

	public StringList settings;

	public Item() {
		label = "";
		settings = new StringList();
	}

}

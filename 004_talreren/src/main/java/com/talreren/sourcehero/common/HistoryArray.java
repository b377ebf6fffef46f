/*
 * ArrayList of SHistory entries under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class HistoryArray extends ArrayList<SHistory> {

	private static final long serialVersionUID = -765010234966589632L;

}

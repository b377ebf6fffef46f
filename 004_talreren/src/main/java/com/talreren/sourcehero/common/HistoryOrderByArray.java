/*
 * ArrayList of SHistorySortOrderBy under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class HistoryOrderByArray extends ArrayList<SHistorySortOrderBy> {

	private static final long serialVersionUID = 982900191967031371L;

}

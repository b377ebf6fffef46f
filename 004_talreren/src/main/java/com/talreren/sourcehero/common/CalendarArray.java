/*
 * ArrayList of Calendar under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarArray extends ArrayList<Calendar>{
	private static final long serialVersionUID = -674428729274062309L;

}

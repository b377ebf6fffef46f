/*
 * ArrayList of Date under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;
import java.util.Date;

public class DateArray extends ArrayList<Date>{
	private static final long serialVersionUID = -1153408310955906283L;

}

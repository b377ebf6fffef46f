/*
 * ArrayList of Integer under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class IntegerArray extends ArrayList<Integer>{

	private static final long serialVersionUID = 8434842055291967654L;

}

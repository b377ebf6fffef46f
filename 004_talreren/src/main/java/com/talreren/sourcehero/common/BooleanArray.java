/*
 * ArrayList of Boolean under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class BooleanArray extends ArrayList<Boolean> {
	private static final long serialVersionUID = -9197449579143875319L;

}

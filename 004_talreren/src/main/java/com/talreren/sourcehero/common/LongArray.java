/*
 * ArrayList of Long under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class LongArray extends ArrayList<Long>{

	private static final long serialVersionUID = -2619335492877542070L;

}

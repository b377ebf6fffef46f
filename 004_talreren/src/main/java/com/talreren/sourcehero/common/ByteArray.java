/*
 * ArrayList of Byte under its own name; adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ByteArray extends ArrayList<Byte>{
	private static final long serialVersionUID = -1864205420313895755L;

}

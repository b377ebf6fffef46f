/*
 * Named ArrayList of String that adds only a serialVersionUID.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class StringArray extends ArrayList<String> {

	private static final long serialVersionUID = 4155356368539418934L;

}

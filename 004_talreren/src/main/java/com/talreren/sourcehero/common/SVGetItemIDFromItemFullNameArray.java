/*
 * Named ArrayList of SSVGetItemIDFromItemFullName, adding only a serialVersionUID field.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class SVGetItemIDFromItemFullNameArray extends
		ArrayList<SSVGetItemIDFromItemFullName> {

	private static final long serialVersionUID = 9182113870883545008L;

}

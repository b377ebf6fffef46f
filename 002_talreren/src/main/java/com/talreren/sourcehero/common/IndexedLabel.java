/*
 * Mutable record pairing a label and value, both initially null, with an index defaulting to 0.
 */
package com.talreren.sourcehero.common;

public class IndexedLabel {
	
	public int index = 0;
	public String label;
	public String value;

}

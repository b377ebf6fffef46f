/*
 * A named list type for SSVChangeSetIDInfo entries, serializable through ArrayList.
 */
package com.talreren.sourcehero.common.operate;

import java.util.ArrayList;

public class SVChangeSetIDInfoArray extends ArrayList<SSVChangeSetIDInfo> 
{
	private static final long serialVersionUID = 2107741610041356793L;
}

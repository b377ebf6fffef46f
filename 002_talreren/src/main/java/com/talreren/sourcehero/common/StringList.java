/*
 * ArrayList restricted to String elements. NetworkAddressCollector uses it to buffer command
 * output lines.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * StringList class defines the List of String elements.
 */
public class StringList extends ArrayList {
	
	public void add(int index, Object element){
		if( element instanceof String ){
			super.add(index, element);
		}
	}
	
	/**
	 * null and non-String values are refused with a false result and no exception.
	 */
	public boolean add(Object e){
		if( e instanceof String ){
			return super.add(e);
		}else{
			return false;
		}
	}
	
	public Object set(int index, Object element){
		if( element instanceof String ){
			return (String)super.set(index, element);
		}else{
			return null;
		}
	}

}

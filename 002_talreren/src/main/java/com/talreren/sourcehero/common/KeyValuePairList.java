/*
 * ArrayList restricted to KeyValuePair elements. Wrong types and null are rejected without
 * throwing.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * Key-Value Pair collection list.
 * @see KeyValuePair
 */
public class KeyValuePairList extends ArrayList {
	public void add(int index, Object element){
		if( element instanceof KeyValuePair ){
			super.add(index, element);
		}
	}
	
	public boolean add(Object e){
		if( e instanceof KeyValuePair ){
			return super.add(e);
		}else{
			return false;
		}
	}
	
	/**
	 * On rejection the slot keeps its old value and null is returned instead of the replaced
	 * element.
	 */
	public Object set(int index, Object element){
		if( element instanceof KeyValuePair ){
			return (KeyValuePair)super.set(index, element);
		}else{
			return null;
		}
	}
}

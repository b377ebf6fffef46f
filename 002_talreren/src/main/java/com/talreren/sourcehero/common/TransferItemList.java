/*
 * ArrayList restricted to TransferItem elements. Rejected values, null included, leave the list
 * unchanged.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class TransferItemList extends ArrayList {
	public void add(int index, Object element){
		if( element instanceof TransferItem ){
			super.add(index, element);
		}
	}
	
	public boolean add(Object e){
		if( e instanceof TransferItem ){
			return super.add(e);
		}else{
			return false;
		}
	}
	
	public Object set(int index, Object element){
		if( element instanceof TransferItem ){
			return (TransferItem)super.set(index, element);
		}else{
			return null;
		}
	}
}

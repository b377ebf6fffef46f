/*
 * ArrayList that accepts only FileVersionInfo elements. add(int, Object) silently drops others,
 * add(Object) returns false, and set returns null without changing the list.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class FileVersionInfoList extends ArrayList{
	public void add(int index, Object element){
		if( element instanceof FileVersionInfo ){
			super.add(index, element);
		}
	}
	
	public boolean add(Object e){
		if( e instanceof FileVersionInfo ){
			return super.add(e);
		}else{
			return false;
		}
	}
	
	public Object set(int index, Object element){
		if( element instanceof FileVersionInfo ){
			return (FileVersionInfo)super.set(index, element);
		}else{
			return null;
		}
	}
	
}

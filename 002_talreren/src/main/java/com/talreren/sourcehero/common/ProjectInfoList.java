/*
 * ArrayList restricted to ProjectInfo elements. Wrong types and null are rejected through add and
 * set without an exception.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

/**
 * List of the repository information.
 * @see ProjectInfo
 */
public class ProjectInfoList extends ArrayList {
	public void add(int index, Object element){
		if( element instanceof ProjectInfo ){
			super.add(index, element);
		}
	}
	
	/**
	 * Returns false, leaving the list unchanged, when e is not a ProjectInfo.
	 */
	public boolean add(Object e){
		if( e instanceof ProjectInfo ){
			return super.add(e);
		}else{
			return false;
		}
	}
	
	public Object set(int index, Object element){
		if( element instanceof ProjectInfo ){
			return (ProjectInfo)super.set(index, element);
		}else{
			return null;
		}
	}
}

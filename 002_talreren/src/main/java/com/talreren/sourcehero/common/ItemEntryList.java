/*
 * ArrayList restricted to ItemEntry elements by its add and set overrides.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ItemEntryList extends ArrayList {
    /**
     * Rejected elements, including null, are dropped without an exception. A caller that needs to
     * know should use add(Object), which returns false in that case.
     */
    public void add(int index, Object element){
        if( element instanceof ItemEntry ){
            super.add(index, element);
        }
    }
    
    public boolean add(Object e){
        if( e instanceof ItemEntry ){
            return super.add(e);
        }else{
            return false;
        }
    }
    
    public Object set(int index, Object element){
        if( element instanceof ItemEntry ){
            return (ItemEntry)super.set(index, element);
        }else{
            return null;
        }
    }
}

/*
 * ArrayList restricted to NetworkAddress elements. NetworkAddressCollector appends the MAC and IP
 * pairs it finds through add(Object).
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class NetworkAddressList extends ArrayList {
    
    public void add(int index, Object element) {
        if( element instanceof NetworkAddress ){
            super.add(index, element);
        }
    }
    
    public boolean add(Object element) {
        if( element instanceof NetworkAddress ){
            return super.add(element);
        }else{
            return false;
        }
    }
    
    /**
     * Returns the replaced element, or null while leaving the list unchanged when element is not a
     * NetworkAddress, null included.
     */
    public Object set(int index, Object element) {
        if( element instanceof NetworkAddress ){
            return super.set(index, element);
        }else{
            return null;
        }
    }
}

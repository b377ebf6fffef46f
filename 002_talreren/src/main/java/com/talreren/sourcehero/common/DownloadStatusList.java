/*
 * ArrayList that accepts only DownloadStatus elements through its add and set overrides.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class DownloadStatusList extends ArrayList {
    /**
     * A non-DownloadStatus element, including null, fails the instanceof test and is silently
     * dropped, with no exception and no change in size.
     */
    public void add(int index, Object element){
        if( element instanceof DownloadStatus ){
            super.add(index, element);
        }
    }
    
    public boolean add(Object e){
        if( e instanceof DownloadStatus ){
            return super.add(e);
        }else{
            return false;
        }
    }
    
    /**
     * On a rejected element the list is left as it was and null is returned, so a null result does
     * not always mean the old slot held null.
     */
    public Object set(int index, Object element){
        if( element instanceof DownloadStatus ){
            return (DownloadStatus)super.set(index, element);
        }else{
            return null;
        }
    }
}

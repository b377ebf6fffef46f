/*
 * ArrayList that keeps only ErrorInfo elements. add and set ignore other objects: add returns
 * false and set returns null without replacing anything.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class VList extends ArrayList {
    public void add(int _index, Object _obj)
    {
        if( _obj instanceof ErrorInfo )
            super.add(_index, _obj);
    }

    public boolean add(Object _obj){
        if( _obj instanceof ErrorInfo )
            return super.add(_obj);
        return false;
    }

    public Object set(int _index, Object _obj){
        if( _obj instanceof ErrorInfo )
            return (ErrorInfo)super.set(_index,_obj);
        return null;
    }

}

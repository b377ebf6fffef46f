/*
 * List that accepts only FileInfo elements; any other value is dropped silently, with add
 * returning false and set returning null and leaving the list unchanged.
 */
package com.talreren.directorycache;

import java.util.ArrayList;

public class FileInfoList extends ArrayList {
  public FileInfoList() {
    super();
  }


  public void add(int index, Object element) {
    if ( element instanceof FileInfo ) {
      super.add( index, element );
    }
  }


  public boolean add(Object element) {
    if ( element instanceof FileInfo ) {
      return super.add( element );
    }

    return false;
  }


  public Object set(int index, Object element) {
    if ( element instanceof FileInfo ) {
      return super.set( index, element );
    }

    return null;
  }
}

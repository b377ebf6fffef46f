/*
 * Maps names to string values with typed wrappers; its constructor is private, so only code inside
 * this class can create one.
 */
package com.talreren.directorycache;

import java.util.HashMap;

class StringMap extends HashMap {
  final DirectoryCache owner;

  private StringMap(final DirectoryCache owner) {
    super();
    this.owner = owner;
  }

  /**
   * Returns false when name had no value or mapped to null.
   */
  boolean removeValue( String name ) {
    String value;

    value = (String) super.remove( name );
    if( null == value ) {
      return false;
    }

    return true;
  }


  String getValue(String name) {
    return (String) super.get( name );
  }


  public void putValue(String name, String directoryPath) {
    super.put( name , directoryPath );
  }

}

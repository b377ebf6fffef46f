/*
 * Maps names to DirectoryNode children for one owning cache, with typed put and get wrappers over
 * HashMap.
 */
package com.talreren.directorycache;

import java.util.HashMap;

class DirectoryMap extends HashMap {
  final DirectoryCache owner;

  DirectoryMap(final DirectoryCache owner) {
    super();
    this.owner = owner;
  }


  public void putDirectory( String name, DirectoryNode node ) {
    super.put( name, node );
  }


  public DirectoryNode getDirectory( String name ) {
    return (DirectoryNode) super.get( name );
  }


  /**
   * Returns true only when a non-null node was stored under name and has now been removed.
   */
  boolean removeDirectory(String name) {
    DirectoryNode node;

    node = (DirectoryNode) super.remove( name );
    if( null == node ) {
      return false;
    }

    return true;
  }
}

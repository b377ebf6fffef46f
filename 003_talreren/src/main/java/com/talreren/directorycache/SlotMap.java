/*
 * Maps file names to CacheSlot objects for one owning cache through typed put and get wrappers.
 */
package com.talreren.directorycache;

import java.util.HashMap;

class SlotMap extends HashMap {
  final DirectoryCache owner;

  SlotMap(final DirectoryCache owner) {
    super();
    this.owner = owner;
  }


  public void putSlot( String name, CacheSlot slot ) {
    super.put( name, slot );
  }


  public CacheSlot getSlot( String name ) {
    return (CacheSlot) super.get( name );
  }


  /**
   * Returns true only when a non-null slot was removed for name.
   */
  boolean removeSlot(String name) {
    CacheSlot slot;

    slot = (CacheSlot) super.remove( name );
    if( null == slot ) {
      return false;
    }
    return true;
  }
}

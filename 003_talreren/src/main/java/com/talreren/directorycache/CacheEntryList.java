/*
 * Untyped list of cache entries that is also its own comparator, so it can sort its entries by
 * name.
 */
package com.talreren.directorycache;

import java.util.ArrayList;
import java.util.Comparator;

public class CacheEntryList extends ArrayList implements Comparator {
  public CacheEntryList() {
    super();
  }


  public void insertEntry(int index, CacheEntry element) {
    super.add( index, element );
  }


  public boolean addEntry(CacheEntry element) {
    return super.add( element );
  }


  public CacheEntry replaceEntry(int index, CacheEntry element) {
    return (CacheEntry) super.set( index, element );
  }


  /**
   * Orders entries by name ignoring case; a null or non-CacheEntry argument compares as equal (0)
   * to anything.
   */
  public int compare(Object o1, Object o2) {
    if ( null == o1 || null == o2 ) {
      return 0;
    }
    if ( !(o1 instanceof CacheEntry) || !(o2 instanceof CacheEntry) ) {
      return 0;
    }

    CacheEntry e1, e2;
    e1 = (CacheEntry) o1;
    e2 = (CacheEntry) o2;
    return e1.name.compareToIgnoreCase( e2.name );
  }
}

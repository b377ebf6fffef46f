/*
 * Plain record for one cached file or directory entry: name, size, times, flags and a metadata
 * array, each starting empty, zero or false.
 */
package com.talreren.directorycache;

import com.talreren.sourcehero.common.ClientWebProjectInfoArray;

public class CacheEntry {
  public String name = "";
  public long size = 0;
  public long timestamp = 0;
  public long lastUsed = 0;

  public boolean directory = false;
  public boolean dirty = false;
  public boolean pinned = false;

  public ClientWebProjectInfoArray meta = new ClientWebProjectInfoArray();

  public CacheEntry() {
    super();
  }
}

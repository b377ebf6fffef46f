/*
 * Holds one file's FileInfo together with the cache that owns it.
 */
package com.talreren.directorycache;

class CacheSlot {
  final DirectoryCache owner;
  FileInfo info;

  public CacheSlot(final DirectoryCache owner) {
    super();
    this.owner = owner;

    info = new FileInfo();
  }
}

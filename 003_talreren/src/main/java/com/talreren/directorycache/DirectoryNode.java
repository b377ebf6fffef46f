/*
 * One directory in the cache tree: its own entry, its files by name and its subdirectories by
 * name, all bound to the same owning cache.
 */
package com.talreren.directorycache;

class DirectoryNode {
  final DirectoryCache owner;
  CacheEntry info;
  SlotMap files;
  DirectoryMap subdirs;

  public DirectoryNode(final DirectoryCache owner) {
    super();
    this.owner = owner;

    info = new CacheEntry();
    files = new SlotMap( this.owner );
    subdirs = new DirectoryMap( this.owner );
  }
}

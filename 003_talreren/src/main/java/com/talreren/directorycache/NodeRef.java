/*
 * Pairs a path string with the DirectoryNode it names, starting with an empty path and no node.
 */
package com.talreren.directorycache;

class NodeRef {
  final DirectoryCache owner;
  String path;
  DirectoryNode node;

  NodeRef(final DirectoryCache owner) {
    super();
    this.owner = owner;

    path = "";
    node = null;
  }
}

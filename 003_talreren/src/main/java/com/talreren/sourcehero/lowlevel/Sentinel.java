/*
 * Public class without state; instances carry no fields and differ only by identity.
 */
package com.talreren.sourcehero.lowlevel;

public class Sentinel {
  public Sentinel() {
    super();
  }
}

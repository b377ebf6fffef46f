/*
 * Package-private holder of two int counters and a flag, with a fixed record size.
 */
package com.talreren.sourcehero.lowlevel;

class RecordConfig {
  public RecordConfig() {
    super();
    this.bytesSent = 0;
    this.bytesBeforeCompression = 0;
    // compressed starts true, unlike the two counters, which keep the zero a new int field already
    // has.
    this.compressed = true;
  }
  public int bytesSent;
  public int bytesBeforeCompression;
  public boolean compressed;
  /**
   * Always 12, whatever bytesSent, bytesBeforeCompression or compressed hold.
   */
  public int getRecordSize() {
    return 12;
  }
}

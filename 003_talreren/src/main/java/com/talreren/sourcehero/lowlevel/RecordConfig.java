package com.talreren.sourcehero.lowlevel;

class RecordConfig {
  public RecordConfig() {
    super();
    this.pageCount = 0;
    this.pageIndex = 0;
    this.enabled = true;
  }
  public int pageCount;
  public int pageIndex;
  public boolean enabled;
  /**
   * Always 12, whatever pageCount, pageIndex or enabled hold.
   */
  public int getRecordSize() {
    return 12;
  }
}

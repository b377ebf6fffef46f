/*
 * Names two int codes for comparing files: 0 by time and 1 by checksum.
 */
package com.talreren.sourcehero.common.operate;

public interface CompareMode {
    int enumCompareFileByTime = 0;
    int enumCompareFileByChecksum = 1;
}

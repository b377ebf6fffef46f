/*
 * Three int constants, 0 to 2, used by implementing the interface or qualifying the name.
 */
package com.talreren.sourcehero.common;

public interface StatusConstants
{
    int STATUS_0 = 0;
    int STATUS_1 = 1;
    int STATUS_2 = 2;
}

/*
 * Int constants 0 to 2 for a double-click: ask, view or edit.
 */
package com.talreren.sourcehero.common.operate;

public interface EnumDoubleClickOnFileHandling {

    static public final int enumAskHandling = 0;
    static public final int enumViewHandling = 1;
    static public final int enumEditHandling = 2;
}

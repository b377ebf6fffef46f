/*
 * Named int constants, implicitly public static final, for classes implementing this interface.
 */
package com.talreren.sourcehero.common;

public interface FlagConstants
{
    int FLAG_0 = 0;
    int FLAG_1 = 1;
}

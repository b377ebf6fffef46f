/*
 * Four int constants, 0 to 3; their names overlap ValueConstants, so qualify references to either.
 */
package com.talreren.sourcehero.common.operate;

public interface ValueLevels
{
    int VALUE_0 = 0;
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
}

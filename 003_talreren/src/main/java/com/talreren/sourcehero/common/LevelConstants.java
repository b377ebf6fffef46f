/*
 * Five consecutive int constants, 0 through 4, declared as interface fields.
 */
package com.talreren.sourcehero.common;

public interface LevelConstants
{
    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
}

/*
 * Four consecutive int constants starting at 0, inherited by implementing classes.
 */
package com.talreren.sourcehero.common;

public interface StateConstants
{
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
}

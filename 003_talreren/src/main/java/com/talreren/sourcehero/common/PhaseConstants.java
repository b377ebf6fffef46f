/*
 * Four int constants, 0 to 3, implicitly public static final.
 */
package com.talreren.sourcehero.common;

public interface PhaseConstants
{
    int PHASE_0 = 0;
    int PHASE_1 = 1;
    int PHASE_2 = 2;
    int PHASE_3 = 3;
}

/*
 * Single-bit int masks for combining with | and testing with &; bits 4 to 15 and bit 23 have no
 * constant.
 */
package com.talreren.sourcehero.common;

public interface CapabilityConstants
{
    int BIT0 = 1 << 0;
    int BIT1 = 1 << 1;
    int BIT2 = 1 << 2;
    int BIT3 = 1 << 3;
    int BIT16 = 1 << 16;
    int BIT17 = 1 << 17;
    int BIT18 = 1 << 18;
    int BIT19 = 1 << 19;
    int BIT20 = 1 << 20;
    int BIT21 = 1 << 21;
    int BIT22 = 1 << 22;
    int BIT24 = 1 << 24;
}

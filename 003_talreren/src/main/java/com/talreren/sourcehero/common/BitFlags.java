/*
 * Single-bit int masks plus NONE as the empty set, for combining with | and testing with &; for
 * example BIT0 | BIT3 is 9, and several bit positions between 8 and 29 have no constant.
 */
package com.talreren.sourcehero.common;

public interface BitFlags
{
    int NONE = 0;
    int BIT0 = 1 << 0;
    int BIT1 = 1 << 1;
    int BIT2 = 1 << 2;
    int BIT3 = 1 << 3;
    int BIT4 = 1 << 4;
    int BIT5 = 1 << 5;
    int BIT6 = 1 << 6;
    int BIT7 = 1 << 7;
    int BIT8 = 1 << 8;
    int BIT11 = 1 << 11;
    int BIT12 = 1 << 12;
    int BIT14 = 1 << 14;
    int BIT17 = 1 << 17;
    int BIT18 = 1 << 18;
    int BIT19 = 1 << 19;
    int BIT20 = 1 << 20;
    int BIT21 = 1 << 21;
    int BIT22 = 1 << 22;
    int BIT23 = 1 << 23;
    int BIT24 = 1 << 24;
    int BIT25 = 1 << 25;
    int BIT26 = 1 << 26;
    int BIT27 = 1 << 27;
    int BIT28 = 1 << 28;
    int BIT29 = 1 << 29;
}

/*
 * Three consecutive int constants from 0, available to any class implementing this interface.
 */
package com.talreren.sourcehero.common;

public interface KindConstants
{
    int KIND_0 = 0;
    int KIND_1 = 1;
    int KIND_2 = 2;
}

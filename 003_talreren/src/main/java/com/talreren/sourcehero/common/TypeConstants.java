/*
 * Three int constants, 0 through 2, declared as interface fields.
 */
package com.talreren.sourcehero.common;

public interface TypeConstants
{
    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;
}

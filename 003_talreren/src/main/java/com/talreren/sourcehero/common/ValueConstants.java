/*
 * Class of two public static final ints, reached by qualifying the class name rather than by
 * inheritance.
 */
package com.talreren.sourcehero.common;

public class ValueConstants
{
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
}

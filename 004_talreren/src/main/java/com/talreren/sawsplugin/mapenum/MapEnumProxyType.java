/*
 * Maps the four combo positions 0 to 3 onto the identical system values 0 to 3.
 */
package com.talreren.sawsplugin.mapenum;

public class MapEnumProxyType extends MapEnum {
    public MapEnumProxyType()
    {
        super(3);
        super.addPair(0, 0);
        super.addPair(1, 1);
        super.addPair(2, 2);
        super.addPair(3, 3);
    }
}

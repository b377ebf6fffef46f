/*
 * Maps combo positions 0 to 2 one-to-one onto the identical system values 0 to 2.
 */
package com.talreren.sawsplugin.mapenum;

public class MapEnumSetLocalFileTime extends MapEnum {
    public MapEnumSetLocalFileTime()
    {
        super(2);
        super.addPair(0, 0);
        super.addPair(1, 1);
        super.addPair(2, 2);
    }

}

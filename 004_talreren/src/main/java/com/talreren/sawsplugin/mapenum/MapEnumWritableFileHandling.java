/*
 * Maps the four combo positions 0 to 3 to system values 1 to 4, each shifted up by one.
 */
package com.talreren.sawsplugin.mapenum;

public class MapEnumWritableFileHandling extends MapEnum {
    public MapEnumWritableFileHandling()
    {
        super(3);
        super.addPair(0 ,1);
        super.addPair(1 ,2);
        super.addPair(2, 3);
        super.addPair(3, 4);
    }
}

/*
 * Maps combo positions 0, 1 and 2 to system values 1, 2 and 3, each shifted up by one.
 */
package com.talreren.sawsplugin.mapenum;

public class MapEnumCheckinUnchangedFileHandling extends MapEnum {
    public	MapEnumCheckinUnchangedFileHandling()
    {
        super(2);
        super.addPair(0, 1);
        super.addPair(1, 2);
        super.addPair(2, 3);
    }
}

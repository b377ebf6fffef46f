/*
 * Keeps a raw ArrayList limited to FileRecord objects through the overridden add and set. Any
 * other object is dropped: add returns false and set returns null.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.operate.FileRecord;
import java.util.ArrayList;

public class CommandPacketList extends ArrayList {
    public void add(int index, Object object) {
	if (object instanceof FileRecord)
	    super.add(index, object);
    }

    public boolean add(Object object) {
	if (object instanceof FileRecord)
	    return super.add(object);
	else
	    return false;
    }

    public Object set(int index, Object object) {
	if (object instanceof FileRecord)
	    return (FileRecord) super.set(index, object);
	else
	    return null;
    }
}

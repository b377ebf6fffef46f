/*
 * Keeps a raw ArrayList limited to ResultRecord objects through the overridden add and set. Any
 * other object is dropped: add returns false and set returns null.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class ResponsePacketList extends ArrayList {
    public void add(int index, Object object) {
	if (object instanceof ResultRecord)
	    super.add(index, object);
    }

    public boolean add(Object object) {
	if (object instanceof ResultRecord)
	    return super.add(object);
	else
	    return false;
    }

    public Object set(int index, Object object) {
	if (object instanceof ResultRecord)
	    return (ResultRecord) super.set(index, object);
	else
	    return null;
    }
}

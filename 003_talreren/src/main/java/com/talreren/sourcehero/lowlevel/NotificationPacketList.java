package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

public class NotificationPacketList extends ArrayList {
    public void add(int index, Object object) {
	if (object instanceof CacheEntryHeader)
	    super.add(index, object);
    }

    public boolean add(Object object) {
	if (object instanceof CacheEntryHeader)
	    return super.add(object);
	else
	    return false;
    }

    public Object set(int index, Object object) {
	if (object instanceof CacheEntryHeader)
	    return (CacheEntryHeader) super.set(index, object);
	else
	    return null;
    }
}

/*
 * ArrayList whose add and set keep only ServerConfig objects, so a ServerEntry passed in is
 * silently dropped.
 */
package com.talreren.sourcehero.common;

import java.util.ArrayList;

public class ServerConfigList extends ArrayList {

	public void add(int index, Object element) {
		if (element instanceof ServerConfig)
			super.add(index, (ServerConfig)element);
	}

	public boolean add(Object element) {
		if (element instanceof ServerConfig)
			return super.add((ServerConfig)element);
		return false;
	}

	/**
	 * Null comes back when the value is rejected.
	 */
	public Object set(int index, Object element) {
		if (element instanceof ServerConfig)
			return (ServerConfig)super.set(index, (ServerConfig)element);
		return null;
	}
}

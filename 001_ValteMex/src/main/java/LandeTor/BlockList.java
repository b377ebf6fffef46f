/*
 * ArrayList that keeps only DiffBlock items: add at an index drops anything else silently, add
 * returns false, and set returns null.
 */
package LandeTor;

import java.util.ArrayList;

public class BlockList extends ArrayList
{
	public void add(int index, Object o) {
		if (o instanceof DiffBlock) super.add(index, o);
	}
	public boolean add(Object o) {
		if (o instanceof DiffBlock) return super.add(o);
		else return false;
	}
	public Object set(int index, Object o) {
		if (o instanceof DiffBlock) return super.set(index, o);
		else return null;
	}
};

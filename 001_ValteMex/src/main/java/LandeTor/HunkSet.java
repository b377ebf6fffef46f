package LandeTor;

import java.util.ArrayList;

/**
 * The hunks of one diff, in ascending order, covering both files.
 */
public class HunkSet
{
	public ArrayList hunks = new ArrayList();
}

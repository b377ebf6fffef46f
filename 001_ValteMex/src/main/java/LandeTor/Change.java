package LandeTor;

/**
 * One changed block of an aligned diff or merge. Ranges are 0-based buffer rows, inclusive.
 */
public class Change
{
	public int leftStart;
	public int leftEnd;
	public int rightStart;
	public int rightEnd;
	public int mergedStart;
	public int mergedEnd;
	public boolean hasLeftLines;
	public boolean hasRightLines;
	public boolean leftAccepted;
	public boolean rightAccepted;
	public boolean conflict;
	public boolean leftChanged;
	public boolean rightChanged;
	public boolean bothChanged;
}

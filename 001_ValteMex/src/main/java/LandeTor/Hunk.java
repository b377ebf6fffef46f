package LandeTor;

/**
 * One step of a line diff: a change block followed by a common block. Positions are 1-based
 * line numbers; a side without lines has start 0 and end -1.
 */
public class Hunk
{
	public int leftStart;
	public int leftEnd;
	public int rightStart;
	public int rightEnd;
	public int leftMatchStart;
	public int leftMatchEnd;
	public int rightMatchStart;
	public int rightMatchEnd;
}

package LandeTor;

/**
 * Range of an edit reported to the views: the line in column, the character offset in row.
 */
public class BufferChange
{
	public Position start = new Position(0, 0);
	public Position end = new Position(0, 0);
}

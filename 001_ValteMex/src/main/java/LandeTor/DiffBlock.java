package LandeTor;

/**
 * One line of a buffer: its characters with the line ending right after the body, a 0
 * terminator, and the line's flags.
 */
public class DiffBlock
{
	/** Characters of the line, capacity long, 0-terminated after the ending. */
	public char[] chars;
	/** Length of the body, without the ending. */
	public int length;
	/** Length of the ending: 0, 1 or 2. */
	public int endLength;
	/** Size of chars. */
	public int capacity;
	/** Line flags (CDynamicTextBuffer.LineFlags). */
	public long flags;

	public int getBodyEnd()
	{
		return length;
	}

	public int getTextLength()
	{
		return length + endLength;
	}
}

package LandeTor;

import com.talreren.sourceanywhere.MergeListener;

/**
 * Reads a text file line by line, counting the line endings it meets and the characters that
 * cannot be text.
 */
public abstract class TextFileReader
{
	/**
	 * Endings met so far; binaryCount counts NUL characters, which mark a binary file.
	 */
	public static class LineCounts
	{
		public int crlfCount = 0;
		public int lfCount = 0;
		public int crCount = 0;
		public int binaryCount = 0;
	}

	public abstract boolean open(String path);

	public abstract void close();

	/**
	 * True when the file started with a byte order mark.
	 */
	public abstract boolean hasEncodingFlag();

	public abstract void setEncodingFlag(int flag);

	public abstract int getEncodingFlag();

	/**
	 * Name of the charset the text was decoded with.
	 */
	public abstract String getEncoding();

	public abstract LineCounts getLineCounts();

	/**
	 * Puts the next line's body into line and its ending ("\r\n", "\n", "\r" or "") into eol.
	 * Returns false, with both empty, when the end of the file was already reached.
	 */
	public abstract boolean readLine(MergeListener line, MergeListener eol);
}

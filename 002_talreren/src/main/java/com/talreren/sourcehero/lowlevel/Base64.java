/*
 * Converts bytes to standard Base64 text, turning each group of three bytes into four characters
 * and padding a short final group with '='. encode walks the input three bytes at a time and calls
 * encodeBlock. encodeBlock packs the bytes into a 24-bit int, splits it into four 6-bit indexes
 * and maps each one through base64Char. The private decode reverses this with base64Index, sizing
 * its output from the text length less the number of trailing '=' characters.
 */
package com.talreren.sourcehero.lowlevel;

public class Base64 
{
    /**
     * slack counts the bytes after offset, so at most three bytes are read; for example, with
     * length 4 and offset 3, slack is 0, only one byte is packed, and characters 2 and 3 become
     * '='.
     */
    private static char[] encodeBlock(byte[] raw, int offset) 
	{
		int block = 0;
		int slack = raw.length - offset - 1;
		int end = (slack >= 2) ? 2 : slack;
		for (int i = 0; i <= end; i++) {
			byte b = raw[offset + i];
			// Lifts a signed byte into 0..255 so that adding it does not subtract from the block;
			// for example, -1 becomes 255.
			int neuter = (b < 0) ? b + 256 : b;
			block += neuter << (8 * (2 - i));
		}
		char[] base64 = new char[4];
		for (int i = 0; i < 4; i++) 
		{
			int sixbit = (block >>> (6 * (3 - i))) & 0x3f;
			base64[i] = base64Char(sixbit);
		}
		if (slack < 1) base64[2] = '=';
		if (slack < 2) base64[3] = '=';
		return base64;
	}

	/** Maps a Base64 character to its 6-bit value; '=' gives 0, any other character -1 */
	private static int base64Index(char c) 
	{
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		if (c == '=')
			return 0;
    	return -1;
	}

	private static char base64Char(int x) 
	{
		if (x >= 0 && x <= 25)
			return (char) ('A' + x);
		if (x >= 26 && x <= 51)
			return (char) ('a' + (x - 26));
		if (x >= 52 && x <= 61)
			return (char) ('0' + (x - 52));
		if (x == 62)
			return '+';
		if (x == 63)
			return '/';
		return '?';
    }

	/**
	* Parse Base64 character data.
	* 
	* @param val a string with base64 characters
	* @return the byte array represented by the base64 string
	*/
	private static byte[] decode(String val) 
	{
		// Compute the number of destination bytes
		int nequals = 0;
		int index = val.length() - 1;
		while (val.charAt(index) == '=') {
			nequals++;
			index--;
		}
		// Each character carries 6 bits, and every '=' stands for one byte that is not there; for
		// example, "QUI=" gives 4*6/8 - 1 = 2 bytes.
		byte[] out = new byte[val.length() * 6 / 8 - nequals];
		// Parse the 3->4 byte conversions
		for (int outIndex = 0, i = 0; i < val.length(); i += 4, outIndex += 3) {
			int bits;
			bits  = base64Index(val.charAt(i + 0)) << 18;
			bits += base64Index(val.charAt(i + 1)) << 12;
			bits += base64Index(val.charAt(i + 2)) << 6;
			bits += base64Index(val.charAt(i + 3));
			for (int j = 0; j < 3; j++) {
				// Drops the bytes that padding stands for, so a padded last group writes only the
				// real bytes.
				if (outIndex + j < out.length) {
					out[outIndex + j] = (byte) ((bits >> (8 * (2 - j)))
					& 0xff);
				}
			}
		}
		return out;
	}

	public static String encode(byte[] data)
	{
		StringBuffer buf = new StringBuffer();
		int i = 0;
		while (i < data.length) 
		{
			char[] block = encodeBlock(data, i);
			buf.append(block);
			i += 3;
		}
		return buf.toString();
	}
}

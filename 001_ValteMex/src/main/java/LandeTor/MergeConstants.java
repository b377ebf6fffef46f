/*
 * Shared integer result codes, a CRLF string, line-ending labels and a maximum path length.
 */
package LandeTor;

public interface MergeConstants {
	int		NO_MEMORY = 0;
	int		DIFF_OK = 1;
	int		SAME_FILE = 2;
	int		NOT_SUPPORT = 3;
	int		DIFF_FAIL = 4;
	String	szCRLF = "\r\n";
	String[] lpszCrlfs = {	// Crlf types
		"0x0d0a",
		"0x0a",
		"0x0a",
	};
	int MAX_PATH            = 260;
}

package com.talreren.sourcehero.common;

// COMMON UTILS FOR OPERATING WITH STRINGS

class StringUtils {

	public StringUtils() {
	}

	//--------------------------------------------------------------------------
	// REPLACE FIRST OCCURENCE OF THE GIVEN STRING
	//--------------------------------------------------------------------------

	public static String replaceFirst(String string, String subString, String replaceString) {

		// Literal match, not regex: replaceFirst("a.b.c", ".", "-") gives "a-b.c". Input is
		// returned unchanged when not found.
		int pos = string.indexOf(subString);
		if (pos != -1) {

			int i = subString.length();
			String string2 = "";
			string2 = string2 + string.substring(0, pos);
			string2 = string2 + replaceString;
			string2 = string2 + string.substring(pos + i);
			return string2;
		}
		return string;
	}

	//--------------------------------------------------------------------------
	// REPLACE ALL OCCURENCES OF THE GIVEN STRING
	//--------------------------------------------------------------------------

	public static String replaceAll(String string, String subString, String replaceString) {

		// The search goes on after each inserted replaceString, so its text is not searched again.
		// An empty subString leaves the string as it is.
		int pos = 0;
		while (subString.length() > 0 && (pos = string.indexOf(subString, pos)) != -1) {
			string = string.substring(0, pos) + replaceFirst(string.substring(pos), subString, replaceString);
			pos += replaceString.length();
		}
		return string;
	}
}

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

		// Loops until no match remains; StringReplacer.replaceAll does the work, so an empty
		// subString changes nothing and a replaceString holding subString is replaced once.
		string = com.talreren.sourcehero.StringReplacer.replaceAll(string, subString, replaceString);
		return string;
	}
}

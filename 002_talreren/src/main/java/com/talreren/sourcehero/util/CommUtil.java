package com.talreren.sourcehero.util;

import com.talreren.sourcehero.common.PrimitiveHolder;

public class CommUtil {
	
	/**
	 * A null name throws NullPointerException at trim. On success the holder gets "Completed".
	 */
	public static boolean isValidProjectName(String projectName, PrimitiveHolder primitiveHolder) {
		assert(null != primitiveHolder);
		// does not allow null string input
		projectName = projectName.trim();
		if ( projectName.length() == 0 ) {
			primitiveHolder.setStringValue("Invalid project name: ");
			return false;
		}

		boolean allDot = true;
		for ( int i = 0; i < projectName.length(); i++ ) {
			if ( projectName.charAt(i) != '.' ) {
				allDot = false;
				break;
			}
		}
		if ( allDot ) {
			// "." and ".." pass as names; "..." fails.
			if ( projectName.compareToIgnoreCase(".") == 0 || projectName.compareToIgnoreCase("..") == 0) {
				primitiveHolder.setStringValue("Completed");
				return true;
			}
			else {
				primitiveHolder.setStringValue("Invalid project name: " + projectName);
				return false;
			}
		}

		// check character
		char []invalidChars = { '\\', '/', ':', ';', '*', '?', '"', '<', '>', '|', '%', '$'};
		// '$' is rejected here, so isValidProjectPath strips its leading "$/" before checking
		// segments.
		if ( containsAnyChar(projectName, invalidChars) ) {
			primitiveHolder.setStringValue("Invalid character:$ % \\ / : ; * ? \" < > |");
			return false;
		}
		else {
			primitiveHolder.setStringValue("Completed");
			return true;
		}
		
	} // end of isValidProjectName(String, PrimitiveHolder)
	
	public static boolean isValidFileName(String fileName, PrimitiveHolder primitiveHolder) {
		assert(null != primitiveHolder);
		// does not allow null string as a file name
		
		fileName = fileName.trim();
		int iLen = fileName.length();
		char user_chars[] = {'$', '%', '\\', '/', ':', ';', '*', '?', '"', '<', '>', '|', };

		if ( iLen == 0 )	{
			primitiveHolder.setStringValue("Invalid project name: " );
			return false;
		}
		else {
			// names made only of dots are invalid
			boolean allDot = true;
			for ( int i = 0; i < fileName.length(); i++ ) {
				if ( fileName.charAt(i) != '.' ) {
					allDot = false;
					break;
				}
			}
			// Unlike project names, "." and ".." fail here too.
			if ( allDot ) {
				primitiveHolder.setStringValue("Invalid project name: " + fileName);
				return false;
			}

			if ( containsAnyChar(fileName, user_chars) ) {
				primitiveHolder.setStringValue("Invalid character:$ % \\ / : ; * ? \" < > |");
				return false;
			}
			else {
				primitiveHolder.setStringValue("Completed");
				return true;
			}
		} // end else
	} // end of isValidFileName
	
	public static boolean isValidProjectPath(String projectPath, PrimitiveHolder primitiveHolder) {
		
		// Note that the project path must begin with "$/"
		// Note that the project path should not end with "/"
		
		// the following statement may raise exception
		projectPath = projectPath.trim();
		int iLen = projectPath.length();
		if ( iLen < 2 || projectPath.substring(0, 2).compareTo("$/") != 0 ) {
			primitiveHolder.setStringValue("Invalid project name: " + projectPath);
			return false;
		}
		else {
			
			// Returns without setting the holder, which keeps its earlier text.
			if ( projectPath.compareToIgnoreCase("$/") == 0 ) {
				return true;
			}
			
			String remainProjectPath = projectPath.substring(2, iLen);
			// The added '/' lets the loop check the last segment: "$/a/b" gives "a/b/", then "a"
			// and "b". Empty segments, as in "$//a" or "$/a/", fail.
			remainProjectPath += '/';
			
			int index = remainProjectPath.indexOf("/");
			String subProjectPath = "";
			while ( index != -1 ) {
				subProjectPath = remainProjectPath.substring(0, index);
				if ( ! isValidProjectName(subProjectPath, primitiveHolder) ) {
					// report the whole path instead of the failing segment
					if ( primitiveHolder.getStringValue().indexOf("Invalid project name: ") != -1 ) {
						primitiveHolder.setStringValue("Invalid project name: " + projectPath);
					}
					return false;
				}
				else {
					remainProjectPath = remainProjectPath.substring(index + 1, remainProjectPath.length());
					index = remainProjectPath.indexOf("/");
				}
			} // end while
		} // end else
		return true;
	} // end of isValidProjectPath(String, PrimitiveHolder)
	
	// -------------------------------- below: utility methods -----------------------------------
	
	private static boolean containsAnyChar(String string, char[] charArray) {
		// Each indexOf is -1 when the char is absent and at least 0 when found, so the sum equals
		// -length only if none occur: "a*b" against 12 chars sums 1 - 11 = -10.
		int sum = 0;
		int charArrayLen = charArray.length;
		for ( int i = 0; i < charArrayLen; i++ )
		{
			sum += string.indexOf(charArray[i]); // -1 + ... + -1 when no char is found
		}
		if ( sum == - charArrayLen ) {
			return false;
		}
		else {
			return true;
		}
	}
	
} // end of class CommUtil

/*
 * Validates project paths, project names and file names, and reports the outcome through a message
 * stored in the caller's BaseDataObject. A full path must start with "$/". The rest of the path is
 * split at each "/", and each segment goes through the project-name check. That check rejects
 * empty names, dot-only names other than "." and "..", and names holding any character of
 * ProductInfo.invalidFileChars. The file-name check follows the same steps but rejects every
 * dot-only name.
 */
package com.talreren.sourcehero.util;

import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.define.ProductInfo;

public class CommUtil {
	
	// Returns true if at least one of the characters occurs in the source string
	// (the sum of positions equals -nLength only when every indexOf returned -1).
	private static boolean findOneCaseFrom(String strSource, char[] chars) {

		int iPos = 0;
		
		int nLength = chars.length;
		
		for (int i = 0; i < nLength; i++) {
			
			iPos += strSource.indexOf(chars[i]);
		}
		
		if (iPos != -nLength) {
			
			return true;
		}

			
		return false;
	}
	
	public static boolean isProjectFullNameValid(String strProjectFullName, BaseDataObject bdoStrError) {
		
		strProjectFullName = strProjectFullName.trim();
		
		int iProjectFullNameLength = strProjectFullName.length();
		
		// Paths shorter than two characters, such as "$", or not starting with "$/", such as
		// "abc", fail here.
		if (iProjectFullNameLength < 2 || strProjectFullName.substring(0, 2).compareTo("$/") != 0) {
			
			bdoStrError.setStringValue("Invalid project name: " + strProjectFullName);
			
			return false;
		}
		
		// The bare root "$/" is accepted without any segment checks and leaves the error holder
		// untouched.
		if (strProjectFullName.compareToIgnoreCase("$/") == 0) {
			
			return true;
		}
		
		String strProjectFullNameExceptRoot = strProjectFullName.substring(2, iProjectFullNameLength);
		// The trailing "/" lets the loop treat the last segment like the others; "$/a/b" becomes
		// "a/b/" and yields "a" then "b", while "$/a/" yields "a" and an empty segment, which
		// fails.
		strProjectFullNameExceptRoot += "/";
		
		String strProjectName = "";
		int iSeparator = strProjectFullNameExceptRoot.indexOf("/");
		
		while (iSeparator != -1) {
			
			strProjectName = strProjectFullNameExceptRoot.substring(0, iSeparator);
			
			if (!isProjectNameValid(strProjectName, bdoStrError)) {
				
				// Only name errors are replaced with the whole path; the invalid-character message
				// is kept as set.
				if (bdoStrError.getStringValue().indexOf("Invalid project name: ") != -1) {
					
					bdoStrError.setStringValue("Invalid project name: " + strProjectFullName);
				}
				
				return false;
			}
			
			// Drops the checked segment and its separator so the next indexOf finds the following
			// one.
			strProjectFullNameExceptRoot = strProjectFullNameExceptRoot.substring(iSeparator + 1, strProjectFullNameExceptRoot.length());
			iSeparator = strProjectFullNameExceptRoot.indexOf("/");
		}
		
		return true;
	}
	
	public static boolean isProjectNameValid(String strProjectName, BaseDataObject bdostrError) {
		
		assert(null != bdostrError);		
		
		strProjectName = strProjectName.trim();
		
		int nLength = strProjectName.length();
		
		if (nLength == 0) {
			
			bdostrError.setStringValue("Invalid project name: ");
			
			return false;
		}

		boolean bAllDot = true;
		
		for (int i = 0; i < strProjectName.length(); i++) {
			
			if (strProjectName.charAt(i) != '.') {
				
				bAllDot = false;
				break;
			}
		}
		
		// Names made only of dots are valid only as "." or ".."
		if (bAllDot) {
			
			if (strProjectName.compareToIgnoreCase(".") != 0 && strProjectName.compareToIgnoreCase("..") != 0) {
				
				bdostrError.setStringValue("Invalid project name: " + strProjectName);
				
				return false;
			} else {
				
				bdostrError.setStringValue("Completed");
		    	
		    	return true;
			}
		}
		
		// Runs only for names containing at least one non-dot character.
		if (findOneCaseFrom(strProjectName, ProductInfo.invalidFileChars)) {
			
			bdostrError.setStringValue("Invalid character:% \\ / : ; * ? \" < > |");
			
			return false;
		}
		
		bdostrError.setStringValue("Completed");
    	
    	return true;
	}
	
	public static boolean isFileNameValid(String strFileName, BaseDataObject bdostrError) {
		
		assert(null != bdostrError);		
		
		strFileName = strFileName.trim();
		
		int nLength = strFileName.length();
		
		if (nLength == 0) {
			
			bdostrError.setStringValue("Invalid project name: ");
			
			return false;
		}

		boolean bAllDot = true;
		
		for (int i = 0; i < strFileName.length(); i++) {
			
			if (strFileName.charAt(i) != '.') {
				
				bAllDot = false;
				break;
			}
		}
		
		// Unlike project names, "." and ".." are rejected here too.
		if (bAllDot) {
			
			bdostrError.setStringValue("Invalid project name: " + strFileName);
			
			return false;
		}
		
		if (findOneCaseFrom(strFileName, ProductInfo.invalidFileChars)) {
			
			bdostrError.setStringValue("Invalid character:% \\ / : ; * ? \" < > |");
			
			return false;
		}
		
		bdostrError.setStringValue("Completed");
    	
    	return true;
	}
}

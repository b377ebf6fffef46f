/*
 * Replaces occurrences of a literal substring without regular expressions, returning the input
 * unchanged when there is no match.
 */
package com.talreren.sourcehero;

public class ReplaceString {
	//A method to replace the first occurrence of a string
	public static String replaceFirst(String strOriginal, String strToReplace, String replacement){
		int length = 0;
		int index;
		String strReturn=strOriginal; 
		
		// An empty target matches at index 0, so the replacement is prepended.
		index = strOriginal.indexOf(strToReplace); 
		
		if(index!=-1){  
			length = strToReplace.length();  
			strReturn="";  
			strReturn += strOriginal.substring(0,index); 
			strReturn += replacement; 
			strReturn += strOriginal.substring(index+length); 
		} 
		return strReturn;	     	
	}  
  
	//A method to replace all occurrence of a string
	public static String replaceAll(String strOriginal, String strToReplace, String replacement){
		String strReturn = strOriginal; 
		int from = 0;
		int index;
		
		while((index = strReturn.indexOf(strToReplace, from))!=-1){   
			strReturn = strReturn.substring(0,index) + replacement + strReturn.substring(index+strToReplace.length());  
			// The search resumes after the inserted text, so a replacement containing the target
			// is not matched again: replaceAll("aa", "a", "aa") gives "aaaa".
			from = index + replacement.length() + (strToReplace.length()==0 ? 1 : 0);
		} 
		return strReturn; 	     
	}  
}

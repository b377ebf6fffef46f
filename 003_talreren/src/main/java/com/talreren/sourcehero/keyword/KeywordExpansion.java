/*
 * Thin entry points for keyword handling in checked-out files: two pairs of methods test a file
 * for keywords and rewrite it with keywords expanded, one pair through KeywordExpander and one
 * through KeywordExpansionUtil, and main runs a sample check and expansion against a fixed local
 * path.
 */
package com.talreren.sourcehero.keyword;

import java.util.Calendar;

public class KeywordExpansion {

	/**
	 * Builds a FileRevision by hand with revision 2 and the current time for both dates, printing
	 * the Calendar and its Date before expanding.
	 */
	public static void main(String[] args) {
		KeywordExpansion keywordExpansion = new KeywordExpansion();
		
		String fullPath="D:\\Personal Folder\\Sample User\\UnSecure\\sample.txt";
		if(keywordExpansion.containsKeyword(fullPath)){
			System.out.println("There is keyword in the file");
		}else{
			System.out.println("There is no keyword in the file");	
		}
		
		FileRevision fileRevision=new FileRevision();
		fileRevision.revision=2;
		fileRevision.path="$/sample/a.txt";
		fileRevision.user="sample";
		fileRevision.modified=Calendar.getInstance();
		fileRevision.created=Calendar.getInstance();
		System.out.println(fileRevision.modified);
		System.out.println(fileRevision.modified.getTime());

		keywordExpansion.expandKeywords("D:\\Personal Folder\\Sample User\\UnSecure\\sample.txt", 
								"D:\\Personal Folder\\Sample User\\UnSecure", fileRevision);
	}
	
	public boolean containsKeyword(String fullPath){
		// A fresh helper is built on every call, so nothing is shared between calls.
		KeywordExpander keywordExpander = new KeywordExpander();
		return keywordExpander.containsKeywords(fullPath);
	}
	
	public void expandKeywords(String fullPath, String tempDir, FileRevision r){
		KeywordExpander keywordExpander = new KeywordExpander();
		keywordExpander.expandKeywords(fullPath, tempDir, r);
	}

	/**
	 * The form the SDK calls: true when the local file holds a keyword to expand.
	 */
	public boolean isKeywordIncluded(String strLocalFileFullName){
		return new KeywordExpansionUtil().isKeywordIncluded(strLocalFileFullName);
	}

	/**
	 * The form the SDK calls: rewrites the local file with its keywords expanded.
	 */
	public void keywordExpand(String strLocalFileFullName, String strTempDir, KeyWordExpansionFileInfo fileInfo){
		new KeywordExpansionUtil().keywordExpand(strLocalFileFullName, strTempDir, fileInfo);
	}

}

/*
 * Pairs a file group name with its file types, both starting empty and non-null.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.StringArray;

public class FileTypeNode
{
	public String strFileGroup;
	public StringArray aryFileType;
	
	public FileTypeNode()
	{
		strFileGroup = "";
		aryFileType = new StringArray();
	}
}

package com.talreren.sourcehero;

import java.util.ArrayList;

/**
 * A list of FileTypeNode entries, with all behaviour inherited from ArrayList.
 */
public class FileTypeInfoArray extends ArrayList<FileTypeNode> 
{
	private static final long serialVersionUID = 2715304611063727725L;
}

/*
 * An ArrayList of FileInfoCached whose add and set overloads silently skip a null element. Add
 * returns false, set returns null and leaves the slot as it was, and indexed add inserts nothing
 * and never checks the index.
 */
package com.talreren.directorycache;

import java.util.ArrayList;

public class FileInfoCachedArray extends ArrayList<FileInfoCached>
{
	private static final long serialVersionUID = 9072428589001445722L;
	
	public void add(int iIndex, FileInfoCached fileInfoCachedToAdd) {
		if (fileInfoCachedToAdd instanceof FileInfoCached)
			super.add(iIndex, fileInfoCachedToAdd);
	}
	public boolean add(FileInfoCached fileInfoCachedToAdd)
	{
		if (fileInfoCachedToAdd instanceof FileInfoCached)
			return super.add(fileInfoCachedToAdd);
		return false;
	}
	public FileInfoCached set(int iIndex, FileInfoCached fileInfoCachedToAdd)
	{
		if (fileInfoCachedToAdd instanceof FileInfoCached)
			return super.set(iIndex, fileInfoCachedToAdd);
		return null;
	}
}

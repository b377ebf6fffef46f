/*
 * Feeds a JFace tree with project paths from a DirectoryCache, and every element is a plain path
 * string. Children are built by appending each cached sub-project name to the parent path.
 * getParent works the other way by cutting the path at its last slash.
 */
package com.talreren.sourcehero.trees;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DirectoryContentProvider
		implements ITreeContentProvider {

	private DirectoryCache cache = null;

	public DirectoryContentProvider(DirectoryCache cache) {
		this.cache = cache;
	}

	/**
	 * For example, "$/" with sub-project Src gives "$/Src", and "$/Src" with Lib gives
	 * "$/Src/Lib". A slash is added only when the parent path does not already end in one.
	 */
	public Object[] getChildren(Object parentElement) {
		String dirPath = (String) parentElement;
		ProjectInfoCachedArray subs = new ProjectInfoCachedArray();
		this.cache.getSubProjectsInfo(dirPath, subs);

		int size = subs.size();
		Object[] subFolders = new Object[size];
		for (int i = 0; i < size; i++) {
			ProjectInfoCached subElem = subs.get(i);
			String fullPath = dirPath;
			if (!dirPath.endsWith("/")) {
				fullPath = fullPath + "/";
			}
			fullPath = fullPath + subElem.m_strProjectName;
			subFolders[i] = fullPath;
		}
		return subFolders;
	}

	/**
	 * Cuts the path at the last '/' (char code 47), so "$/Src/Lib" gives "$/Src" and "$/Src" gives
	 * "$". The root "$/" maps to the empty input string, a bare "$" maps to "$/", and any other
	 * path without a slash maps to itself.
	 */
	public Object getParent(Object element) {
		String elemPath = (String) element;
		if (elemPath.compareTo("$/") == 0) {
			return "";
		}
		int splitIndex = elemPath.lastIndexOf(47);
		if (splitIndex == -1) {
			if (elemPath.compareToIgnoreCase("$") == 0) {
				return "$/";
			}
			return elemPath;
		}
		return elemPath.substring(0, splitIndex);
	}

	public boolean hasChildren(Object element) {
		String elemPath = (String) element;
		ProjectInfoCachedArray subs = new ProjectInfoCachedArray();
		this.cache.getSubProjectsInfo(elemPath, subs);
		if (subs.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Empty input shows "$/" for the session's own cache and the cache's root name for any other
	 * cache. Any other input is shown as the only root.
	 */
	public Object[] getElements(Object inputElement) {
		String elemPath = (String) inputElement;
		if (elemPath.compareToIgnoreCase("") == 0) {
			if (this.cache.equals(Explorer.getInstance().getSessionState().getDirectoryCache())) {
				return new Object[]{"$/"};
			}
			return new Object[]{this.cache.getRootProjectName()};
		}
		return new Object[]{(String) inputElement};
	}

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput,
							 Object newInput) {}
}

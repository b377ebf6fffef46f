/*
 * Labels each project path with its last segment. It picks an icon from the cached project's
 * cloaked and web flags through the shared image registry.
 */
package com.talreren.sourcehero.trees;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DirectoryLabelProvider extends LabelProvider {
	/**
	 * This session-cache value is always replaced by the constructor argument, because field
	 * initializers run before the constructor body.
	 */
	private DirectoryCache cache = Explorer.getInstance().getSessionState().getDirectoryCache();

	public DirectoryLabelProvider(DirectoryCache cache) {
		this.cache = cache;
	}

	/**
	 * "$/" keeps its full text, "$/Src/Lib" shows "Lib", and a path with no slash is shown
	 * unchanged.
	 */
	public String getText(Object element) {
		String elemPath = (String) element;
		if (elemPath.compareTo("$/") == 0) {
			return "$/";
		}
		int splitIndex = elemPath.lastIndexOf(47);
		if (splitIndex == -1) {
			return elemPath;
		}
		return elemPath.substring(splitIndex + 1);
	}

	public Image getImage(Object element) {
		String elemPath = (String) element;
		ProjectInfoCached elem = this.cache.getProjectInfo(elemPath);

		Image res;
		// The cloaked and web flags each select an icon, and when both are set the combined
		// icon is used.
		if (elem.m_bCloaked && elem.m_bWebProject) {
			res = ExplorerUtils.getImageRegistry().get("ProjectWebCloak");
		} else {
			if (elem.m_bCloaked) {
				res = ExplorerUtils.getImageRegistry().get("ProjectCloak");
			} else {
				if (elem.m_bWebProject) {
					res = ExplorerUtils.getImageRegistry().get("ProjectWeb");
				} else {
					res = ExplorerUtils.getImageRegistry().get("Project");
				}
			}
		}
		return res;
	}
}

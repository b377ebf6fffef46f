/*
 * Gives the column text for a two-column table tree of TreeEntry nodes and supplies no images. No
 * label property ever triggers a relabel.
 */
package com.talreren.sourcehero.tabletrees;

import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class EntryLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		
		String ret ="";
		
		TreeEntry entry = (TreeEntry)element;
		
		if (columnIndex == 0) {
			
			if (entry.deleted) {
				ret = "** deleted **";
			} else {
				ret = ExplorerUtils.getProjectParentPath(entry.name);
			}
		} else if (columnIndex == 1) {
			
			// fromVersion 3 and toVersion 7 give "3->7"; columns past 1 get an empty string.
			ret = (new StringBuffer(String.valueOf(entry.fromVersion))).append("->").append(String.valueOf(entry.toVersion)).toString();
		}
			
		return ret;
	}

	public void addListener(ILabelProviderListener listener) {}

	public void dispose() {}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}			
}

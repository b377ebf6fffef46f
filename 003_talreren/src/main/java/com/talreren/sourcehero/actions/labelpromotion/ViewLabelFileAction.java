/*
 * Menu action that previews the first selected file of the label-promotion dialog at the version
 * the cache holds for it.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.dialogs.LabelPromotionDialog;
import com.talreren.sourcehero.operations.PreviewOperations;

import org.eclipse.jface.action.Action;

public class ViewLabelFileAction extends Action {

	private LabelPromotionDialog dialog;
	private DirectoryCache cache;
	private StringList items;
	private SessionInfo label;
	
	public ViewLabelFileAction(LabelPromotionDialog dialog) {
		setText("View &File");
		this.dialog = dialog;
	}

	public void run() {
		cache = dialog.getCache();
		items = dialog.getSelectedNames();
		label = dialog.getLabel();
		String currentPath = cache.getCurrentProject();
		String selectSpec = (String)items.get(0);
		// The root "$/" takes no separator, so "b.c" is "$/b.c" at the root and "$/q/b.c" under
		// "$/q".
		String filePath = currentPath + ((currentPath.compareToIgnoreCase("$/") == 0) ? "" : "/") + selectSpec;
		long version = cache.getFileInfo(filePath).m_lCurrentVersion;
		long fileId = cache.getFileInfo(filePath).m_lFileID;
		
		// The preview result only decides an early return, and nothing follows it, so both
		// outcomes end the run.
		if(!PreviewOperations.previewItem(dialog.getShell(), filePath, fileId, version)) return;
		
	}
}

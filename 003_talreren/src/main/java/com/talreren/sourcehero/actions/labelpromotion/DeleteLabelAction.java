/*
 * Removes items from a label after a yes/no prompt. If the dialog reports that its table is not
 * selected, it removes the current project itself and queues a refresh of the parent project.
 * Otherwise it removes each selected file in the current project. Each item goes to the session as
 * a LogEntry2 holding the cached history id.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.directorycache.DirectoryCache;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ChoiceList;
import com.talreren.sourcehero.common.operate.LogEntry2;
import com.talreren.sourcehero.dialogs.LabelPromotionDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class DeleteLabelAction extends Action {

	private LabelPromotionDialog dialog;
	private DirectoryCache cache;
	private SessionInfo label;
	private boolean deleteFiles;
	private StringList selectedFiles;

	public DeleteLabelAction(LabelPromotionDialog dialog) {
		setText("&Delete@Del");
		setAccelerator(SWT.DEL);
		this.dialog = dialog;
	}

	public void run() {
		cache = dialog.getCache();
		label = dialog.getLabel();
		deleteFiles = dialog.isTableSelected();
		selectedFiles = dialog.getSelectedNames();
		
		MessageBox box = new MessageBox(dialog.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		box.setText("Show Labels");
		String currentPath = cache.getCurrentProject();
		ChoiceList items = new ChoiceList();
		// It starts at -1, so a No answer leaves a nonzero code and the project branch returns
		// without reloading.
		int retCode = -1;
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		if(!deleteFiles){//delete labels
			box.setMessage("Are you sure you want to delete the selected project '" + currentPath + "'?");
			if(box.open() == SWT.YES){
				LogEntry2 logItem = new LogEntry2();
				logItem.handle = cache.getProjectInfo(currentPath).m_lHistoryID;
				items.add(logItem);
				retCode = Explorer.getInstance().getSessionState().deleteItemsFromLabel(
					dialog.getShell(), label.startTime, items, cancelled, errorMessage);
			}
			if(retCode != 0 || cancelled.getBooleanValue()) return;
			// Marks the parent of the removed project for refresh before the dialog reloads.
			dialog.setPendingRefresh(true,ExplorerUtils.getParentProjectPath(currentPath));
			dialog.reload();
		}else{//delete files
			box.setMessage("Are you sure you want to delete the selected file(s)?");
			if(box.open() == SWT.YES){
				int count = selectedFiles.size();
				for(int i = 0; i < count; i++){
					// The same root rule applies: "$/" takes no separator, so "a.txt" becomes
					// "$/a.txt" or "$/p/a.txt".
					String filePath = currentPath + ((currentPath.compareToIgnoreCase("$/") == 0) ? "" : "/") + (String)selectedFiles.get(i);
					LogEntry2 logItem = new LogEntry2();
					logItem.handle = cache.getFileInfo(filePath).m_lHistoryID;
					items.add(logItem);
				}
				// All selected files go in one session call, and a nonzero result or a cancel
				// skips the reload.
				if(Explorer.getInstance().getSessionState().deleteItemsFromLabel(
					dialog.getShell(), label.startTime, items, cancelled, errorMessage) != 0 || cancelled.getBooleanValue()) return;
				else
					dialog.reload();
			}
		}
	}

}

/*
 * Adds to a label the items that the session lists under the current project but that the
 * directory cache does not yet hold. run reads the label and cache from the dialog, builds
 * candidate records in loadSelection, fills version data for checked records in checkConflicts,
 * and lets the user confirm in AddToLabelDialog. It then sends the tag list to the session and
 * reloads on success. The fields carry state between these steps, so they must run in that order.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.directorycache.ProjectInfoCached;
import com.talreren.directorycache.ProjectInfoCachedArray;
import com.talreren.directorycache.DirectoryCache;
import com.talreren.directorycache.FileInfoCached;
import com.talreren.directorycache.FileInfoCachedArray;
import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.common.operate.ArchiveRecord;
import com.talreren.sourcehero.common.operate.CapabilityList;
import com.talreren.sourcehero.common.operate.SessionRecord;
import com.talreren.sourcehero.common.operate.SessionRecordList;
import com.talreren.sourcehero.common.operate.TagList;
import com.talreren.sourcehero.common.operate.TransferRecord;
import com.talreren.sourcehero.common.operate.TransferRecordList;
import com.talreren.sourcehero.dialogs.AddToLabelDialog;
import com.talreren.sourcehero.dialogs.LabelPromotionDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;

public class AddLabelAction extends Action {

	private String projectName;
	private LabelPromotionDialog dialog;
	private DirectoryCache cache;
	private SessionInfo label;
	private String currentPath = "";
	private int[] selectedRows;
	/**
	 * This list is rebuilt on each run; a record's selected flag starts as its sub-item's enabled
	 * flag.
	 */
	private TransferRecordList selections = new TransferRecordList();
	/**
	 * Passed to AddToLabelDialog and then to addItemsToLabel; if it is empty after OK, the run
	 * ends without a session call.
	 */
	private TagList labels = new TagList();
	private ProjectInfoCached cachedInfo = new ProjectInfoCached();
	private CapabilityList changes = null;		
	private ArchiveRecord change = null;

	public AddLabelAction(LabelPromotionDialog dialog) {
		// JFace shows the text after '@' as accelerator text, and setAccelerator binds the Insert
		// key.
		setText("&Add@Ins");
		setAccelerator(SWT.INSERT);
		this.dialog = dialog;
	}

	public void run() {
		
		label = dialog.getLabel();
		cache = dialog.getCache();
		// Either helper returns false on a session error or cancel, which stops the run before the
		// dialog opens.
		if(!loadSelection()) return;
		if(!checkConflicts()) return;
		
		if(new AddToLabelDialog(dialog.getShell(), label.name, currentPath, selections, labels).open() == Dialog.OK){
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			if(labels.size() <= 0) return;
			int returnValue = Explorer.getInstance().getSessionState().addItemsToLabel(dialog.getShell(),
				label.startTime, cachedInfo.m_lProjectID, labels, cancelled, errorMessage);
			// A nonzero result or a cancel ends the run, so only a zero result reloads.
			if(returnValue != 0 || cancelled.getBooleanValue()) return;
			if(returnValue == 0)
				dialog.reload();
		}
	}
	
	private boolean checkConflicts(){
		int i, j;
		int count = selections.size();
		TransferRecord selection;
		changes = new CapabilityList();

		for(i = 0; i < count; i++){
			selection = (TransferRecord)selections.get(i);
			if(selection.selected){
				change = new ArchiveRecord();
				change.fileName = selection.name;
				// fileSize carries the record id so that session replies can be matched to records
				// in the second loop.
				change.fileSize = selection.id;
				// An id of 0 means no id is known, and readOnly records this.
				change.readOnly = (selection.id != 0);
				changes.add(change);
			}
		}

		// With nothing selected there is nothing to look up, so the check passes with no session
		// call.
		if(changes.size() == 0) return true;

		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();

		if(Explorer.getInstance().getSessionState().getLastVersionNumber(dialog.getShell(), changes, cancelled, errorMessage) != 0 || cancelled.getBooleanValue()){
			return false;
		} else {
			for(i = 0; i < count; i++){
				selection = (TransferRecord)selections.get(i);
				if(selection.selected){
					for(j = 0; j < changes.size(); j++){
						change = (ArchiveRecord)changes.get(j);
						// A change that matches by name and id copies its modifiedTime into the
						// record's length.
						if(selection.name == change.fileName && selection.id == change.fileSize){
							selection.length = change.modifiedTime;
							selections.set(i, selection);
						}
					}
				}
			}
			return true;
		}
	}

	
	private boolean loadSelection(){
		// Clears earlier candidates, then lists the current project's sub-items, passing its
		// cached id and whether that id is nonzero.
		selections.clear();
		currentPath = cache.getCurrentProject();
		cachedInfo = cache.getProjectInfo(currentPath);
		SessionRecordList tmpItemList = new SessionRecordList();
		ValueHolder parentProjectExists = new ValueHolder();
		ValueHolder parentProjectDeleted = new ValueHolder();
		ValueHolder cancelled = new ValueHolder();
		ValueHolder errorMessage = new ValueHolder();
		
		if((Explorer.getInstance().getSessionState().getSubItems(dialog.getShell(), currentPath, cachedInfo.m_lProjectID, cachedInfo.m_lProjectID != 0, false, false, false, tmpItemList, parentProjectExists, parentProjectDeleted, cancelled, errorMessage) != 0) || cancelled.getBooleanValue())
			return false;
		else{
			int i, j, count, dirCount, fileCount;
			SessionRecord filter;
			ProjectInfoCached dir;
			FileInfoCached file;
			ProjectInfoCachedArray dirList = new ProjectInfoCachedArray();
			FileInfoCachedArray fileList = new FileInfoCachedArray();

			count = tmpItemList.size();
			cache.getSubProjectsInfo(currentPath, dirList);
			cache.getFilesInfoInProject(currentPath, fileList);
			dirCount = dirList.size();
			fileCount = fileList.size();
			// The loop starts at index 1, so the first returned sub-item is never considered.
			for(i = 1; i < count; i++){
				filter = (SessionRecord)tmpItemList.get(i);
				boolean findTheSame = false;
				// Enabled sub-items are checked against cached sub-projects and the others against
				// cached files; a case-insensitive name match or an equal id counts as already
				// present.
				if(filter.enabled){

					for(j = 0; j < dirCount; j++){
						dir = dirList.get(j);
						if(dir.m_strProjectName.compareToIgnoreCase(filter.title) == 0 || dir.m_lProjectID ==
						filter.id){
						findTheSame = true;
						break;
						}
					}
				} else{
					for(j = 0; j < fileCount; j++){
						file = fileList.get(j);
						if(file.m_strFileName.compareToIgnoreCase(filter.title) == 0 || file.m_lFileID ==
						filter.id){
						findTheSame = true;
						break;
						}
					}
				}
				if(!findTheSame){
					TransferRecord temp = new TransferRecord();
					temp.selected = filter.enabled;
					// The root "$/" takes no separator: title "a" gives "$/a" at the root and
					// "$/p/a" under "$/p".
					temp.name = currentPath + ((currentPath.compareToIgnoreCase("$/") == 0) ? "" : "/") + filter.title;
					temp.date = filter.startDate;
					temp.description = temp.name;
					temp.id = filter.id;
					temp.length = filter.size;
					selections.add(temp);
				}
			}
			return true;
		}
	}
}

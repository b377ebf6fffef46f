/*
 * Opens a file comparison for the current selection in the diff dialog. With one selected row, it
 * compares the left and right items. It picks openDiffWindow, openDiffFromRange or openRangeDiff
 * according to how many sides are NOT_FOUND. With two rows selected on the left, it compares those
 * two with each other. A side's revision is passed only when its status is SPECIFIC and is 0
 * otherwise; isFile is always true.
 */
package com.talreren.sourcehero.actions.folderDiff;

import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.diff.common.ChangeItem;
import com.talreren.sourcehero.dialogs.ProjectDiffDialog;
import com.talreren.sourcehero.operations.FileCompareOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ShowDifferencesAction extends Action {

	ProjectDiffDialog dialog = null;
	
	public ShowDifferencesAction (ProjectDiffDialog dialog) {
		super();
		this.dialog = dialog;
	
		setImageDescriptor(ImageDescriptor
				.createFromURL(ExplorerUtils
						.findResource("menuimages/Diff.GIF")));
		setToolTipText("File Difference");
		setText("&Show Differences...");
	}
	
	public void run() {
		this.dialog.updateSelection();
		Option opt = new Option();
		boolean isFile = true;
		
		// A single row pairs left item 0 with right item 0.
		if(dialog.selectedLeft.size() == 1) {
			ChangeItem litem = (ChangeItem)dialog.selectedLeft.get(0);
			ChangeItem ritem = (ChangeItem)dialog.selectedRight.get(0);
			
			// When both sides are NOT_FOUND, the two paths are compared directly, with no item ids
			// or revisions.
			if((dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) && 
					(dialog.getUnfocusedStatus() == ProjectDiffDialog.NOT_FOUND)) {
				FileCompareOperations.openDiffWindow(this.dialog.getShell(), litem.entry.path, ritem.entry.path, 
						isFile, false, false, false, 
						false, false, 0 ,0);	
			} else if((dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) && 
							(dialog.getUnfocusedStatus() != ProjectDiffDialog.NOT_FOUND)) {
				// With the focused side NOT_FOUND, the right side's itemId is used and its
				// revision stays 0 unless its status is SPECIFIC; for example, a LATEST right side
				// gives r = 0.
				long r = 0;
				if(dialog.getUnfocusedStatus() == ProjectDiffDialog.SPECIFIC)
					r = ritem.entry.version;
				FileCompareOperations.openDiffFromRange(this.dialog.getShell(), litem.entry.path, ritem.entry.path, 
						ritem.entry.itemId, r, isFile, opt.getEndOfLine(), opt.getCompareFiles(), opt.getSetLocalFileTime(), 
						false, false, false, false, false, 0, 0);								
	
			} else if((dialog.getFocusedStatus() != ProjectDiffDialog.NOT_FOUND) && 
					(dialog.getUnfocusedStatus() == ProjectDiffDialog.NOT_FOUND)) {	
				long r = 0;
				if(dialog.getFocusedStatus() == ProjectDiffDialog.SPECIFIC)
					r = litem.entry.version;
				// This mirrors the previous case: the right path goes first and the left side's
				// itemId and revision are passed.
				FileCompareOperations.openDiffFromRange(this.dialog.getShell(), ritem.entry.path, litem.entry.path, 
						litem.entry.itemId, r, isFile, opt.getEndOfLine(), opt.getCompareFiles(), opt.getSetLocalFileTime(), 
						false, false, false, false, false, 0, 0);								
			} else {
				// When neither side is NOT_FOUND, each revision is filled independently: a
				// SPECIFIC focused side with a LATEST unfocused side gives r1 = the left version
				// and r2 = 0.
				long r1 = 0;
				long r2 = 0;
				if(dialog.getFocusedStatus() == ProjectDiffDialog.SPECIFIC) { 
					r1 = litem.entry.version;
				}
				if(dialog.getUnfocusedStatus() == ProjectDiffDialog.SPECIFIC) { 
					r2 = ritem.entry.version;
				}
				
				FileCompareOperations.openRangeDiff(this.dialog.getShell(), litem.entry.path, ritem.entry.path, litem.entry.itemId, ritem.entry.itemId, r1, r2,
						isFile, opt.getEndOfLine(), opt.getSetLocalFileTime(), false, false, false, false, false, 0, 0);
			}
		}
		else if(dialog.selectedLeft.size() == 2) {
			// Both items come from the left selection, so they share one focused status, which
			// governs both of them.
			ChangeItem litem = (ChangeItem)dialog.selectedLeft.get(0);
			ChangeItem ritem = (ChangeItem)dialog.selectedLeft.get(1);
			
			if(dialog.getFocusedStatus() == ProjectDiffDialog.NOT_FOUND) {
				FileCompareOperations.openDiffWindow(this.dialog.getShell(), litem.entry.path, ritem.entry.path, 
						isFile, false, false, false, 
						false, false, 0 ,0);	
			}
			else {
				long r1 = 0;
				long r2 = 0;
				// Both revisions are set together, because both items sit on the same side.
				if(dialog.getFocusedStatus() == ProjectDiffDialog.SPECIFIC) { 
					r1 = litem.entry.version;
					r2 = ritem.entry.version;
				}
				FileCompareOperations.openRangeDiff(this.dialog.getShell(), litem.entry.path, ritem.entry.path, litem.entry.itemId, ritem.entry.itemId, r1, r2,
						isFile, opt.getEndOfLine(), opt.getSetLocalFileTime(), false, false, false, false, false, 0, 0);

			}
		}
		else
		{
			// Any other selection count trips the assert when assertions are enabled, and
			// otherwise nothing is opened.
			assert false;
		}
	}

}

/*
 * Compares label versions chosen in a Show Labels dialog. With one label selected, it opens a
 * compare dialog seeded from that label and, on OK, passes the dialog's choices to a
 * resolve-and-compare operation. With two labels, it compares them directly: a full-range diff
 * when the first label is locked, a plain range compare otherwise. A label's path is its host when
 * it is remembered, and its user otherwise.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.Option;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.CompareDialog;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;
import com.talreren.sourcehero.operations.FileCompareOperations;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;

public class DiffAction extends Action {
	private ShowLabelsDialog dialog;
	private SessionInfoList selectedItems;

	public DiffAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Diff");
	}

	@Override
	public void run() {
		this.selectedItems = this.dialog.getSelectedLabels();
		final int count = this.selectedItems.size();

		boolean success = false;

		// An empty selection trips the assertion. With assertions off it falls through with
		// success false, and a selection of three or more labels also does nothing.
		if (count <= 0) {
			assert false;
		} else if (count == 1) {
			SessionInfo toVersion = (SessionInfo) this.selectedItems.get(0);
			// For example, a remembered label with host "$/a" and user "$/b" starts from "$/a".
			// The lookup below may replace that path with the cached full path.
			String path = toVersion.remembered ? toVersion.host : toVersion.user;
			boolean unlocked = !toVersion.locked;
			long timeOut = toVersion.timeout;
			long toVersionId = toVersion.maxAge;
			// Source and target types passed to the compare dialog
			int sourceType = 1;
			int targetType = 2;

			// Unlocked labels are looked up as files and locked ones as projects, both by the
			// timeout field under the root "$/". If the lookup fails, the host-or-user path is
			// kept.
			if (unlocked) {
				ValueHolder fullPaths = new ValueHolder();
				if (ExplorerUtils.findFileById("$/", timeOut, Explorer
						.getInstance().getSessionState().getDirectoryCache(),
						fullPaths))
					path = fullPaths.getStringValue();
			} else {
				ValueHolder fullPaths = new ValueHolder();
				if (ExplorerUtils.findProjectById("$/", timeOut, Explorer
						.getInstance().getSessionState().getDirectoryCache(),
						fullPaths))
					path = fullPaths.getStringValue();
			}

			String trueName = toVersion.name;
			// Source and target start with the same path, and the label's maxAge field is passed
			// as the version.
			CompareDialog dlg = new CompareDialog(this.dialog.getShell(),
					unlocked, path, path, sourceType, targetType, toVersionId,
					trueName);

			if (dlg.open() == IDialogConstants.OK_ID) {
				FileCompareOperations.resolveAndCompare(this.dialog.getShell(),
						dlg.getSourcePath(), dlg.getTargetPath(), dlg
								.getSourceType(), dlg.getTargetType(), unlocked,
						dlg.getSourceVersion(), dlg.getTargetVersion(), dlg
								.isRecursive(), dlg.isShowSourceOnly(), dlg
								.isShowTargetOnly(), dlg.isShowDifferent(), dlg
								.isShowIdentical());
			}
		} else if (count == 2) {
			SessionInfo fromVersion = (SessionInfo) this.selectedItems.get(0);
			SessionInfo toVersion = (SessionInfo) this.selectedItems.get(1);

			String path1 = fromVersion.remembered ? fromVersion.host
					: fromVersion.user;
			String path2 = toVersion.remembered ? toVersion.host
					: toVersion.user;

			// Only the first label's locked flag picks the method. Compare options come from a
			// newly made Option.
			if (fromVersion.locked) {
				Option option = new Option();
				success = FileCompareOperations.openFullRangeDiff(this.dialog
						.getShell(), path1, path2, fromVersion.timeout,
						toVersion.timeout, fromVersion.maxAge,
						toVersion.maxAge, fromVersion.startTime,
						toVersion.startTime, fromVersion.lastAccess,
						toVersion.lastAccess, fromVersion.name, toVersion.name,
						false, option.getSetLocalFileTime(),
						option.getEndOfLine(), option.isActRecursively(),
						option.isShowFilesOnlyInCompare(),
						option.isShowFilesOnlyInTo(),
						option.isShowDifferentFiles(), option.isShowSameFiles(),
						1, 1);
			} else {
				success = FileCompareOperations.compareRange(
						this.dialog.getShell(), path1, fromVersion.timeout,
						fromVersion.maxAge, path2, toVersion.timeout,
						toVersion.maxAge);
			}
		}
		if (!success)
			return;
	}
}

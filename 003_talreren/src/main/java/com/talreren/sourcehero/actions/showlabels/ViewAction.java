/*
 * Views the first selected label. A locked label opens LabelPromotionDialog with its flag set to
 * true, where the promotion action passes false, along with the changes and pendingLabel holders.
 * An unlocked label is previewed as a file by user path, timeout and maxAge.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.LabelPromotionDialog;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;
import com.talreren.sourcehero.operations.PreviewOperations;

import org.eclipse.jface.action.Action;

public class ViewAction extends Action {
	private ShowLabelsDialog dialog;
	private SessionInfo item;
	private String name;
	private ValueHolder changes = new ValueHolder();
	private ValueHolder pendingLabel = new ValueHolder();

	public ViewAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&View");
	}

	@Override
	public void run() {
		this.item = this.dialog.getFirstLabel();
		this.name = this.dialog.getLabelName();

		if (this.item.locked) {
			// Preview an item
			new LabelPromotionDialog(dialog.getShell(), this.item, true,
					changes, pendingLabel).open();
		} else {
			// Preview a file
			if (!PreviewOperations.previewItem(this.dialog.getShell(),
					this.item.user, this.item.timeout, this.item.maxAge)) {
				return;
			}
		}
	}
}

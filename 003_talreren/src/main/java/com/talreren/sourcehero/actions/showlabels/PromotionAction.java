/*
 * Promotes the first selected label. A LabelPromotionDialog fills resultHolder and nameHolder, and
 * when the result is true the label, found by its start time, is renamed to the chosen name
 * through the session state. On success the dialog's labels are refreshed and completed is set; on
 * an error or a cancel, resultHolder is reset to false.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.LabelPromotionDialog;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;

import org.eclipse.jface.action.Action;

public class PromotionAction extends Action {
	private SessionInfo item;
	private ShowLabelsDialog dialog;
	/**
	 * These holders are fields created once, so their values carry over between runs. A true
	 * result left by an earlier successful run is still present when the next run reads it, unless
	 * the promotion dialog overwrites it.
	 */
	private ValueHolder resultHolder = new ValueHolder();
	private ValueHolder nameHolder = new ValueHolder();
	private boolean completed = false;

	public PromotionAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setText("&Promotion");
	}

	@Override
	public void run() {
		this.item = this.dialog.getFirstLabel();

		new LabelPromotionDialog(dialog.getShell(), this.item, false,
				resultHolder, nameHolder).open();

		if (resultHolder.getBooleanValue() == true) {
			ValueHolder cancelled = new ValueHolder();
			ValueHolder errorMessage = new ValueHolder();
			final String labelName = nameHolder.getStringValue();

			// Renames the label, as LabelRenameDialog does.
			final int error = Explorer.getInstance().getSessionState()
					.renameLabel(this.dialog.getShell(), this.item.startTime,
							labelName, cancelled, errorMessage);

			// A nonzero error or a true cancelled flag counts as failure. The result is cleared, and
			// there is no refresh.
			if (error != 0 || cancelled.getBooleanValue()) {
				resultHolder.setBooleanValue(false);
				return;
			}

			this.dialog.refreshLabels();
			completed = true;
		}
	}

	public boolean getCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
}

/*
 * Deletes the labels selected in a Show Labels dialog after a yes/no confirmation. It then
 * refreshes the dialog's label list and raises a flag that the caller reads and resets through
 * getDeleted and setDeleted.
 */
package com.talreren.sourcehero.actions.showlabels;

import com.talreren.sourcehero.Explorer;
import com.talreren.sourcehero.common.SessionInfo;
import com.talreren.sourcehero.common.SessionInfoList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.dialogs.ShowLabelsDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class DeleteAction extends Action {
	private SessionInfoList selected;
	private ShowLabelsDialog dialog;
	private int[] selectedIndexes;
	private boolean deleted = false;

	public DeleteAction(ShowLabelsDialog dialog) {
		this.dialog = dialog;
		this.setAccelerator(SWT.DEL);
		this.setText("&Delete");
	}

	@Override
	public void run() {
		ValueHolder cancelled, errorMessage;
		this.selected = this.dialog.getSelectedLabels();

		this.selectedIndexes = this.dialog.getSelectionIndices2();

		MessageBox mb = new MessageBox(this.dialog.getShell(), SWT.YES
				| SWT.NO | SWT.ICON_QUESTION);
		mb.setText("Show Labels");
		mb.setMessage("Are you sure you want to delete the selected label(s)?");

		if (mb.open() == SWT.YES) {
			final int count = this.selected.size();

			// Each selected label is deleted by its start time. New cancelled and error holders
			// are made for each call, and the loop goes on to the next label whatever they report.
			for (int i = 0; i < count; i++) {
				cancelled = new ValueHolder();
				errorMessage = new ValueHolder();

				// Delete a label
				Explorer.getInstance().getSessionState().deleteLabel(
						this.dialog.getShell(),
						((SessionInfo) this.selected.get(i)).startTime,
						cancelled, errorMessage);
			}

			// The refresh and the flag happen only on Yes. Answering No leaves both the list and
			// the deleted flag untouched.
			this.dialog.refreshLabels();
			this.deleted = true;
		}
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}

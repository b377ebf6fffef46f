/*
 * Help menu action that opens the label-promotion help page, parented on the label-promotion
 * dialog's shell.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.sourcehero.dialogs.LabelPromotionDialog;
import com.talreren.sourcehero.util.ExplorerUtils;

import org.eclipse.jface.action.Action;

public class ContentsAction extends Action {

	private LabelPromotionDialog dialog;
	
	public ContentsAction(LabelPromotionDialog dialog) {
		setText("&Contents");
		this.dialog = dialog;
	}

	public void run() {
		ExplorerUtils.openDialogBoxHelp(dialog.getShell(),"Label Promotion.htm");
	}

}

/*
 * Menu action that closes the label-promotion dialog it was given.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.sourcehero.dialogs.LabelPromotionDialog;

import org.eclipse.jface.action.Action;

public class ExitAction extends Action {

	private LabelPromotionDialog dialog;
	
	public ExitAction(LabelPromotionDialog dialog) {
		setText("&Exit");
		this.dialog = dialog;
	}

	public void run() {
		dialog.close();	
	}

}

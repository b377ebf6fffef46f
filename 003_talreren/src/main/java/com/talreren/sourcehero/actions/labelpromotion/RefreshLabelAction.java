/*
 * Menu action bound to F5 that reloads the label-promotion dialog; JFace shows the text after '@'
 * as accelerator text.
 */
package com.talreren.sourcehero.actions.labelpromotion;

import com.talreren.sourcehero.dialogs.LabelPromotionDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class RefreshLabelAction extends Action {

	private LabelPromotionDialog dialog;

	public RefreshLabelAction(LabelPromotionDialog dialog) {
	
		this.dialog = dialog;
		setText("&Refresh@F5");
		setAccelerator(SWT.F5);
	}

	public void run() {
		
		dialog.reload();
	}

}

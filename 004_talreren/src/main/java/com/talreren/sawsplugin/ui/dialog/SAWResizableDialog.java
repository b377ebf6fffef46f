package com.talreren.sawsplugin.ui.dialog;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog the user can resize and maximize, with texts looked up in an optional bundle.
 */
public class SAWResizableDialog extends Dialog {

	protected ResourceBundle fBundle;

	public SAWResizableDialog(Shell parent, ResourceBundle bundle) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		fBundle = bundle;
	}

	/**
	 * The bundle's text for the key; the key itself when there is no bundle or no such text.
	 */
	public static String getString(ResourceBundle bundle, String key) {
		if (bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}

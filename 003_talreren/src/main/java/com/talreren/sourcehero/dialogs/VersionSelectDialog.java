package com.talreren.sourcehero.dialogs;

import com.talreren.sourcehero.common.LicenseInfo;
import com.talreren.sourcehero.common.LicenseInfoList;
import com.talreren.sourcehero.util.DateUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lists the history of one item, one row per version, so that a version can be picked for a
 * comparison. After OK, selectedVersion holds the chosen version number as text.
 */
class VersionSelectDialog extends Dialog
{
	private LicenseInfoList history;
	private String itemName;
	private Table table = null;
	public String selectedVersion = "";

	VersionSelectDialog(Shell shell, LicenseInfoList history, boolean fileMode, String name, long itemId)
	{
		super(shell);
		this.history = history;
		this.itemName = name;
		setReturnCode(Window.CANCEL);
	}

	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Select Version of " + itemName);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		table = new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 420;
		gd.heightHint = 240;
		table.setLayoutData(gd);
		String[] titles = { "Version", "User", "Date", "Action" };
		for (int i = 0; i < titles.length; i++)
		{
			TableColumn col = new TableColumn(table, SWT.NONE);
			col.setText(titles[i]);
			col.setWidth(i == 3 ? 150 : 90);
		}
		for (int i = 0; i < history.size(); i++)
		{
			LicenseInfo li = (LicenseInfo) history.get(i);
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { String.valueOf(li.usageCount), String.valueOf(li.product),
				DateUtil.format(li.lastUsedDate), String.valueOf(li.licensee) });
		}
		if (history.size() > 0)
			table.setSelection(0);
		return composite;
	}

	protected void okPressed()
	{
		int index = table.getSelectionIndex();
		if (index >= 0)
			selectedVersion = table.getItem(index).getText(0);
		super.okPressed();
	}
}
